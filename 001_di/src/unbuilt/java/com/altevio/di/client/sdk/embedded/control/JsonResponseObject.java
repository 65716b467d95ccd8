package com.altevio.di.client.sdk.embedded.control;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * The wrapped flag is left out of the JSON, so a wrapped payload holds only methodName and
 * responseObject, and reading it back always gives wrapped false.
 */
@JsonIgnoreProperties({ "wrapped" })
public class JsonResponseObject {

	private String methodName = null;
	// The no-argument constructor keeps this empty placeholder, while both other constructors
	// replace it with the given value, which may be null.
	private Object responseObject = new Object();
	private boolean wrapped = false;

	/**
	 * constructor
	 * 
	 * @param methodName
	 * @param responseObject
	 */
	public JsonResponseObject(String methodName, Object responseObject) {
		this.methodName = methodName;
		this.responseObject = responseObject;
	}

	/**
	 * constructor
	 * 
	 * @param methodName
	 */
	public JsonResponseObject(String methodName) {
		this(methodName, null);
	}

	/**
	 * constructor
	 */
	public JsonResponseObject() {
	}

	/**
	 * @return the responseObject
	 */
	public Object getResponseObject() {
		return responseObject;
	}

	/**
	 * @param responseObject
	 *            the responseObject to set
	 */
	public void setResponseObject(Object responseObject) {
		this.responseObject = responseObject;
	}

	/**
	 * @return the methodName
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * @param methodName
	 *            the methodName to set
	 */
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public boolean isWrapped() {
		return wrapped;
	}
	public void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
	}

	/**
	 * marshalls this object to Json.
	 * 
	 * @return a string containing a Json representation of the contents of this
	 *         object.
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public String marshallJson() throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		// When wrapped, the whole object is written as methodName plus responseObject; otherwise
		// only the bare responseObject is written.
		if (wrapped) return mapper.writeValueAsString(this);
		if (this.responseObject != null) return mapper.writeValueAsString(this.responseObject);
		// With no payload and no wrapping the result is an empty string, not the JSON literal
		// null.
		return "";
	}

	/**
	 * marshalls this object to Json.
	 * 
	 * @param w
	 *            a writer object to which the json representation should be
	 *            written
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public void marshallJson(Writer w) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		// Unlike the String form, a null unwrapped payload writes nothing at all to the writer.
		if (wrapped) mapper.writeValue(w, this);
		else if (this.responseObject != null) mapper.writeValue(w, this.responseObject);
	}

	/**
	 * marshalls this object to Json.
	 * 
	 * @param file
	 *            a file object to which the json representation should be
	 *            written
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public void marshallJson(File file) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		// As with the writer form, a null unwrapped payload leaves the file untouched.
		if (wrapped) mapper.writeValue(file, this);
		else if (this.responseObject != null) mapper.writeValue(file, this.responseObject);
	}

	/**
	 * unmarshalls the json string and retrieves the "responseObject" and
	 * returns the result of the query.
	 * 
	 * @param r
	 *            - a reader with the JSON contents
	 * @return - an object containing the query result
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public static JsonResponseObject unmarshallJson(Reader r) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		// Reading as Object yields the plain Jackson tree of maps, lists, strings and numbers, and
		// methodName stays null; this pairs with the unwrapped marshall form.
		Object responseObject = mapper.readValue(r, Object.class);
		JsonResponseObject jsonResponseObject = new JsonResponseObject();
		jsonResponseObject.setResponseObject(responseObject);
		return jsonResponseObject;
	}

	/**
	 * unmarshalls the json string and retrieves the "responseObject" and
	 * returns the result of the query.
	 * 
	 * @param file
	 *            - a file with the JSON contents
	 * @return - an object containing the query result
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public static JsonResponseObject unmarshallJson(File file) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		Object responseObject = mapper.readValue(file, Object.class);
		JsonResponseObject jsonResponseObject = new JsonResponseObject();
		jsonResponseObject.setResponseObject(responseObject);
		return jsonResponseObject;
	}

	/**
	 * unmarshalls the json string.
	 * 
	 * @param r
	 *            - a reader with the JSON contents
	 * @return the JsonResponseObject built from the JSON contents
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public static JsonResponseObject unmarshallWrappedJson(Reader r) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		// This is the counterpart of the wrapped marshall form; the result has wrapped false, so
		// marshalling it again writes only the bare payload unless setWrapped(true) is called.
		JsonResponseObject jsonResponseObject = mapper.readValue(r, JsonResponseObject.class);
		return jsonResponseObject;
	}

	/**
	 * unmarshalls the json string.
	 * 
	 * @param file
	 *            - a file with the JSON contents
	 * @return the JsonResponseObject built from the JSON contents
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public static JsonResponseObject unmarshallWrappedJson(File file) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		JsonResponseObject jsonResponseObject = mapper.readValue(file, JsonResponseObject.class);
		return jsonResponseObject;
	}
}
