package com.altevio.di.artifacts.shared;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

///////////////////////////////////////////////////////////////////////////
/**
 * Jackson deserializer for ErrorLevel. 
 */ 
public class ErrorLevelDeserializer extends JsonDeserializer<ErrorLevel> {

    @Override
    public ErrorLevel deserialize(final JsonParser jsonParser, final DeserializationContext deserializationContext)
            throws IOException, JsonProcessingException {
        // Any scalar text is accepted and matched ignoring case. An unknown name raises
        // JsonParseException, with the bad text and its location.
        final String text = jsonParser.getText();
        try {
            return ErrorLevel.valueOf(text.toUpperCase());
        } catch (IllegalArgumentException ex) {
            throw new JsonParseException("Unknown type: " + text, jsonParser.getCurrentLocation(), ex);
        }
    }
}
