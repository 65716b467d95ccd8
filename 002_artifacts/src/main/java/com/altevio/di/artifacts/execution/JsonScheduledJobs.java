package com.altevio.di.artifacts.execution;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Adapter class for marshalling ScheduledJobs objects to and from JSON.
 * Unless wrapped output is requested, it converts JSON to and from the Java representation
 * directly without any additional 'wrapper' object, so callers of the marshalling
 * methods obtain the same JSON as if it were generated from a ScheduledJobs object.  
 */
@JsonIgnoreProperties({ "formattedOutput", "wrapped", "ScheduledJobs" })
public class JsonScheduledJobs
{
	private ScheduledJobs scheduledJobs;
	
	// generate formatted JSON with linefeeds and indentation if true.
	private boolean formattedOutput = false;
	
	// generate wrapped JSON that includes a scheduledJobs section if true.
	private boolean wrapped = false;
	

	public JsonScheduledJobs() {
	}
	
	/**
	  * Construct the adapter around the given scheduledJobs content.
	  * @param scheduledJobs the jobs to marshall
	  */
	public JsonScheduledJobs(ScheduledJobs scheduledJobs) {
		this.scheduledJobs = scheduledJobs;
	}

	public ScheduledJobs getScheduledJobs() {
		return scheduledJobs;
	}

	public void setScheduledJobs(ScheduledJobs scheduledJobs) {
		this.scheduledJobs = scheduledJobs;
	}
	
	public boolean isFormattedOutput() {
		return formattedOutput;
	}

	public void setFormattedOutput(boolean formattedOutput) {
		this.formattedOutput = formattedOutput;
	}

	public boolean isWrapped() {
		return wrapped;
	}

	public void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
	}
	
	
	/** Marshalls a scheduledJobs object into JSON (in a String). */
	public String marshallJson()
		throws JsonGenerationException, JsonMappingException, IOException
	{
        // A fresh mapper per call keeps the indent setting from leaking between calls or
        // instances.
        ObjectMapper mapper = new ObjectMapper();
 
        if (formattedOutput) {
			mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
        }
        
        // Wrapped output serializes this adapter itself; the class-level ignore list drops
        // formattedOutput and wrapped, so only the scheduledJobs property remains as the wrapping
        // key.
        if (wrapped) {
            return mapper.writeValueAsString(this);
        }
        	
        // With no jobs and no wrapping the result is an empty string, not the JSON literal null.
        if (scheduledJobs != null) {
            return mapper.writeValueAsString(scheduledJobs);
        }
        
        // Callers must treat an empty string as "nothing to marshal", since it is not valid JSON.
        return "";
	}
	
	/** Marshalls a scheduledJobs object into JSON (in a Writer object). */
	public void marshallJson(Writer w)
		throws JsonGenerationException, JsonMappingException, IOException
	{
        // Unlike the String variant, formattedOutput is ignored here and output is always compact.
        ObjectMapper mapper = new ObjectMapper();
        
        // When unwrapped and scheduledJobs is null, nothing at all is written to the writer.
        if (wrapped) {
            mapper.writeValue(w, this);
        }
        else if (scheduledJobs != null) {
            mapper.writeValue(w, scheduledJobs);
        }
	}
	
	/** Marshalls a scheduledJobs object into JSON (in a File object). */
	public void marshallJson(File file)
		throws JsonGenerationException, JsonMappingException, IOException
	{
        // formattedOutput is ignored here too; a null scheduledJobs without wrapping leaves the
        // file untouched.
        ObjectMapper mapper = new ObjectMapper();
        
        if (wrapped) {
            mapper.writeValue(file, this);
        }
        else if (scheduledJobs != null) {
            mapper.writeValue(file, scheduledJobs);
        }
	}
    
    /** Unmarshalls a scheduledJobs.  This assumes an unwrapped scheduled jobs JSON.*/
    public static JsonScheduledJobs unmarshallJson(Reader r)
	throws JsonParseException, JsonMappingException, IOException
	{
        // Input must be a bare ScheduledJobs object; wrapped input will not map onto it.
        ObjectMapper mapper = new ObjectMapper();
        ScheduledJobs scheduledJobs = mapper.readValue(r, ScheduledJobs.class);
        // The returned adapter has wrapped and formattedOutput false, so re-marshalling yields
        // unwrapped compact JSON.
        JsonScheduledJobs jsonScheduledJobs = new JsonScheduledJobs();
        jsonScheduledJobs.setScheduledJobs(scheduledJobs);
        return jsonScheduledJobs;
	}
    
    /** Unmarshalls a scheduledJobs.  This assumes an unwrapped scheduled jobs JSON. */
    public static JsonScheduledJobs unmarshallJson(File file)
	throws JsonParseException, JsonMappingException, IOException
	{
        ObjectMapper mapper = new ObjectMapper();
        ScheduledJobs scheduledJobs = mapper.readValue(file, ScheduledJobs.class);
        JsonScheduledJobs jsonScheduledJobs = new JsonScheduledJobs();
        jsonScheduledJobs.setScheduledJobs(scheduledJobs);
        return jsonScheduledJobs;
	}   

    public static JsonScheduledJobs unmarshallWrappedJson(Reader r)
	throws JsonParseException, JsonMappingException, IOException
	{
        ObjectMapper mapper = new ObjectMapper();
        // Expects the shape produced by wrapped marshalling, with the jobs under a scheduledJobs
        // key.
        JsonScheduledJobs jsonScheduledJobs = mapper.readValue(r, JsonScheduledJobs.class);
        return jsonScheduledJobs;
	}
    
    public static JsonScheduledJobs unmarshallWrappedJson(File file)
	throws JsonParseException, JsonMappingException, IOException
	{
        ObjectMapper mapper = new ObjectMapper();
        JsonScheduledJobs jsonScheduledJobs = mapper.readValue(file, JsonScheduledJobs.class);  
        return jsonScheduledJobs;
	}
}
