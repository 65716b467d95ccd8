/*
 * Turns a JSON string into an AggregateFunction constant by upper-casing the text and looking up
 * the enum name, so any letter case is accepted. Empty text gives null, and an unknown name
 * becomes a Jackson parse error.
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
 * Jackson deserializer for AggregateFunction. 
 */ 
public class AggregateFunctionJsonDeserializer extends JsonDeserializer<AggregateFunction> {

    @Override
    public AggregateFunction deserialize(final JsonParser jp, final DeserializationContext ctx)
            throws IOException, JsonProcessingException {
        final String text = jp.getText();
        try {
            // An empty string is checked first because valueOf("") would throw. This way an empty
            // value means no function.
            if (text.isEmpty()) {
                return null;
            }
            // Example: "Average" or "average" both become AVERAGE.
            return AggregateFunction.valueOf(text.toUpperCase());
        } catch (IllegalArgumentException ex) {
            throw new JsonParseException(jp, "Unknown aggregate function: " + text, jp.getCurrentLocation(), ex);
        }
    }
}
