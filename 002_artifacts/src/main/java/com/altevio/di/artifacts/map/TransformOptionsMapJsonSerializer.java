package com.altevio.di.artifacts.map;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.altevio.di.artifacts.shared.NameValuePair;
import com.altevio.di.artifacts.shared.TransformOptions;

import java.io.IOException;

/**
 * A Json serializer for a TransformOptions object that knows how to produce the
 * Json that represents the "execution options" from the controlling data model
 * where the TransformOptions object resides.
 */
public class TransformOptionsMapJsonSerializer extends
		JsonSerializer<TransformOptions> {

	/**
	 * @see com.fasterxml.jackson.databind.JsonSerializer#serialize(java.lang.Object,
	 *      com.fasterxml.jackson.core.JsonGenerator,
	 *      com.fasterxml.jackson.databind.SerializerProvider)
	 */
	@Override
	public void serialize( TransformOptions to, JsonGenerator gen,
			SerializerProvider prov) throws IOException,
			JsonProcessingException {
		// We need to write out a start array, then write each set option as a
		// name:value object (a NameValuePair), and finish out with an end array.
		gen.writeStartArray();

		// Options that are not set are left out, so an empty TransformOptions is written as [].
		// Values go out in lower case, which the deserializer upper-cases again before valueOf.
		if ( to.getOverflowOption() != null ) {
			NameValuePair nvp = new NameValuePair( "overflow", to.getOverflowOption().name().toLowerCase() );
			gen.writeObject( nvp );
		}

		if ( to.getTruncationOption() != null ) {
			NameValuePair nvp = new NameValuePair( "truncation", to.getTruncationOption().name().toLowerCase() );
			gen.writeObject( nvp );
		}

		if ( to.getNullOption() != null ) {
			NameValuePair nvp = new NameValuePair( "nulls", to.getNullOption().name().toLowerCase() );
			gen.writeObject( nvp );
		}
		
		if ( to.getKeyMismatchOption() != null ) {
			NameValuePair nvp = new NameValuePair( "keymismatch", to.getKeyMismatchOption().name().toLowerCase() );
			gen.writeObject( nvp );
		}
		
		// The fixed order here is overflow, truncation, nulls, keymismatch. The deserializer does
		// not depend on it.
		gen.writeEndArray();
	}

}
