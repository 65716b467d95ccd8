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
 * Represents a wrapper for a JobProgress bean object which is serialized to
 * JSON notation.
 * <p>
 * Utility methods are provided to marshall objects to various output formats as
 * well as parse external JSON data to create the JSON wrapper instance and,
 * subsequently, the JobProgress instance.
 */
@JsonIgnoreProperties({ "formattedOutput", "JobProgress" })
public class JsonJobProgress {
   /**
    * The JobProgress instance to be serialized.
    */
   private JobProgress jobProgress;
   /**
    * Flag denoting whether the JSON output should be formatted
    */
   private boolean formattedOutput = false;

   /**
    * Default constructor.
    */
   public JsonJobProgress() {
   }

   /**
    * Constructor for a JobProgress instance.
    * 
    * @param jobProgress
    *           JobProgress instance
    */
   public JsonJobProgress(JobProgress jobProgress) {
      this.jobProgress = jobProgress;
   }

   /**
    * Gets the JobProgress instance.
    * 
    * @return JobProgress instance
    */
   public JobProgress getJobProgress() {
      return jobProgress;
   }

   /**
    * Sets the JobProgress instance.
    * 
    * @param jobProgress
    *           JobProgress instance
    */
   public void setJobProgress(JobProgress jobProgress) {
      this.jobProgress = jobProgress;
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
      // A fresh mapper per call keeps the indent choice from affecting other calls.
      ObjectMapper mapper = new ObjectMapper();
      // Only this String form honours formattedOutput; the Writer and File forms always write
      // compact JSON.
      if (this.formattedOutput) {
         mapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
      }
      // There is no wrapped flag here, so output is always the wrapper object, never the bare
      // JobProgress.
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
      // formattedOutput is not consulted, so output is never indented.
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
      // Writes the wrapper form, compact, to the file.
      ObjectMapper mapper = new ObjectMapper();
      mapper.writeValue(file, this);
   }

   /**
    * Creates the JSON wrapper instance from the supplied Reader.
    *
    * @param r
    *           Reader instance
    * @return JSON wrapper instance containing JobProgress instance
    * @throws JsonParseException
    * @throws JsonMappingException
    * @throws IOException
    */
   public static JsonJobProgress unmarshallJson(Reader r) throws JsonParseException, JsonMappingException, IOException {
      // Reads a bare JobProgress, whereas every marshall method writes the wrapper, which
      // unmarshallWrappedJson reads back.
      ObjectMapper mapper = new ObjectMapper();
      JobProgress jp = mapper.readValue(r, JobProgress.class);
      JsonJobProgress jjp = new JsonJobProgress();
      jjp.setJobProgress(jp);
      return jjp;
   }

   /**
    * Creates the JSON wrapper instance from the supplied file.
    *
    * @param file
    *           File instance
    * @return JSON wrapper instance containing JobProgress instance
    * @throws JsonParseException
    * @throws JsonMappingException
    * @throws IOException
    */
   public static JsonJobProgress unmarshallJson(File file) throws JsonParseException, JsonMappingException, IOException {
      // Same bare JobProgress form as the Reader overload, read from a file.
      ObjectMapper mapper = new ObjectMapper();
      JobProgress jp = mapper.readValue(file, JobProgress.class);
      JsonJobProgress jjp = new JsonJobProgress();
      jjp.setJobProgress(jp);
      return jjp;
   }

   /**
    * Creates the JSON wrapper instance from the wrapper JSON that marshallJson writes, read from
    * the supplied Reader.
    *
    * @param r
    *           Reader instance
    * @return JSON wrapper instance containing JobProgress instance
    * @throws JsonParseException
    * @throws JsonMappingException
    * @throws IOException
    */
   public static JsonJobProgress unmarshallWrappedJson(Reader r) throws JsonParseException, JsonMappingException, IOException {
      ObjectMapper mapper = new ObjectMapper();
      return mapper.readValue(r, JsonJobProgress.class);
   }

   /**
    * Creates the JSON wrapper instance from the wrapper JSON that marshallJson writes, read from
    * the supplied file.
    *
    * @param file
    *           File instance
    * @return JSON wrapper instance containing JobProgress instance
    * @throws JsonParseException
    * @throws JsonMappingException
    * @throws IOException
    */
   public static JsonJobProgress unmarshallWrappedJson(File file) throws JsonParseException, JsonMappingException, IOException {
      ObjectMapper mapper = new ObjectMapper();
      return mapper.readValue(file, JsonJobProgress.class);
   }
}
