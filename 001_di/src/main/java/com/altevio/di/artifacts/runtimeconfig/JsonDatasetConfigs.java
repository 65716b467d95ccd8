package com.altevio.di.artifacts.runtimeconfig;

import com.altevio.di.artifacts.schema.ResolutionException;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * A type for JSON representations of DatasetConfigs objects.
 *
 */
@JsonIgnoreProperties("formattedOutput")
public class JsonDatasetConfigs {
	private DatasetConfigs datasetConfigs;
	/**
	 * Listed in JsonIgnoreProperties, so this flag never appears in the JSON and only controls
	 * indentation on the string output.
	 */
	private boolean formattedOutput = false;

	public JsonDatasetConfigs() {
	}
	
	public JsonDatasetConfigs(DatasetConfigs datasetConfigs) {
		this.datasetConfigs = datasetConfigs;
	}

	public DatasetConfigs getDatasetConfigs() {
		return datasetConfigs;
	}

	public void setDatasetConfigs(DatasetConfigs datasetConfigs) {
		this.datasetConfigs = datasetConfigs;
	}

	public boolean isFormattedOutput() {
		return formattedOutput;
	}

	public void setFormattedOutput(boolean formattedOutput) {
		this.formattedOutput = formattedOutput;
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
		// A new mapper is built on every call, so changing the indent setting here does not affect
		// other calls.
		ObjectMapper mapper = new ObjectMapper();
		if (this.formattedOutput) {
			mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
		}
		return mapper.writeValueAsString(this);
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
		// Unlike marshallJson(), this overload and the File overload never turn on indentation,
		// even when formattedOutput is set.
		ObjectMapper mapper = new ObjectMapper();
		mapper.writeValue(w, this);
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
		mapper.writeValue(file, this);
	}

	/**
	 * Gets an instance of JsonDatasetConfig for the normalized JSON
	 * serialized input. If the JSON doesn't include the wrapping
	 * JsonDatasetConfig, the JSON is assumed to be JsonDatasetConfig.datasetConfig.
	 * 
	 * @param r
	 * @return JsonDatasetConfig
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 * @throws ResolutionException
	 */
	public static JsonDatasetConfigs unmarshallJson(Reader r)
			throws JsonParseException, JsonMappingException, IOException, ResolutionException {
		ObjectMapper mapper = new ObjectMapper();
		JsonDatasetConfigs jds = null;
		// the reader can only be consumed once, so parse into a tree for both attempts
		JsonNode tree = mapper.readTree(r);
		// The first attempt reads the wrapped form. If it throws for any reason, the same tree is
		// read again as a bare DatasetConfigs. When both fail, only the second error reaches the
		// caller.
		try {
			jds = mapper.treeToValue(tree, JsonDatasetConfigs.class);
		} catch (Exception ex) {
			DatasetConfigs ds = mapper.treeToValue(tree, DatasetConfigs.class);
			jds = new JsonDatasetConfigs(ds);
		}
		// The wrapped form can yield a null DatasetConfigs, so references are resolved only when
		// one is present.
		if (jds.getDatasetConfigs() != null) {
			jds.getDatasetConfigs().resolveReferences();
		}
		return jds;
	}

	/**
	 * Gets an instance of JsonDatasetConfig for the normalized JSON
	 * serialized input. If the JSON doesn't include the wrapping
	 * JsonDatasetConfig, the JSON is assumed to be JsonDatasetConfig.datasetConfig.
	 * 
	 * @param file
	 * @return JsonDatasetConfig
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 * @throws ResolutionException
	 */
	public static JsonDatasetConfigs unmarshallJson(File file)
			throws JsonParseException, JsonMappingException, IOException, ResolutionException {
		ObjectMapper mapper = new ObjectMapper();
		JsonDatasetConfigs jds = null;
		// A File can be opened again, so no tree is needed here; the fallback simply reads the
		// file a second time.
		try {
			jds = mapper.readValue(file, JsonDatasetConfigs.class);
		} catch (Exception ex) {
			DatasetConfigs ds = mapper.readValue(file, DatasetConfigs.class);
			jds = new JsonDatasetConfigs(ds);
		}
		if (jds.getDatasetConfigs() != null) {
			jds.getDatasetConfigs().resolveReferences();
		}
		return jds;
	}
}
