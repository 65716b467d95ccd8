/*
 * Writes a ComponentType as a JSON string of its constant name, the exact form
 * ComponentTypeJsonDeserializer accepts back.
 */
package com.altevio.di.artifacts.process;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

public class ComponentTypeJsonSerializer extends JsonSerializer<ComponentType> {

    @Override
    public void serialize(ComponentType value, JsonGenerator jgen,
            SerializerProvider provider) throws IOException, JsonProcessingException {
        jgen.writeString(value.name());
    }

}
