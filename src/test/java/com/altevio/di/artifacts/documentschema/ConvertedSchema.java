package com.altevio.di.artifacts.documentschema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altevio.di.artifacts.schema.Field;
import com.altevio.di.artifacts.schema.Group;
import com.altevio.di.artifacts.schema.JsonSchema;
import com.altevio.di.artifacts.schema.Schema;
import com.altevio.di.artifacts.schema.TypeDef;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the test definition files and looks into the JSON schemas the converters write.
 */
public final class ConvertedSchema {

	/**
	 * Static helpers only.
	 */
	private ConvertedSchema() {
	}

	public static File file(String resource) throws Exception {
		// Resources live under /documentschema on the test classpath. Converting the URI to a File
		// works only while they are plain files, not entries inside a jar.
		return new File(ConvertedSchema.class.getResource("/documentschema/" + resource).toURI());
	}

	public static String text(String resource) throws Exception {
		return Files.readString(file(resource).toPath());
	}

	public static JsonNode schema(String json) throws Exception {
		// Returns the top-level "schema" member, or null when there is none.
		return new ObjectMapper().readTree(json).get("schema");
	}

	public static JsonNode typeDef(JsonNode schema, String name) {
		for (JsonNode def : schema.get("type_defs")) {
			if (def.get("name").asText().equals(name))
				return def;
		}
		throw new AssertionError("no type def " + name);
	}

	/** The entries (sequence or choice) of the first group of the named type def. */
	public static JsonNode entries(JsonNode schema, String typeDef) {
		JsonNode group = typeDef(schema, typeDef).get("groups").get(0);
		// Only the first group is looked at. A group with neither a sequence nor a choice gives
		// null.
		return group.has("sequence") ? group.get("sequence") : group.get("choice");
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

	/**
	 * The schema reads back through the artifact model, and every rec_type_ref and struct_type_ref
	 * in it resolves to a type def (unmarshallJson throws on one that names none).
	 */
	public static void readsBack(String json) throws Exception {
		Schema schema = JsonSchema.unmarshallJson(new StringReader(json)).getSchema();
		List<Group> groups = new ArrayList<>(schema.getRootDefs());
		for (TypeDef def : schema.getTypeDefs())
			groups.addAll(def.getGroups());
		int resolved = 0;
		for (Group group : groups)
			for (Field field : group.getFields())
				if (field.getRecordType() != null || field.getStructType() != null)
					resolved++;
		// Splitting on the key gives one piece more than the number of keys, so two refs give
		// three pieces and 2. This holds because the JSON ends in '}', never in the key.
		assertEquals(json.split("\"(rec|struct)_type_ref\"").length - 1, resolved);
		// Without this, text with no refs would pass with zero on both sides.
		assertTrue(resolved > 0);
	}
}
