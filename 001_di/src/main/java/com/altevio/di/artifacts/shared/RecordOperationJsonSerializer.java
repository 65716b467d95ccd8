/*
 * Writes a RecordOperation as its constant name in lower case, the form
 * RecordOperationJsonDeserializer accepts.
 */
package com.altevio.di.artifacts.shared;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

///////////////////////////////////////////////////////////////////////////
/**
 * Jackson serializer for RecordOperation. 
 */ 
public class RecordOperationJsonSerializer extends JsonSerializer<RecordOperation> {

    @Override
    public void serialize(final RecordOperation ro, final JsonGenerator gen,
                          final SerializerProvider provider)
            throws IOException, JsonProcessingException {
        // Example: DELETE is written as "delete", which reads back as DELETE because the reader
        // upper-cases before the lookup.
        gen.writeString(ro.name().toLowerCase());
    }
}
