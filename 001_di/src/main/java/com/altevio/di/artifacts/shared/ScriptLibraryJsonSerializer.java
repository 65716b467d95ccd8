/*
 * Writes a ScriptLibrary as its library name string alone. Namespace and language are not written,
 * so a round trip through JSON keeps only the name.
 */
package com.altevio.di.artifacts.shared;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

///////////////////////////////////////////////////////////////////////////
/**
 * Jackson serializer for std:script_library. 
 */ 
public class ScriptLibraryJsonSerializer extends JsonSerializer<ScriptLibrary> {
        
    @Override
    public void serialize(final ScriptLibrary sl, final JsonGenerator gen,
                          final SerializerProvider provider)
            throws IOException, JsonProcessingException {
        final String lib=sl.getLibrary(); 
        // A missing name fails serialization with a JsonGenerationException instead of writing
        // null or an empty string, because the name is the only value written.
        if (lib==null) {
            throw new JsonGenerationException("Script library must have a name", gen);
        }
        gen.writeString(lib);
    }
}
