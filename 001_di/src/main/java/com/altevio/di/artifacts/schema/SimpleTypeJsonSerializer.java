package com.altevio.di.artifacts.schema;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * Writes the lower-case constant name, the same form the deserializer reads back.
 */
public class SimpleTypeJsonSerializer extends JsonSerializer<SimpleType> 
{
	@Override
	public void serialize(SimpleType simpleType, JsonGenerator gen,  SerializerProvider provider) 
		throws IOException, JsonProcessingException
	{
		gen.writeString(simpleType.name().toLowerCase());
	}
}
