/*
 * Turns the text of the current JSON token into a StepType constant after trimming surrounding
 * whitespace. For example, " Start " maps to Start, but "start" is rejected because the match is
 * case-sensitive.
 */
package com.altevio.di.artifacts.process;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * A Json deserializer for the StepType enumeration. Converts the textual value
 * into the associated enumerated id.
 */
public class StepTypeJsonDeserializer extends JsonDeserializer<StepType> {
    /**
     * @see com.fasterxml.jackson.databind.JsonDeserializer#deserialize(com.fasterxml.jackson.core.JsonParser,
     *      com.fasterxml.jackson.databind.DeserializationContext)
     */
    @Override
    public StepType deserialize(JsonParser jp, DeserializationContext arg1)
            throws IOException, JsonProcessingException {
        String text = jp.getText();
        try {
            // Trimming lets padded values resolve, unlike the ComponentType deserializer, which
            // matches the raw text.
            return StepType.valueOf(text.trim());
        } catch (IllegalArgumentException ex) {
            // The message shows the untrimmed text as it appeared in the input.
            throw new JsonParseException("Unknown type: " + text,
                    jp.getCurrentLocation(), ex);
        }
    }
}
