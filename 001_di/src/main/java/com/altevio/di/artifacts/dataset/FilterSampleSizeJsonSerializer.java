/*
 * Writes a record count to JSON: the Long.MAX_VALUE value becomes the string "All" and any other
 * value becomes a plain number, which matches what the deserializer accepts on reading.
 */
package com.altevio.di.artifacts.dataset;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

public class FilterSampleSizeJsonSerializer extends JsonSerializer<Long>
{

	@Override
	public void serialize(Long val, JsonGenerator gen, SerializerProvider provider)
			throws IOException, JsonProcessingException {
		// val is unboxed here, so the comparison is numeric rather than by reference.
		if (val==Long.MAX_VALUE) {
			gen.writeString("All");
		} else {
			gen.writeNumber(val.longValue()); 
		}
	}

}
