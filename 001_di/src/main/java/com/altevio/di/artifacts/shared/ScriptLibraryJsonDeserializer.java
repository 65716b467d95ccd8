/*
 * Reads a script library reference given as a bare JSON string into a ScriptLibrary that holds
 * only the library name. Namespace and language stay null.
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
 * Jackson deserializer for std:script_library. 
 */ 
public class ScriptLibraryJsonDeserializer extends JsonDeserializer<ScriptLibrary> {
        
    @Override
    public ScriptLibrary deserialize(final JsonParser jp, final DeserializationContext ctx)
            throws IOException, JsonProcessingException {
        
        // Any token other than a string is rejected, including an object with library, namespace
        // and language fields. Only the name-only form can be read.
        if (jp.getCurrentToken()!=JsonToken.VALUE_STRING) {
            throw new JsonParseException(jp, "Expected STRING, got "+jp.getCurrentToken().asString(), 
                                         jp.getCurrentLocation());
        }
        // The parser's text becomes the library name through the single-argument constructor.
        final ScriptLibrary sl=new ScriptLibrary(jp.getText());
        return sl;
    }
}
