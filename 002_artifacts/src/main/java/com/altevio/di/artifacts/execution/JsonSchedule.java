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
 * Wrapper class that facilitates creation of clean JSON from a Schedule object, by leveraging Jackson 
 * bi-directional JSON binding. Marshaling is done to an object of its containing class. Various features are 
 * provided  support conversion of of an object to stream, string or file-system representations containing 
 * JSON. 
 * 
 *
 */

  @JsonIgnoreProperties({"formattedOutput", "wrapped", "Schedule"})
public class JsonSchedule  {
  
  /**
   * default constructor
   */
  public JsonSchedule() {
  }
  
  /**
   * constructor
   */
  public JsonSchedule(Schedule schedule) {
    // The schedule is held by reference, not copied.
    this.schedule = schedule;
  }

	/**
   * Getter of wrapped type 
	 * @return Schedule
	 */
	public Schedule getSchedule() {
		return schedule;
	}

	/**
   * Setter of wrapped type
	 * @param schedule
	 */
	public void setSchedule(Schedule schedule) {
		this.schedule = schedule;
	}

  /**
   * true if formatted JSON is desired
   * @return true if formatted output is needed
   */
  public boolean isFormattedOutput() {
    return formattedOutput;
  }

  /**
   * true if formatted JSON is desired; both wrapped and un-wrapped should be consistently 
   * formatted if requested
   * 
   * @param formattedOutput
   */
  public void setFormattedOutput(boolean formattedOutput) {
    this.formattedOutput = formattedOutput;
  }

  /**
   *  indicates if a wrapping with header objects is needed
   * @return true w/ wrapping
   */
  public boolean isWrapped() {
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
   * Use Jackson binding to marshal inner Schedule object into a JSON String
	 * @return a string of JSON
	 * @throws JsonGenerationException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public String marshallJson() throws JsonGenerationException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		// Indentation applies only to this string form, not to the Writer or File overloads.
		if (formattedOutput) {
			mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
    }
 
    // Wrapped output nests the schedule under a "schedule" property; unwrapped output is the bare
    // Schedule. Use the matching unmarshall method for each form.
    if (this.wrapped) {
      return mapper.writeValueAsString(this);
    } else if (this.schedule != null) {
		  return mapper.writeValueAsString(this.schedule);
    }
    // Unwrapped with no schedule gives an empty string rather than "null".
    return "";
	}

  /**
   * Use Jackson binding to marshall inner Schedule object into a JSON stream
   * @param w Writer w
   * @throws JsonGenerationException
   * @throws JsonMappingException
   * @throws IOException
   */
	public void marshallJson(Writer w) throws JsonGenerationException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
    if (this.wrapped) {
      mapper.writeValue(w, this);
    } else if (this.schedule != null) {
      mapper.writeValue(w, this.schedule);
    }
	}

  /**
   * Use Jackson binding to marshall inner Schedule object into a JSON files
   * @param file the file to write to
   * @throws JsonGenerationException
   * @throws JsonMappingException
   * @throws IOException
   */
	public void marshallJson(File file) throws JsonGenerationException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
    if (this.wrapped) {
      mapper.writeValue(file, this);
    } else if (this.schedule != null) {
      mapper.writeValue(file, this.schedule);
    }
	}

  /**
	 * Use Jackson binding to unmarshall un-wrapped JSON into object containing 
	 * the required information
	 * @param r Reader
	 * @return required structure to hold the simplest JSON-form 
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public static JsonSchedule unmarshallJson(Reader r) throws JsonParseException,
			JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		Schedule schedule = mapper.readValue(r, Schedule.class);
		// The returned wrapper is unwrapped by default, so marshalling it again gives the bare
		// form.
		JsonSchedule jsonSchedule = new JsonSchedule();
		jsonSchedule.setSchedule(schedule);
		return jsonSchedule;
	}
	
  /**
   * Use Jackson binding to unmarshall un-wrapped JSON into object containing 
   * the required information
   * @param file File to unmarshall
   * @return an instance of the required structure to hold the simplest JSON-form 
   * @throws JsonParseException
   * @throws JsonMappingException
   * @throws IOException
   */
  public static JsonSchedule unmarshallJson(File file) throws JsonParseException,
      JsonMappingException, IOException {
    ObjectMapper mapper = new ObjectMapper();
    Schedule schedule = mapper.readValue(file, Schedule.class);
    JsonSchedule jsonSchedule = new JsonSchedule();
    jsonSchedule.setSchedule(schedule);
    return jsonSchedule;
  }
  
  /**
   * Use Jackson binding to unmarshall wrapped JSON into object of the containing 
   * class, and hopefully make it available via appropriate "get" method.
   * @param r Reader to get stream of JSON wrapped
   * @return an instance of the containing class, used only for the purpose of unmarshalling
   * @throws JsonParseException
   * @throws JsonMappingException
   * @throws IOException
   */
	public static JsonSchedule unmarshallWrappedJson(Reader r) throws JsonParseException,
			JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		// Expects the wrapped form. The wrapped and formattedOutput flags are ignored, so the
		// result has both false.
		JsonSchedule jsonSchedule = mapper.readValue(r, JsonSchedule.class);
		return jsonSchedule;
	}
	
  /**
   * Use Jackson binding to unmarshall wrapped JSON into object of the containing 
   * class, and hopefully make it available via appropriate "get" method.
   * @param file File to unmarshall
   * @return an instance of the containing class, used to hold the inner main object
   * @throws JsonParseException
   * @throws JsonMappingException
   * @throws IOException
   */
  public static JsonSchedule unmarshallWrappedJson(File file) throws JsonParseException,
      JsonMappingException, IOException {
    ObjectMapper mapper = new ObjectMapper();
    JsonSchedule jsonSchedule = mapper.readValue(file, JsonSchedule.class);
    return jsonSchedule;
  }

	/******* private section *************/

  private Schedule schedule;  					  // holds the object containing the JSON on the root level
	private boolean formattedOutput = false; 	// indicates that a readable (indented) version of the JSON
																		              // is required rather than the compact form which is more
																		              // appropriate for machine transmission
	private boolean wrapped = false; 	        // indicates that wrapping (header) objects are required
}
