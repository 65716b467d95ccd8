package com.altevio.di.artifacts.execution;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

/**
 * Represents a wrapper for a Job bean object which is serialized to JSON
 * notation.
 * <p>
 * Utility methods are provided to marshall objects to various output formats as
 * well as parse external JSON data to create the JSON wrapper instance and,
 * subsequently, the Job instance.
 */
@JsonIgnoreProperties({ "formattedOutput", "Job" })
public class JsonJob {
   /**
    * The Job instance to be serialized.
    */
   private Job job;
   /**
    * Flag denoting whether the JSON output should be formatted
    */
   private boolean formattedOutput = false;

   /**
    * Default constructor.
    */
   public JsonJob() {
   }

   /**
    * Constructor for a Job instance.
    * 
    * @param job
    *           Job instance
    */
   public JsonJob(Job job) {
      this.job = job;
   }

   /**
    * Gets the job instance.
    * 
    * @return Job instance
    */
   public Job getJob() {
      return job;
   }

   /**
    * Sets the job instance.
    * 
    * @param job
    *           Job instance
    */
   public void setJob(Job job) {
      this.job = job;
   }

   /**
    * Returns whether the output should be formatted or not.
    * 
    * @return true if output should be formatted
    */
   public boolean isFormattedOutput() {
      return formattedOutput;
   }

   /**
    * Sets whether JSON output should be formatted or not.
    * 
    * @param formattedOutput
    *           true if output should be formatted
    */
   public void setFormattedOutput(boolean formattedOutput) {
      this.formattedOutput = formattedOutput;
   }

   // ==============================Utilities==============================
   /**
    * Marshalls the JSON wrapper instance to a JSON string.
    * 
    * @return JSON string
    * @throws JsonGenerationException
    * @throws JsonMappingException
    * @throws IOException
    */
   public String marshallJson() throws JsonGenerationException, JsonMappingException, IOException {
      // A fresh mapper is built per call, so the indent setting on this instance never leaks into
      // other calls or threads.
      ObjectMapper mapper = new ObjectMapper();
      // Indentation is applied only here; the Writer and File overloads always emit compact JSON
      // regardless of this flag.
      if (this.formattedOutput) {
         mapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
      }
      // The wrapper itself is serialized, so the output is an object holding the job under the
      // property name derived from getJob, not the bare Job.
      return mapper.writeValueAsString(this);
   }

   /**
    * Marshalls the JSON wrapper instance to the supplied Writer.
    * 
    * @param w
    *           Writer instance to receive JSON
    * @throws JsonGenerationException
    * @throws JsonMappingException
    * @throws IOException
    */
   public void marshallJson(Writer w) throws JsonGenerationException, JsonMappingException, IOException {
      // Ignores formattedOutput, so output written here is never indented.
      ObjectMapper mapper = new ObjectMapper();
      mapper.writeValue(w, this);
   }

   /**
    * Marshalls the JSON wrapper instance to the supplied file.
    * 
    * @param file
    *           File instance to receive JSON
    * @throws JsonGenerationException
    * @throws JsonMappingException
    * @throws IOException
    */
   public void marshallJson(File file) throws JsonGenerationException, JsonMappingException, IOException {
      ObjectMapper mapper = new ObjectMapper();
      mapper.writeValue(file, this);
   }

   /**
    * Creates the JSON wrapper instance from the supplied Reader.
    * 
    * @param r
    *           Reader instance
    * @return JSON wrapper instance containing Job instance
    * @throws JsonParseException
    * @throws JsonMappingException
    * @throws IOException
    */
   public static JsonJob unmarshallWrappedJson(Reader r) throws JsonParseException, JsonMappingException, IOException {
      // Expects the wrapped form produced by marshallJson; a bare Job document will not map onto
      // this wrapper.
      ObjectMapper mapper = new ObjectMapper();
      JsonJob jjp = mapper.readValue(r, JsonJob.class);
      return jjp;
   }

   /**
    * Creates the JSON wrapper instance from the supplied file.
    * 
    * @param file
    *           File instance
    * @return JSON wrapper instance containing Job instance
    * @throws JsonParseException
    * @throws JsonMappingException
    * @throws IOException
    */
   public static JsonJob unmarshallWrappedJson(File file) throws JsonParseException, JsonMappingException, IOException {
      // Same wrapped-form rule as the Reader overload, read from the file instead.
      ObjectMapper mapper = new ObjectMapper();
      JsonJob jjp = mapper.readValue(file, JsonJob.class);
      return jjp;
   }
}
