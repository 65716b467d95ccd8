/*
 * Checks HL72JsonConverter, which builds a schema from an HL7 message definition together with a
 * segment library and a field library, all passed as File objects from test resources. A
 * single-message conversion should define only the groups, choices, segments and datatypes that
 * the message reaches. A master conversion over the hl7 folder should instead prefix message-local
 * groups with the message name and define every library segment and every datatype with
 * components. ConvertedSchema.readsBack ends each test by loading the output again.
 */
package com.altevio.di.artifacts.documentschema.hl7;

import static com.altevio.di.artifacts.documentschema.ConvertedSchema.entries;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.entry;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.file;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.names;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.readsBack;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.schema;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.typeDefNames;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class HL72JsonConverterTest {

	@Test
	void convertsOneMessage() throws Exception {
		String json = HL72JsonConverter.convert2JsonSchema(file("hl7/hl7.ADT_A01.0.0.ds.xml"),
				file("hl7/segments.dsl.xml"), file("hl7/fields.dfl.xml"));
		JsonNode s = schema(json);

		JsonNode root = s.get("root_defs").get(0);
		assertEquals("ADT_A01", root.get("name").asText());
		JsonNode top = root.get("sequence");
		// Top-level entries are named segment or group plus their position in the message.
		assertEquals(List.of("MSH.1", "NTE.2", "INSURANCE.3"), names(top));
		assertEquals("Message header", entry(top, "MSH.1").get("description").asText());
		assertEquals("0", entry(top, "NTE.2").get("min_occurs").asText());
		assertEquals("unbounded", entry(top, "INSURANCE.3").get("max_occurs").asText());

		// only what the message reaches: no ZZZ segment, no XPN datatype
		assertEquals(List.of("INSURANCE", "NOTES", "Choice.C1", "IN1", "MSH", "NTE", "PID", "CX", "HD"), typeDefNames(s));
		JsonNode group = entries(s, "INSURANCE");
		assertEquals(List.of("IN1.1", "Choice.C1", "NOTES.4"), names(group));
		assertEquals("5", entry(group, "NOTES.4").get("max_occurs").asText());
		assertEquals(List.of("PID.2", "NTE.3"), names(entries(s, "Choice.C1")));

		// A field repeating without bound refers to the CX datatype and carries no min_occurs at
		// all.
		JsonNode pid = entry(entries(s, "PID"), "F.PID.3.3");
		assertEquals("CX", pid.get("struct_type_ref").asText());
		assertEquals("unbounded", pid.get("max_occurs").asText());
		// The absence of min_occurs is checked explicitly, as opposed to the value "0" written for
		// the optional IN1 field below.
		assertFalse(pid.has("min_occurs"));
		JsonNode setId = entry(entries(s, "IN1"), "F.IN1.1.1");
		assertEquals("0", setId.get("min_occurs").asText());
		assertEquals("SI", setId.get("external").get("type").asText());
		// Datatype components are named by type and two-digit position, and HD.02 is itself a
		// composite with its own type def.
		assertEquals(List.of("ST.01", "HD.02"), names(entries(s, "CX")));
		assertEquals("HD", entry(entries(s, "CX"), "HD.02").get("struct_type_ref").asText());
		readsBack(json);
	}

	// OBR.27 is a TQ, whose CQ component has a CE component that no field uses itself
	@Test
	void definesDatatypesNestedThreeDeepOnce() throws Exception {
		String json = HL72JsonConverter.convert2JsonSchema(file("hl7/hl7.ORU_R01.0.0.ds.xml"),
				file("hl7/segments.dsl.xml"), file("hl7/fields.dfl.xml"));
		List<String> defs = typeDefNames(schema(json));
		// Only the last three defs are compared, and the full list is passed as the failure
		// message.
		assertEquals(List.of("TQ", "CQ", "CE"), defs.subList(defs.size() - 3, defs.size()), defs.toString());
		readsBack(json);
	}

	@Test
	void convertsMasterSchemaOverTwoMessages() throws Exception {
		// listFiles returns entries in no fixed order, so sorting keeps the message order stable;
		// the folder also holds the two library files, yet only the two messages show up in
		// choice.
		File[] files = file("hl7").listFiles();
		Arrays.sort(files);
		String json = HL72JsonConverter.convert2JsonMasterSchema(files, file("hl7/segments.dsl.xml"), file("hl7/fields.dfl.xml"));
		JsonNode s = schema(json);

		JsonNode root = s.get("root_defs").get(0);
		assertEquals(List.of("ADT_A01", "ORU_R01"), names(root.get("choice")));
		// Each message gets its own INSURANCE group def, prefixed with the message name.
		assertEquals("ADT_A01.INSURANCE", entry(entries(s, "ADT_A01"), "INSURANCE.3").get("rec_type_ref").asText());
		assertEquals("ORU_R01.INSURANCE", entry(entries(s, "ORU_R01"), "INSURANCE.2").get("rec_type_ref").asText());
		assertEquals("ADT_A01.Choice.C1", entry(entries(s, "ADT_A01.INSURANCE"), "Choice.C1").get("rec_type_ref").asText());
		// every library segment and every datatype with components
		List<String> defs = typeDefNames(s);
		assertTrue(defs.containsAll(List.of("ADT_A01.NOTES", "ORU_R01.INSURANCE", "ZZZ", "XPN")), defs.toString());
		// ST has no components, so even the master schema gives it no type def.
		assertFalse(defs.contains("ST"));
		readsBack(json);
	}
}
