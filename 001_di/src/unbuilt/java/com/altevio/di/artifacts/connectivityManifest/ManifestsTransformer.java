/*
 * Converts a Manifests object to and from JSON with Jackson and to and from XML with JAXB. Each
 * method builds its own mapper or JAXB context on every call, so no state is shared between calls.
 */
package com.altevio.di.artifacts.connectivityManifest;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class ManifestsTransformer {

	/**
	 * Only readValue is used here, so the indent and null-skipping settings, which govern writing,
	 * do not change the parsed result.
	 */
	public static Manifests unMarshalJson(InputStream is) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		AnnotationIntrospector primary = new JacksonAnnotationIntrospector();
		mapper.setAnnotationIntrospector(primary);
		return mapper.readValue(is, Manifests.class);
	}

	public static String marshalJson(Manifests manifests) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
		// Properties whose value is null are left out of the JSON rather than written as null.
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		AnnotationIntrospector primary = new JacksonAnnotationIntrospector();
		mapper.setAnnotationIntrospector(primary);
		return mapper.writeValueAsString(manifests);
	}

	public static Manifests unMarshalXml(InputStream is) throws JAXBException {
		JAXBContext jc = JAXBContext.newInstance(Manifests.class);
		Unmarshaller u = jc.createUnmarshaller();
		// The cast throws ClassCastException if the root element maps to a type other than
		// Manifests.
		return (Manifests) u.unmarshal(is);
	}

	public static String marshalXml(Manifests manifests) throws JAXBException,
			UnsupportedEncodingException {

		JAXBContext jc = JAXBContext.newInstance(Manifests.class);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		Marshaller m = jc.createMarshaller();
		m.marshal(manifests, os);
		// The bytes are decoded as UTF-8, which matches the marshaller's default output encoding.
		return os.toString("UTF-8");
	}
}
