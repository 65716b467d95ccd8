/*
 * Pairs a method name with a reply value and converts it to and from JSON with Jackson. The reader
 * side uses unmarshallWrappedJson to read an object holding both methodName and responseObject.
 * unmarshallJson instead reads any bare JSON value as the response and leaves the method name
 * null. Because the response is read as a plain Object, Jackson yields maps, lists, strings,
 * numbers and booleans rather than SDK types. On the writing side the wrapped flag decides whether
 * the whole pair or only the bare response is written, and the flag itself never appears in the
 * JSON.
 */
package com.altevio.di.client.sdk.embedded.control;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Return value from the engine converted to JSON
 * 
 *    
 */
@JsonIgnoreProperties("wrapped")
public class JsonResponseObject {
    /**
     * pushOnAllQueues builds one of these for each queue, with a marker string as the response.
     */
    public JsonResponseObject(String methodName, Object responseObject) {
        this.methodName = methodName;
        this.responseObject = responseObject;
    }

    public JsonResponseObject(String methodName) {
        this(methodName, null);
    }

    /**
     * Jackson needs this constructor; it builds the object and then fills it through the setters.
     */
    public JsonResponseObject() {
    }

    public Object getResponseObject() {
        return responseObject;
    }

    public void setResponseObject(Object responseObject) {
        this.responseObject = responseObject;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public boolean isWrapped() {
        return wrapped;
    }

    public void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }

    public String marshallJson() throws JsonParseException, JsonMappingException, IOException {
        ObjectMapper mapper = new ObjectMapper();
        if (wrapped) {
            // Wrapped output is an object with methodName and responseObject.
            return mapper.writeValueAsString(this);
        }
        else if (responseObject != null) {
            return mapper.writeValueAsString(responseObject);
        }
        // Unwrapped output with a null response gives "", not the JSON text null.
        return "";
    }

    public void marshallJson(Writer w) throws JsonParseException, JsonMappingException, IOException {
        ObjectMapper mapper = new ObjectMapper();
        if (wrapped) {
            mapper.writeValue(w, this);
        }
        else if (responseObject != null) {
            mapper.writeValue(w, responseObject);
        }
        // With no wrapping and a null response, nothing is written to w.
        return;
    }

    public void marshallJson(File file) throws JsonParseException, JsonMappingException, IOException {
        ObjectMapper mapper = new ObjectMapper();
        if (wrapped) {
            mapper.writeValue(file, this);
        }
        else if (responseObject != null) {
            mapper.writeValue(file, responseObject);
        }
        return;
    }

    public static JsonResponseObject unmarshallJson(Reader r) throws JsonParseException,
                                                                     JsonMappingException,
                                                                     IOException {
        ObjectMapper mapper = new ObjectMapper();
        // Object.class lets the decoded value take whatever shape the JSON has.
        Object o = mapper.readValue(r, Object.class);
        JsonResponseObject jsono = new JsonResponseObject();
        jsono.setResponseObject(o);
        return jsono;
    }

    public static JsonResponseObject unmarshallJson(File file) throws JsonParseException,
                                                                      JsonMappingException,
                                                                      IOException {
        ObjectMapper mapper = new ObjectMapper();
        Object o = mapper.readValue(file, Object.class);
        JsonResponseObject jsono = new JsonResponseObject();
        jsono.setResponseObject(o);
        return jsono;
    }

    public static JsonResponseObject unmarshallWrappedJson(Reader r) throws JsonParseException,
                                                                            JsonMappingException,
                                                                            IOException {
        ObjectMapper mapper = new ObjectMapper();
        // Property names must match methodName and responseObject, and a wrapped property in the
        // input is ignored. The nested response is decoded as generic maps, lists and scalars.
        JsonResponseObject jsono = mapper.readValue(r, JsonResponseObject.class);
        return jsono;
    }

    public static JsonResponseObject unmarshallWrappedJson(File file) throws JsonParseException,
            JsonMappingException, IOException {
        ObjectMapper mapper = new ObjectMapper();
        JsonResponseObject jsono = mapper.readValue(file, JsonResponseObject.class);
        return jsono;
    }

    private String methodName = null;
    /**
     * An object that is built but never filled holds a plain Object rather than null, so the
     * unwrapped marshall path still writes it.
     */
    private Object responseObject = new Object();
    private boolean wrapped = false;
}
