package com.altevio.di.artifacts.process;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * A Json serializer for the StepType enumeration. Converts the enumerated value
 * into the associated textual value.
 */
public class StepTypeJsonSerializer extends JsonSerializer<StepType> {

    /**
     * @see com.fasterxml.jackson.databind.JsonSerializer#serialize(java.lang.Object,
     *      com.fasterxml.jackson.core.JsonGenerator,
     *      com.fasterxml.jackson.databind.SerializerProvider)
     */
    @Override
    public void serialize(StepType st, JsonGenerator gen, SerializerProvider arg2)
            throws IOException, JsonProcessingException {
        // Writes the constant name as it stands, which the deserializer accepts without change.
        gen.writeString(st.name());
    }

}
