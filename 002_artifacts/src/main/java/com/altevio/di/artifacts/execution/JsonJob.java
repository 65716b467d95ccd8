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
 * 
 * Wrapper class that facilitates creation of clean JSON from a Job object, by
 * leveraging Jackson bi-directionl JSON binding. It activates JSON wrapping the object
 * Job in a root object, and provides basic conversions to streams, strings, and file
 * systems.
 * 
 *
 */

@JsonIgnoreProperties({"formattedOutput", "Job" })
public class JsonJob  {
  
  /**
   * default constructor
   */
  public JsonJob() {
  }
  
  /**
   * Constructor wrapping the given job.
   * 
   * @param job the root (with one element) job object wrapped
   */
  public JsonJob(Job job) {
    // The job is held by reference, not copied; later changes to it show up in the marshalled
    // output.
    this.job = job;
  }
  
	/**
   *  root job object
	 * @return job object at the root of the tree; may be null
	 */
	public Job getJob() {
		return job;
	}

	/**
	 *  root job object
	 * @param job job object at the root of the tree
	 */
	public void setJob(Job job) {
		this.job = job;
	}

	/**
   * True if formatted JSON needs to be generated
   * 
	 * @return true if formatted output is needed
	 */
	public boolean isFormattedOutput() {
		// Excluded from the JSON by the class-level JsonIgnoreProperties, so it is never written
		// or read.
		return formattedOutput;
	}

	/**
	 * True if formatted JSON needs to be generated
	 * 
	 * @param formattedOutput
	 *          true if formatted output is needed
	 */
	public void setFormattedOutput(boolean formattedOutput) {
		this.formattedOutput = formattedOutput;
	}
	
	/**
	 * Use Jackson binding to marshall inner Job object into JSON string.
	 * 
	 * @return string briefly representing the state of this object
	 * @throws JsonGenerationException
	 *           for the usual problems with processing such as transcoding
	 * @throws JsonMappingException
	 *           for the usual problems with processing such as transcoding
	 * @throws IOException
	 *           for the usual problems with processing such as transcoding
	 */
	public String marshallJson() throws JsonGenerationException, JsonMappingException, IOException {
		// A new mapper is created on each call, so configuration does not carry over between
		// calls.
		ObjectMapper mapper = new ObjectMapper();
		// Indentation is honoured only by this string form; the Writer and File overloads always
		// write compact JSON.
		if (formattedOutput)
			mapper.configure(SerializationFeature.INDENT_OUTPUT, true);

		// The wrapper itself is serialized, so the output is an object whose "job" property holds
		// the Job, and a null job is written as null.
		return mapper.writeValueAsString(this);
	}
	
  /**
   * Use Jackson binding to marshall inner Job object into JSON string stream
   * @param w
   * @throws JsonGenerationException
   * @throws JsonMappingException
   * @throws IOException
   */
	public void marshallJson(Writer w) throws JsonGenerationException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		// The mapper may close the writer when it finishes, following Jackson's default
		// AUTO_CLOSE_TARGET setting.
		mapper.writeValue(w, this);
	}
	
  /**
   * Use Jackson binding to marshall inner Job object into a JSON file
   * @param file
   * @throws JsonGenerationException
   * @throws JsonMappingException
   * @throws IOException
   */
	public void marshallJson(File file) throws JsonGenerationException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		// An existing file is overwritten.
		mapper.writeValue(file, this);
	}
		
	/**
	 * use Jackson binding to unmarshall wrapped JSON into Job object
	 * 
	 * @return the wrapper holding the job object
	 * @throws JsonParseException
	 *           for problems with parsing the json content
	 * @throws JsonMappingException
	 *           for problems with converting the json into the in memory
	 *           representation
	 * @throws IOException
	 *           for other IO problems
	 */
	public static JsonJob unmarshallWrappedJson(Reader r) throws JsonParseException,
			JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		// Expects the wrapped form written by marshallJson, an object with a "job" property.
		// Unknown properties make Jackson throw, since only formattedOutput and Job are ignored.
		JsonJob jjp = mapper.readValue(r, JsonJob.class);
		return jjp;
	}
	
  /**
   * use Jackson binding to unmarshall wrapped JSON into Job object
   * 
   * @return the wrapper holding the job object
   * @throws JsonParseException
   *           for problems with parsing the json content
   * @throws JsonMappingException
   *           for problems with converting the json into the in memory
   *           representation
   * @throws IOException
   *           for other IO problems
   */
  public static JsonJob unmarshallWrappedJson(File file) throws JsonParseException,
      JsonMappingException, IOException {
    ObjectMapper mapper = new ObjectMapper();
    JsonJob jjp = mapper.readValue(file, JsonJob.class);
    return jjp;
  }
	
	/******* private section *************/
	
  private Job job;  // holds a job object

	private boolean formattedOutput = false; 	// indicates that a readable (indented) version of the JSON
																	// is required rather than the compact form which is more
																	// appropriate for machine transmission
}
