/*
 * Converts HL7 message definitions into JSON schema text with Jackson's streaming generator,
 * either for one message or as a master schema that offers every message as a choice. Each schema
 * has root_defs, a type_defs array of group, choice, segment and datatype definitions, and a fixed
 * ui block. Entries point to definitions by name through rec_type_ref or struct_type_ref, so names
 * written by the definition writers must match the references. In the single-message path, segment
 * and type sets are filled while the message tree is written and then limit which library entries
 * are emitted; the master path passes null and emits the whole libraries.
 */
package com.altevio.di.artifacts.documentschema.hl7;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.File;
import java.io.StringWriter;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class HL72JsonConverter {
	private static final String[] level1Type = {"ST", "TX", "FT", "NM", "SI", "ID", "IS", "DT", "TM", "TS", "TN", "varies"};
	private static final String[] level2Type = {"MO", "SN", "HD", "EI", "PT", "CE", "CNE", "CWE", "CF", "AD", "PN", "XAD", "XPN", "XTN", "CD", "MA", "NA", "FC", "QSC", "QIP", "RCD", "DLN", "JCC", "VH", "DR", "RI", "SCV", "CM"};
	private static final String[] level3Type = {"CQ", "VID", "RP", "PL","CK", "CN", "CX", "XCN", "XON", "ED", "CP", "PPN", "TQ"};

	/**
	 * Parses the message, segment library and datatype library files, then writes a single-message
	 * schema into a string; segSet and typeSet start empty and are filled during generation, and
	 * formatJSONSchema closes the generator before the writer's text is returned.
	 */
	public static String convert2JsonSchema(File input, File segLibFile, File fldLibFile) {
		HL7Parser parser = new HL7Parser(input);
		SegParser sparser = new SegParser(segLibFile);
		FieldParser fparser = new FieldParser(fldLibFile);

		TreeSet<String> segSet = new TreeSet<String>();
		TreeSet<String> typeSet = new TreeSet<String>();

		JsonFactory f = new JsonFactory();
		StringWriter writer = new StringWriter();
		try {
			JsonGenerator g = f.createJsonGenerator(writer);
			formatJSONSchema(g.useDefaultPrettyPrinter(), parser.getDoc(), sparser.getSeglib(), fparser.getDTlib(), segSet, typeSet);
		} catch (Exception e) {
			// Any exception ends generation and is rethrown unchecked.
			System.out.println(e.getMessage() + ": " + parser.getDoc().getID());
			throw new RuntimeException(e.getMessage() + ": " + parser.getDoc().getID(), e);
		}
		return writer.toString();
	}
	
	/**
	 * Only files whose names end in .ds.xml are read, each one twice: once for the choice list and
	 * once for its type definitions.
	 */
	public static String convert2JsonMasterSchema(File[] filelist, File segLibFile, File fldLibFile) {
		StringWriter writer = new StringWriter();
		JsonFactory f = new JsonFactory();
		try {
			JsonGenerator g = f.createJsonGenerator(writer);
			formatJsonMasterSchema(g.useDefaultPrettyPrinter(), filelist, segLibFile, fldLibFile);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			throw new RuntimeException(e.getMessage(), e);
		}
		return writer.toString();		
	}
	
	private static void formatJsonMasterSchema(JsonGenerator g, File[] filelist, File segLibFile, File fldLibFile) throws Exception {
		g.writeStartObject();
		g.writeObjectFieldStart("schema");
		
		g.writeArrayFieldStart("root_defs");
		g.writeStartObject();
		g.writeStringField("name", "HL7 master schema");
		g.writeArrayFieldStart("choice");
		// The array order of the files becomes the order of choices in root_defs.
		for (File file : filelist) {
			if (file.getName().endsWith(".ds.xml")) {
				String filename = file.getName();
				// Keeps the part after the first dot and strips the version suffix, so
				// "hl7.ADT_A01.0.0.ds.xml" becomes "ADT_A01". This name is used both as the choice
				// entry and as the prefix of the message's type definitions, so it must match the
				// name computed again when type_defs are written below.
				filename = filename.substring(filename.indexOf('.') + 1).replace(".0.0.ds.xml", "");
				HL7Parser parser = new HL7Parser(file);
				HL7Doc doc = parser.getDoc();
				g.writeStartObject();
				g.writeStringField("name", filename);
				g.writeStringField("description", doc.getName());
				g.writeStringField("rec_type_ref", filename);
				g.writeEndObject();
			}
		}
		g.writeEndArray();
		g.writeEndObject();
		g.writeEndArray();
		
		g.writeArrayFieldStart("type_defs");
		for (File file : filelist) {
			if (file.getName().endsWith(".ds.xml")) {
				String filename = file.getName();
				filename = filename.substring(filename.indexOf('.') + 1).replace(".0.0.ds.xml", "");
				HL7Parser parser = new HL7Parser(file);
				HL7Doc doc = parser.getDoc();
				formatOneJSONMessage(g, doc, filename);
			}
		}
		// Null filters send out the whole segment library and every datatype that has components,
		// because the master schema covers all messages and collects no references.
		SegParser sparser = new SegParser(segLibFile);
		FieldParser fparser = new FieldParser(fldLibFile);
		formatJSONMasterSegmentLib(g, sparser.getSeglib(), fparser.getDTlib(), null, null);
		populateDatatype(g, fparser.getDTlib(), null, null);
		g.writeEndArray();
		
		g.writeObjectFieldStart("ui");
		g.writeObjectFieldStart("session_info");
		g.writeStringField("type", "source");
		g.writeStringField("connector", "HL7 (eDoc)");
		g.writeArrayFieldStart("parts");
		g.writeEndArray();
		g.writeArrayFieldStart("properties");
		g.writeEndArray();
		g.writeEndObject();
		g.writeEndObject();
		
		g.writeEndObject();
		g.flush();
		g.close();
		
	}
	/**
	 * Writes one message's definition: a group named msgType_group lists its top-level segments
	 * and groups, followed by definitions for each nested group and each choice inside those
	 * groups. Group names and references carry the msgType prefix, which keeps same-ID groups of
	 * different messages apart in the shared type_defs array; segment references stay bare because
	 * the segment library is written once for all messages.
	 */
	private static void formatOneJSONMessage(JsonGenerator g, HL7Doc doc, String msgType) throws Exception {
		g.writeStartObject();
		g.writeStringField("name", msgType);
		g.writeArrayFieldStart("groups");
		g.writeStartObject();
		g.writeStringField("name", msgType + "_group");
		g.writeArrayFieldStart("sequence");
		// Each element is expected to be a Segment or a Group; any other element leaves an empty
		// object in the sequence.
		for (int i = 0; i < doc.getSegList().size(); i++) {
			Object obj = doc.getSegList().get(i);
			g.writeStartObject();
			if (obj instanceof Segment) {
				Segment seg = (Segment) obj;
				// A segment with a sequence number is named ID.seq, e.g. ID ABC with seq 2 gives
				// ABC.2; with an empty seq the bare ID is used.
				if (seg.getSeq().length() > 0)
					g.writeStringField("name", seg.getID() + "." + seg.getSeq());
				else
					g.writeStringField("name", seg.getID());
				if (seg.getName() != null && seg.getName().length() > 0){
					g.writeStringField("description", seg.getName());
				}
				// Bounds are written only when they differ from one: a min of 0 is copied, a max
				// of >1 becomes unbounded, any other max such as 5 is copied, and 1 writes
				// nothing.
				if (!seg.getMinOccurs().equalsIgnoreCase("1")){
					g.writeStringField("min_occurs", seg.getMinOccurs());
				}
				if (seg.getMaxOccurs().equalsIgnoreCase(">1")){
					g.writeStringField("max_occurs", "unbounded");
				}else if(!seg.getMaxOccurs().equalsIgnoreCase("1")){
					g.writeStringField("max_occurs", seg.getMaxOccurs());
				}
				g.writeStringField("rec_type_ref", seg.getID());
			} else if (obj instanceof Group) {
				Group grp = (Group) obj;
				g.writeStringField("name", grp.getID() + "." + grp.getSeq());
				if(grp.getName() != null && grp.getName().length() > 0){
					g.writeStringField("description", grp.getName());
				}
				if (!grp.getMinOccurs().equalsIgnoreCase("1")){
					g.writeStringField("min_occurs", grp.getMinOccurs());
				}
				if (grp.getMaxOccurs().equalsIgnoreCase(">1")){
					g.writeStringField("max_occurs", "unbounded");
				}else if(!grp.getMaxOccurs().equalsIgnoreCase("1")){
					g.writeStringField("max_occurs", grp.getMaxOccurs());
				}
				g.writeStringField("rec_type_ref", msgType + "." + grp.getID());
			}
			g.writeEndObject();
		}
		g.writeEndArray();
		g.writeEndObject();
		g.writeEndArray();
		g.writeEndObject();
		
		// Group definitions are written only after this message's object is closed, so each lands
		// as a sibling in type_defs rather than nested inside the message.
		for (int i = 0; i < doc.getSegList().size(); i++) {
			Object obj = doc.getSegList().get(i);
			if (obj instanceof Group) {
				Group grp = (Group) obj;
				populateGroup(g, grp, msgType, null);
			}
		}
		
		// A separate pass over the same top-level groups places all choice definitions of the
		// message after its group definitions.
		for (int i = 0; i < doc.getSegList().size(); i++) {
			Object obj = doc.getSegList().get(i);
			if (obj instanceof Group) {
				Group grp = (Group) obj;
				populateChoice(g, grp, msgType, null);
			}
		}
	}
	
	
	/**
	 * Writes a record definition for each library segment in key order, skipping those absent from
	 * segSet when a filter is given. Fields whose datatype has components become struct_type_ref
	 * entries and their types go into typeSet, which the caller then uses to pick the datatypes to
	 * emit.
	 */
	private static void formatJSONMasterSegmentLib(JsonGenerator g, TreeMap map, TreeMap dtlib, TreeSet<String> segSet, TreeSet<String> typeSet) throws Exception {
		Set<String> keys = (Set<String>) map.keySet();
		for (String key: keys){
			if (segSet != null && !segSet.contains(key))
				continue;
			Segment2 seg = (Segment2) map.get(key);
			g.writeStartObject();
			
			g.writeStringField("name", seg.getID());
			g.writeArrayFieldStart("groups");
			g.writeStartObject();
			g.writeStringField("name", seg.getID() + "_group");
			g.writeArrayFieldStart("sequence");
			
			// Adding the first Segment header field
			g.writeStartObject();
			// For a segment ID such as ABC this gives ABC.0 with length 3 and default value ABC,
			// so each record starts with its own tag.
			g.writeStringField("name", seg.getID() + ".0");
			g.writeStringField("type", "string");
			g.writeNumberField("length", seg.getID().length());
			g.writeObjectFieldStart("external");
			g.writeStringField("type", "ID");
			g.writeStringField("default_value", seg.getID());
			g.writeEndObject();
			g.writeEndObject();
			
			for (int i=0; i<seg.getFieldList().size(); i++){
				g.writeStartObject();
				Field fld = (Field) seg.getFieldList().get(i);
				g.writeStringField("name", "F." + fld.getID() + "." + fld.getPosition());
				g.writeStringField("description", fld.getName());
				// Any optionality other than R, ignoring case, makes the field optional; only
				// repetition Y sets max_occurs, to unbounded.
				if(!fld.getOptionality().equalsIgnoreCase("R")){
					g.writeStringField("min_occurs", "0");
				}
				if (fld.getRepetition().equalsIgnoreCase("Y")){
					g.writeStringField("max_occurs", "unbounded");
				}

				// A type missing from the datatype library or with no components is written as a
				// leaf string; the length goes out as a string field in both branches.
				if(isNoChildType(fld.getDataType(), dtlib)){
					g.writeStringField("type", "string");
					g.writeStringField("length", fld.getMaxLength());
				}else{
					g.writeStringField("length", fld.getMaxLength());
					g.writeStringField("struct_type_ref", fld.getDataType());
					if (typeSet != null)
						typeSet.add(fld.getDataType());
				}
				
				// Same test as above, so the external type tag appears only on leaf fields, after
				// the length.
				if(isNoChildType(fld.getDataType(), dtlib)){
					g.writeObjectFieldStart("external");
					g.writeStringField("type", fld.getDataType());
					g.writeEndObject();
				}
				g.writeEndObject();
			}
			g.writeEndArray();
			g.writeEndObject();
			g.writeEndArray();
			g.writeEndObject();
		}
	}
	
	/**
	 * Writes a structure definition for each datatype, in key order, that has components, limited
	 * to typeSet when one is given. Components are named by their own datatype and sequence, e.g.
	 * type XY at seq 1 gives XY.1. A component whose type has components gets a struct_type_ref
	 * and, when ctypeSet is given, is recorded there for the next pass unless the current pass
	 * already holds it; ctypeSet is only passed together with a non-null typeSet.
	 */
	private static void populateDatatype(JsonGenerator g, TreeMap dtlib, TreeSet<String> typeSet, TreeSet<String> ctypeSet) throws Exception {
		Set<String> keys = (Set<String>) dtlib.keySet();
		for (String key: keys){
			if (typeSet != null && !typeSet.contains(key))
				continue;
			DataType dt = (DataType) dtlib.get(key);
			if (dt.getCompList().size() == 0) // skip types without components
				continue;
			g.writeStartObject();
			g.writeStringField("name", dt.getID());
			g.writeArrayFieldStart("groups");
			g.writeStartObject();
			g.writeStringField("name", dt.getID() + "_group");
			g.writeArrayFieldStart("sequence");
			for (int i=0; i<dt.getCompList().size(); i++){
				Comp comp = (Comp) dt.getCompList().get(i);
				g.writeStartObject();
				g.writeStringField("name", comp.getDataType() + "." + comp.getSeq());
				g.writeStringField("description", comp.getName());
				// A component type missing from the library counts as a leaf, as in isNoChildType.
				DataType subdt = (DataType) dtlib.get(comp.getDataType());
				if (subdt != null && subdt.getCompList().size() > 0){
					g.writeStringField("struct_type_ref", comp.getDataType());
					if (ctypeSet != null && !typeSet.contains(comp.getDataType()))
						ctypeSet.add(comp.getDataType());
				}else{
					g.writeStringField("type", "string");
					g.writeObjectFieldStart("external");
					g.writeStringField("type", comp.getDataType());
					g.writeEndObject();
				}
				g.writeEndObject();
			}
			g.writeEndArray();
			g.writeEndObject();
			g.writeEndArray();
			g.writeEndObject();
		}
	}
	
	/**
	 * Writes root_defs with one record named by the document ID, then type_defs. segSet is filled
	 * while the root sequence, groups and choices are written and must be complete before the
	 * segment library is filtered by it; typeSet is filled by that library pass and then drives
	 * the datatype passes.
	 */
	private static void formatJSONSchema(JsonGenerator g, HL7Doc doc, TreeMap segLib, TreeMap fldLib,TreeSet<String> segSet, TreeSet<String> typeSet) throws Exception {
		g.writeStartObject();
		
		g.writeObjectFieldStart("schema");
		
		g.writeArrayFieldStart("root_defs");
		g.writeStartObject();
		g.writeStringField("name", doc.getID());
		g.writeArrayFieldStart("sequence");
		
		for (int i = 0; i < doc.getSegList().size(); i++) {
			Object obj = doc.getSegList().get(i);
			g.writeStartObject();
			if (obj instanceof Segment) {
				Segment seg = (Segment) obj;
				if (seg.getSeq().length() > 0)
					g.writeStringField("name", seg.getID() + "." + seg.getSeq());
				else
					g.writeStringField("name", seg.getID());
				
				if (seg.getName() != null && seg.getName().length() > 0){
					g.writeStringField("description", seg.getName());
				}
				
				if (!seg.getMinOccurs().equalsIgnoreCase("1")){
					g.writeStringField("min_occurs", seg.getMinOccurs());
				}
				
				if (seg.getMaxOccurs().equalsIgnoreCase(">1")){
					g.writeStringField("max_occurs", "unbounded");
				}else if(!seg.getMaxOccurs().equalsIgnoreCase("1")){
					g.writeStringField("max_occurs", seg.getMaxOccurs());
				}
				
				g.writeStringField("rec_type_ref", seg.getID());
				// Records the segment so its library definition is emitted later.
				segSet.add(seg.getID());
			} else if (obj instanceof Group) {
				Group grp = (Group) obj;
				g.writeStringField("name", grp.getID() + "." + grp.getSeq());
				if(grp.getName() != null && grp.getName().length() > 0){
					g.writeStringField("description", grp.getName());
				}
				if (!grp.getMinOccurs().equalsIgnoreCase("1")){
					g.writeStringField("min_occurs", grp.getMinOccurs());
				}
				if (grp.getMaxOccurs().equalsIgnoreCase(">1")){
					g.writeStringField("max_occurs", "unbounded");
				}else if(!grp.getMaxOccurs().equalsIgnoreCase("1")){
					g.writeStringField("max_occurs", grp.getMaxOccurs());
				}
				// Names here carry no message prefix, so this reference matches populateGroup
				// called with a null msgType.
				g.writeStringField("rec_type_ref", grp.getID());
			}
			g.writeEndObject();
		}
		
		g.writeEndArray();
		g.writeEndObject();
		g.writeEndArray();
	
		g.writeArrayFieldStart("type_defs");
		
		for (int i = 0; i < doc.getSegList().size(); i++) {
			Object obj = doc.getSegList().get(i);
			if (obj instanceof Group) {
				Group grp = (Group) obj;
				populateGroup(g, grp, null, segSet);
			}
		}
		for (int i = 0; i < doc.getSegList().size(); i++) {
			Object obj = doc.getSegList().get(i);
			if (obj instanceof Group) {
				Group grp = (Group) obj;
				populateChoice(g, grp, null, segSet);
			}
		}
		formatJSONMasterSegmentLib(g, segLib, fldLib, segSet, typeSet);
		// The first pass emits every type referenced directly by a field; each further pass emits
		// the component types the one before collected, skipping those already written, until no
		// new ones turn up.
		TreeSet<String> written = new TreeSet<String>();
		TreeSet<String> pass = typeSet;
		// Example: fields use type A, A has a component of type B, and B one of type C; the passes
		// write A, then B, then C, and stop when C adds nothing. A component pointing back to an
		// already written type is dropped by removeAll, so cycles also end.
		while (!pass.isEmpty()) {
			TreeSet<String> ctypeSet = new TreeSet<String>();
			populateDatatype(g, fldLib, pass, ctypeSet);
			written.addAll(pass);
			ctypeSet.removeAll(written);
			pass = ctypeSet;
		}
		
		g.writeEndArray();
		
		g.writeObjectFieldStart("ui");
		g.writeObjectFieldStart("session_info");
		g.writeStringField("type", "source");
		g.writeStringField("connector", "HL7 (eDoc)");
		g.writeArrayFieldStart("parts");
		g.writeEndArray();
		g.writeArrayFieldStart("properties");
		g.writeEndArray();
		g.writeEndObject();
		g.writeEndObject();
		
		g.writeEndObject();
		// Closing the generator completes the output before the caller reads the writer's text.
		g.flush();
		g.close();
	}
	
	/**
	 * Walks a group's element tree depth first and writes a definition for each Choice at any
	 * depth; the group's own definition comes from populateGroup.
	 */
	private static void populateChoice(JsonGenerator g, Group grp, String msgType, TreeSet<String> segSet) throws Exception {
		for (int i = 0; i < grp.getSegList().size(); i++) {
			Object obj = grp.getSegList().get(i);
			if (obj instanceof Group) {
				Group grp2 = (Group) obj;
				populateChoice(g, grp2, msgType, segSet);
			}else if (obj instanceof Choice){
				Choice cc = (Choice) obj;
				doChoice(g, cc, msgType, segSet);
			}
		}			
	}

	/**
	 * Lists the alternatives under a choice array instead of a sequence. Only Segment alternatives
	 * get fields, each added to segSet when given; any other alternative becomes an empty object.
	 * The definition name gets the message prefix when msgType is set, but the inner group name
	 * stays Choice.<id>_group.
	 */
	private static void doChoice(JsonGenerator g, Choice cc, String msgType, TreeSet<String> segSet) throws Exception{
			g.writeStartObject();
			if (msgType != null){
				g.writeStringField("name", msgType + ".Choice." + cc.getID());
			}else{
				g.writeStringField("name", "Choice." + cc.getID());
			}
			g.writeArrayFieldStart("groups");
			g.writeStartObject();
			g.writeStringField("name", "Choice." + cc.getID() + "_group");
			g.writeArrayFieldStart("choice");
			for (int i = 0; i < cc.getSegList().size(); i++) {
				Object obj = cc.getSegList().get(i);
				g.writeStartObject();
				if (obj instanceof Segment) {
					Segment seg = (Segment) obj;
					if (seg.getSeq().length() > 0)
						g.writeStringField("name", seg.getID() + "." + seg.getSeq());
					else
						g.writeStringField("name", seg.getID());
					if(seg.getName() != null && seg.getName().length() > 0){
						g.writeStringField("description", seg.getName());
					}
					if (!seg.getMinOccurs().equalsIgnoreCase("1")){
						g.writeStringField("min_occurs", seg.getMinOccurs());
					}
					if (seg.getMaxOccurs().equalsIgnoreCase(">1")){
						g.writeStringField("max_occurs", "unbounded");
					}else if(!seg.getMaxOccurs().equalsIgnoreCase("1")){
						g.writeStringField("max_occurs", seg.getMaxOccurs());
					}
					g.writeStringField("rec_type_ref", seg.getID());
					if (segSet != null)
						segSet.add(seg.getID());
				} 
				g.writeEndObject();
			}
			g.writeEndArray();
			g.writeEndObject();
			g.writeEndArray();
			g.writeEndObject();
	}

	/**
	 * Writes one group definition, then, after closing it, recurses into each child group, so
	 * nested definitions come out as siblings in depth-first order. With a msgType, the definition
	 * name and the child group and choice references are prefixed, e.g. message M and group G give
	 * M.G; child segments stay bare and go into segSet when it is given.
	 */
	private static void populateGroup(JsonGenerator g, Group grp, String msgType, TreeSet<String> segSet) throws Exception {
		g.writeStartObject();
		g.writeStringField("name", (msgType != null)?(msgType + "." + grp.getID()):grp.getID());
		g.writeArrayFieldStart("groups");
		g.writeStartObject();
		g.writeStringField("name", grp.getID() + "_group");
		g.writeArrayFieldStart("sequence");
		for (int i = 0; i < grp.getSegList().size(); i++) {
			Object obj = grp.getSegList().get(i);
			g.writeStartObject();
			if (obj instanceof Segment) {
				Segment seg = (Segment) obj;
				if (seg.getSeq().length() > 0)
					g.writeStringField("name", seg.getID() + "." + seg.getSeq());
				else
					g.writeStringField("name", seg.getID());
				if (seg.getName() != null && seg.getName().length() > 0){
					g.writeStringField("description", seg.getName());
				}
				if (!seg.getMinOccurs().equalsIgnoreCase("1")){
					g.writeStringField("min_occurs", seg.getMinOccurs());
				}
				if (seg.getMaxOccurs().equalsIgnoreCase(">1")){
					g.writeStringField("max_occurs", "unbounded");
				}else if(!seg.getMaxOccurs().equalsIgnoreCase("1")){
					g.writeStringField("max_occurs", seg.getMaxOccurs());
				}
				g.writeStringField("rec_type_ref", seg.getID());
				if (segSet != null)
					segSet.add(seg.getID());
			} else if (obj instanceof Group) {
				Group gp = (Group) obj;
				g.writeStringField("name", gp.getID() + "." + gp.getSeq());
				if(gp.getName() != null && gp.getName().length() > 0){
					g.writeStringField("description", gp.getName());
				}
				if (!gp.getMinOccurs().equalsIgnoreCase("1")){
					g.writeStringField("min_occurs", gp.getMinOccurs());
				}
				if (gp.getMaxOccurs().equalsIgnoreCase(">1")){
					g.writeStringField("max_occurs", "unbounded");
				}else if(!gp.getMaxOccurs().equalsIgnoreCase("1")){
					g.writeStringField("max_occurs", gp.getMaxOccurs());
				}
				// A child group reference gets the same prefix as the definition name that
				// populateGroup writes, so the two stay consistent.
				g.writeStringField("rec_type_ref", (msgType != null)?(msgType + "." + gp.getID()):gp.getID());
			} else if (obj instanceof Choice){
				Choice cc = (Choice) obj;
				// A choice entry carries only a name and a reference; no description or bounds are
				// written for it here.
				g.writeStringField("name", "Choice." + cc.getID());
				g.writeStringField("rec_type_ref", (msgType != null)?(msgType + ".Choice." + cc.getID()):("Choice." + cc.getID()));
			}
			g.writeEndObject();
		}
		g.writeEndArray();
		g.writeEndObject();
		g.writeEndArray();
		g.writeEndObject();
		
		for (int i = 0; i < grp.getSegList().size(); i++) {
			Object obj = grp.getSegList().get(i);
			if (obj instanceof Group) {
				Group gp = (Group) obj;
				populateGroup(g, gp, msgType, segSet);
			}
		}
	}

	
	/**
	 * Returns true when the type is unknown to the library or has no components, so a field typed
	 * with a name absent from dtlib is written as a plain string.
	 */
	private static boolean isNoChildType(String type, TreeMap dtlib){
		DataType dt = (DataType) dtlib.get(type);
		if (dt == null)
			return true;
		if (dt.getCompList().size() == 0)
			return true;
		return false;
	}
}
