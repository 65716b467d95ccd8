/*
 * Reads a ComponentType from the current token's text by its exact, case-sensitive constant name,
 * without trimming.
 */
package com.altevio.di.artifacts.process;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

public class ComponentTypeJsonDeserializer extends JsonDeserializer<ComponentType> {

    @Override
    public ComponentType deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException, JsonProcessingException {
        String name = jp.getText();
        try {
            // An unknown name is rethrown as a JsonParseException that carries the parser location
            // and the original exception as its cause, so callers handle it like any other parse
            // error.
            return ComponentType.valueOf(name);
        } catch (IllegalArgumentException ex) {
            // translate exception to proper type
            throw new JsonParseException("Unknown component type: " + name, jp.getCurrentLocation(), ex);
        }
    }

}
