package com.altevio.di.artifacts.shared;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

///////////////////////////////////////////////////////////////////////////
/**
 * Jackson deserializer for Script. 
 */ 
public class ScriptJsonDeserializer extends JsonDeserializer<Script> {
        
    @Override
    public Script deserialize(final JsonParser jp, final DeserializationContext ctx)
            throws IOException, JsonProcessingException {
        
        // Only a JSON string is accepted. Any other token, such as an object or number, is
        // rejected with its location.
        if (jp.getCurrentToken()!=JsonToken.VALUE_STRING) {
            throw new JsonParseException("Expected STRING, got "+jp.getCurrentToken().asString(), 
                                         jp.getCurrentLocation());
        }
        final Script script=new Script(jp.getText());
        return script;
    }
}
