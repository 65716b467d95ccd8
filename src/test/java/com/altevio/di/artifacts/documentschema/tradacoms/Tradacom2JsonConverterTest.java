/*
 * Checks Tradacom2JsonConverter on the ORDHDR message: the root def named TRADACOMS.ORDHDR holds
 * the MHD segment and the OLINES loop. The type defs describe segments, the loop and the TYPE
 * composite. The JSON is also read back with JsonSchema.unmarshallJson, which must give exactly
 * five type defs.
 */
package com.altevio.di.artifacts.documentschema.tradacoms;

import static com.altevio.di.artifacts.documentschema.ConvertedSchema.entries;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.altevio.di.artifacts.schema.JsonSchema;
import com.altevio.di.artifacts.schema.Schema;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

class Tradacom2JsonConverterTest {

    @Test
    void convertsMessageWithLoopAndComposite() throws Exception {
        String json = Tradacom2JsonConverter.convert2JsonSchema(text("tradacoms/ordhdr.xml"));
        JsonNode schema = new ObjectMapper().readTree(json).get("schema");

        JsonNode root = schema.get("root_defs").get(0);
        assertEquals("TRADACOMS.ORDHDR", root.get("name").asText());
        JsonNode rootSeq = root.get("sequence");
        assertEquals("MHD.1", rootSeq.get(0).get("name").asText());
        // A mandatory entry omits min_occurs rather than writing 1.
        assertFalse(rootSeq.get(0).has("min_occurs"));
        assertEquals("OLINES.2", rootSeq.get(1).get("name").asText());
        assertEquals("unbounded", rootSeq.get(1).get("max_occurs").asText());
        assertEquals("OLINES", rootSeq.get(1).get("rec_type_ref").asText());

        // DNB is the second entry of the loop, optional and allowed nine times.
        JsonNode dnb = entries(schema, "OLINES").get(1);
        assertEquals("DNB.2", dnb.get("name").asText());
        assertEquals("0", dnb.get("min_occurs").asText());
        assertEquals("9", dnb.get("max_occurs").asText());

        JsonNode mhd = entries(schema, "MHD");
        // The tag entry of each segment defaults to the segment code.
        assertEquals("MHD", mhd.get(0).get("external").get("default_value").asText());
        assertEquals("MSRF.1", mhd.get(1).get("name").asText());
        // Length is read as text here, so the check holds whether it is written as a string or a
        // number.
        assertEquals("12", mhd.get(1).get("length").asText());
        assertEquals("TYPE", mhd.get(2).get("struct_type_ref").asText());
        JsonNode amnt = entries(schema, "OLD").get(1);
        assertEquals("12", amnt.get("length").asText());
        // AMNT has a length of 12 and the picture 10.4.
        assertEquals("10.4", amnt.get("external").get("picture").asText());
        JsonNode vers = entries(schema, "TYPE").get(1);
        // VERS is written with max_occurs "0" and variable_length false.
        assertEquals("0", vers.get("max_occurs").asText());
        assertFalse(vers.get("external").get("variable_length").asBoolean());

        Schema back = JsonSchema.unmarshallJson(new StringReader(json)).getSchema();
        assertEquals("TRADACOMS.ORDHDR", back.getRootDefs().get(0).getName());
        assertEquals(5, back.getTypeDefs().size());
    }
}
