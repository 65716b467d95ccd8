package com.altevio.di.artifacts.map;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.altevio.di.artifacts.shared.NameValuePair;
import com.altevio.di.artifacts.shared.TransformOptions;
import com.altevio.di.artifacts.shared.WarnLevel;

import java.io.IOException;

/**
 * A Json deserializer for a TransformOptions object that knows how to consume
 * the data stream that pipes "execution options" into a resulting data model
 * that models the "execution options" as a complex type.
 */
public class TransformOptionsMapJsonDeserializer extends
		JsonDeserializer<TransformOptions> {

	/**
	 * @see com.fasterxml.jackson.databind.JsonDeserializer#deserialize(com.fasterxml.jackson.core.JsonParser,
	 *      com.fasterxml.jackson.databind.DeserializationContext)
	 */
	@Override
	public TransformOptions deserialize( JsonParser parser,
			DeserializationContext context)
			throws IOException, JsonProcessingException {
		// The parser should be just pointing to the start array token. We need to
		// expect a start array token and then read key value pairs until we
		// finish the array, then form the transform options object.
		if( parser.getCurrentToken() != JsonToken.START_ARRAY ) {
			throw new JsonParseException( "Expected array in execution_options", parser.getCurrentLocation() );
		}

		// Create a TransformOptions object to return
		TransformOptions to = new TransformOptions();

		// Reads name/value objects until the next token is not a start object. That token has to
		// be the array end, or the check after the loop fails.
		while ( parser.nextToken() == JsonToken.START_OBJECT ) {
			NameValuePair nvp = parser.readValueAs( NameValuePair.class );
			// WarnLevel.valueOf throws IllegalArgumentException for an unknown value rather than
			// returning null, so that surfaces instead of the parse error below. A null value
			// fails with a NullPointerException. Matching upper-cases the value, so "warn" and
			// "WARN" both work.
			WarnLevel wl = WarnLevel.valueOf( nvp.getValue().toUpperCase() );
			if( wl == null ) {
				throw new JsonParseException( "Unexpected value '" + nvp.getValue() + "' for " + nvp.getName(), parser.getCurrentLocation() );
			}
			
			// Process the name
			String name = nvp.getName().toLowerCase();
			if( "nulls".equals( name ) ) {
				to.setNullOption( wl );
			}
			else if( "overflow".equals( name ) ) {
				to.setOverflowOption( wl );
			}
			else if( "truncation".equals( name ) ) {
				to.setTruncationOption( wl );
			}
			else if( "keymismatch".equals( name ) ) {
				to.setKeyMismatchOption( wl );
			}
			else {
				throw new JsonParseException( "Unexpected option name '" + nvp.getName() + "'", parser.getCurrentLocation() );
			}
		}

		// Catches input where something other than an object or the array end comes between
		// entries.
		if( parser.getCurrentToken() != JsonToken.END_ARRAY ) {
			throw new JsonParseException( "Expected array end in execution_options", parser.getCurrentLocation() );
		}

		return to;
	}

}
