/*
 * Reads a JSON string into an ErrorLevel by upper-casing it and looking up the constant, so
 * "error", "Error" and "ERROR" all give ERROR.
 */
package com.altevio.di.artifacts.shared;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

///////////////////////////////////////////////////////////////////////////
/**
 * Jackson deserializer for ErrorLevel. 
 */ 
public class ErrorLevelDeserializer extends JsonDeserializer<ErrorLevel> {

    @Override
    public ErrorLevel deserialize(final JsonParser jsonParser, final DeserializationContext deserializationContext)
            throws IOException, JsonProcessingException {
        final String text = jsonParser.getText();
        try {
            // Empty text is not mapped to null here. valueOf("") throws and is reported below as
            // an unknown type.
            return ErrorLevel.valueOf(text.toUpperCase());
        } catch (IllegalArgumentException ex) {
            // The enum's IllegalArgumentException is wrapped in a JsonParseException that carries
            // the current location, so callers see a parse error rather than a runtime exception.
            throw new JsonParseException(jsonParser, "Unknown type: " + text, jsonParser.getCurrentLocation(), ex);
        }
    }
}
