/*
 * Binds a Dataset to JSON the way JAXB binds XML; it is written as an object whose dataset
 * property holds the Dataset, with formattedOutput excluded. Each marshallJson overload creates a
 * new ObjectMapper, turns on indentation when formattedOutput is set, and writes to a string, a
 * Writer or a File. Each unmarshallJson overload reads a JsonDataset and, if it holds a dataset,
 * calls resolveReferences on it. A reference that cannot be resolved therefore surfaces as a
 * ResolutionException from the read itself.
 */
package com.altevio.di.artifacts.dataset;

import com.altevio.di.artifacts.schema.ResolutionException;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * A conversion class intended to be used like JAXB to bind a <dataset> element and all its children
 * to a JSON string.
 *
 */
@JsonIgnoreProperties("formattedOutput")
public class JsonDataset {
	private Dataset dataset;
	/**
	 * Affects only layout; it is false by default, which gives compact JSON.
	 */
	private boolean formattedOutput=false;
	
	public JsonDataset()
	{
	}

	public JsonDataset(Dataset dataset)
	{
		this.dataset=dataset;
	}

	public Dataset getDataset() {
		return dataset;
	}

	public void setDataset(Dataset dataset) {
		this.dataset = dataset;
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
		// Because a new mapper is built on each call, setting the indent feature here does not
		// affect other calls.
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
		if (formattedOutput) {
			mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
		}
		mapper.writeValue(w,this);
	}
	
	public void marshallJson(File file)
		throws JsonGenerationException,JsonMappingException,IOException
	{
		ObjectMapper mapper = new ObjectMapper();
		if (formattedOutput) {
			mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
		}
		mapper.writeValue(file,this);
	}
	
	public static JsonDataset unmarshallJson(Reader r)
		throws JsonParseException,JsonMappingException,IOException,ResolutionException
	{
		ObjectMapper mapper = new ObjectMapper();
		JsonDataset jds=mapper.readValue(r,JsonDataset.class);
		// A document without a dataset is returned as it is, with nothing to resolve.
		if (jds.getDataset()!=null) {
			// Resolution acts only when the dataset has an inline schema; a schema given only by
			// reference is left untouched.
			jds.getDataset().resolveReferences();
		}
		return jds;
	}
	
	public static JsonDataset unmarshallJson(File file)
		throws JsonParseException,JsonMappingException,IOException,ResolutionException
	{
		ObjectMapper mapper = new ObjectMapper();
		JsonDataset jds=mapper.readValue(file, JsonDataset.class);
		if (jds.getDataset()!=null) {
			jds.getDataset().resolveReferences();
		}
		return jds;
	}
}
