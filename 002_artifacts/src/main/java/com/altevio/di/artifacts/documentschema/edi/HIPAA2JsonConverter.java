/*
 * Turns an EDI definition, parsed by EdiParser into a GxmlDoc tree of Segments and Loops, into a
 * JSON schema string written with Jackson's streaming JsonGenerator. The two-argument
 * convert2JsonSchema can first overwrite each element's value object in place with entries from a
 * code set table. formatJSONSchema then writes, in a fixed order, root_defs, a flat type_defs
 * array (function group, message, choices, loops, segments, composites), rule_defs and a ui block.
 * Names written in one section must match the references written in another. The static maps
 * record which definitions were already written and are cleared at the start of each conversion;
 * being static, they are shared by all calls. convert2JsonSchemaCode separately serializes a code
 * set as code_defs.
 */
package com.altevio.di.artifacts.documentschema.edi;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * All state and methods are static; an instance holds nothing.
 */
public class HIPAA2JsonConverter {
	/**
	 * Used as the type name written by formatJSONSchemaX12Function and as the rec_type_ref in the
	 * root sequence, so both must use this same field.
	 */
	private static String HIPAAFG = "Loop.Function";
	/**
	 * Used as the type name written by formatJSONSchemaX12TMessage and as the rec_type_ref inside
	 * the function group type.
	 */
	private static String HIPAAMH = "Loop.Message";
	/**
	 * Keys are "parentID.segID", or "segID" with no parent, and match the name populateSegment
	 * writes; only key presence matters, values are always "1".
	 */
	private static HashMap<String, String> segmap = new HashMap<String, String>();
	/**
	 * Keys are composite type names built as in populateComp, so each composite struct type is
	 * written once per conversion.
	 */
	private static HashMap<String, String> compmap = new HashMap<String, String>();
	/**
	 * Keyed by loop ID alone, so a loop ID met again anywhere in the tree is not written a second
	 * time.
	 */
	private static HashMap<String, String> loopmap = new HashMap<String, String>();
	/**
	 * Holds choice keys from both populateSegChoice ("Loop.parent.prefix" or "prefix") and
	 * populateLoopChoice (loop ID minus its last character).
	 */
	private static HashMap<String, String> choicemap = new HashMap<String, String>();
	/**
	 * Holds rule names from populateSegRule ("parent.prefix" or "prefix") and populateLoopRule
	 * (trimmed loop ID); a name already present produces no second rule object.
	 */
	private static HashMap<String, String> rulemap = new HashMap<String, String>();
	/**
	 * Set on every call of the two-argument convert2JsonSchema and null when no code set text is
	 * given; formatJSONSchema does not read it.
	 */
	private static CodeSetParser codeParser = null;
	/**
	 * ID of the document being converted; populateLoopChoice and doLoopChoice test whether it
	 * starts with "8".
	 */
	private static String docID;

	public HIPAA2JsonConverter() {
	}

	/**
	 * Builds the schema after first overwriting element values with entries from the code set text
	 * in codeSt. If codeSt is null or empty, the element values are left as parsed. Any generator
	 * failure is printed and rethrown unchecked.
	 */
	public static String convert2JsonSchema(String st, String codeSt) {
		// Parsing happens before the maps are cleared; clearing them is what stops definitions
		// from a previous call suppressing output in this one.
		EdiParser parser = new EdiParser(st);
		segmap.clear();
		compmap.clear();
		loopmap.clear();
		choicemap.clear();
		rulemap.clear();

		// An empty string is treated the same as null: no overlay is done.
		if (codeSt != null && codeSt.length() > 0) {
			codeParser = new CodeSetParser(codeSt);
		} else
			codeParser = null;

		GxmlDoc gxmldoc = parser.getDoc();
		// Must be set before formatJSONSchema runs, because the loop-choice writers read docID.
		docID = gxmldoc.getID();

		// The overlay changes element value objects in place before any JSON is written, so the
		// enumeration and picture fields later reflect the code set.
		if (codeParser != null) {
			Hashtable codesettable = codeParser.getCodeSetTable();
			Vector slist = gxmldoc.getSegList();

			for (int i = 0; i < slist.size(); i++) {
				Object segobj = slist.get(i);

				// Each top-level item is either a Loop or a Segment; anything else would fail the
				// cast.
				if (segobj instanceof Loop) {
					Loop loop = (Loop) segobj;
					fillLoopCode(loop, codesettable);
				} else {
					Segment seg = (Segment) segobj;
					fillSegCode(seg, codesettable);
				}
			}
		}

		// Output accumulates in a StringWriter and is returned as a whole string.
		JsonFactory f = new JsonFactory();
		java.io.StringWriter writer = new java.io.StringWriter();

		try {
			JsonGenerator g = f.createJsonGenerator(writer);
			formatJSONSchema(g.useDefaultPrettyPrinter(), parser.getDoc());
		} catch (Exception e) {
			// The message goes to standard output, then the exception is wrapped unchecked with
			// its cause, so callers never receive partial JSON.
			System.out.println(e.getMessage());
			throw new RuntimeException(e.getMessage(), e);
		}

		// Reached only after formatJSONSchema has closed the generator, so the writer holds the
		// complete document.
		return writer.toString();
	}

	/**
	 * Recurses depth-first so segments inside nested loops at any depth get their elements
	 * overlaid, not just those of the top level.
	 */
	private static void fillLoopCode(Loop loop, Hashtable codesettable) {
		Vector slist = loop.getSegList();

		for (int i = 0; i < slist.size(); i++) {
			Object segobj = slist.get(i);

			if (segobj instanceof Loop) {
				Loop loop1 = (Loop) segobj;
				fillLoopCode(loop1, codesettable);
			} else {
				Segment seg = (Segment) segobj;
				fillSegCode(seg, codesettable);
			}
		}
	}

	/**
	 * For a plain element the key prefix is the segment's rec ID. For a composite member it is
	 * recID + ".C." + compID + "." + compSeq, e.g. prefix "R" with composite "C040" seq "2" gives
	 * "R.C.C040.2". fillEleCode then appends the element part.
	 */
	private static void fillSegCode(Segment seg, Hashtable codesettable) {

		Vector eList = seg.getElementList();
		String recid = seg.getRecID();

		for (int j = 0; j < eList.size(); j++) {
			Object obj = eList.get(j);

			if (obj instanceof Element) {
				Element ele = (Element) obj;
				fillEleCode(ele, codesettable, recid);
			} else {
				// Every non-Element entry is cast to Composite, and composite members are cast
				// straight to Element.
				Composite comp = (Composite) obj;
				String id = recid;
				id += ".C."; // Composite
				id += comp.getID();
				id += ".";
				id += comp.getSeq();

				for (int k = 0; k < comp.getElementList().size(); k++) {
					Element e = (Element) comp.getElementList().get(k);
					fillEleCode(e, codesettable, id);
				}
			}
		}
	}

	/**
	 * Appends ".E." + id + "." + seq to form the code set key, e.g. prefix "R" with element "98"
	 * seq "01" gives "R.E.98.01". Rule elements are skipped. Otherwise a found entry is copied
	 * onto the element's value, and a missing one resets it. The rule test here is case-sensitive,
	 * unlike the equalsIgnoreCase checks elsewhere.
	 */
	private static void fillEleCode(Element ele, Hashtable codesettable,
			String recid) {
		recid += ".E."; // Element
		recid += ele.getID();
		recid += ".";
		recid += ele.getSeq();

		ElementValue val = (ElementValue) codesettable.get(recid);
		ElementValue eval = ele.getElementValue();

		// Tested before the lookup result is used, so a rule element keeps its parsed value even
		// when the code set has an entry for its key.
		if (eval.getIsRule().equals("Yes"))
			return;

		// reset element if codeset doesn't have it
		if (val == null) {
			// When a code set is given, any element it omits is reset rather than left as parsed.
			eval.reset();
		} else {
			val.copyTo(eval);
		}
	}

	/**
	 * Skips the code set overlay entirely and leaves codeParser as it was, so element values are
	 * written exactly as parsed.
	 */
	public static String convert2JsonSchema(String st) {
		EdiParser parser = new EdiParser(st);
		segmap.clear();
		compmap.clear();
		loopmap.clear();
		choicemap.clear();
		rulemap.clear();
		docID = parser.getDoc().getID();

		JsonFactory f = new JsonFactory();
		java.io.StringWriter writer = new java.io.StringWriter();

		try {
			JsonGenerator g = f.createJsonGenerator(writer);
			formatJSONSchema(g.useDefaultPrettyPrinter(), parser.getDoc());
		} catch (Exception e) {
			System.out.println(e.getMessage());
			throw new RuntimeException(e.getMessage(), e);
		}

		return writer.toString();
	}

	/**
	 * Positions in the top-level list carry meaning. Items 0 and size-1 wrap the root sequence
	 * around a reference to HIPAAFG. Items 1 and size-2 wrap the function group around a reference
	 * to HIPAAMH. Items 2 through size-3 form the message. All four must be Segments, and the list
	 * needs at least four items for these positions to be distinct.
	 */
	private static void formatJSONSchema(JsonGenerator g, GxmlDoc doc)
			throws Exception {
		g.writeStartObject();// top

		g.writeObjectFieldStart("schema");

		// write root_defs
		g.writeArrayFieldStart("root_defs");
		g.writeStartObject();

		// write root schema
		g.writeStringField("name", doc.getID());

		// The whole root group may repeat without limit.
		g.writeStringField("max_occurs", "unbounded");

		g.writeArrayFieldStart("sequence");

		// write ISA

		Vector slist = doc.getSegList();

		write1SegDef(g, (Segment) slist.get(0));

		// write FG

		g.writeStartObject();
		g.writeStringField("name", HIPAAFG);
		g.writeStringField("description", "Functional Group Header");

		g.writeStringField("max_occurs", "unbounded"); // max unbounded
		g.writeStringField("rec_type_ref", HIPAAFG);

		g.writeEndObject();

		// write IEA
		write1SegDef(g, (Segment) slist.get(slist.size() - 1));

		// Closes, in order, the root sequence array, the single root object and the root_defs
		// array.
		g.writeEndArray();

		g.writeEndObject();
		g.writeEndArray();

		// Everything from here to the matching end array goes into one flat array. Nested
		// definitions are therefore written one after another, never inside each other.
		g.writeArrayFieldStart("type_defs");

		// write FG type
		formatJSONSchemaX12Function(g, (Segment) slist.get(1),
				(Segment) slist.get(slist.size() - 2));

		// write message type
		formatJSONSchemaX12TMessage(g, slist);

		// populate choices
		doChoice(g, doc.getSegList());

		// populate all the loop type def
		for (int i = 0; i < doc.getSegList().size(); i++) {
			Object obj = doc.getSegList().get(i);

			if (!(obj instanceof Segment)) { // Loop
				Loop loop = (Loop) obj;
				doLoop(g, loop);
			}
		}

		// populate all the segment def
		for (int i = 0; i < doc.getSegList().size(); i++) {
			Object obj = doc.getSegList().get(i);

			if (obj instanceof Segment) {
				Segment seg = (Segment) obj;
				String id = seg.getID();
				Loop parent = seg.getParent();

				if (parent != null) {
					id = parent.getID() + "." + id;
				}

				// The check-and-put before writing makes a segment ID reused under the same parent
				// produce one definition. A choice segment keeps its "_" suffix in the key, so
				// each variant gets its own.
				if (!segmap.containsKey(id)) {
					segmap.put(id, "1");
					populateSegment(g, seg);
				}
			} else {
				Loop loop = (Loop) obj;
				doSegment(g, loop);
			}
		}

		// Pushes buffered text to the writer; it does not change the output.
		g.flush();

		// popule all the composites
		for (int i = 0; i < doc.getSegList().size(); i++) {
			Object obj = doc.getSegList().get(i);

			if (obj instanceof Segment) {
				Segment seg = (Segment) obj;
				populateComp(g, seg);
			} else {
				Loop loop = (Loop) obj;
				doComp(g, loop);
			}
		}

		// Closes type_defs.
		g.writeEndArray();

		// rule_def
		g.writeObjectFieldStart("rule_defs");
		// The rule objects written here are what the recognition_rule_ref fields in the choice
		// definitions point at.
		g.writeArrayFieldStart("recognition_rule");
		doRules(g, doc.getSegList());
		g.writeEndArray();
		g.writeEndObject();

		// write out ui
		g.writeObjectFieldStart("ui");
		g.writeObjectFieldStart("session_info");

		g.writeStringField("type", "source");
		g.writeStringField("connector", "HIPAA (eDoc)");
		g.writeArrayFieldStart("parts");
		g.writeEndArray();

		g.writeArrayFieldStart("properties");
		g.writeEndArray();

		g.writeEndObject();
		g.writeEndObject();

		g.writeEndObject();
		g.flush();
		// Closing the generator also closes its target by Jackson's default; a closed StringWriter
		// still returns its content from toString.
		g.close();
	}

	/**
	 * The first pass writes rules for the choice groups at this level, using the returned index to
	 * skip each group's members. The second pass recurses into every loop's children. Groups are
	 * detected exactly as in doChoice, so each Choice definition's recognition_rule_ref has a rule
	 * of the same name.
	 */
	private static void doRules(JsonGenerator g, Vector slist) throws Exception {
		for (int i = 0; i < slist.size(); i++) {
			Object obj = slist.get(i);

			if (obj instanceof Segment) {
				Segment seg = (Segment) obj;
				// is choice

				if (seg.getID().contains("_")) {
					// The helper returns the index of the group's last member, so the for loop's
					// i++ moves to the first item after the group.
					i = populateSegRule(g, seg, slist, i);
				}
			} else {
				Loop loop = (Loop) obj;

				if (isLoopChoice(loop, slist, i)) {
					i = populateLoopRule(g, loop, slist, i);
				}
			}
		}

		for (int i = 0; i < slist.size(); i++) {
			Object obj = slist.get(i);

			if (!(obj instanceof Segment)) {
				Loop subLoop = (Loop) obj;
				doRules(g, subLoop.getSegList());
			}
		}
	}

	/**
	 * The group prefix is the ID before the first "_", e.g. "REF_1" gives "REF". Consecutive
	 * Segments from pos whose IDs start with that prefix form the group; a Loop or a non-matching
	 * ID ends it. Example: "REF_1" at 5, "REF_2" at 6 and "DTP" at 7 stop the scan at 7, and 6 is
	 * returned.
	 */
	private static int populateSegRule(JsonGenerator g, Segment seg,
			Vector slist, int pos) throws Exception {
		String id = seg.getID();

		int p = id.indexOf("_");

		id = id.substring(0, p);
		String recid = null;

		if (seg.getParent() != null) {
			String pid = seg.getParent().getID();
			recid = pid + "." + id;
		} else
			recid = id;

		// segrule already exist.
		if (rulemap.containsKey(recid)) {
			// Walks the same members as the writing branch below but writes nothing, so the caller
			// still skips the whole group.
			do {
				if (!(slist.get(pos) instanceof Segment))
					break;
				Segment nextSeg = (Segment) slist.get(pos);

				if (!nextSeg.getID().startsWith(id))
					break;
				pos++;

				if (pos >= slist.size())
					break;
			} while (true);
		} else {
			rulemap.put(recid, "1");

			g.writeStartObject();
			g.writeStringField("name", recid);
			g.writeArrayFieldStart("rules");

			do {
				if (!(slist.get(pos) instanceof Segment))
					break;
				Segment nextSeg = (Segment) slist.get(pos);

				if (!nextSeg.getID().startsWith(id))
					break;

				Element ele = getRuleElement(nextSeg);

				// Members with no rule element, or with an empty rule value, add no entry; the
				// rules array can end up empty.
				if (ele != null && ele.getElementValue().getValue().length() > 0) {
					g.writeStartObject();
					g.writeStringField("name", "rule" + nextSeg.getID());

					Loop parent = nextSeg.getParent();

					if (parent != null) {
						g.writeStringField("rec_type", parent.getID() + "."
								+ nextSeg.getID());
					} else {
						g.writeStringField("rec_type", nextSeg.getID());
					}

					// The operator index is turned into a name; an index outside 0..6 throws.
					g.writeStringField("operator", getOperator(ele
							.getElementValue().getOperator()));
					g.writeStringField("low_value", ele.getElementValue()
							.getValue());

					g.writeEndObject();
				}

				pos++;

				if (pos >= slist.size())
					break;
			} while (true);

			g.writeEndArray();
			g.writeEndObject();
		}

		// pos points one past the group, also when the group ends the list. Decrementing it hands
		// back the last consumed index so the caller's i++ lands on the next item.
		pos--;
		return (pos);
	}

	/**
	 * Returns the path of the first rule element in scan order: "E.id.seq" for a plain element, or
	 * "compID.compSeq/E.id.seq" for a composite member. Returns "" when there is none.
	 * populateSegChoice passes only the group's first segment.
	 */
	private static String getRuleElementField(Segment seg) {
		for (int i = 0; i < seg.getElementList().size(); i++) {
			Object obj = seg.getElementList().get(i);

			if (obj instanceof Element) {
				Element ele = (Element) obj;

				if (ele.getElementValue().getIsRule().equalsIgnoreCase("Yes")) {
					return ("E." + ele.getID() + "." + ele.getSeq());
				}
			} else {
				Composite comp = (Composite) obj;

				for (int j = 0; j < comp.getElementList().size(); j++) {
					Element compElement = (Element) comp.getElementList().get(j);

					if (compElement.getElementValue().getIsRule()
							.equalsIgnoreCase("Yes")) {
						return (comp.getID() + "." + comp.getSeq() + "/E."
								+ compElement.getID() + "."
								+ compElement.getSeq());
					}
				}

			}
		}

		return ("");
	}

	/**
	 * Same scan order as getRuleElementField(Segment): top-level elements first, each composite's
	 * members in place. The first element flagged as a rule wins.
	 */
	private static Element getRuleElement(Segment seg) {
		for (int i = 0; i < seg.getElementList().size(); i++) {
			Object obj = seg.getElementList().get(i);

			if (obj instanceof Element) {
				Element ele = (Element) obj;

				if (ele.getElementValue().getIsRule().equalsIgnoreCase("Yes")) {
					return (ele);
				}
			} else {
				Composite comp = (Composite) obj;

				for (int j = 0; j < comp.getElementList().size(); j++) {
					Element compElement = (Element) comp.getElementList().get(j);

					if (compElement.getElementValue().getIsRule()
							.equalsIgnoreCase("Yes")) {
						return (compElement);
					}
				}
			}
		}

		return (null);
	}

	/**
	 * The group key drops the loop ID's last character, e.g. "2000A" becomes "2000". The group is
	 * the consecutive Loops from pos with the same seq, compared ignoring case. Each rule's
	 * rec_type is "Loop." + ID, matching the loop type names doLoop writes.
	 */
	private static int populateLoopRule(JsonGenerator g, Loop loop,
			Vector slist, int pos) throws Exception {
		String seq = loop.getSeq();
		String id = loop.getID().substring(0, loop.getID().length() - 1);

		// looprule already exist.
		if (rulemap.containsKey(id)) {
			do {
				if (!(slist.get(pos) instanceof Loop))
					break;
				Loop nextLoop = (Loop) slist.get(pos);

				if (!nextLoop.getSeq().equalsIgnoreCase(seq))
					break;

				pos++;

				if (pos >= slist.size())
					break;
			} while (true);
		} else {
			rulemap.put(id, "1");

			g.writeStartObject();
			g.writeStringField("name", id);
			g.writeArrayFieldStart("rules");

			do {
				if (!(slist.get(pos) instanceof Loop))
					break;
				Loop nextLoop = (Loop) slist.get(pos);

				if (!nextLoop.getSeq().equalsIgnoreCase(seq))
					break;

				// Searches only the loop's direct segments; nested loops are not examined.
				Element ele = getRuleElement(nextLoop);

				if (ele != null && ele.getElementValue().getValue().length() > 0) {
					g.writeStartObject();
					g.writeStringField("name", "rule" + nextLoop.getID());
					g.writeStringField("rec_type", "Loop." + nextLoop.getID());
					g.writeStringField("operator", getOperator(ele
							.getElementValue().getOperator()));
					g.writeStringField("low_value", ele.getElementValue()
							.getValue());

					g.writeEndObject();
				}

				pos++;

				if (pos >= slist.size())
					break;
			} while (true);

			g.writeEndArray();
			g.writeEndObject();
		}

		pos--;
		return (pos);
	}

	/**
	 * Skips nested loops and returns the first rule element among the loop's direct segments, in
	 * segment order and then element order.
	 */
	private static Element getRuleElement(Loop loop) {
		for (int i = 0; i < loop.getSegList().size(); i++) {
			Object obj = loop.getSegList().get(i);

			if (obj instanceof Loop) {
				continue;
			} else {
				Segment seg = (Segment) obj;

				for (int j = 0; j < seg.getElementList().size(); j++) {
					Object obj2 = seg.getElementList().get(j);

					if (obj2 instanceof Element) {
						Element ele = (Element) obj2;

						if (ele.getElementValue().getIsRule()
								.equalsIgnoreCase("Yes")) {
							return (ele);
						}
					} else {
						Composite comp = (Composite) obj2;

						for (int k = 0; k < comp.getElementList().size(); k++) {
							Element compElement = (Element) comp
									.getElementList().get(k);

							if (compElement.getElementValue().getIsRule()
									.equalsIgnoreCase("Yes")) {
								return (compElement);
							}
						}
					}
				}
			}
		}

		return (null);
	}

	/**
	 * Unlike the segment form, the path starts with the segment's real ID and seq. Returns null
	 * rather than "" when nothing matches.
	 */
	private static String getRuleElementField(Loop loop) {
		// Example: a segment with real ID "NM1" and seq "1" holding element "98" seq "01" gives
		// "NM1.1/E.98.01". A composite member inserts "compID.compSeq/" before "E.".
		for (int i = 0; i < loop.getSegList().size(); i++) {
			Object obj = loop.getSegList().get(i);

			if (obj instanceof Loop) {
				continue;
			} else {
				Segment seg = (Segment) obj;

				for (int j = 0; j < seg.getElementList().size(); j++) {
					Object obj2 = seg.getElementList().get(j);

					if (obj2 instanceof Element) {
						Element ele = (Element) obj2;

						if (ele.getElementValue().getIsRule()
								.equalsIgnoreCase("Yes")) {
							return (seg.getRealID() + "." + seg.getSeq()
									+ "/E." + ele.getID() + "." + ele.getSeq());
						}
					} else {
						Composite comp = (Composite) obj2;

						for (int k = 0; k < comp.getElementList().size(); k++) {
							Element compElement = (Element) comp
									.getElementList().get(k);

							if (compElement.getElementValue().getIsRule()
									.equalsIgnoreCase("Yes")) {
								return (seg.getRealID() + "." + seg.getSeq()
										+ "/" + comp.getID() + "."
										+ comp.getSeq() + "/E."
										+ compElement.getID() + "."
										+ compElement.getSeq());
							}
						}
					}
				}
			}
		}

		return (null);
	}

	/**
	 * A loop starts a choice group only if the very next item is also a Loop with the same seq,
	 * ignoring case. The last item of a list is never a start.
	 */
	private static boolean isLoopChoice(Loop loop, Vector slist, int pos) {
		if ((slist.size() > pos + 1) && (slist.get(pos + 1) instanceof Loop)) {
			Loop nextLoop = (Loop) slist.get(pos + 1);

			if (loop.getSeq().equalsIgnoreCase(nextLoop.getSeq()))
				return (true);
		}

		return (false);
	}

	/**
	 * Writes the choice type "Choice." + recid. For parent "2300" and ID "REF_1", that gives the
	 * name "Choice.Loop.2300.REF" and the rule reference "2300.REF", matching populateSegRule's
	 * rule name. The discriminator comes from the first member only. Each member's rec_type_ref
	 * matches the segment type name populateSegment writes.
	 */
	private static int populateSegChoice(JsonGenerator g, Segment seg,
			Vector slist, int pos) throws Exception {
		String id = seg.getID();

		int p = id.indexOf("_");

		id = id.substring(0, p);
		String recid = null;
		String ruleid = null;

		if (seg.getParent() != null) {
			recid = "Loop." + seg.getParent().getID() + "." + id;
			ruleid = seg.getParent().getID() + "." + id;
		} else {
			recid = id;
			ruleid = id;
		}

		// segchoice already exist.
		if (choicemap.containsKey(recid)) {
			do {
				if (!(slist.get(pos) instanceof Segment))
					break;
				Segment nextSeg = (Segment) slist.get(pos);

				if (!nextSeg.getID().startsWith(id))
					break;

				pos++;

				if (pos >= slist.size())
					break;
			} while (true);
		} else {
			choicemap.put(recid, "1");

			g.writeStartObject();
			g.writeStringField("name", "Choice." + recid);
			g.writeArrayFieldStart("groups");
			g.writeStartObject();
			g.writeStringField("name", "Choice." + recid + "_group");

			// The choice group itself may repeat without limit, apart from the per-member limits
			// below.
			g.writeStringField("max_occurs", "unbounded");

			g.writeStringField("recognition_rule_ref", ruleid);

			// put discriminator
			g.writeStringField("discriminator_field",
					getRuleElementField(seg));

			g.writeArrayFieldStart("choice");

			do {
				if (!(slist.get(pos) instanceof Segment))
					break;
				Segment nextSeg = (Segment) slist.get(pos);

				if (!nextSeg.getID().startsWith(id))
					break;

				g.writeStartObject();

				g.writeStringField("name", nextSeg.getID() + "."
						+ nextSeg.getSeq());

				if (nextSeg.getName() != null && nextSeg.getName().length() > 0) {
					g.writeStringField("description", nextSeg.getName());
				}

				// Any required flag other than 'M' makes the member optional.
				if (nextSeg.getUsrRequired() != 'M')
					g.writeStringField("min_occurs", "0");

				// A max use of "1" is left out, ">1" becomes unbounded, and any other string is
				// copied through as given.
				if (!nextSeg.getMaxUse().equals("1")) {
					if (nextSeg.getMaxUse().equals(">1"))
						g.writeStringField("max_occurs", "unbounded");
					else
						g.writeStringField("max_occurs", nextSeg.getMaxUse());
				}

				Loop parent = nextSeg.getParent();

				if (parent != null) {
					g.writeStringField("rec_type_ref", parent.getID() + "."
							+ nextSeg.getID());
				} else {
					g.writeStringField("rec_type_ref", nextSeg.getID());
				}

				g.writeEndObject();

				pos++;

				if (pos >= slist.size())
					break;
			} while (true);

			g.writeEndArray();
			g.writeEndObject();
			g.writeEndArray();

			g.writeEndObject();
		}

		pos--;
		return (pos);
	}

	/**
	 * Same shape as populateSegChoice, keyed by the loop ID minus its last character. Members are
	 * named "Loop.ID.seq" with rec_type_ref "Loop.ID", matching doLoop's type names. The
	 * recognition_rule_ref equals the name populateLoopRule uses.
	 */
	private static int populateLoopChoice(JsonGenerator g, Loop loop,
			Vector slist, int pos) throws Exception {
		String seq = loop.getSeq();
		String id = loop.getID().substring(0, loop.getID().length() - 1);

		// choice loop already exists.
		if (choicemap.containsKey(id)) {
			do {
				if (!(slist.get(pos) instanceof Loop))
					break;
				Loop nextLoop = (Loop) slist.get(pos);

				if (!nextLoop.getSeq().equalsIgnoreCase(seq))
					break;

				pos++;

				if (pos >= slist.size())
					break;
			} while (true);
		} else {
			choicemap.put(id, "1");

			g.writeStartObject();
			g.writeStringField("name", "Choice." + id);
			g.writeArrayFieldStart("groups");
			g.writeStartObject();
			g.writeStringField("name", "Choice." + id + "_group");

			// This test and the one below must stay the same. When the trimmed ID is "1000" and
			// docID starts with "8", the group gets no unbounded max_occurs and an "all" list
			// instead of "choice".
			if (!(id.equals("1000") && docID.startsWith("8"))) {

				g.writeStringField("max_occurs", "unbounded");
			}

			g.writeStringField("recognition_rule_ref", id);

			// put discriminator
			g.writeStringField("discriminator_field", getRuleElementField(loop));

			if (id.equals("1000") && docID.startsWith("8")) {
				g.writeArrayFieldStart("all");
			} else {
				g.writeArrayFieldStart("choice");
			}

			do {
				if (!(slist.get(pos) instanceof Loop))
					break;
				Loop nextLoop = (Loop) slist.get(pos);

				if (!nextLoop.getSeq().equalsIgnoreCase(seq))
					break;

				g.writeStartObject();

				g.writeStringField("name", "Loop." + nextLoop.getID() + "."
						+ nextLoop.getSeq());

				if (nextLoop.getName() != null && nextLoop.getName().length() > 0) {
					g.writeStringField("description", nextLoop.getName());
				}

				if (nextLoop.getUsrRequired() != 'M')
					g.writeStringField("min_occurs", "0");

				// A count of "1" is left out, ">1" becomes unbounded, and anything else is copied
				// through.
				if (!nextLoop.getCount().equals("1")) {
					if (nextLoop.getCount().equals(">1"))
						g.writeStringField("max_occurs", "unbounded");
					else
						g.writeStringField("max_occurs", nextLoop.getCount());
				}

				g.writeStringField("rec_type_ref", "Loop." + nextLoop.getID());
				g.writeEndObject();

				pos++;

				if (pos >= slist.size())
					break;
			} while (true);

			g.writeEndArray();
			g.writeEndObject();
			g.writeEndArray();

			g.writeEndObject();
		}

		pos--;
		return (pos);
	}

	/**
	 * Fills an object the caller has already opened and will close. It writes only a reference
	 * whose rec_type_ref matches the "Choice." + trimmed ID name from populateLoopChoice, then
	 * skips the group's members and returns the last member's index. In the same "1000" and "8"
	 * case as populateLoopChoice, min and max are omitted.
	 */
	private static int doLoopChoice(JsonGenerator g, Loop loop, Vector slist,
			int pos) throws Exception {
		String seq = loop.getSeq();
		String id = loop.getID().substring(0, loop.getID().length() - 1);

		// loopchoice
		g.writeStringField("name", "Choice." + id);

		if (!(id.equals("1000") && docID.startsWith("8"))) {
			g.writeStringField("min_occurs", "0");
			g.writeStringField("max_occurs", "unbounded");
		}

		g.writeStringField("rec_type_ref", "Choice." + id);

		do {
			// skip past the loops belonging to this choice
			if (!(slist.get(pos) instanceof Loop))
				break;
			Loop nextLoop = (Loop) slist.get(pos);

			if (!nextLoop.getSeq().equalsIgnoreCase(seq))
				break;

			pos++;

			if (pos >= slist.size())
				break;
		} while (true);

		pos--;
		return (pos);
	}

	/**
	 * Fills a caller-opened object with a reference to the segment choice type. recid must be
	 * built exactly as in populateSegChoice for the reference to resolve. It then skips the
	 * members and returns the last member's index.
	 */
	private static int doSegChoice(JsonGenerator g, Segment seg, Vector slist,
			int pos) throws Exception {
		String id = seg.getID();

		int p = id.indexOf("_");

		id = id.substring(0, p);
		String recid = null;

		if (seg.getParent() != null) {
			recid = "Loop." + seg.getParent().getID() + "." + id;
		} else {
			recid = id;
		}

		// segchoice
		g.writeStringField("name", "Choice." + recid);

		// Unlike the loop form, a segment choice reference is always optional and unbounded.
		g.writeStringField("min_occurs", "0");
		g.writeStringField("max_occurs", "unbounded");
		g.writeStringField("rec_type_ref", "Choice." + recid);

		do {
			// skip past the segments belonging to this choice
			if (!(slist.get(pos) instanceof Segment))
				break;
			Segment nextSeg = (Segment) slist.get(pos);

			if (!nextSeg.getID().startsWith(id))
				break;

			pos++;

			if (pos >= slist.size())
				break;
		} while (true);

		pos--;
		return (pos);
	}

	/**
	 * Same two-pass structure as doRules: choice groups at this level are written and skipped,
	 * then every loop's child list is handled recursively.
	 */
	private static void doChoice(JsonGenerator g, Vector slist)
			throws Exception {
		for (int i = 0; i < slist.size(); i++) {
			Object obj = slist.get(i);

			if (obj instanceof Segment) {
				Segment seg = (Segment) obj;
				// is choice
				if (seg.getID().contains("_")) {
					i = populateSegChoice(g, seg, slist, i);
				}
			} else {
				Loop loop = (Loop) obj;

				if (isLoopChoice(loop, slist, i)) {
					i = populateLoopChoice(g, loop, slist, i);
				}

			}
		}

		for (int i = 0; i < slist.size(); i++) {
			Object obj = slist.get(i);

			if (!(obj instanceof Segment)) {
				Loop subLoop = (Loop) obj;
				doChoice(g, subLoop.getSegList());
			}
		}
	}

	/**
	 * Writes one loop type whose sequence lists the direct children. Plain segments become
	 * references, each choice group collapses to a single Choice reference, and other sub-loops
	 * become "Loop.ID.seq" entries. Dedupe is by loop ID alone.
	 */
	private static void doLoop(JsonGenerator g, Loop loop) throws Exception {
		if (loopmap.containsKey(loop.getID()))
			return;

		loopmap.put(loop.getID(), "1");

		// populate the loop def
		g.writeStartObject();
		g.writeStringField("name", "Loop." + loop.getID());

		if (loop.getName() != null && loop.getName().length() > 0) {
			g.writeStringField("description", loop.getName());
		}

		g.writeArrayFieldStart("groups");
		g.writeStartObject();
		g.writeStringField("name", "Loop." + loop.getID() + "_group");
		g.writeArrayFieldStart("sequence");

		// put segments
		for (int i = 0; i < loop.getSegList().size(); i++) {
			Object obj = loop.getSegList().get(i);

			// One object is opened per plain item or per choice group; the branch, or the choice
			// helper, fills it, and the end object below closes it.
			g.writeStartObject();

			if (obj instanceof Segment) {
				Segment seg = (Segment) obj;
				// is choice
				if (seg.getID().contains("_")) {
					i = doSegChoice(g, seg, loop.getSegList(), i);
				} else {
					// An empty seq gives a name without the ".seq" suffix.
					if (seg.getSeq().length() > 0) {
						g.writeStringField("name", seg.getID() + "."
								+ seg.getSeq());
					} else {
						g.writeStringField("name", seg.getID());
					}

					if (seg.getName() != null && seg.getName().length() > 0) {
						g.writeStringField("description", seg.getName());
					}

					if (seg.getUsrRequired() != 'M')
						g.writeStringField("min_occurs", "0");

					if (!seg.getMaxUse().equals("1")) {
						if (seg.getMaxUse().equals(">1"))
							g.writeStringField("max_occurs", "unbounded");
						else
							g.writeStringField("max_occurs", seg.getMaxUse());
					}

					Loop parent = seg.getParent();

					if (parent != null) {
						g.writeStringField("rec_type_ref", parent.getID() + "."
								+ seg.getID());
					} else {
						g.writeStringField("rec_type_ref", seg.getID());
					}
				}
			} else {
				// loopchoice
				Loop subLoop = (Loop) obj;

				if (isLoopChoice(subLoop, loop.getSegList(), i)) {
					i = doLoopChoice(g, subLoop, loop.getSegList(), i);
				} else {
					g.writeStringField("name", "Loop." + subLoop.getID() + "."
							+ subLoop.getSeq());

					if (subLoop.getName() != null
							&& subLoop.getName().length() > 0) {
						g.writeStringField("description", subLoop.getName());
					}

					if (subLoop.getUsrRequired() != 'M')
						g.writeStringField("min_occurs", "0");

					if (!subLoop.getCount().equals("1")) {
						if (subLoop.getCount().equals(">1"))
							g.writeStringField("max_occurs", "unbounded");
						else
							g.writeStringField("max_occurs",
									subLoop.getCount());
					}

					g.writeStringField("rec_type_ref",
							"Loop." + subLoop.getID());
				}
			}

			g.writeEndObject();
		}

		g.writeEndArray();
		g.writeEndObject();
		g.writeEndArray();

		g.writeEndObject();

		// Sub-loop types are written only after this loop's object is closed, because type_defs is
		// a flat array.
		for (int i = 0; i < loop.getSegList().size(); i++) {
			Object obj = loop.getSegList().get(i);

			if (!(obj instanceof Segment)) {
				Loop subLoop = (Loop) obj;
				doLoop(g, subLoop);
			}
		}
	}

	/**
	 * Recurses through every depth. It writes each segment definition once per "parentID.segID"
	 * key, sharing segmap with the top-level pass.
	 */
	private static void doSegment(JsonGenerator g, Loop loop) throws Exception {
		for (int i = 0; i < loop.getSegList().size(); i++) {
			Object obj = loop.getSegList().get(i);

			if (obj instanceof Segment) {
				Segment seg = (Segment) obj;
				String id = seg.getID();
				Loop parent = seg.getParent();

				if (parent != null) {
					id = parent.getID() + "." + id;
				}

				if (!segmap.containsKey(id)) {
					segmap.put(id, "1");
					populateSegment(g, seg);
				}
			} else {
				Loop subLoop = (Loop) obj;
				doSegment(g, subLoop);
			}
		}
	}

	/**
	 * The name keeps the full ID, while the group name and identifier value use the part before
	 * "_". Example: "REF_2" under "2300" is named "2300.REF_2", its group is "REF_group", and its
	 * first field "REF_2.00" has default_value "REF" and length 3. An ID that starts with "_"
	 * keeps its whole ID.
	 */
	private static void populateSegment(JsonGenerator g, Segment seg)
			throws Exception {
		g.writeStartObject();

		String id = seg.getID();
		int idx = id.indexOf("_");

		if (idx > 0) {
			id = id.substring(0, idx);
		}

		Loop parent = seg.getParent();

		if (parent != null) {
			g.writeStringField("name", parent.getID() + "." + seg.getID());
		} else
			g.writeStringField("name", seg.getID());

		if (seg.getName() != null && seg.getName().length() > 0) {
			g.writeStringField("description", seg.getName());
		}

		g.writeArrayFieldStart("groups");
		g.writeStartObject();
		g.writeStringField("name", id + "_group");
		g.writeArrayFieldStart("sequence");

		// write segment identification record

		g.writeStartObject();
		// The first field holds the segment identifier itself, a fixed default value whose length
		// and min_length both equal the identifier's length.
		g.writeStringField("name", seg.getID() + ".00"); // position 0
		g.writeStringField("type", "string");
		g.writeNumberField("length", id.length());
		g.writeObjectFieldStart("external");
		g.writeStringField("type", "ID");
		g.writeStringField("default_value", id);
		g.writeNumberField("min_length", id.length());
		g.writeEndObject();

		g.writeEndObject();

		// Populate the elements
		Vector elist = seg.getElementList();

		for (int i = 0; i < elist.size(); i++) {
			Object obj = elist.get(i);

			if (obj instanceof Element) {
				Element ele = (Element) obj;
				g.writeStartObject();
				g.writeStringField("name", "E." + ele.getID() + "."
						+ ele.getSeq());
				g.writeStringField("description", ele.getName());

				if (ele.getUsrRequired() != 'M')
					g.writeStringField("min_occurs", "0");

				// A required flag of 'N' sets max_occurs to 0 and, further down, length and
				// min_length to 0; otherwise a repeat other than "1" becomes max_occurs.
				if (ele.getUsrRequired() == 'N') {
					g.writeStringField("max_occurs", "0");
				} else if (!ele.getRepeat().contentEquals("1")) {
					g.writeStringField("max_occurs", ele.getRepeat());
				}

				g.writeStringField("type", "string");

				// The empty catch means a max size that does not parse leaves length out of the
				// field rather than failing the conversion.
				try {
					if (ele.getUsrRequired() == 'N')
						g.writeNumberField("length", 0);
					else
						g.writeNumberField("length",
								Long.parseLong(ele.getMaxSize()));
				} catch (Exception e) {
				}

				ElementValue evalue = ele.getElementValue();

				// write out possible enumeration value
				if (evalue != null) {
					String vals = evalue.getValue();

					if (vals != null && vals.length() > 0) {
						g.writeArrayFieldStart("enumeration");
						// The value is split on "|" into one enumeration entry per code, e.g.
						// "A|B|C" gives three entries.
						String[] vlist = vals.split("\\|");

						for (String val : vlist) {
							g.writeStartObject();
							g.writeStringField("value", val);
							g.writeEndObject();
						}

						g.writeEndArray();
					}
				}

				g.writeObjectFieldStart("external");
				g.writeStringField("type", ele.getDataType());

				try {
					if (ele.getUsrRequired() == 'N')
						g.writeNumberField("min_length", 0);
					else
						g.writeNumberField("min_length",
								Integer.parseInt(ele.getMinSize()));
				} catch (Exception e) {
				}

				// write out datamask if not a Rule ID
				evalue = ele.getElementValue();

				// A picture is written only when the element is not a rule (isRule "no" in any
				// case) and its mask is non-empty.
				if (evalue != null
						&& evalue.getIsRule().equalsIgnoreCase("no")) {
					String dmask = evalue.getDataMask();

					if (dmask != null && dmask.length() > 0)
						g.writeStringField("picture", dmask);
				}

				g.writeEndObject();
				g.writeEndObject();
			} else {
				Composite comp = (Composite) obj;
				g.writeStartObject();
				// The composite appears as a reference; its field list is written later by
				// populateComp under the same name.
				g.writeStringField("name", comp.getID() + "." + comp.getSeq());
				g.writeStringField("description", comp.getName());

				if (comp.getUsrRequired() != 'M')
					g.writeStringField("min_occurs", "0");

				if (comp.getUsrRequired() == 'N') {
					g.writeStringField("max_occurs", "0");
				} else if (!comp.getRepeat().contentEquals("1")) {
					g.writeStringField("max_occurs", comp.getRepeat());
				}

				String compTypeName = "";

				// The type name must be built exactly as in populateComp, or struct_type_ref would
				// point at no definition.
				if (seg.getParent() != null)
					compTypeName = seg.getParent().getID() + "." + seg.getID()
							+ "." + comp.getID() + "." + comp.getSeq();
				else
					compTypeName = seg.getID() + "." + comp.getID() + "."
							+ comp.getSeq();

				g.writeStringField("struct_type_ref", compTypeName);
				g.writeEndObject();
			}
		}

		// ends
		g.writeEndArray();
		g.writeEndObject();
		g.writeEndArray();
		g.writeEndObject();
	}

	/**
	 * Recurses through nested loops so composites at every depth reach populateComp.
	 */
	private static void doComp(JsonGenerator g, Loop loop) throws Exception {
		for (int i = 0; i < loop.getSegList().size(); i++) {
			Object obj = loop.getSegList().get(i);

			if (obj instanceof Segment) {
				Segment seg = (Segment) obj;
				populateComp(g, seg);
			} else {
				Loop subLoop = (Loop) obj;
				doComp(g, subLoop);
			}
		}
	}

	/**
	 * Writes one struct type per composite name, skipping names already in compmap. Members follow
	 * the same rules as populateSegment's element fields, except that max_occurs is set only for
	 * 'N' and the repeat value is never written.
	 */
	private static void populateComp(JsonGenerator g, Segment seg)
			throws Exception {
		Vector elist = seg.getElementList();

		for (int i = 0; i < elist.size(); i++) {
			Object obj = elist.get(i);

			if (obj instanceof Element) {
				continue;
			}

			Composite comp = (Composite) obj;
			String compTypeName = "";

			if (seg.getParent() != null) {
				compTypeName = seg.getParent().getID() + "." + seg.getID()
						+ "." + comp.getID() + "." + comp.getSeq();
			} else {
				compTypeName = seg.getID() + "." + comp.getID() + "."
						+ comp.getSeq();
			}

			if (!compmap.containsKey(compTypeName)) {
				// Put before writing so a composite shared by several occurrences of the same
				// segment is defined once.
				compmap.put(compTypeName, "1");
				g.writeStartObject();
				g.writeStringField("name", compTypeName);
				g.writeStringField("description", comp.getName());
				g.writeArrayFieldStart("groups");
				g.writeStartObject();
				g.writeStringField("name", compTypeName + "_group");
				g.writeArrayFieldStart("sequence");

				// Populate the elements
				Vector celist = comp.getElementList();

				for (int j = 0; j < celist.size(); j++) {
					Object cobj = celist.get(j);
					Element ele = (Element) cobj;

					g.writeStartObject();
					g.writeStringField("name", "E." + ele.getID() + "."
							+ ele.getSeq());
					g.writeStringField("description", ele.getName());

					if (ele.getUsrRequired() != 'M')
						g.writeStringField("min_occurs", "0");

					if (ele.getUsrRequired() == 'N') {
						g.writeStringField("max_occurs", "0");
					}

					g.writeStringField("type", "string");

					try {
						if (ele.getUsrRequired() == 'N')
							g.writeNumberField("length", 0);
						else
							g.writeNumberField("length",
									Long.parseLong(ele.getMaxSize()));
					} catch (Exception e) {
					}

					ElementValue evalue = ele.getElementValue();

					// write out possible enumeration value
					if (evalue != null) {
						String vals = evalue.getValue();

						if (vals != null && vals.length() > 0) {
							g.writeArrayFieldStart("enumeration");
							String[] vlist = vals.split("\\|");

							for (String val : vlist) {
								g.writeStartObject();
								g.writeStringField("value", val);
								g.writeEndObject();
							}

							g.writeEndArray();
						}
					}

					g.writeObjectFieldStart("external");
					g.writeStringField("type", ele.getDataType());

					try {
						if (ele.getUsrRequired() == 'N')
							g.writeNumberField("min_length", 0);
						else
							g.writeNumberField("min_length",
									Integer.parseInt(ele.getMinSize()));
					} catch (Exception e) {
					}

					// write out datamask if not a Rule ID
					evalue = ele.getElementValue();

					if (evalue != null
							&& evalue.getIsRule().equalsIgnoreCase("no")) {
						String dmask = evalue.getDataMask();

						if (dmask != null && dmask.length() > 0)
							g.writeStringField("picture", dmask);
					}

					g.writeEndObject();
					g.writeEndObject();
				}

				// ends
				g.writeEndArray();
				g.writeEndObject();
				g.writeEndArray();
				g.writeEndObject();
			}
		}
	}

	/**
	 * Serializes the code set alone as code_defs. No pretty printer is used, and errors are
	 * printed and rethrown unchecked.
	 */
	public static String convert2JsonSchemaCode(String st) {
		// Independent of the static maps and docID; only the code set text is read.
		CodeSetParser parser = new CodeSetParser(st);

		JsonFactory f = new JsonFactory();
		java.io.StringWriter writer = new java.io.StringWriter();

		try {
			JsonGenerator g = f.createJsonGenerator(writer);
			formatJSONSchemaCode(g, parser.getCodeSetTable());
		} catch (Exception e) {
			System.out.println(e.getMessage());
			throw new RuntimeException(e.getMessage(), e);
		}

		return (writer.toString());
	}

	/**
	 * Iterates the table's key set, whose order a Hashtable does not fix, so the order of
	 * code_defs entries can vary. Each key is cast to String by the Set<String> assignment.
	 */
	private static void formatJSONSchemaCode(JsonGenerator g, Hashtable table)
			throws Exception {
		ElementValue evalue;
		g.writeStartObject();
		g.writeObjectFieldStart("schema");
		g.writeArrayFieldStart("code_defs");

		Set<String> keys = table.keySet();

		for (String key : keys) {
			g.writeStartObject();

			evalue = (ElementValue) table.get(key);

			// The replacements rewrite the code set key into a slash path, and their order
			// matters. A whole "L" token expands to "Loop." before ".Loop." is turned into
			// "/Loop.", and ".S." and ".C." are handled before a leading "S." is blanked and
			// trimmed. Only whole tokens match, so IDs such as "HL" or "CAS" stay intact.
			key = key.replaceAll("(^|\\.)L\\.", "$1Loop.");
			key = key.replace(".S.", "/");
			key = key.replace(".C.", "/");
			key = key.replaceFirst("^S\\.", " ");
			key = key.trim();
			key = key.replace(".E.", "/E.");
			key = key.replace(".Loop.", "/Loop.");

			// Example: "L.2000.S.NM1.E.98.01" becomes "Loop.2000.S.NM1.E.98.01", then
			// "Loop.2000/NM1.E.98.01", then "Loop.2000/NM1/E.98.01". Likewise "S.REF.E.128.01"
			// becomes " REF.E.128.01", is trimmed to "REF.E.128.01", and ends as "REF/E.128.01".
			g.writeStringField("name", key);
			g.writeStringField("operator",
					getOperator(evalue.getOperator()));

			// The value is written only when non-empty; operator is always written.
			if (evalue.getValue() != null && evalue.getValue().length() > 0)
				g.writeStringField("value", evalue.getValue());

			// Masks and descriptions that are blank after trimming are left out of the entry.
			String mask = evalue.getDataMask().trim();

			if (mask.length() > 0)
				g.writeStringField("datamask", mask);

			// add definitions
			String desc = evalue.getDesc().trim();

			if (desc.length() > 0)
				g.writeStringField("description", desc);

			g.writeEndObject();
		}

		g.writeEndArray();
		g.writeEndObject();

		g.flush();
		g.close();
	}

	/**
	 * Index 0 maps to "Equal" through 6 to "Like"; any other index throws
	 * ArrayIndexOutOfBoundsException, which the convert methods wrap as a RuntimeException.
	 */
	private static String getOperator(int i) {
		String[] opNames = { "Equal", "NotEqual", "LessThan",
				"LessThanEqualTo", "GreaterThan", "GreaterThanEqualTo", "Like" };

		return (opNames[i]);
	}

	/**
	 * Writes the type named by HIPAAFG: the header segment fs, an unbounded reference to the
	 * HIPAAMH type, then the trailer segment fe.
	 */
	private static void formatJSONSchemaX12Function(JsonGenerator g,
			Segment fs, Segment fe) throws Exception {
		// writer FG type
		g.writeStartObject();
		g.writeStringField("name", HIPAAFG);
		g.writeArrayFieldStart("groups");

		g.writeStartObject();
		g.writeStringField("name", HIPAAFG + "_group");
		g.writeArrayFieldStart("sequence");

		// write GS
		write1SegDef(g, fs);

		// write MH
		g.writeStartObject();
		g.writeStringField("name", HIPAAMH);
		g.writeStringField("description", "Transaction Set Header");

		g.writeStringField("max_occurs", "unbounded");
		g.writeStringField("rec_type_ref", HIPAAMH);

		g.writeEndObject();

		// wrote GE
		write1SegDef(g, fe);

		g.writeEndArray();
		g.writeEndObject();
		g.writeEndArray();

		g.writeEndObject();
	}

	/**
	 * Writes the type named by HIPAAMH from items 2 through size-3, the content between the inner
	 * header and trailer. Choice groups are collapsed to single references by doSegChoice and
	 * doLoopChoice, whose returned index moves i past each group.
	 */
	private static void formatJSONSchemaX12TMessage(JsonGenerator g,
			Vector slist) throws Exception {
		g.writeStartObject();
		g.writeStringField("name", HIPAAMH);
		g.writeArrayFieldStart("groups");

		g.writeStartObject();
		g.writeStringField("name", HIPAAMH + "_group");
		g.writeArrayFieldStart("sequence");

		// put segments
		for (int i = 2; i < slist.size() - 2; i++) {
			Object obj = slist.get(i);

			g.writeStartObject();

			if (obj instanceof Segment) {
				Segment seg = (Segment) obj;
				// is choice
				if (seg.getID().contains("_")) {
					i = doSegChoice(g, seg, slist, i);
				} else {
					if (seg.getSeq().length() > 0) {
						g.writeStringField("name", seg.getID() + "."
								+ seg.getSeq());
					} else {
						g.writeStringField("name", seg.getID());
					}

					if (seg.getName() != null && seg.getName().length() > 0) {
						g.writeStringField("description", seg.getName());
					}

					if (seg.getUsrRequired() != 'M')
						g.writeStringField("min_occurs", "0");

					if (!seg.getMaxUse().equals("1")) {
						if (seg.getMaxUse().equals(">1"))
							g.writeStringField("max_occurs", "unbounded");
						else
							g.writeStringField("max_occurs", seg.getMaxUse());
					}

					Loop parent = seg.getParent();

					if (parent != null) {
						g.writeStringField("rec_type_ref", parent.getID() + "."
								+ seg.getID());
					} else {
						g.writeStringField("rec_type_ref", seg.getID());
					}
				}
			} else {
				// loopchoice
				Loop loop = (Loop) obj;

				if (isLoopChoice(loop, slist, i)) {
					i = doLoopChoice(g, loop, slist, i);
				} else {
					// The entry name here starts with "L." while its rec_type_ref starts with
					// "Loop.".
					g.writeStringField("name", "L." + loop.getID() + "."
							+ loop.getSeq());

					if (loop.getName() != null && loop.getName().length() > 0) {
						g.writeStringField("description", loop.getName());
					}

					if (loop.getUsrRequired() != 'M')
						g.writeStringField("min_occurs", "0");

					if (!loop.getCount().equals("1")) {
						if (loop.getCount().equals(">1"))
							g.writeStringField("max_occurs", "unbounded");
						else
							g.writeStringField("max_occurs", loop.getCount());
					}

					g.writeStringField("rec_type_ref", "Loop." + loop.getID());
				}
			}

			g.writeEndObject();
		}

		g.writeEndArray();
		g.writeEndObject();
		g.writeEndArray();

		g.writeEndObject();
	}

	/**
	 * Writes one segment reference entry. The name is ID.seq, or ID when seq is empty, followed by
	 * an optional description and min/max settings. rec_type_ref is built as "parentID.segID" or
	 * "segID", matching populateSegment's names.
	 */
	private static void write1SegDef(JsonGenerator g, Segment s)
			throws Exception {
		g.writeStartObject();

		if (s.getSeq().length() > 0) {
			g.writeStringField("name", s.getID() + "." + s.getSeq());
		} else {
			g.writeStringField("name", s.getID());
		}

		if (s.getName() != null && s.getName().length() > 0) {
			g.writeStringField("description", s.getName());
		}

		if (s.getUsrRequired() != 'M')
			g.writeStringField("min_occurs", "0");

		// A max use of "1" is left out, ">1" becomes unbounded, and any other value is copied
		// through.
		if (!s.getMaxUse().equals("1")) {
			if (s.getMaxUse().equals(">1"))
				g.writeStringField("max_occurs", "unbounded");
			else
				g.writeStringField("max_occurs", s.getMaxUse());
		}

		Loop parent = s.getParent();

		if (parent != null) {
			g.writeStringField("rec_type_ref", parent.getID() + "." + s.getID());
		} else {
			g.writeStringField("rec_type_ref", s.getID());
		}

		g.writeEndObject();

	}
}
