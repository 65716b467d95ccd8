/*
 * Converts an InvokerObject to and from JSON with Jackson, either bare or inside this wrapper. On
 * output the wrapped flag picks the form: true serializes this object, whose getters expose
 * invokerObject and wrapped, while false serializes only the inner InvokerObject. The
 * unmarshallJson readers expect the bare form and build a wrapper with wrapped left false. The
 * unmarshallWrappedJson readers expect the whole wrapper.
 */
package com.altevio.di.client.sdk.embedded.control;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.altevio.di.client.sdk.shared.InvokerObject;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public class JsonInvokerObject {

	// Serialization will default to checking for getter/setter
	// pairs for field access, when available.

	public JsonInvokerObject() {

	}

	public JsonInvokerObject(InvokerObject ro) {
		invokerObject = ro;
	}

	public InvokerObject getInvokerObject() {
		return invokerObject;
	}

	public void setInvokerObject(InvokerObject invokerObject) {
		this.invokerObject = invokerObject;
	}

	public boolean isWrapped() {
		return wrapped;
	}

	public void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
	}

	public String marshallJson() throws JsonParseException,
			JsonMappingException, IOException {
		// Stays empty when unwrapped with a null invokerObject, so the caller gets an empty string
		// rather than the text null.
		String json = "";
		ObjectMapper mapper = new ObjectMapper();

		if (wrapped) {
			json = mapper.writeValueAsString(this);
		} else {
			if (invokerObject != null) {
				json = mapper.writeValueAsString(invokerObject);
			}
		}
		return json;
	}

	/**
	 * The Writer and File variants make the same choice but write nothing at all when unwrapped
	 * and invokerObject is null.
	 */
	public void marshallJson(Writer w) throws JsonParseException,
			JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		if (wrapped) {
			mapper.writeValue(w, this);
		} else {
			if (invokerObject != null) {
				mapper.writeValue(w, invokerObject);
			}
		}
		return;
	}

	public void marshallJson(File file) throws JsonParseException,
			JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		if (wrapped) {
			mapper.writeValue(file, this);
		} else {
			if (invokerObject != null) {
				mapper.writeValue(file, invokerObject);
			}
		}
		return;
	}

	public static JsonInvokerObject unmarshallJson(Reader r)
			throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		// The bare form carries no wrapped flag, so the returned wrapper keeps wrapped false and
		// marshals back in the bare form.
		InvokerObject invokerObject = mapper.readValue(r, InvokerObject.class);

		JsonInvokerObject jsonInvokerObject = new JsonInvokerObject();
		jsonInvokerObject.setInvokerObject(invokerObject);

		return jsonInvokerObject;
	}

	public static JsonInvokerObject unmarshallJson(File file)
			throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		InvokerObject invokerObject = mapper.readValue(file,
				InvokerObject.class);

		JsonInvokerObject jsonInvokerObject = new JsonInvokerObject();
		jsonInvokerObject.setInvokerObject(invokerObject);

		return jsonInvokerObject;
	}

	public static JsonInvokerObject unmarshallWrappedJson(Reader r)
			throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		// Jackson uses the public no-argument constructor and the setters to rebuild the wrapper,
		// including its wrapped flag.
		JsonInvokerObject jsonInvokerObject = mapper.readValue(r,
				JsonInvokerObject.class);

		return jsonInvokerObject;
	}

	public static JsonInvokerObject unmarshallWrappedJson(File file)
			throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		JsonInvokerObject jsonInvokerObject = mapper.readValue(file,
				JsonInvokerObject.class);

		return jsonInvokerObject;
	}

	/**
	 * Starts as an empty InvokerObject, so it is null only after setInvokerObject(null); the bare
	 * marshal paths check for that case.
	 */
	private InvokerObject invokerObject = new InvokerObject();
	private boolean wrapped = false;
}
