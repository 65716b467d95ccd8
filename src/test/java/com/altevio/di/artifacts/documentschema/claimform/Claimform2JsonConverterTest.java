/*
 * Runs the claim form converters on test definitions and checks the JSON schemas they write: the
 * order of roots and groups, occurrence limits, field types, the eDoc connector, and that each
 * type reference reads back. The last test edits a parsed claim tree through ClaimParser by
 * adding, removing and changing nodes.
 */
package com.altevio.di.artifacts.documentschema.claimform;

import static com.altevio.di.artifacts.documentschema.ConvertedSchema.entries;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.entry;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.names;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.readsBack;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.schema;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.jupiter.api.Test;

class Claimform2JsonConverterTest {

	@Test
	void convertsHcfa1500() throws Exception {
		String json = Claimform2JsonConverter.convert2JsonSchema(text("claimform/hcfa1500.xml"));
		JsonNode s = schema(json);

		// Groups and loops appear in the root sequence by name and get their own type defs, which
		// entries looks up.
		JsonNode root = s.get("root_defs").get(0);
		assertEquals("HCFA1500 NSF", root.get("name").asText());
		assertEquals(List.of("AA0.1", "BatchHeaderGroup", "ZA0.11"), names(root.get("sequence")));
		assertEquals(List.of("BA0.2", "BA1.3", "ClaimHeaderGroup", "YA0.10"), names(entries(s, "BatchHeaderGroup")));
		JsonNode claim = entries(s, "ClaimHeaderGroup");
		assertEquals(List.of("CA0.4", "CB0.5", "DA0.6", "EA0.7", "L.FA0", "XA0.9"), names(claim));
		// An optional record carries min_occurs "0"; the values are compared as text.
		assertEquals("0", entry(claim, "EA0.7").get("min_occurs").asText());
		JsonNode loop = entry(claim, "L.FA0");
		// the loop's own <Name> becomes its description
		assertEquals("Service lines", loop.get("description").asText());
		// The loop repeats without limit, and its records sit in a type def named after the loop,
		// "L.FA0".
		assertEquals("unbounded", loop.get("max_occurs").asText());
		JsonNode lines = entries(s, "L.FA0");
		assertEquals(List.of("FA0.1", "FB0.2"), names(lines));
		assertEquals("3", entry(lines, "FB0.2").get("max_occurs").asText());
		JsonNode amount = entry(entries(s, "FA0"), "F.FA0-01");
		// The field of record FA0 keeps its length, 9, and its external type.
		assertEquals(9, amount.get("length").asInt());
		assertEquals("Decimal", amount.get("external").get("type").asText());
		assertEquals("HCFA1500 (eDoc)", s.get("ui").get("session_info").get("connector").asText());
		readsBack(json);
	}

	@Test
	void convertsUb92() throws Exception {
		String json = Claimform2JsonConverter.convert2JsonSchema(text("claimform/ub92.xml"));
		JsonNode s = schema(json);

		assertEquals(List.of("R.01.1", "R.10.2", "ProviderDataGroup", "R.99.7"), names(s.get("root_defs").get(0).get("sequence")));
		assertEquals(List.of("R.20.3", "PatientDataGroup", "R.95.6"), names(entries(s, "ProviderDataGroup")));
		JsonNode patient = entries(s, "PatientDataGroup");
		assertEquals(List.of("R.30.4", "L.60"), names(patient));
		assertEquals("0", entry(patient, "L.60").get("min_occurs").asText());
		// An entry such as "R.60.1" refers to the record type def "R.60".
		assertEquals("R.60", entry(entries(s, "L.60"), "R.60.1").get("rec_type_ref").asText());
		assertEquals("Integer", entry(entries(s, "R.10"), "F.10-01").get("external").get("type").asText());
		assertEquals("UB92 (eDoc)", s.get("ui").get("session_info").get("connector").asText());
		readsBack(json);
	}

	@Test
	void cutOffDefinitionIsAnErrorNotAShorterSchema() throws Exception {
		String xml = text("claimform/hcfa1500.xml");
		// Cutting the definition before its trailer has to throw rather than give a schema without
		// the trailer's records.
		assertThrows(RuntimeException.class, () -> Claimform2JsonConverter.convert2JsonSchema(xml.substring(0, xml.indexOf("<Trailer>"))));
	}

	@Test
	void convertsClaimLibrary() throws Exception {
		String xml = text("claimform/claimlib.xml");
		String json = Claimform2JsonConverter.convert2JsonSchemaLib(xml);
		JsonNode s = schema(json);

		JsonNode root = s.get("root_defs").get(0);
		assertEquals("Segment Library", root.get("name").asText());
		// A library's records are alternatives, so its root holds a choice rather than a sequence.
		assertEquals(List.of("R.10", "R.20"), names(root.get("choice")));
		// a field's StdRequirement is read: M stays required, O becomes optional
		assertFalse(entry(entries(s, "R.10"), "F.10-01").has("min_occurs"));
		assertEquals("0", entry(entries(s, "R.20"), "F.20-01").get("min_occurs").asText());
		assertEquals("Text", entry(entries(s, "R.20"), "F.20-01").get("external").get("type").asText());
		// and so is its CodeValue
		Field recType = (Field) new ClaimLibParser(xml).getCopyRecord(0).getFldList().get(0);
		assertEquals("10", recType.getCodeValue());
		readsBack(json);
	}

	@Test
	void editsParsedTree() throws Exception {
		ClaimDoc doc = new ClaimParser(text("claimform/hcfa1500.xml")).getDoc();
		ClaimParser editor = new ClaimParser(doc);
		// The detail's second record is the loop, whose records are FA0 then FB0, so extra is FB0.
		Loop loop = (Loop) doc.getDetail().getRecList().get(1);
		Record extra = (Record) loop.getRecList().get(1);

		Record copy = (Record) extra.clone();
		// Index 0 of a record is its ID, so the copy becomes FC0.
		editor.setNodeValue(copy, 0, "FC0");
		editor.addNode(loop, extra, copy);
		// With extra last in the loop, the copy follows it, and removing the first record leaves
		// FB0, FC0.
		editor.removeNode(loop, loop.getRecList().get(0));
		// Adding a new record at index 0 of the trailer takes its record count from three to four.
		editor.addNode(doc.getTrailer(), new Record(), 0);
		assertEquals(List.of("FB0", "FC0"), List.of(((Record) loop.getRecList().get(0)).getID(), ((Record) loop.getRecList().get(1)).getID()));
		assertEquals(4, doc.getTrailer().getRecList().size());

		assertEquals(ClaimParser.DOC_HCFA1500, editor.getDocType());
		// Property 2 of the document holds its type, and setting it to "UB92" switches getDocType
		// to DOC_UB92.
		editor.setNodeValue(doc, 2, "UB92");
		assertEquals(ClaimParser.DOC_UB92, editor.getDocType());
		assertEquals("UB92", editor.getDocProps()[2][1]);

		// Clears the records of the header and the detail.
		editor.removeAllNodes();
		assertTrue(doc.getHeader().getRecList().isEmpty() && doc.getDetail().getRecList().isEmpty());
	}
}
