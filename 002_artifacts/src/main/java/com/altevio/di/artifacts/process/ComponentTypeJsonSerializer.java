package com.altevio.di.artifacts.process;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * A Json serializer for the ComponentType enumeration. Converts the enumerated
 * value into the associated textual value.
 */
public class ComponentTypeJsonSerializer extends
        JsonSerializer<ComponentType> {

    /**
     * @see com.fasterxml.jackson.databind.JsonSerializer#serialize(java.lang.Object,
     *      com.fasterxml.jackson.core.JsonGenerator,
     *      com.fasterxml.jackson.databind.SerializerProvider)
     */
    @Override
    public void serialize(ComponentType ct, JsonGenerator gen,
            SerializerProvider arg2) throws IOException,
            JsonProcessingException {
        // Writes the constant name as it stands, so output reads back through
        // ComponentType.valueOf.
        gen.writeString(ct.name());
    }

}
