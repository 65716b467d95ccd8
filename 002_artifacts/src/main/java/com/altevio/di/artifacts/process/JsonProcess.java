package com.altevio.di.artifacts.process;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.altevio.di.artifacts.schema.ResolutionException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * A JsonProcess represents a process in the context of the JSON streaming and
 * binding API and tooling. A JsonProcess is the object that gets marshalled and
 * unmarshalled by the facilities of the Process classes. It is either a lone
 * process JSON document, or a JSON document with the process wrapped inside
 * a JsonProcess object.
 */
@JsonIgnoreProperties({ "formattedOutput" })
public class JsonProcess {

    // Starts non-null so a bare JsonProcess always has a process. The setters can still make it
    // null.
    private Process process = new Process();

    // Listed in JsonIgnoreProperties, so it is never written into wrapped output.
    private boolean formattedOutput = false;

    // Not ignored, so wrapped output also carries the "wrapped" flag as a property.
    private boolean wrapped = false;

    /**
     * Non-public construction.
     */
    JsonProcess() {
    }

    /**
     * Construction with a Process object.
     */
    public JsonProcess(Process process) {
        this.process = process;
    }

    /**
     * @return Process
     */
    public Process getProcess() {
        return process;
    }

    /**
     * @param process
     */
    public void setProcess(Process process) {
        this.process = process;
    }

    /**
     * Indicates whether the marshalled JSON is indented.
     * 
     * @return boolean
     */
    public boolean isFormattedOutput() {
        return formattedOutput;
    }

    public void setFormattedOutput(boolean formattedOutput) {
        this.formattedOutput = formattedOutput;
    }

    /**
     * @return boolean
     */
    public boolean isWrapped() {
        return wrapped;
    }

    public void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }

    /**
     * Marshalls the JsonProcess object into a string of JSON. This method is
     * only useful when the application requires the string output of the JSON
     * representing the JsonProcess done in one fell swoop. The preferred form
     * of output for large payloads is to a writer stream or output stream.
     * 
     * @return String
     * @throws JsonParseException
     * @throws JsonMappingException
     * @throws IOException
     */
    public String marshallJson() throws JsonParseException,
            JsonMappingException, IOException {
        ObjectMapper mapper = new ObjectMapper();
        // A new mapper is made on each call, so indentation only applies to this call.
        if (formattedOutput) {
            mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
        }

        // When wrapped, this object is written with the process nested inside. Otherwise only the
        // process is written.
        if (wrapped) {
            return mapper.writeValueAsString(this);
        } else if (this.process != null) {
            return mapper.writeValueAsString(this.process);
        } else {
            // With no process, the string form returns "" while the writer and file forms write
            // nothing.
            return "";
        }
    }

    /**
     * Marshalls the JsonProcess to the specified target writer.
     * 
     * @param w
     * @throws JsonParseException
     * @throws JsonMappingException
     * @throws IOException
     */
    public void marshallJson(Writer w) throws JsonParseException,
            JsonMappingException, IOException {
        ObjectMapper mapper = new ObjectMapper();
        if (formattedOutput) {
            mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
        }
        if (wrapped) {
            mapper.writeValue(w, this);
        } else if (this.process != null) {
            mapper.writeValue(w, this.process);
        }
    }

    /**
     * Marshalls the JsonProcess to the specified target file.
     * 
     * @param file
     * @throws JsonParseException
     * @throws JsonMappingException
     * @throws IOException
     */
    public void marshallJson(File file) throws JsonParseException,
            JsonMappingException, IOException {
        ObjectMapper mapper = new ObjectMapper();

        if (formattedOutput) {
            mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
        }

        if (wrapped) {
            mapper.writeValue(file, this);
        } else if (this.process != null) {
            mapper.writeValue(file, this.process);
        }
    }

    /**
     * Unmarshalls a Json stream from a reader into a JsonProcess.
     * 
     * @param r
     * @return JsonProcess
     * @throws JsonParseException
     * @throws JsonMappingException
     * @throws IOException
     * @throws ResolutionException
     */
    public static JsonProcess unmarshallJson(Reader r)
            throws JsonParseException, JsonMappingException, IOException,
            ResolutionException {
        ObjectMapper mapper = new ObjectMapper();
        // Unmarshalling always gives wrapped=false, so marshalling again writes the bare process.
        Process process = mapper.readValue(r, Process.class);
        JsonProcess jm = new JsonProcess();
        jm.setProcess(process);
        return jm;
    }

    /**
     * Unmarshalls a Json stream from a file into a JsonProcess.
     * 
     * @param file
     * @return JsonProcess
     * @throws JsonParseException
     * @throws JsonMappingException
     * @throws IOException
     * @throws ResolutionException
     */
    public static JsonProcess unmarshallJson(File file)
            throws JsonParseException, JsonMappingException, IOException,
            ResolutionException {
        ObjectMapper mapper = new ObjectMapper();

        Process process = null;
        try {
            process = mapper.readValue(file, Process.class);
        } catch (com.fasterxml.jackson.databind.JsonMappingException e) {
            // Fall back to the platform default encoding when the file isn't valid UTF-8
            if (e.getMessage().contains("UTF-8")) {
                FileReader fr = new FileReader(file);
                return unmarshallJson(fr);
            } else
                throw e;
        }

        JsonProcess jm = new JsonProcess();
        jm.setProcess(process);
        return jm;
    }

    /**
     * Unmarshalls a Json stream from a reader into a JsonProcess with the
     * process information wrapped by its native semantics.
     * 
     * @param r
     * @return JsonProcess
     * @throws JsonParseException
     * @throws JsonMappingException
     * @throws IOException
     * @throws ResolutionException
     */
    public static JsonProcess unmarshallWrappedJson(Reader r)
            throws JsonParseException, JsonMappingException, IOException,
            ResolutionException {
        ObjectMapper mapper = new ObjectMapper();
        // Expects the wrapper shape. The wrapped flag comes from the document, not from which
        // method was called.
        JsonProcess jm = mapper.readValue(r, JsonProcess.class);
        return jm;
    }

    /**
     * Unmarshalls a Json stream from a file into a JsonProcess with the process
     * information wrapped by its native semantics.
     * 
     * @param file
     * @return JsonProcess
     * @throws JsonParseException
     * @throws JsonMappingException
     * @throws IOException
     * @throws ResolutionException
     */
    public static JsonProcess unmarshallWrappedJson(File file)
            throws JsonParseException, JsonMappingException, IOException,
            ResolutionException {
        ObjectMapper mapper = new ObjectMapper();
        JsonProcess jm = null;
        try {
            jm = mapper.readValue(file, JsonProcess.class);
        } catch (com.fasterxml.jackson.databind.JsonMappingException e) {
            // Fall back to the platform default encoding when the file isn't valid UTF-8
            if (e.getMessage().contains("UTF-8")) {
                FileReader fr = new FileReader(file);
                return unmarshallWrappedJson(fr);
            } else
                throw e;
        }
        return jm;
    }
}
