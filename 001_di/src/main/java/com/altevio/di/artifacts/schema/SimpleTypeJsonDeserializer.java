package com.altevio.di.artifacts.schema;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * Matching ignores case: "string" is read as STRING.
 */
public class SimpleTypeJsonDeserializer extends JsonDeserializer<SimpleType>
{
	@Override
	public SimpleType deserialize(JsonParser jp, DeserializationContext ctx)
			throws IOException, JsonProcessingException 
	{
		String text = jp.getText();
		try
		{
			// Converting the text to upper case lets lower-case JSON values match the upper-case
			// enum constants.
			return SimpleType.valueOf(text.toUpperCase());
		}
		catch( IllegalArgumentException ex )
		{
			// An unknown name becomes a parse error that carries the parser location.
			throw new JsonParseException("Unknown type: " + text, jp.getCurrentLocation(), ex );
		}
	}
}
