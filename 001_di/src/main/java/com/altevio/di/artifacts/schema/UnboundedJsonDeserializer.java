/*
 * Reads an occurrence bound from JSON. The word unbounded in any case yields -1, and any other
 * text is parsed as a long, so '5' yields 5. Text that is not a number becomes a
 * JsonParseException carrying the parse error.
 */
package com.altevio.di.artifacts.schema;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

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
			throw new JsonParseException( jp, ex.getMessage(), jp.getCurrentLocation(), ex );
		}
	}
}
