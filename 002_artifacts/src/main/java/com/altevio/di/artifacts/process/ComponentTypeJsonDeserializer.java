/*
 * Turns the text of the current JSON token into the ComponentType constant with exactly that name.
 * The match is case-sensitive and whitespace is not trimmed, so "Queue" maps to Queue but "queue"
 * or " Queue" is rejected.
 */
package com.altevio.di.artifacts.process;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * A Json deserializer for the ComponentType enumeration. Converts the textual
 * value into the associated enumerated id.
 */
public class ComponentTypeJsonDeserializer extends
        JsonDeserializer<ComponentType> {

    /**
     * @see com.fasterxml.jackson.databind.JsonDeserializer#deserialize(com.fasterxml.jackson.core.JsonParser,
     *      com.fasterxml.jackson.databind.DeserializationContext)
     */
    @Override
    public ComponentType deserialize(JsonParser jp,
            DeserializationContext arg1) throws IOException,
            JsonProcessingException {
        String text = jp.getText();
        try {
            // Enum.valueOf throws IllegalArgumentException for any name that is not a declared
            // constant.
            return ComponentType.valueOf(text);
        } catch (IllegalArgumentException ex) {
            // Rethrows the error as a JsonParseException carrying the parser location, so the bad
            // value is reported where it appears in the input.
            throw new JsonParseException("Unknown component type: " + text,
                    jp.getCurrentLocation(), ex);
        }
    }
}
