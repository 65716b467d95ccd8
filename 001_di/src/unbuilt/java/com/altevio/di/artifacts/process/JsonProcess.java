/*
 * Converts a Process to and from JSON, writing to a String, writer or file and reading from a
 * reader or file, with a fresh ObjectMapper for each call. There are two forms. In the bare form
 * the JSON is the Process itself. In the wrapped form it is this holder, with the process under a
 * "process" property next to the wrapped flag. Set formattedOutput and wrapped before calling a
 * marshallJson method, because the static unmarshall methods pick the form by their name, not by
 * the flag.
 */
package com.altevio.di.artifacts.process;

import com.altevio.di.artifacts.schema.ResolutionException;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

/**
 * Reads and writes a Process as JSON, either bare or wrapped in this holder.
 */
@JsonIgnoreProperties({"formattedOutput"})
public class JsonProcess {

    // Starts as an empty Process, so a fresh holder writes content rather than nothing; setProcess
    // can still put null here.
    private Process process = new Process();

    // The class annotation keeps this out of the JSON, so it is never read from input and stays
    // false after any unmarshall.
    private boolean formattedOutput = false;
    // Chooses the form when writing. As a bean property it is itself written in wrapped output and
    // read back by unmarshallWrappedJson, and it stays false when the input lacks it.
    private boolean wrapped = false;

    // Package-private; the bare readers build their result with it.
    JsonProcess() {
    }

    public JsonProcess(Process process) {
        this.process = process;
    }

    public Process getProcess() {
        return process;
    }

    public void setProcess(Process process) {
        this.process = process;
    }

    public boolean isFormattedOutput() {
        return formattedOutput;
    }

    public void setFormattedOutput(boolean formattedOutput) {
        this.formattedOutput = formattedOutput;
    }

    /**
     * @return the wrapped
     */
    public boolean isWrapped() {
        return wrapped;
    }

    /**
     * @param wrapped the wrapped to set
     */
    public void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }

    /**
     * Translates to a JSON representation
     * @return JSON representation
     */
    public String marshallJson() throws JsonParseException, JsonMappingException, IOException {
        ObjectMapper mapper = new ObjectMapper();
        // Indentation is set only on request; otherwise the mapper's compact default output is
        // used.
        if (formattedOutput) {
            mapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
        }
        // Wrapped output serializes this holder itself, so process and wrapped appear while the
        // annotation drops formattedOutput.
        if (wrapped) {
            return mapper.writeValueAsString(this);
        } else {
            if (process != null) {
                return mapper.writeValueAsString(process);
            } else {
                // With bare output and no process the result is the empty string, not JSON null.
                return "";
            }
        }
    }

    /**
     * Translates to JSON and writes to a writer
     * @param writer
     */
    public void marshallJson(Writer writer) throws JsonParseException, JsonMappingException, IOException {
        ObjectMapper mapper = new ObjectMapper();
        if (formattedOutput) {
            mapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
        }
        if (wrapped) {
            mapper.writeValue(writer, this);
        } else {
            // Unlike the String variant, a bare write with no process writes nothing at all to the
            // writer.
            if (process != null) {
                mapper.writeValue(writer, process);
            }
        }
    }

    /**
     * Translates to JSON and writes to a file
     * @param file
     */
    public void marshallJson(File file) throws JsonParseException, JsonMappingException, IOException {
        ObjectMapper mapper = new ObjectMapper();
        if (formattedOutput) {
            mapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
        }
        if (wrapped) {
            mapper.writeValue(file, this);
        } else {
            // The same rule holds for files: bare output with a null process leaves the file
            // untouched.
            if (process != null) {
                mapper.writeValue(file, process);
            }
        }
    }

    /**
     * Reads a bare Process from JSON.
     * @param reader source of the JSON data
     * @return holder for the read Process
     */
    public static JsonProcess unmarshallJson(Reader reader) throws JsonParseException, JsonMappingException, IOException, ResolutionException
    {
        ObjectMapper mapper = new ObjectMapper();
        Process process = mapper.readValue(reader, Process.class);
        // The result has wrapped and formattedOutput false, so marshalling it again gives bare,
        // compact JSON.
        JsonProcess result = new JsonProcess();
        result.setProcess(process);
        return result;
    }

    public static JsonProcess unmarshallJson(File file) throws JsonParseException, JsonMappingException, IOException, ResolutionException
    {
        ObjectMapper mapper = new ObjectMapper();
        Process process = mapper.readValue(file, Process.class);
        JsonProcess result = new JsonProcess();
        result.setProcess(process);
        return result;
    }

    public static JsonProcess unmarshallWrappedJson(Reader reader) throws JsonParseException, JsonMappingException, IOException, ResolutionException {
        ObjectMapper mapper = new ObjectMapper();
        // The input must be the holder's object form; its process property becomes the Process,
        // and any wrapped value sets the flag.
        return mapper.readValue(reader, JsonProcess.class);
    }

    public static JsonProcess unmarshallWrappedJson(File file) throws JsonParseException, JsonMappingException, IOException, ResolutionException {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(file, JsonProcess.class);
    }

}
