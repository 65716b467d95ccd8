/*
 * Converts an InvokerObject to and from JSON with Jackson, either bare or inside a wrapper object
 * that holds it and the wrapped flag. The wrapped flag picks the form that is written: true
 * serializes this instance, so the output has invokerObject and wrapped properties taken from the
 * getters, and false serializes only the held InvokerObject. The form that is read is picked by
 * the method instead: unmarshallJson expects the bare form and returns a holder with wrapped
 * false, while unmarshallWrappedJson expects the wrapper form and restores both properties through
 * the no-argument constructor and the setters.
 */
package com.altevio.di.client.sdk.remote.event;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.altevio.di.client.sdk.shared.InvokerObject;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public class JsonInvokerObject
{
	public JsonInvokerObject()
	{
		this.invokerObject = new InvokerObject();
		// by default, assume the JSON representation has no top level container/wrapper
		this.wrapped = false;
	}
	
	/**
	 * Leaves wrapped at its field default of false, so output stays in the bare form until
	 * setWrapped(true) is called.
	 */
	public JsonInvokerObject(InvokerObject pio)
	{
		this.invokerObject = pio;
	}
	
	public InvokerObject getInvokerObject()
	{
		return this.invokerObject;
	}
	
	public void setInvokerObject(InvokerObject invokerobj)
	{
		this.invokerObject = invokerobj;
	}
	
	public boolean isWrapped()
	{
		return this.wrapped;
	}
	
	public void setWrapped(boolean wrapped)
	{
		this.wrapped = wrapped;
	}
	
	/**
	 * When wrapped is false and there is no InvokerObject, the result is an empty string rather
	 * than the JSON null.
	 */
	public String marshallJson()
		throws JsonParseException, JsonMappingException, IOException
	{
		ObjectMapper mapper = new ObjectMapper();
		if (wrapped) 
			return mapper.writeValueAsString(this);
		else if (invokerObject != null)
			return mapper.writeValueAsString(invokerObject);
		else
			return "";
	}
	
	/**
	 * Unlike the String form, this writes nothing at all when wrapped is false and the
	 * InvokerObject is null.
	 */
	public void marshallJson(Writer w) 
		throws JsonParseException, JsonMappingException, IOException
	{
		ObjectMapper mapper = new ObjectMapper();
		if (wrapped) 
			mapper.writeValue(w, this);
		else if (invokerObject != null)
			mapper.writeValue(w, invokerObject);
	}
	
	public void marshallJson(File file) 
		throws JsonParseException, JsonMappingException, IOException
	{
		ObjectMapper mapper = new ObjectMapper();
		if (wrapped) 
			mapper.writeValue(file, this);
		else if (invokerObject != null)
			mapper.writeValue(file, invokerObject);
	}
	
	public static JsonInvokerObject unmarshallJson(Reader r) 
		throws JsonParseException, JsonMappingException, IOException
	{
		ObjectMapper mapper = new ObjectMapper();
		InvokerObject invokerobj = mapper.readValue(r, InvokerObject.class);
		JsonInvokerObject jinv = new JsonInvokerObject();
		jinv.setInvokerObject(invokerobj);
		return jinv;
	}
	
	public static JsonInvokerObject unmarshallJson(File file) 
		throws JsonParseException, JsonMappingException, IOException
	{
		ObjectMapper mapper = new ObjectMapper();
		InvokerObject invokerobj = mapper.readValue(file, InvokerObject.class);
		JsonInvokerObject jinv = new JsonInvokerObject();
		jinv.setInvokerObject(invokerobj);
		return jinv;
	}
	
	/**
	 * Expects the wrapper form that marshallJson writes when wrapped is true, and the returned
	 * holder keeps the wrapped value read from the JSON.
	 */
	public static JsonInvokerObject unmarshallWrappedJson(Reader r) 
		throws JsonParseException, JsonMappingException, IOException
	{
		ObjectMapper mapper = new ObjectMapper();
		JsonInvokerObject jinv = mapper.readValue(r, JsonInvokerObject.class);
		return jinv;
	}
	
	public static JsonInvokerObject unmarshallWrappedJson(File file) 
		throws JsonParseException, JsonMappingException, IOException
	{
		ObjectMapper mapper = new ObjectMapper();
		JsonInvokerObject jinv = mapper.readValue(file, JsonInvokerObject.class);
		return jinv;
	}
	
	private InvokerObject invokerObject = null;
	private boolean wrapped = false;
}
