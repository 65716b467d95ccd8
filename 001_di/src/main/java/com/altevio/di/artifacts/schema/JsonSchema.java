/*
 * Wraps a Schema so Jackson can write it to JSON and read it back. Writing goes to a string, a
 * Writer or a File, with indentation when formattedOutput is set. Reading builds the object from a
 * Reader or a File and then calls the schema's resolveReferences, so group recognition rule links
 * are filled in before the result is returned.
 */
package com.altevio.di.artifacts.schema;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

@JsonIgnoreProperties(value={ "formattedOutput" })
public class JsonSchema
{
	// Starts as an empty Schema, so getSchema returns null only if a caller sets null.
	private Schema schema = new Schema();

	// Only controls output indentation and is left out of the JSON itself.
	private boolean formattedOutput = false;

	JsonSchema()
	{
		// not to be used directly
	}
	public JsonSchema( Schema schema )
	{
		this.schema = schema;
	}
	public Schema getSchema() {
		return schema;
	}

	public void setSchema(Schema schema) {
		this.schema = schema;
	}
	public boolean isFormattedOutput() {
		return formattedOutput;
	}
	public void setFormattedOutput(boolean formattedOutput) {
		this.formattedOutput = formattedOutput;
	}
	public String marshallJson() 
			throws JsonParseException, JsonMappingException, IOException
	{
		// A fresh mapper is built on each call, so the indentation setting affects only this
		// write.
		ObjectMapper mapper = new ObjectMapper();
		if ( formattedOutput )
			mapper.configure( SerializationFeature.INDENT_OUTPUT, true );
		return mapper.writeValueAsString( this );
	}
	public void marshallJson( Writer writer ) 
			throws JsonParseException, JsonMappingException, IOException
	{
		ObjectMapper mapper = new ObjectMapper();
		if ( formattedOutput )
			mapper.configure( SerializationFeature.INDENT_OUTPUT, true );
		mapper.writeValue( writer, this );
	}
	public void marshallJson( File outfile ) 
			throws JsonParseException, JsonMappingException, IOException
	{
		ObjectMapper mapper = new ObjectMapper();
		if ( formattedOutput )
			mapper.configure( SerializationFeature.INDENT_OUTPUT, true );
		mapper.writeValue( outfile, this );
	}
	public static JsonSchema unmarshallJson( Reader reader ) 
			throws JsonParseException, JsonMappingException, IOException, ResolutionException
	{
		JsonSchema js = null;
		ObjectMapper mapper = new ObjectMapper();
		js = mapper.readValue( reader, JsonSchema.class );
		// Resolution runs only after the whole document is read, because groups refer to rules by
		// name and those rules must be loaded first. An unknown name raises ResolutionException.
		js.getSchema().resolveReferences();
		return js;
	}
	public static JsonSchema unmarshallJson( File infile ) 
			throws JsonParseException, JsonMappingException, IOException, ResolutionException
	{
		JsonSchema js = null;
		ObjectMapper mapper = new ObjectMapper();
		js = mapper.readValue( infile, JsonSchema.class );
		js.getSchema().resolveReferences();
		return js;
	}
}
