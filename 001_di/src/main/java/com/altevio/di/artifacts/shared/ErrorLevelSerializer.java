package com.altevio.di.artifacts.shared;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

///////////////////////////////////////////////////////////////////////////
/**
 * Jackson serializer for ErrorLevel. 
 */ 
public class ErrorLevelSerializer extends JsonSerializer<ErrorLevel> {
    @Override
    public void serialize(final ErrorLevel errorLevel, final JsonGenerator jsonGenerator, final SerializerProvider serializerProvider)
            throws IOException, JsonProcessingException {

        // Written in lower case, for example ERROR becomes "error". The deserializer's
        // upper-casing makes this round-trip.
        jsonGenerator.writeString(errorLevel.name().toLowerCase());
    }
}
