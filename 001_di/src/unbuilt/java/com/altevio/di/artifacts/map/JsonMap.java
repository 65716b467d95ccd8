/*
 * Holds one Map and converts it to and from JSON with Jackson's ObjectMapper, writing to a String,
 * a Writer or a File and reading from a Reader or a File. Each call builds its own ObjectMapper,
 * so calls share no mapper state. The formattedOutput flag only changes the writing calls, where
 * it turns on indented output. The flag is listed in JsonIgnoreProperties, so it is neither
 * written nor read.
 */
package com.altevio.di.artifacts.map;

import com.altevio.di.artifacts.schema.ResolutionException;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

/**
 * Wrapper around a Map that marshals it to and unmarshals it from JSON.
 */
@JsonIgnoreProperties({"formattedOutput"})
public class JsonMap {
	// Starts as an empty Map, so getMap returns null only after null is passed to the constructor
	// or to setMap.
	private Map map = new Map();
	private boolean formattedOutput = false;

	JsonMap()	{
	}

	public JsonMap(Map map)	{
		this.map = map;
	}

	public Map getMap() {
		return map;
	}

	public void setMap(Map map) {
		this.map = map;
	}

	public boolean isFormattedOutput() {
		return formattedOutput;
	}

	public void setFormattedOutput(boolean formattedOutput) {
		this.formattedOutput = formattedOutput;
	}

	// Serialises the whole wrapper rather than the bare Map, so the map appears under a "map"
	// property.
	public String marshallJson() throws JsonParseException, JsonMappingException, IOException
	{
		ObjectMapper mapper = new ObjectMapper();
		if (formattedOutput){
			mapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
		}
		return mapper.writeValueAsString(this);
	}

	public void marshallJson(Writer w) throws JsonParseException, JsonMappingException, IOException
	{
		ObjectMapper mapper = new ObjectMapper();
		if (formattedOutput){
			mapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
		}
        mapper.writeValue(w, this);
	}

	public void marshallJson(File file) throws JsonParseException, JsonMappingException, IOException
	{
		ObjectMapper mapper = new ObjectMapper();
		if (formattedOutput){
			mapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
		}
        mapper.writeValue(file, this);
	}

	// Returns a new JsonMap whose formattedOutput is false whatever the input holds, since that
	// property is ignored on reading.
	public static JsonMap unmarshallJson(Reader r) throws JsonParseException, JsonMappingException, IOException, ResolutionException
	{
		ObjectMapper mapper = new ObjectMapper();
        JsonMap jm = mapper.readValue(r, JsonMap.class);
		return jm;
	}
	public static JsonMap unmarshallJson(File file) throws JsonParseException, JsonMappingException, IOException, ResolutionException
	{
		ObjectMapper mapper = new ObjectMapper();
        JsonMap jm = mapper.readValue(file, JsonMap.class);
		return jm;
	}
}
