/*
 * Reads a SimpleType from JSON by upper-casing the text and matching it with valueOf, so 'abc' and
 * 'Abc' both look up the constant ABC. Text that matches no constant becomes a JsonParseException
 * that names the text and carries the lookup error as its cause.
 */
package com.altevio.di.artifacts.schema;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

public class SimpleTypeJsonDeserializer extends JsonDeserializer<SimpleType>
{
	@Override
	public SimpleType deserialize(JsonParser jp, DeserializationContext ctx)
			throws IOException, JsonProcessingException 
	{
		String text = jp.getText();
		try
		{
			return SimpleType.valueOf(text.toUpperCase());
		}
		catch( IllegalArgumentException ex )
		{
			throw new JsonParseException(jp, "Unknown type: " + text, jp.getCurrentLocation(), ex );
		}
	}
}
