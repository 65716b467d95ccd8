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
 * Represents a wrapper for a Schedule bean object which is serialized to JSON
 * notation.
 * <p>
 * Utility methods are provided to marshall objects to various output formats as
 * well as parse external JSON data to create the JSON wrapper instance and,
 * subsequently, the Schedule instance.
 */
@JsonIgnoreProperties({ "formattedOutput", "wrapped", "Schedule" })
public class JsonSchedule {
   /**
    * The Schedule instance to be serialized.
    */
   private Schedule schedule;
   /**
    * Flag denoting whether the JSON output should be formatted
    */
   private boolean formattedOutput = false;
   /**
    * Flag denoting whether the Schedule is in a wrapper
    */
   private boolean wrapped = false;

   /**
    * Default constructor.
    */
   public JsonSchedule() {
   }

   /**
    * Constructor for a Schedule instance.
    * 
    * @param schedule
    *           Schedule instance
    */
   public JsonSchedule(Schedule schedule) {
      this.schedule = schedule;
   }

   /**
    * Gets the Schedule instance.
    * 
    * @return Schedule instance
    */
   public Schedule getSchedule() {
      return schedule;
   }

   /**
    * Sets the Schedule instance.
    * 
    * @param schedule
    *           Schedule instance
    */
   public void setSchedule(Schedule schedule) {
      this.schedule = schedule;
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
    * Schedule form.
    * 
    * @return true if output should be the wrapped form
    */
   public boolean isWrapped() {
      return wrapped;
   }

   /**
    * Sets whether the output should be the wrapped form or the unwrapped
    * Schedule form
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
    * output. If unwrapped output is requested and no Schedule is wrapped, then
    * an empty string is returned.
    * <p>
    * If neither wrapped output nor unwrapped output (i.e. Schedule unwrapped)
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
      // wrapped selects the shape: true writes this wrapper around the schedule, false writes the
      // bare Schedule.
      if (wrapped) {
         return mapper.writeValueAsString(this);
      } else {
         // Unwrapped output with no schedule set has nothing to serialize.
         if (schedule != null) {
            return mapper.writeValueAsString(schedule);
         } else {
            // An empty string, not JSON; callers must check for it before parsing.
            return "";
         }
      }
   }

   /**
    * Marshalls the JSON wrapper instance to the supplied Writer.
    * <p>
    * If the Schedule is not wrapped and the Schedule is not set, then no
    * output is generated.
    * 
    * @param w
    *           Writer instance to receive JSON
    * @throws JsonGenerationException
    * @throws JsonMappingException
    * @throws IOException
    */
   public void marshallJson(Writer w) throws JsonGenerationException, JsonMappingException, IOException {
      // The indent flag is not applied here, so output is always compact.
      ObjectMapper mapper = new ObjectMapper();
      if (wrapped) {
         mapper.writeValue(w, this);
      } else {
         // When unwrapped with no schedule, nothing is written and the Writer is left unchanged.
         if (schedule != null) {
            mapper.writeValue(w, schedule);
         }
      }
   }

   /**
    * Marshalls to the supplied file.
    * <p>
    * If the Schedule is not wrapped and the Schedule is not set, then no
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
         // When unwrapped with no schedule, nothing is written to the file.
         if (schedule != null) {
            mapper.writeValue(file, schedule);
         }
      }
   }

   /**
    * Creates the JSON wrapper instance from the supplied Reader.
    * <p>
    * The wrapper instance is constructed to contain a Schedule instance
    * constructed from the passed Reader.
    *
    * @param r
    *           Reader instance
    * @return JsonSchedule instance containing Schedule instance
    * @throws JsonParseException
    * @throws JsonMappingException
    * @throws IOException
    */
   public static JsonSchedule unmarshallJson(Reader r) throws JsonParseException, JsonMappingException, IOException {
      // Parses the bare Schedule form, pairing with unwrapped output; the result has wrapped
      // false.
      ObjectMapper mapper = new ObjectMapper();
      Schedule schedule = mapper.readValue(r, Schedule.class);
      JsonSchedule jsonSchedule = new JsonSchedule();
      jsonSchedule.setSchedule(schedule);
      return jsonSchedule;
   }

   /**
    * Creates the JSON wrapper instance from the supplied file.
    * <p>
    * The wrapper instance is constructed to contain a Schedule instance
    * constructed from the passed file.
    *
    * @param file
    *           File instance
    * @return JsonSchedule instance containing Schedule instance
    * @throws JsonParseException
    * @throws JsonMappingException
    * @throws IOException
    */
   public static JsonSchedule unmarshallJson(File file) throws JsonParseException, JsonMappingException, IOException {
      // Bare Schedule form read from a file; the new wrapper starts with both flags false.
      ObjectMapper mapper = new ObjectMapper();
      Schedule schedule = mapper.readValue(file, Schedule.class);
      JsonSchedule jsonSchedule = new JsonSchedule();
      jsonSchedule.setSchedule(schedule);
      return jsonSchedule;
   }

   /**
    * Creates the JSON wrapper instance from the supplied Reader.
    * <p>
    * It is assumed that the Reader represents a JSON wrapper containing a
    * Schedule instance serialization.
    * 
    * @param r
    *           Reader instance
    * @return JsonSchedule instance containing Schedule instance
    * @throws JsonParseException
    * @throws JsonMappingException
    * @throws IOException
    */
   public static JsonSchedule unmarshallWrappedJson(Reader r) throws JsonParseException, JsonMappingException, IOException {
      // Parses the wrapped form; formattedOutput and wrapped are ignored on input, so the result
      // keeps both false.
      ObjectMapper mapper = new ObjectMapper();
      JsonSchedule jsonSchedule = mapper.readValue(r, JsonSchedule.class);
      return jsonSchedule;
   }

   /**
    * Creates the JSON wrapper instance from the supplied file.
    * <p>
    * It is assumed that the file represents a JSON wrapper containing a
    * Schedule instance serialization.
    * 
    * @param file
    *           File instance
    * @return JsonSchedule instance containing Schedule instance
    * @throws JsonParseException
    * @throws JsonMappingException
    * @throws IOException
    */
   public static JsonSchedule unmarshallWrappedJson(File file) throws JsonParseException, JsonMappingException, IOException {
      // Wrapped form read from a file, with the same rule that both flags stay false.
      ObjectMapper mapper = new ObjectMapper();
      JsonSchedule jsonSchedule = mapper.readValue(file, JsonSchedule.class);
      return jsonSchedule;
   }

}
