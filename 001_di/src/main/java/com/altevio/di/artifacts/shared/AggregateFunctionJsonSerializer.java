/*
 * Writes an AggregateFunction as a JSON string with only its first letter in upper case. The
 * matching deserializer reads this form back because it upper-cases before the lookup.
 */
package com.altevio.di.artifacts.shared;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

///////////////////////////////////////////////////////////////////////////
/**
 * Jackson serializer for AggregateFunction. 
 */ 
public class AggregateFunctionJsonSerializer extends JsonSerializer<AggregateFunction> {

    @Override
    public void serialize(final AggregateFunction af, final JsonGenerator gen,
                          final SerializerProvider provider)
            throws IOException, JsonProcessingException {
        // Example: AVERAGE becomes "A" + "verage" = "Average". Every constant name has at least
        // one letter, so substring(1) cannot fail.
        final String name=af.name().substring(0,1).toUpperCase()+af.name().substring(1).toLowerCase();
        gen.writeString(name);
    }
}
