/*
 * Binds a SessionInfo to JSON under the session_info key, with formattedOutput left out of the
 * output. The String form of marshallJson indents when formattedOutput is set; the Writer and File
 * forms do not check that flag and always write compact JSON. The unmarshallJson overloads only
 * read the object and resolve nothing, unlike the dataset binding, though they still declare
 * ResolutionException.
 */
package com.altevio.di.artifacts.dataset;

import com.altevio.di.artifacts.schema.ResolutionException;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import javax.xml.bind.annotation.XmlElement;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * A conversion class intended to be used like JAXB to bind a <session_info> element and all its children
 * to a JSON string.
 *
 */
@JsonIgnoreProperties({"formattedOutput","sessionInfo"})
public class JsonSession {
	// The session is written and read under the JSON key session_info.
	@JsonProperty("session_info")
	@XmlElement(name="session_info")
	private SessionInfo sessionInfo;
	private boolean formattedOutput=false;
	
	public JsonSession()
	{
	}

	public JsonSession(SessionInfo session)
	{
		this.sessionInfo=session;
	}

	public SessionInfo getSessionInfo() {
		return sessionInfo;
	}

	public void setSessionInfo(SessionInfo session) {
		this.sessionInfo = session;
	}
	public boolean isFormattedOutput() {
		return formattedOutput;
	}

	public void setFormattedOutput(boolean formattedOutput) {
		this.formattedOutput = formattedOutput;
	}
	
	public String marshallJson()
		throws JsonGenerationException,JsonMappingException,IOException
	{
		ObjectMapper mapper = new ObjectMapper();
		if (formattedOutput) {
			mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
		}
        return mapper.writeValueAsString(this);
	}
	
	public void marshallJson(Writer w)
		throws JsonGenerationException,JsonMappingException,IOException
	{
		ObjectMapper mapper = new ObjectMapper();
		// formattedOutput is not checked here, so the output is compact.
		mapper.writeValue(w,this);
	}
	
	public void marshallJson(File file)
		throws JsonGenerationException,JsonMappingException,IOException
	{
		ObjectMapper mapper = new ObjectMapper();
		mapper.writeValue(file,this);
	}
	
	public static JsonSession unmarshallJson(Reader r)
		throws JsonParseException,JsonMappingException,IOException,ResolutionException
	{
		ObjectMapper mapper = new ObjectMapper();
		// The object is returned straight from the mapper, with no reference resolution.
		JsonSession jds=mapper.readValue(r,JsonSession.class);
		return jds;
	}
	
	public static JsonSession unmarshallJson(File file)
		throws JsonParseException,JsonMappingException,IOException,ResolutionException
	{
		ObjectMapper mapper = new ObjectMapper();
		JsonSession jds=mapper.readValue(file, JsonSession.class);
		return jds;
	}
}
