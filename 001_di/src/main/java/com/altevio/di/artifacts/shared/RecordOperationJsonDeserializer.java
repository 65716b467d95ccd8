package com.altevio.di.artifacts.shared;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

///////////////////////////////////////////////////////////////////////////
/**
 * Jackson deserializer for RecordOperation. 
 */ 
public class RecordOperationJsonDeserializer extends JsonDeserializer<RecordOperation> {

    @Override
    public RecordOperation deserialize(final JsonParser jp, final DeserializationContext ctx)
            throws IOException, JsonProcessingException {
        // Matching ignores case. Unknown text raises JsonParseException at the current location.
        final String text = jp.getText();
        try {
            return RecordOperation.valueOf(text.toUpperCase());
        } catch (IllegalArgumentException ex) {
            throw new JsonParseException("Unknown type: " + text, jp.getCurrentLocation(), ex);
        }
    }
}
