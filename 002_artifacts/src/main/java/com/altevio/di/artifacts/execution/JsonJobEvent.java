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
 * Wrapper class that facilitates creation of clean JSON from a JobEvent object, by leveraging Jackson bi-directionl 
 * JSON binding. Marshalling is done to an object of its containing class. Various features are provided  
 * support conversion of of an object to stream, string or file-system representations containing JSON. 
 * 
 *
 */

@JsonIgnoreProperties({"formattedOutput", "wrapped" })
public class JsonJobEvent  {
  
  /**
   * default constructor
   */
  public JsonJobEvent() {
  }
  
	/**
   * true if formatted JSON is desired
	 * @return true if formatted output is needed
	 */
	public boolean isFormattedOutput() {
		// Never serialized, because the class-level annotation ignores it.
		return formattedOutput;
	}

	/**
	 * true if formatted JSON is desired; both wrapped and unwrapped should be consistently 
	 * formatted if set
	 * 
	 * @param formattedOutput
	 */
	public void setFormattedOutput(boolean formattedOutput) {
		this.formattedOutput = formattedOutput;
	}

  /**
   *  indicates if a wrapping with header objects is needed
   * @return true if wrapping (header) objects are needed
   */
  public boolean isWrapped() {
    // Also ignored in JSON, so a wrapper read back always has wrapped false.
    return this.wrapped;
  }

  /**
   *  indicates if a wrapping with header objects is needed
   * @param wrapped
   */
  public void setWrapped(boolean wrapped) {
    this.wrapped = wrapped;
  }

	/**
   * wrapped type of root object
   * 
	 * @return job event
	 */
	public JobEvent getJobEvent() {
		return jobEvent;
	}

	/**
   * wrapped type of root object
	 * 
	 * @param jobEvent
	 */
	public void setJobEvent(JobEvent jobEvent) {
		this.jobEvent = jobEvent;
	}

  /**
   * Use Jackson binding to marshall state inner object(s) into a JSON string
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
		// A new mapper is created per call, so the indent setting applies only to this call.
		ObjectMapper mapper = new ObjectMapper();
		if (formattedOutput) {
			mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
		}

    // Wrapped output nests the event under a "jobEvent" property; unwrapped output is the bare
    // JobEvent.
    if (this.wrapped) {
      return mapper.writeValueAsString(this);
    } else if (this.jobEvent != null) {
		  return mapper.writeValueAsString(jobEvent);
    }
    // Unwrapped with no event gives an empty string, not "null".
    return "";
	}

  /**
   * Use Jackson binding to marshall into a JSON string stream
   * 
   * @param w  the witer object
   * 
   * @throws JsonGenerationException
   *           for the usual problems with processing such as transcoding
   * @throws JsonMappingException
   *           for the usual problems with processing such as transcoding
   * @throws IOException
   *           for the usual problems with processing such as transcoding
   */
	public void marshallJson(Writer w) throws JsonGenerationException, JsonMappingException, IOException {
		// This overload ignores formattedOutput and writes compact JSON.
		ObjectMapper mapper = new ObjectMapper();
    if (this.wrapped) {
      mapper.writeValue(w, this);
    } else if (this.jobEvent != null) {
      mapper.writeValue(w, jobEvent);
    }

	}
	
  /**
   * Use Jackson binding to marshall into a JSON file
   * 
   * @param file  a file object
   * @throws JsonGenerationException
   *           for the usual problems with processing such as transcoding
   * @throws JsonMappingException
   *           for the usual problems with processing such as transcoding
   * @throws IOException
   *           for the usual problems with processing such as transcoding
   */
	public void marshallJson(File file) throws JsonGenerationException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
    if (this.wrapped) {
      mapper.writeValue(file, this);
    } else if (this.jobEvent != null) {
      mapper.writeValue(file, jobEvent);
    }

	}
		
	/**
	 * use Jackson binding to unmarshall un-wrapped JSON into this object containing 
	 * the required information
	 * 
	 * @param r  a reader object
	 * @return an instance of the required structure to hold the simplest JSON-form 
    * 
	 * @throws JsonParseException
	 *           for problems with parsing the json content
	 * @throws JsonMappingException
	 *           for problems with converting the json into the in memory
	 *           representation
	 * @throws IOException
	 *           for other IO problems
	 */
	public static JsonJobEvent unmarshallJson(Reader r) throws JsonParseException,
			JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		// Reads the bare form that unwrapped marshalling produces. The constructor stamps the
		// current time, but a timeStamp in the JSON replaces it.
		JobEvent je = mapper.readValue(r, JobEvent.class);
    
		// The returned wrapper has wrapped false, so marshalling it again gives the bare form.
		JsonJobEvent jje = new JsonJobEvent();
		jje.setJobEvent(je);
		return jje;
	}
	
  /**
   * use Jackson binding to unmarshall un-wrapped JSON into this object containing 
   * the required information
   * 
   * @param file a file containing un-wrapped JSON, which fills the 
   *        inner object state
   * @return an instance of the required structure to hold the simplest JSON-form 
   * 
   * @throws JsonParseException
   *           for problems with parsing the json content
   * @throws JsonMappingException
   *           for problems with converting the json into the in memory
   *           representation
   * @throws IOException
   *           for other IO problems
   */
  public static JsonJobEvent unmarshallJson(File file) throws JsonParseException,
      JsonMappingException, IOException {
    ObjectMapper mapper = new ObjectMapper();
    JobEvent je = mapper.readValue(file, JobEvent.class);
    
    JsonJobEvent jje = new JsonJobEvent();
    jje.setJobEvent(je);
    return jje;
  }
  
  /**
   * use Jackson binding to unmarshall wrapped JSON into an object of the containing 
   * class, and hopefully make it available via an an appropriate "get" method.
   * 
   * @param r  a reader object
   * @return an instance of the containing class, used only for the purpose of unmarshalling
   * 
   * @throws JsonParseException
   *           for problems with parsing the json content
   * @throws JsonMappingException
   *           for problems with converting the json into the in memory
   *           representation
   * @throws IOException
   *           for other IO problems
   */
	public static JsonJobEvent unmarshallWrappedJson(Reader r) throws JsonParseException,
			JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		// Expects the wrapped form, an object with a "jobEvent" property. The wrapped flag is not
		// restored because it is ignored.
		JsonJobEvent jje = mapper.readValue(r, JsonJobEvent.class);
		return jje;
	}
	
  /**
   * use Jackson binding to unmarshall wrapped JSON into an object of the containing 
   * class, and hopefully make it available via an an appropriate "get" method.
   * 
   * @param file  a file object with wrapped JSON content
   * @return an instance of the containing class, used to hold the inner main object
   * 
   * @throws JsonParseException
   *           for problems with parsing the json content
   * @throws JsonMappingException
   *           for problems with converting the json into the in memory
   *           representation
   * @throws IOException
   *           for other IO problems
   */
  public static JsonJobEvent unmarshallWrappedJson(File file) throws JsonParseException,
      JsonMappingException, IOException {
    ObjectMapper mapper = new ObjectMapper();
    JsonJobEvent jje = mapper.readValue(file, JsonJobEvent.class);
    return jje;
  }

	/******* private section *************/

  private JobEvent jobEvent;  					  // holds the object containing the JSON on the root level
	private boolean formattedOutput = false; 	// indicates that a readable (indented) version of the JSON
																		// is required rather than the compact form which is more
																		// appropriate for machine transmission
	private boolean wrapped = false; 	        // indicates that wrapping (header) objects are required
}
