/*
 * Writes a SimpleType as its constant name in lower case, so ABC becomes 'abc'. The matching
 * deserializer upper-cases that back to the same constant.
 */
package com.altevio.di.artifacts.schema;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

public class SimpleTypeJsonSerializer extends JsonSerializer<SimpleType> 
{
	@Override
	public void serialize(SimpleType simpleType, JsonGenerator gen,  SerializerProvider provider) 
		throws IOException, JsonProcessingException
	{
		gen.writeString(simpleType.name().toLowerCase());
	}
}
