/*
 * Writes an occurrence bound. Null or any negative value becomes the string unbounded, so -1
 * round-trips through the deserializer, and zero or above is written as a JSON number.
 */
package com.altevio.di.artifacts.schema;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

class UnboundedJsonSerializer extends JsonSerializer<Long>
{
	@Override
	public void serialize(Long val, JsonGenerator gen, SerializerProvider provider)
			throws IOException, JsonProcessingException
	{
		if ( val == null || val < 0 )
			gen.writeString("unbounded");
		else
			gen.writeNumber(val);
	}
}
