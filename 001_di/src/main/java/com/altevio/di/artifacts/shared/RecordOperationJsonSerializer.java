package com.altevio.di.artifacts.shared;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

///////////////////////////////////////////////////////////////////////////
/**
 * Jackson serializer for RecordOperation. 
 */ 
public class RecordOperationJsonSerializer extends JsonSerializer<RecordOperation> {

    @Override
    public void serialize(final RecordOperation ro, final JsonGenerator gen,
                          final SerializerProvider provider)
            throws IOException, JsonProcessingException {
        // Lower case on output, for example UPSERT becomes "upsert". This reads back through the
        // case-insensitive deserializer.
        gen.writeString(ro.name().toLowerCase());
    }
}
