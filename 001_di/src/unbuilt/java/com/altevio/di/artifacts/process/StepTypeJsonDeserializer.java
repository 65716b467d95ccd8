/*
 * Reads a StepType from the current token's text, trimming surrounding whitespace before the
 * case-sensitive constant lookup.
 */
package com.altevio.di.artifacts.process;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

public class StepTypeJsonDeserializer extends JsonDeserializer<StepType> {

    @Override
    public StepType deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException, JsonProcessingException {
        final String name = jp.getText();
        try {
            // So " Start " resolves to Start, while an unknown name becomes a JsonParseException
            // with the untrimmed text and the parser location.
            return StepType.valueOf(name.trim());
        } catch (IllegalArgumentException ex) {
            // translate exception to proper type
            throw new JsonParseException("Unknown type: " + name, jp.getCurrentLocation(), ex);
        }
    }

}
