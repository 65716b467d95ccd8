/*
 * Checks Swift2JsonConverter on an MT103 schema, and the SwiftParser tree of blocks, fields,
 * subfields, qualifiers, delimiters and options behind it. The conversion tests look at entry
 * names, which carry the node kind (sfld, qlf, dlm, opt, F, R, C) and its position, and at
 * optional parts coming out with min_occurs 0. The parser tests edit a parsed SwiftDoc in place.
 * They check that each field's format string is rebuilt from its children, including for a schema
 * given as inline XML.
 */
package com.altevio.di.artifacts.documentschema.swift;

import static com.altevio.di.artifacts.documentschema.ConvertedSchema.entries;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.entry;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.names;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.readsBack;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.schema;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.jupiter.api.Test;

class Swift2JsonConverterTest {

	@Test
	void convertsMessageSchema() throws Exception {
		String json = Swift2JsonConverter.convert2JsonSchema(text("swift/MT103.xml"));
		JsonNode s = schema(json);

		JsonNode root = s.get("root_defs").get(0);
		assertEquals("MT103", root.get("name").asText());
		assertEquals(List.of("Block.1", "Block.2", "Block.3", "Block.4", "Block.5"), names(root.get("sequence")));
		assertEquals("unbounded", entry(root.get("sequence"), "Block.4").get("max_occurs").asText());

		JsonNode text = entries(s, "Block.4");
		// Block 4 mixes a leading subfield, a qualified field, a repeat and a choice; the field
		// entry name joins tag, qualifier and position.
		assertEquals(List.of("sfld.Block4.0", "F.23B_CRED.2", "R.R1", "C.C50"), names(text));
		// The field entry refers to F.23B, without the qualifier in the type def name.
		assertEquals("F.23B", entry(text, "F.23B_CRED.2").get("rec_type_ref").asText());
		JsonNode repeat = entry(text, "R.R1");
		assertEquals("0", repeat.get("min_occurs").asText());
		assertEquals("unbounded", repeat.get("max_occurs").asText());

		JsonNode field = entries(s, "F.23B");
		// The qualifier value CRED appears as the default_value of sfld.2.
		assertEquals(List.of("sfld.23B.0", "qlf.1", "sfld.2", "dlm.3", "opt.23B.4_sfld.4"), names(field));
		assertEquals("CRED", entry(field, "sfld.2").get("external").get("default_value").asText());
		assertEquals("0", entry(field, "opt.23B.4_sfld.4").get("min_occurs").asText());
		// The choice C50 lists one field entry per option letter.
		assertEquals(List.of("F.50A.4", "F.50K.4"), names(entries(s, "C.C50")));
		assertEquals(List.of("sfld.Block3.0", "Block.108"), names(entries(s, "Block.3")));
		assertEquals("SWIFT (eDoc)", s.get("ui").get("session_info").get("connector").asText());
		readsBack(json);
	}

	// 13C is 8c[/[1!a]2!n]: an option inside an option
	@Test
	void writesNestedOptionInline() throws Exception {
		JsonNode s = schema(Swift2JsonConverter.convert2JsonSchema(text("swift/MT103.xml")));
		// Nested option parts carry both option positions, as in opt.13C.2.2.
		assertEquals(List.of("sfld.13C.0", "sfld.1", "opt.13C.2_dlm.2", "opt.13C.2.2_sfld.3", "opt.13C.2_sfld.4"),
				names(entries(s, "F.13C")));
	}

	@Test
	void editsParsedTree() throws Exception {
		SwiftDoc doc = new SwiftParser(text("swift/MT103.xml")).getDoc();
		// A second parser built over the parsed doc is used for edits, which change the same doc
		// in place.
		SwiftParser editor = new SwiftParser(doc);
		// Index 3 is block 4 in the zero-based block list.
		Block text = (Block) doc.getFldList().get(3);
		Field field = (Field) text.getFldList().get(0);

		// Editing the clone leaves the original field's format unchanged, as checked below.
		Field copy = (Field) field.clone();
		// The copy goes in after field, so field stays at index 0.
		editor.addNode(text, field, copy);
		editor.setNodeValue(copy, text, 0, "23E");
		Delimiter dash = new Delimiter();
		// The delimiter goes in at position 0, so its value "-" is prefixed to the copy's format.
		editor.addNode(copy, dash, 0);
		editor.setNodeValue(dash, copy, 0, "-");
		// After the insertion, index 2 holds what used to follow field; removing it shifts a
		// Choice into index 2.
		editor.removeNode(text, text.getFldList().get(2));

		assertEquals(List.of("23B", "23E"), List.of(((Field) text.getFldList().get(0)).getTag(), copy.getTag()));
		assertTrue(text.getFldList().get(2) instanceof Choice);
		assertEquals("-:4!c/[35x]", copy.getFormat());
		assertEquals(":4!c/[35x]", field.getFormat());

		// removeAllNodes empties the doc's top-level list.
		editor.removeAllNodes();
		assertTrue(doc.getFldList().isEmpty());
	}

	@Test
	void qualifierGoesToItsInnermostOpenOption() {
		// Qualifier Q sits inside the inner option, while R follows it inside the outer one.
		String xml = "<Schema><Transaction><ID>T</ID><Block><ID>4</ID><Field><Tag>20</Tag>"
				+ "<SubField><Format>4!c</Format></SubField>"
				+ "<Option><Delimiter><Format>/</Format></Delimiter>"
				+ "<Option><Qualifier><ID>Q</ID></Qualifier></Option>"
				+ "<Qualifier><ID>R</ID></Qualifier></Option>"
				+ "</Field></Block></Transaction></Schema>";
		Block block = (Block) new SwiftParser(xml).getDoc().getFldList().get(0);
		// Each option becomes a bracketed part, so Q ends up in the inner brackets and R after
		// them: 4!c[/[Q]R].
		assertEquals("4!c[/[Q]R]", ((Field) block.getFldList().get(0)).getFormat());
	}
}
