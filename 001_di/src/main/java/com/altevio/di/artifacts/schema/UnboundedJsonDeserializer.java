package com.altevio.di.artifacts.schema;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * "unbounded" in any case becomes -1. Other text must parse as a long; "5" gives 5, and "5.0" or
 * "many" is a parse error.
 */
class UnboundedJsonDeserializer extends JsonDeserializer<Long>
{
	@Override
	public Long deserialize(JsonParser jp, DeserializationContext ctx)
			throws IOException, JsonProcessingException 
	{
		String text = jp.getText();
		if ( text.equalsIgnoreCase("unbounded"))
			return -1L;
		try
		{
			return Long.valueOf(text);
		}
		catch( NumberFormatException ex )
		{
			throw new JsonParseException( ex.getMessage(), jp.getCurrentLocation(), ex );
		}
	}
}
