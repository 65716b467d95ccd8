/*
 * Reads a record count from JSON text. "all" in any letter case, and any negative number, become
 * Long.MAX_VALUE; any other text must parse as a long. Example: "ALL" and "-1" both give
 * Long.MAX_VALUE, "500" gives 500, and "ten" throws a JsonParseException that carries the parser
 * location.
 */
package com.altevio.di.artifacts.dataset;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

public class FilterSampleSizeJsonDeserializer extends JsonDeserializer<Long>
{

	@Override
	public Long deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException,
			JsonProcessingException {
		String text=jp.getText();
		if (text.equalsIgnoreCase("all")) {
			return Long.MAX_VALUE;
		}
		try {
			long l=Long.valueOf(text);
			if (l<0) {
				l=Long.MAX_VALUE;
			}
			return l;
		}
		catch (NumberFormatException ex) {
			// Wraps the number format error so that callers see an ordinary JSON parse failure.
			throw new JsonParseException(jp,ex.getMessage(),jp.getCurrentLocation(),ex);
		}
	}

}
