/*
 * Reads a JSON string into a RecordOperation by upper-casing it and looking up the constant, so
 * the match ignores letter case.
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
 * Jackson deserializer for RecordOperation. 
 */ 
public class RecordOperationJsonDeserializer extends JsonDeserializer<RecordOperation> {

    @Override
    public RecordOperation deserialize(final JsonParser jp, final DeserializationContext ctx)
            throws IOException, JsonProcessingException {
        final String text = jp.getText();
        try {
            // Example: "upsert" or "Upsert" gives UPSERT. Empty or misspelled text makes valueOf
            // throw.
            return RecordOperation.valueOf(text.toUpperCase());
        } catch (IllegalArgumentException ex) {
            // The lookup failure is rethrown as a JsonParseException with the parser location and
            // the offending text.
            throw new JsonParseException(jp, "Unknown type: " + text, jp.getCurrentLocation(), ex);
        }
    }
}
