/*
 * Writes an ErrorLevel as its constant name in lower case, for example INFO as "info".
 * ErrorLevelDeserializer upper-cases before its lookup, so the value reads back.
 */
package com.altevio.di.artifacts.shared;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

///////////////////////////////////////////////////////////////////////////
/**
 * Jackson serializer for ErrorLevel. 
 */ 
public class ErrorLevelSerializer extends JsonSerializer<ErrorLevel> {
    @Override
    public void serialize(final ErrorLevel errorLevel, final JsonGenerator jsonGenerator, final SerializerProvider serializerProvider)
            throws IOException, JsonProcessingException {

        // The output round-trips: "ignore" reads back as IGNORE.
        jsonGenerator.writeString(errorLevel.name().toLowerCase());
    }
}
