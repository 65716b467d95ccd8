/*
 * Builds a Script from a JSON string value. Only a string token is accepted, and its text is
 * wrapped unchanged.
 */
package com.altevio.di.artifacts.shared;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

///////////////////////////////////////////////////////////////////////////
/**
 * Jackson deserializer for Script. 
 */ 
public class ScriptJsonDeserializer extends JsonDeserializer<Script> {
        
    @Override
    public Script deserialize(final JsonParser jp, final DeserializationContext ctx)
            throws IOException, JsonProcessingException {
        
        // Objects, arrays, numbers and other tokens are rejected, and the message names the token,
        // for example "Expected STRING, got {" for an object.
        if (jp.getCurrentToken()!=JsonToken.VALUE_STRING) {
            throw new JsonParseException(jp, "Expected STRING, got "+jp.getCurrentToken().asString(), 
                                         jp.getCurrentLocation());
        }
        // An empty string still gives a Script, holding empty text.
        final Script script=new Script(jp.getText());
        return script;
    }
}
