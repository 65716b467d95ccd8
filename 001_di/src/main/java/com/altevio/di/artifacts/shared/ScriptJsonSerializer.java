/*
 * Writes a Script as a plain JSON string of its text, the string-only form that
 * ScriptJsonDeserializer reads.
 */
package com.altevio.di.artifacts.shared;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

///////////////////////////////////////////////////////////////////////////
/**
 * Jackson serializer for Script. 
 */ 
public class ScriptJsonSerializer extends JsonSerializer<Script> {
        
    @Override
    public void serialize(final Script sl, final JsonGenerator gen,
                          final SerializerProvider provider)
            throws IOException, JsonProcessingException {
        String script=sl.getScript(); 
        // A Script with null text is written as "" instead of JSON null. Read back, it becomes a
        // Script with empty text, not null.
        if (script==null) {
            script=""; 
        }
        gen.writeString(script);
    }
}
