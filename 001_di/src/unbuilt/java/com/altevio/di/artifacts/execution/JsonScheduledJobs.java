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
 * Represents a wrapper for a ScheduledJobs bean object which is serialized to
 * JSON notation.
 * <p>
 * Utility methods are provided to marshall objects to various output formats as
 * well as parse external JSON data to create the JSON wrapper instance and,
 * subsequently, the ScheduledJobs instance.
 */
@JsonIgnoreProperties({ "formattedOutput", "wrapped", "ScheduledJobs" })
public class JsonScheduledJobs {
   /**
    * The ScheduledJobs instance to be serialized.
    */
   private ScheduledJobs scheduledJobs;
   /**
    * Flag denoting whether the JSON output should be formatted
    */
   private boolean formattedOutput = false;
   /**
    * Flag denoting whether the ScheduledJobs is in a wrapper
    */
   private boolean wrapped = false;

   /**
    * Default constructor.
    */
   public JsonScheduledJobs() {
   }

   /**
    * Constructor for a ScheduledJobs instance.
    * 
    * @param scheduledJobs
    *           ScheduledJobs instance
    */
   public JsonScheduledJobs(ScheduledJobs scheduledJobs) {
      this.scheduledJobs = scheduledJobs;
   }

   /**
    * Gets the ScheduledJobs instance.
    * 
    * @return ScheduledJobs instance
    */
   public ScheduledJobs getScheduledJobs() {
      return scheduledJobs;
   }

   /**
    * Sets the ScheduledJobs instance.
    * 
    * @param scheduledJobs
    *           ScheduledJobs instance
    */
   public void setScheduledJobs(ScheduledJobs scheduledJobs) {
      this.scheduledJobs = scheduledJobs;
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

   /**
    * Returns whether the output should be the wrapped form or the unwrapped
    * ScheduledJobs form.
    * 
    * @return true if output should be the wrapped form
    */
   public boolean isWrapped() {
      return wrapped;
   }

   /**
    * Sets whether the output should be the wrapped form or the unwrapped
    * ScheduledJobs form
    * 
    * @param wrapped
    *           true if output should be the wrapped form
    */
   public void setWrapped(boolean wrapped) {
      this.wrapped = wrapped;
   }

   // ==============================Utilities==============================
   /**
    * Marshalls to a JSON string.
    * <p>
    * If wrapped output is requested, that is given priority over unwrapped
    * output. If unwrapped output is requested and no ScheduledJobs is wrapped,
    * then an empty string is returned.
    * <p>
    * If neither wrapped output nor unwrapped output (i.e. ScheduledJobs
    * unwrapped) are specified, then an empty string is returned.
    * 
    * @return JSON string
    * @throws JsonGenerationException
    * @throws JsonMappingException
    * @throws IOException
    */
   public String marshallJson() throws JsonGenerationException, JsonMappingException, IOException {
      // A fresh mapper per call, so enabling indentation affects only this output.
      ObjectMapper mapper = new ObjectMapper();
      if (this.formattedOutput) {
         mapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
      }
      // wrapped chooses between this wrapper object and the bare ScheduledJobs.
      if (wrapped) {
         return mapper.writeValueAsString(this);
      } else {
         // Unwrapped output needs a ScheduledJobs instance to write.
         if (scheduledJobs != null) {
            return mapper.writeValueAsString(scheduledJobs);
         } else {
            // An empty string rather than JSON when unwrapped and unset; callers must not parse it
            // blindly.
            return "";
         }
      }
   }

   /**
    * Marshalls the JSON wrapper instance to the supplied Writer.
    * <p>
    * If the ScheduledJobs is not wrapped and the ScheduledJobs is not set,
    * then no output is generated.
    * 
    * @param w
    *           Writer instance to receive JSON
    * @throws JsonGenerationException
    * @throws JsonMappingException
    * @throws IOException
    */
   public void marshallJson(Writer w) throws JsonGenerationException, JsonMappingException, IOException {
      // formattedOutput is not used here, so output is always compact.
      ObjectMapper mapper = new ObjectMapper();
      if (wrapped) {
         mapper.writeValue(w, this);
      } else {
         // If unwrapped and scheduledJobs is null, nothing reaches the Writer.
         if (scheduledJobs != null) {
            mapper.writeValue(w, scheduledJobs);
         }
      }
   }

   /**
    * Marshalls to the supplied file.
    * <p>
    * If the ScheduledJobs is not wrapped and the ScheduledJobs is not set,
    * then no output is generated.
    * 
    * @param file
    *           File instance to receive JSON
    * @throws JsonGenerationException
    * @throws JsonMappingException
    * @throws IOException
    */
   public void marshallJson(File file) throws JsonGenerationException, JsonMappingException, IOException {
      // Same as the Writer overload: compact output, ignoring the indent flag.
      ObjectMapper mapper = new ObjectMapper();
      if (wrapped) {
         mapper.writeValue(file, this);
      } else {
         // If unwrapped and scheduledJobs is null, nothing is written to the file.
         if (scheduledJobs != null) {
            mapper.writeValue(file, scheduledJobs);
         }
      }
   }

   /**
    * Creates the JSON wrapper instance from the supplied Reader.
    * <p>
    * The wrapper instance is constructed to contain a ScheduledJobs instance
    * constructed from the passed Reader.
    *
    * @param r
    *           Reader instance
    * @return JsonScheduledJobs instance containing ScheduledJobs instance
    * @throws JsonParseException
    * @throws JsonMappingException
    * @throws IOException
    */
   public static JsonScheduledJobs unmarshallJson(Reader r) throws JsonParseException, JsonMappingException, IOException {
      // Reads the bare ScheduledJobs form; the returned wrapper keeps wrapped false.
      ObjectMapper mapper = new ObjectMapper();
      ScheduledJobs scheduledJobs = mapper.readValue(r, ScheduledJobs.class);
      JsonScheduledJobs jsonScheduledJobs = new JsonScheduledJobs();
      jsonScheduledJobs.setScheduledJobs(scheduledJobs);
      return jsonScheduledJobs;
   }

   /**
    * Creates the JSON wrapper instance from the supplied file.
    * <p>
    * The wrapper instance is constructed to contain a ScheduledJobs instance
    * constructed from the passed file.
    *
    * @param file
    *           File instance
    * @return JsonScheduledJobs instance containing ScheduledJobs instance
    * @throws JsonParseException
    * @throws JsonMappingException
    * @throws IOException
    */
   public static JsonScheduledJobs unmarshallJson(File file) throws JsonParseException, JsonMappingException, IOException {
      // Bare form read from a file; both flags on the new wrapper start false.
      ObjectMapper mapper = new ObjectMapper();
      ScheduledJobs scheduledJobs = mapper.readValue(file, ScheduledJobs.class);
      JsonScheduledJobs jsonScheduledJobs = new JsonScheduledJobs();
      jsonScheduledJobs.setScheduledJobs(scheduledJobs);
      return jsonScheduledJobs;
   }

   /**
    * Creates the JSON wrapper instance from the supplied Reader.
    * <p>
    * It is assumed that the Reader represents a JSON wrapper containing a
    * ScheduledJobs instance serialization.
    * 
    * @param r
    *           Reader instance
    * @return JsonScheduledJobs instance containing ScheduledJobs instance
    * @throws JsonParseException
    * @throws JsonMappingException
    * @throws IOException
    */
   public static JsonScheduledJobs unmarshallWrappedJson(Reader r) throws JsonParseException, JsonMappingException, IOException {
      // Reads the wrapped form; the ignored flag properties leave wrapped and formattedOutput
      // false on the result.
      ObjectMapper mapper = new ObjectMapper();
      JsonScheduledJobs jsonScheduledJobs = mapper.readValue(r, JsonScheduledJobs.class);
      return jsonScheduledJobs;
   }

   /**
    * Creates the JSON wrapper instance from the supplied file.
    * <p>
    * It is assumed that the file represents a JSON wrapper containing a
    * ScheduledJobs instance serialization.
    * 
    * @param file
    *           File instance
    * @return JsonScheduledJobs instance containing ScheduledJobs instance
    * @throws JsonParseException
    * @throws JsonMappingException
    * @throws IOException
    */
   public static JsonScheduledJobs unmarshallWrappedJson(File file) throws JsonParseException, JsonMappingException, IOException {
      // Wrapped form read from a file, with the same rule for the flags.
      ObjectMapper mapper = new ObjectMapper();
      JsonScheduledJobs jsonScheduledJobs = mapper.readValue(file, JsonScheduledJobs.class);
      return jsonScheduledJobs;
   }
}
