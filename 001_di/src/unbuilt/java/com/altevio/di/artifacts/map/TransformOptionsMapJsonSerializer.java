/*
 * Writes TransformOptions as a JSON array of name/value objects, the form
 * TransformOptionsMapJsonDeserializer reads back.
 */
package com.altevio.di.artifacts.map;

import com.altevio.di.artifacts.shared.NameValuePair;
import com.altevio.di.artifacts.shared.TransformOptions;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

public class TransformOptionsMapJsonSerializer extends JsonSerializer<TransformOptions> {

    @Override
    public void serialize(TransformOptions value, JsonGenerator jgen,
            SerializerProvider provider) throws IOException, JsonProcessingException {
        jgen.writeStartArray();
        // Options are written in the fixed order overflow, truncation, nulls, and an unset option
        // is left out, so an object with none set becomes an empty array. Each level is written as
        // its lower-cased constant name, which the reader upper-cases again.
        if (value.getOverflowOption() != null) {
            NameValuePair nv = new NameValuePair("overflow", value.getOverflowOption().name().toLowerCase());
            jgen.writeObject(nv);
        }
        if (value.getTruncationOption() != null) {
            NameValuePair nv = new NameValuePair("truncation", value.getTruncationOption().name().toLowerCase());
            jgen.writeObject(nv);
        }
        if (value.getNullOption() != null) {
            NameValuePair nv = new NameValuePair("nulls", value.getNullOption().name().toLowerCase());
            jgen.writeObject(nv);
        }
        jgen.writeEndArray();
    }

}
