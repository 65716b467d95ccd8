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
 * Represents a wrapper for a JobEvent bean object which is serialized to JSON
 * notation.
 * <p>
 * Utility methods are provided to marshall objects to various output formats as
 * well as parse external JSON data to create the JSON wrapper instance and,
 * subsequently, the JobEvent instance.
 */
@JsonIgnoreProperties({ "formattedOutput", "wrapped" })
public class JsonJobEvent {
   /**
    * The JobEvent instance to be serialized.
    */
   private JobEvent jobEvent;
   /**
    * Flag denoting whether the JSON output should be formatted
    */
   private boolean formattedOutput = false;
   /**
    * Flag denoting whether the JobEvent is in a wrapper
    */
   private boolean wrapped = false;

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

   /**
    * Returns whether the output should be the wrapped form or the unwrapped
    * JobEvent form.
    * 
    * @return true if output should be the wrapped form
    */
   public boolean isWrapped() {
      return wrapped;
   }

   /**
    * Sets whether the output should be the wrapped form or the unwrapped
    * JobEvent form
    * 
    * @param wrapped
    *           true if output should be the wrapped form
    */
   public void setWrapped(boolean wrapped) {
      this.wrapped = wrapped;
   }

   /**
    * Gets the JobEvent instance.
    * 
    * @return JobEvent instance
    */
   public JobEvent getJobEvent() {
      return jobEvent;
   }

   /**
    * Sets the JobEvent instance.
    * 
    * @param jobEvent
    *           JobEvent instance
    */
   public void setJobEvent(JobEvent jobEvent) {
      this.jobEvent = jobEvent;
   }

   // ==============================Utilities==============================
   /**
    * Marshalls to a JSON string.
    * <p>
    * If wrapped output is requested, that is given priority over unwrapped
    * output. If unwrapped output is requested and no JobEvent is wrapped, then
    * an empty string is returned.
    * <p>
    * If neither wrapped output nor unwrapped output (i.e. JobEvent unwrapped)
    * are specified, then an empty string is returned.
    * 
    * @return JSON string
    * @throws JsonGenerationException
    * @throws JsonMappingException
    * @throws IOException
    */
   public String marshallJson() throws JsonGenerationException, JsonMappingException, IOException {
      // A new mapper per call keeps the indent setting local to this invocation.
      ObjectMapper mapper = new ObjectMapper();
      if (this.formattedOutput) {
         mapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
      }
      // The wrapped flag decides the shape: true writes this wrapper around the event, false
      // writes the bare JobEvent.
      if (wrapped) {
         return mapper.writeValueAsString(this);
      } else {
         // With no event set, unwrapped output has nothing to write.
         if (jobEvent != null) {
            return mapper.writeValueAsString(jobEvent);
         } else {
            // An empty string rather than "null" or an exception; callers must treat empty as no
            // event rather than parse it as JSON.
            return "";
         }
      }
   }

   /**
    * Marshalls the JSON wrapper instance to the supplied Writer.
    * <p>
    * If the JobEvent is not wrapped and the JobEvent is not set, then no
    * output is generated.
    * 
    * @param w
    *           Writer instance to receive JSON
    * @throws JsonGenerationException
    * @throws JsonMappingException
    * @throws IOException
    */
   public void marshallJson(Writer w) throws JsonGenerationException, JsonMappingException, IOException {
      // Unlike the String overload, formattedOutput is not applied here, so output is always
      // compact.
      ObjectMapper mapper = new ObjectMapper();
      if (wrapped) {
         mapper.writeValue(w, this);
      } else {
         // Nothing is written at all when unwrapped and no event is set, leaving the Writer
         // untouched.
         if (jobEvent != null) {
            mapper.writeValue(w, jobEvent);
         }
      }
   }

   /**
    * Marshalls to the supplied file.
    * <p>
    * If the JobEvent is not wrapped and the JobEvent is not set, then no
    * output is generated.
    * 
    * @param file
    *           File instance to receive JSON
    * @throws JsonGenerationException
    * @throws JsonMappingException
    * @throws IOException
    */
   public void marshallJson(File file) throws JsonGenerationException, JsonMappingException, IOException {
      // Ignores formattedOutput, as the Writer overload does.
      ObjectMapper mapper = new ObjectMapper();
      if (wrapped) {
         mapper.writeValue(file, this);
      } else {
         // When unwrapped and no event is set, nothing is written to the file.
         if (jobEvent != null) {
            mapper.writeValue(file, jobEvent);
         }
      }
   }

   /**
    * Creates the JSON wrapper instance from the supplied Reader.
    * <p>
    * The wrapper instance is constructed to contain a JobEvent instance
    * constructed from the passed Reader.
    *
    * @param r
    *           Reader instance
    * @return JSONJobEvent instance containing JobEvent instance
    * @throws JsonParseException
    * @throws JsonMappingException
    * @throws IOException
    */
   public static JsonJobEvent unmarshallJson(Reader r) throws JsonParseException, JsonMappingException, IOException {
      // Reads the bare JobEvent form, the counterpart of unwrapped output; the returned wrapper
      // keeps wrapped false.
      ObjectMapper mapper = new ObjectMapper();
      JobEvent je = mapper.readValue(r, JobEvent.class);
      JsonJobEvent jje = new JsonJobEvent();
      jje.setJobEvent(je);
      return jje;
   }

   /**
    * Creates the JSON wrapper instance from the supplied file.
    * <p>
    * The wrapper instance is constructed to contain a JobEvent instance
    * constructed from the passed file.
    *
    * @param file
    *           File instance
    * @return JSONJobEvent instance containing JobEvent instance
    * @throws JsonParseException
    * @throws JsonMappingException
    * @throws IOException
    */
   public static JsonJobEvent unmarshallJson(File file) throws JsonParseException, JsonMappingException, IOException {
      // Reads the bare JobEvent form from a file; the new wrapper starts with wrapped and
      // formattedOutput false.
      ObjectMapper mapper = new ObjectMapper();
      JobEvent je = mapper.readValue(file, JobEvent.class);
      JsonJobEvent jje = new JsonJobEvent();
      jje.setJobEvent(je);
      return jje;
   }

   /**
    * Creates the JSON wrapper instance from the supplied Reader.
    * <p>
    * It is assumed that the Reader represents a JSON wrapper containing a
    * JobEvent instance serialization.
    * 
    * @param r
    *           Reader instance
    * @return JSON wrapper instance containing JobEvent instance
    * @throws JsonParseException
    * @throws JsonMappingException
    * @throws IOException
    */
   public static JsonJobEvent unmarshallWrappedJson(Reader r) throws JsonParseException, JsonMappingException, IOException {
      // Reads the wrapped form; wrapped and formattedOutput are listed in JsonIgnoreProperties, so
      // they stay false on the result even if present in the input.
      ObjectMapper mapper = new ObjectMapper();
      JsonJobEvent jje = mapper.readValue(r, JsonJobEvent.class);
      return jje;
   }

   /**
    * Creates the JSON wrapper instance from the supplied file.
    * <p>
    * It is assumed that the file represents a JSON wrapper containing a
    * JobEvent instance serialization.
    * 
    * @param file
    *           File instance
    * @return JSON wrapper instance containing JobEvent instance
    * @throws JsonParseException
    * @throws JsonMappingException
    * @throws IOException
    */
   public static JsonJobEvent unmarshallWrappedJson(File file) throws JsonParseException, JsonMappingException, IOException {
      // Reads the wrapped form from a file, with the same rule that wrapped stays false
      // afterwards.
      ObjectMapper mapper = new ObjectMapper();
      JsonJobEvent jje = mapper.readValue(file, JsonJobEvent.class);
      return jje;
   }
}
