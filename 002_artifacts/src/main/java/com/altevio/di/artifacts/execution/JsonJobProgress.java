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
 * Wrapper class that facilitates creation of clean JSON from a JobProgress object, by
 * leveraging Jackson bi-directionl JSON binding.
 * 
 * Marshalling is done to an object of its containing class. Various features are provided 
 * support conversion of of an object to stream, string or file-system representations 
 * containing JSON. 
 * 
 *
 */

@JsonIgnoreProperties({"formattedOutput", "JobProgress"})
public class JsonJobProgress  {
  
  /**
   * default constructor
   */
  public JsonJobProgress() {
  }
  
  /**
   * constructor
   */
  public JsonJobProgress(JobProgress jobProgress) {
    // The progress object is held by reference, not copied.
    this.jobProgress = jobProgress;
  }

	/**
   * Gettter of the wrapped type 
	 * @return JobProgress
	 */
	public JobProgress getJobProgress() {
		return jobProgress;
	}

	/**
   * Setter of the wrapped type
	 * @param jobProgress
	 */
	public void setJobProgress(JobProgress jobProgress) {
		this.jobProgress = jobProgress;
	}

  /**
   * true if formatted JSON is desired
   * @return true if formatted output is needed
   */
  public boolean isFormattedOutput() {
    return formattedOutput;
  }

  /**
   * true if formatted JSON is desired
   * 
   * @param formattedOutput
   */
  public void setFormattedOutput(boolean formattedOutput) {
    this.formattedOutput = formattedOutput;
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
		// Indentation applies only to this string form; the Writer and File overloads always write
		// compact JSON.
		ObjectMapper mapper = new ObjectMapper();
		if (formattedOutput) {
			mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
		}
    // There is no unwrapped mode, so output is always the wrapper with a "jobProgress" property.
    // unmarshallWrappedJson reads it back; the unmarshallJson methods read the bare form.
    return mapper.writeValueAsString(this);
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
    ObjectMapper mapper = new ObjectMapper();
    // The mapper may close the writer once done, following Jackson's default AUTO_CLOSE_TARGET
    // setting.
    mapper.writeValue(w, this);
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
    mapper.writeValue(file, this);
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
	public static JsonJobProgress unmarshallJson(Reader r) throws JsonParseException,
			JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		// Reads a bare JobProgress object. Its no-arg constructor first creates a timestamped
		// event, which JSON content can replace through setEvent.
		JobProgress jp = mapper.readValue(r, JobProgress.class);
		JsonJobProgress jjp = new JsonJobProgress();
		// The event inside the result may still be null if the JSON sets "event" to null, and then
		// the id accessors throw NullPointerException.
		jjp.setJobProgress(jp);
		return jjp;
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
  public static JsonJobProgress unmarshallJson(File file) throws JsonParseException,
      JsonMappingException, IOException {
    ObjectMapper mapper = new ObjectMapper();
    JobProgress jp = mapper.readValue(file, JobProgress.class);
    JsonJobProgress jjp = new JsonJobProgress();
    jjp.setJobProgress(jp);
    return jjp;
  }

  /**
   * use Jackson binding to unmarshall wrapped JSON, as marshallJson writes it, into a JobProgress
   * 
   * @param r  a reader object
   * @return the wrapper holding the job progress object
   * @throws JsonParseException
   * @throws JsonMappingException
   * @throws IOException
   */
  public static JsonJobProgress unmarshallWrappedJson(Reader r) throws JsonParseException,
      JsonMappingException, IOException {
    ObjectMapper mapper = new ObjectMapper();
    return mapper.readValue(r, JsonJobProgress.class);
  }

  /**
   * use Jackson binding to unmarshall wrapped JSON, as marshallJson writes it, into a JobProgress
   * 
   * @param file a file containing wrapped JSON
   * @return the wrapper holding the job progress object
   * @throws JsonParseException
   * @throws JsonMappingException
   * @throws IOException
   */
  public static JsonJobProgress unmarshallWrappedJson(File file) throws JsonParseException,
      JsonMappingException, IOException {
    ObjectMapper mapper = new ObjectMapper();
    return mapper.readValue(file, JsonJobProgress.class);
  }

	/******* private section *************/

  private JobProgress jobProgress;  					  // holds the object containing the JSON on the root level
	private boolean formattedOutput = false; 	    // indicates that a readable (indented) version of the JSON
																		                // is required rather than the compact form which is more
																		                // appropriate for machine transmission
}
