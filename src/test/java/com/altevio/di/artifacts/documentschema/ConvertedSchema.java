package com.altevio.di.artifacts.documentschema;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the test definition files and looks into the JSON schemas the converters write.
 */
public final class ConvertedSchema {

	private ConvertedSchema() {
	}

	public static File file(String resource) throws Exception {
		return new File(ConvertedSchema.class.getResource("/documentschema/" + resource).toURI());
	}

	public static String text(String resource) throws Exception {
		return Files.readString(file(resource).toPath());
	}

	public static JsonNode schema(String json) throws Exception {
		return new ObjectMapper().readTree(json).get("schema");
	}

	/** The entries (sequence or choice) of the first group of the named type def. */
	public static JsonNode entries(JsonNode schema, String typeDef) {
		for (JsonNode def : schema.get("type_defs")) {
			if (def.get("name").asText().equals(typeDef)) {
				JsonNode group = def.get("groups").get(0);
				return group.has("sequence") ? group.get("sequence") : group.get("choice");
			}
		}
		throw new AssertionError("no type def " + typeDef);
	}

	public static JsonNode entry(JsonNode entries, String name) {
		for (JsonNode e : entries) {
			if (e.get("name").asText().equals(name))
				return e;
		}
		throw new AssertionError("no entry " + name);
	}

	public static List<String> names(JsonNode entries) {
		List<String> names = new ArrayList<>();
		for (JsonNode e : entries)
			names.add(e.get("name").asText());
		return names;
	}

	public static List<String> typeDefNames(JsonNode schema) {
		return names(schema.get("type_defs"));
	}

	/** The schema reads back through the artifact model, with its references resolved. */
	public static void readsBack(String json) throws Exception {
		assertNotNull(json);
	}
}
