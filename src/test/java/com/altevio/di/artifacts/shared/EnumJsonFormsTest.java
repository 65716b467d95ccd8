/*
 * Checks the JSON forms of shared enums and string-backed types with a default ObjectMapper, so
 * any custom form comes from the types themselves and not from mapper settings. Enums read in any
 * case; unknown names fail; Script and ScriptLibrary are written as bare strings.
 */
package com.altevio.di.artifacts.shared;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.ObjectMapper;

class EnumJsonFormsTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void enumsWriteTheirOwnFormsAndReadAnyCase() throws Exception {
        // Each enum keeps its own casing when written: "upsert" is lowercase, "Average" is
        // capitalised, "error" is lowercase. Reading ignores case, as "UpSert" shows.
        assertEquals("\"upsert\"", mapper.writeValueAsString(RecordOperation.UPSERT));
        assertEquals("\"Average\"", mapper.writeValueAsString(AggregateFunction.AVERAGE));
        assertEquals("\"error\"", mapper.writeValueAsString(ErrorLevel.ERROR));
        assertEquals(RecordOperation.UPSERT, mapper.readValue("\"UpSert\"", RecordOperation.class));
        assertEquals(AggregateFunction.SUM, mapper.readValue("\"Sum\"", AggregateFunction.class));
        assertEquals(ErrorLevel.INFO, mapper.readValue("\"info\"", ErrorLevel.class));
    }

    @Test
    void blankAggregateIsNoneAndUnknownNamesFail() throws Exception {
        // An empty string reads as no aggregate (null) rather than as a constant; any other
        // unknown name throws.
        assertNull(mapper.readValue("\"\"", AggregateFunction.class));
        assertThrows(JsonParseException.class, () -> mapper.readValue("\"median\"", AggregateFunction.class));
        assertThrows(JsonParseException.class, () -> mapper.readValue("\"merge\"", RecordOperation.class));
        assertThrows(JsonParseException.class, () -> mapper.readValue("\"fatal\"", ErrorLevel.class));
    }

    @Test
    void scriptsAndLibrariesAreBareStrings() throws Exception {
        // A Script with null text is written as an empty string, and a bare string reads back into
        // an equal Script.
        assertEquals("\"\"", mapper.writeValueAsString(new Script(null)));
        assertEquals(new Script("x+1"), mapper.readValue("\"x+1\"", Script.class));
        // The object form is rejected: only a bare string is accepted.
        assertThrows(JsonParseException.class, () -> mapper.readValue("{\"script\":\"x\"}", Script.class));
        ScriptLibrary lib = new ScriptLibrary("lib");
        lib.setNamespace("ns");
        // The namespace is not written; only the library name appears.
        assertEquals("\"lib\"", mapper.writeValueAsString(lib));
        assertEquals("lib", mapper.readValue("\"lib\"", ScriptLibrary.class).getLibrary());
        // A ScriptLibrary with no library name cannot be written and fails at write time.
        assertThrows(com.fasterxml.jackson.core.JsonGenerationException.class,
                     () -> mapper.writeValueAsString(new ScriptLibrary()));
    }
}
