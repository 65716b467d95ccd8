package com.altevio.di.artifacts.runtimeconfig;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * 
 * A holder for RuntimeConfig instances. Allows for marshalling/unmarshalling
 * a JSON file containing only the runtime configuration, or containing the wrapper and
 * the configuration.
 *
 */
@JsonIgnoreProperties({"formattedOutput", "wrapped"})
public class JsonRuntimeConfig {
	
	private RuntimeConfig runtimeConfig;
	private boolean formattedOutput = false;
	// When true, the output includes this wrapper object. When false, only the RuntimeConfig
	// itself is written. Both flags are kept out of the JSON.
	private boolean wrapped = false;
	
	public JsonRuntimeConfig() {
	}

	public boolean isFormattedOutput() {
		return formattedOutput;
	}

	public void setFormattedOutput(boolean formattedOutput) {
		this.formattedOutput = formattedOutput;
	}

	public boolean isWrapped() {
		return wrapped;
	}

	public void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
	}

	public RuntimeConfig getRuntimeConfig() {
		return runtimeConfig;
	}
	
	public void setRuntimeConfig(RuntimeConfig runtimeConfig) {
		this.runtimeConfig = runtimeConfig;
	}

	/**
	 * Return the JSON normalized string representation of the artifact.
	 * 
	 * @return String the JSON format string representation
	 * @throws JsonGenerationException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public String marshallJson() throws JsonGenerationException,
			JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		if (this.formattedOutput) {
			mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
		}
		// When the output is unwrapped and runtimeConfig is null, an empty string comes back
		// rather than a JSON null.
		if (this.wrapped) {
			return mapper.writeValueAsString(this);
		} else if (runtimeConfig != null) {
			return mapper.writeValueAsString(runtimeConfig);
		}
		return "";
	}

	/**
	 * Writes the JSON normalized string representation of the artifact to the
	 * provided Writer.
	 * 
	 * @param w
	 * @throws JsonGenerationException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public void marshallJson(Writer w) throws JsonGenerationException,
			JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		if (this.formattedOutput) {
			mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
		}
		// When the output is unwrapped and runtimeConfig is null, nothing at all is written to the
		// writer.
		if (this.wrapped) {
			mapper.writeValue(w, this);
		} else if (runtimeConfig != null) {
			mapper.writeValue(w, runtimeConfig);
		}
	}

	/**
	 * Writes the JSON normalized file representation of the artifact to the
	 * provided file.
	 * 
	 * @param file
	 * @throws JsonGenerationException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public void marshallJson(File file) throws JsonGenerationException,
			JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		if (this.formattedOutput) {
			mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
		}
		// When the output is unwrapped and runtimeConfig is null, nothing is written and the file
		// is left untouched.
		if (this.wrapped) {
			mapper.writeValue(file, this);
		} else if (runtimeConfig != null) {
			mapper.writeValue(file, runtimeConfig);
		}
	}

	/**
	 * Gets an instance of JsonRuntimeConfig for the normalized JSON
	 * serialized input. The JSON is read as the RuntimeConfig without
	 * the wrapping JsonRuntimeConfig.
	 * 
	 * @param r
	 * @return JsonRuntimeConfig
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public static JsonRuntimeConfig unmarshallJson(Reader r)
			throws JsonParseException, JsonMappingException, IOException {
		// This expects the bare RuntimeConfig form; wrapped input has to go through
		// unmarshallWrappedJson. The result has wrapped left false, so writing it back produces
		// the bare form again.
		ObjectMapper mapper = new ObjectMapper();
		RuntimeConfig rtc = mapper.readValue(r, RuntimeConfig.class);
		JsonRuntimeConfig jrtc = new JsonRuntimeConfig();
		jrtc.setRuntimeConfig(rtc);
		return jrtc;
	}

	/**
	 * Gets an instance of JsonRuntimeConfig for the normalized JSON
	 * serialized input. The JSON is read as the RuntimeConfig without
	 * the wrapping JsonRuntimeConfig.
	 * 
	 * @param file
	 * @return JsonRuntimeConfig
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public static JsonRuntimeConfig unmarshallJson(File file)
			throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		RuntimeConfig rtc = mapper.readValue(file, RuntimeConfig.class);
		JsonRuntimeConfig jrtc = new JsonRuntimeConfig();
		jrtc.setRuntimeConfig(rtc);
		return jrtc;
	}

	/**
	 * Gets an instance of JsonRuntimeConfig by unmarshalling JSON that was 
	 * marshalled with the wrapper (not necessarily a DI object type).
	 * 
	 * @param r
	 * @return
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */	
	public static JsonRuntimeConfig unmarshallWrappedJson(Reader r)
			throws JsonParseException, JsonMappingException, IOException {
		// The ignored wrapped and formattedOutput flags stay false here, so marshalling this
		// result writes the bare form unless setWrapped(true) is called.
		ObjectMapper mapper = new ObjectMapper();
		JsonRuntimeConfig jrtc = mapper.readValue(r, JsonRuntimeConfig.class);
		return jrtc;
	}

	/**
	 * Gets an instance of JsonRuntimeConfig by unmarshalling JSON that was 
	 * marshalled with the wrapper (not necessarily a DI object type).
	 * 
	 * @param file
	 * @return
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */	
	public static JsonRuntimeConfig unmarshallWrappedJson(File file)
			throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		JsonRuntimeConfig jrtc = mapper.readValue(file, JsonRuntimeConfig.class);
		return jrtc;
	}
}
