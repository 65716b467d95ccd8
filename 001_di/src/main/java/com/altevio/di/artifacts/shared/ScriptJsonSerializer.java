package com.altevio.di.artifacts.shared;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

///////////////////////////////////////////////////////////////////////////
/**
 * Jackson serializer for Script. 
 */ 
public class ScriptJsonSerializer extends JsonSerializer<Script> {
        
    @Override
    public void serialize(final Script sl, final JsonGenerator gen,
                          final SerializerProvider provider)
            throws IOException, JsonProcessingException {
        // A script with null text is written as an empty string, so on reading back it gives a
        // Script with empty text, not null.
        String script=sl.getScript(); 
        if (script==null) {
            script=""; 
        }
        gen.writeString(script);
    }
}
