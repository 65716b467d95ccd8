/*
 * Writes a StepType as a JSON string of its constant name, which StepTypeJsonDeserializer reads
 * back unchanged.
 */
package com.altevio.di.artifacts.process;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

public class StepTypeJsonSerializer extends JsonSerializer<StepType> {

    @Override
    public void serialize(StepType value, JsonGenerator jgen,
            SerializerProvider provider) throws IOException, JsonProcessingException {
        jgen.writeString(value.name());
    }

}
