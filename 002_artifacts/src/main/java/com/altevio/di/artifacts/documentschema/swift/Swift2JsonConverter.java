/*
 * Turns the text of a SWIFT message schema into a JSON document schema, returned as a String.
 * convert2JsonSchema parses the text with SwiftParser and hands the result to formatJSONSchema.
 * That method streams JSON through a Jackson generator into a StringWriter: first a root
 * definition listing the blocks, then a type definition for each of five fixed blocks, then a
 * fixed "ui" section. The type definitions for fields, repeats, choices and nested blocks are
 * written by the populate methods. Those methods recurse through the parsed tree and share the
 * static fldmap, so each field tag's definition is written once per conversion.
 */
package com.altevio.di.artifacts.documentschema.swift;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Vector;

public class Swift2JsonConverter {

	/**
	 * Keys are the field tags whose "F.<tag>" type definition has already been written in the
	 * current conversion; only the keys matter, and the value is always "1".
	 */
	private static HashMap<String, String> fldmap = new HashMap<String, String>();
	
	/**
	 * 
	 * @param swiftStr - the content of the SWIFT schema file to be converted
	 * @return - the JSON content as a String
	 */
	public static String convert2JsonSchema(String swiftStr) {
	    SwiftParser parser = new SwiftParser(swiftStr);	
	    JsonFactory f = new JsonFactory();
	    StringWriter writer = new StringWriter();
	    // The map is static, so it must be emptied first, or tags seen in an earlier conversion
	    // would suppress their definitions in this output.
	    fldmap.clear();
	    try {	    	
	    	JsonGenerator g = f.createJsonGenerator(writer);
	    	// formatJSONSchema flushes and closes the generator itself, so the writer holds the
	    	// complete JSON once this call returns.
	    	formatJSONSchema(g,parser.getDoc());		 
	    } catch (Exception e) {
	    	// Any failure is reported to the caller as an unchecked exception instead of returning
	    	// the partial JSON written so far.
	    	throw new RuntimeException(e.getMessage()+": "+parser.getDoc().getID(), e);
	    }
		return writer.toString();
	}
	    
	/**
	 * Writes the whole document in a fixed order: root_defs, then type_defs, then ui. The
	 * document's field list must hold at least five Blocks, read by index 0 to 4; with fewer,
	 * Vector.get throws, and the caller wraps that exception.
	 */
	private static void formatJSONSchema(JsonGenerator g,SwiftDoc doc) throws Exception {
		Block block;
		
		g.writeStartObject();
		
			g.writeObjectFieldStart("schema");
			
				g.writeArrayFieldStart("root_defs");
			
					g.writeStartObject();			
						g.writeStringField("name",doc.getID());
						g.writeArrayFieldStart("sequence");
						// Every top-level entry is cast to Block, so any other type throws
						// ClassCastException.
						for (int i = 0; i < doc.getFldList().size(); i++) {
							block = (Block)doc.getFldList().get(i);
							g.writeStartObject();
							   g.writeStringField("name","Block."+block.getID());
							   // Only the root entry whose block ID is "4" may repeat; every other
							   // block occurs once.
							   if(block.getID().equalsIgnoreCase("4")) {
								   g.writeStringField("max_occurs","unbounded");
							   }
							   g.writeStringField("rec_type_ref","Block."+block.getID());
							g.writeEndObject();
						}
						g.writeEndArray();
					g.writeEndObject();
			
				g.writeEndArray();

				g.writeArrayFieldStart("type_defs");
						
				// Block 0's children are all read as SubFields, and each becomes a string item
				// with its format as the pattern.
				block = (Block)doc.getFldList().get(0);
				
					//write field type groups for basic header
					g.writeStartObject();			
					g.writeStringField("name","Block."+block.getID());	
					
						g.writeArrayFieldStart("groups");
							g.writeStartObject();
						    g.writeStringField("name","Block."+block.getID()+"_group");
							    g.writeArrayFieldStart("sequence");
								    g.writeStartObject();
							    	// A constant first item carries the block ID itself. For ID
							    	// "1", the item is "sfld.Block1.0" with length 1 and default
							    	// value "1".
							    	g.writeStringField("name","sfld.Block"+block.getID()+".0");
							    	g.writeStringField("type","string");
							    	g.writeNumberField("length",block.getID().length());
							    		g.writeObjectFieldStart("external");
							   		    g.writeStringField("type","c");
							   		    g.writeStringField("default_value",block.getID());
							    		g.writeEndObject();
							    	g.writeEndObject();
										for (int i = 0; i < block.getFldList().size(); i++) {
							    		g.writeStartObject();
							    		SubField sfld = (SubField)block.getFldList().get(i);
							    		g.writeStringField("name", "sfld."+sfld.getSeq());
							    		if (sfld.getName() != null && sfld.getName().length()>0) {
							    			g.writeStringField("description",sfld.getName());
							    		}
							    		g.writeStringField("type","string");
							    		g.writeStringField("pattern",sfld.getFormat());
							    		
							    		g.writeEndObject();
										}
							    g.writeEndArray();
						    g.writeEndObject();
						g.writeEndArray();
					g.writeEndObject();
					
				// Block 1 is written exactly as block 0 is.
				block = (Block)doc.getFldList().get(1);
					//write field type groups for app header
					g.writeStartObject();			
					g.writeStringField("name","Block."+block.getID());	
					
						g.writeArrayFieldStart("groups");
							g.writeStartObject();
						    g.writeStringField("name","Block."+block.getID()+"_group");
							    g.writeArrayFieldStart("sequence");
								    g.writeStartObject();
							    	g.writeStringField("name","sfld.Block"+block.getID()+".0");
							    	g.writeStringField("type","string");
							    	g.writeNumberField("length",block.getID().length());
							    		g.writeObjectFieldStart("external");
							   		    g.writeStringField("type","c");
							   		    g.writeStringField("default_value",block.getID());
							    		g.writeEndObject();
							    	g.writeEndObject();
							    for (int i = 0; i < block.getFldList().size(); i++) {
							    		g.writeStartObject();
							    		SubField sfld = (SubField)block.getFldList().get(i);
							    		g.writeStringField("name", "sfld."+sfld.getSeq());
							    		if (sfld.getName() != null && sfld.getName().length()>0) {
							    			g.writeStringField("description",sfld.getName());
							    		}
							    		g.writeStringField("type","string");
							    		g.writeStringField("pattern",sfld.getFormat());
							    		
							    		g.writeEndObject();
							    }
							    g.writeEndArray();
						    g.writeEndObject();
						g.writeEndArray();
					g.writeEndObject();
								
				// Block 2's children are themselves Blocks. Here they are only referenced by
				// rec_type_ref, and populateBlock writes their definitions as later siblings in
				// type_defs.
				block = (Block)doc.getFldList().get(2);
				
					//build sfld field type groups for user header
					g.writeStartObject();			
					g.writeStringField("name","Block."+block.getID());	
					
						g.writeArrayFieldStart("groups");
							g.writeStartObject();
						    g.writeStringField("name","Block."+block.getID()+"_group");
							    g.writeArrayFieldStart("sequence");
								    g.writeStartObject();
							    	g.writeStringField("name","sfld.Block"+block.getID()+".0");
							    	g.writeStringField("type","string");
							    	g.writeNumberField("length",block.getID().length());
							    		g.writeObjectFieldStart("external");
							   		    g.writeStringField("type","c");
							   		    g.writeStringField("default_value",block.getID());
							    		g.writeEndObject();
							    	g.writeEndObject();
							    
							    for (int i = 0; i < block.getFldList().size(); i++) {
							    		g.writeStartObject();
							    		Block blk = (Block)block.getFldList().get(i);
							    		g.writeStringField("name", "Block."+blk.getID());
							    		g.writeStringField("rec_type_ref","Block."+blk.getID());	    		
							    		g.writeEndObject();
							    }
							    g.writeEndArray();
						    g.writeEndObject();
						g.writeEndArray();
					g.writeEndObject();
					
					// build field type groups for user header
					populateBlock(g, block.getFldList());
					
				// Block 3's children may be Fields, Repeats or Choices; each becomes one reference
				// in the sequence.
				block = (Block)doc.getFldList().get(3);
					//build sfld field type groups for text
					g.writeStartObject();			
					g.writeStringField("name","Block."+block.getID());	
					
						g.writeArrayFieldStart("groups");
							g.writeStartObject();
						    g.writeStringField("name","Block."+block.getID()+"_group");
							    g.writeArrayFieldStart("sequence");
								    g.writeStartObject();
							    	g.writeStringField("name","sfld.Block"+block.getID()+".0");
							    	g.writeStringField("type","string");
							    	g.writeNumberField("length",block.getID().length());
							    		g.writeObjectFieldStart("external");
							   		    g.writeStringField("type","c");
							   		    g.writeStringField("default_value",block.getID());
							    		g.writeEndObject();
							    	g.writeEndObject();
						    
							    for (int i = 0; i < block.getFldList().size(); i++) {
							    	g.writeStartObject();
							    	// An entry of any other type still gets the start and end
							    	// object calls, so it appears as an empty object.
							    	Object obj = block.getFldList().get(i);
							    	if (obj instanceof Field) {
							    		Field fld = (Field)obj;
							    		// The name joins the tag, the qualifier and the sequence
							    		// number. Tag "20" with first coded subfield "ABC" and seq
							    		// 3 gives "F.20_ABC.3", or "F.20.3" with no code.
							    		// rec_type_ref uses only "F.20", so every occurrence of a
							    		// tag shares one type definition.
							    		g.writeStringField("name", "F."+fld.getTag()+findFieldTypeQlf(fld)+"."+fld.getSeq());
							    		g.writeStringField("description",fld.getName());
							    		// Any status other than "M", compared without case, makes
							    		// the entry optional; the count is written as the string
							    		// "0".
							    		if (!fld.getStatus().equalsIgnoreCase("M")) {
							    			g.writeStringField("min_occurs","0");
										}
							    		g.writeStringField("rec_type_ref","F."+fld.getTag());	    		
							    	}
							    	else if (obj instanceof Repeat) {
							    		Repeat rp = (Repeat)obj;
							    		g.writeStringField("name", "R."+rp.getID());
							    		if (!rp.getStatus().equalsIgnoreCase("M")) {
							    			g.writeStringField("min_occurs","0");
										}
							    		// A repeat reference always allows unbounded occurrences.
							    		g.writeStringField("max_occurs","unbounded");
							    		g.writeStringField("rec_type_ref","R."+rp.getID());	    		
							    	}
							    	else if (obj instanceof Choice) {
							    		Choice cc = (Choice)obj;
							    		g.writeStringField("name", "C."+cc.getID());
							    		if (!cc.getStatus().equalsIgnoreCase("M")) {
							    			g.writeStringField("min_occurs","0");
										}
							    		g.writeStringField("rec_type_ref","C."+cc.getID());	    		
							    	}
							    	
							    	g.writeEndObject();
							    	
							    }
							    g.writeEndArray();
						    g.writeEndObject();
						g.writeEndArray();
					g.writeEndObject();
					
					// build field type groups for text
					populateBlock4(g, block.getFldList());
					
				// Block 4 follows the same shape as block 2: a sequence of references to child
				// Blocks, defined afterwards by populateBlock.
				block = (Block)doc.getFldList().get(4);
					//build sfld field type groups for trailer
					g.writeStartObject();			
					g.writeStringField("name","Block."+block.getID());	
					
						g.writeArrayFieldStart("groups");
							g.writeStartObject();
						    g.writeStringField("name","Block."+block.getID()+"_group");
							    g.writeArrayFieldStart("sequence");
								    g.writeStartObject();
							    	g.writeStringField("name","sfld.Block"+block.getID()+".0");
							    	g.writeStringField("type","string");
							    	g.writeNumberField("length",block.getID().length());
							    		g.writeObjectFieldStart("external");
							   		    g.writeStringField("type","c");
							   		    g.writeStringField("default_value",block.getID());
							    		g.writeEndObject();
							    	g.writeEndObject();
								    
								    for (int i = 0; i < block.getFldList().size(); i++) {
								    		g.writeStartObject();
								    		Block blk = (Block)block.getFldList().get(i);
								    		g.writeStringField("name", "Block."+blk.getID());
								    		g.writeStringField("rec_type_ref","Block."+blk.getID());	    		
								    		g.writeEndObject();
								    }
							    g.writeEndArray();
						    g.writeEndObject();
						g.writeEndArray();
					g.writeEndObject();
					
					// build field type groups for trailer
					populateBlock(g, block.getFldList());
					
				g.writeEndArray();
			
			// Constant UI metadata with empty parts and properties arrays, the same for every
			// input.
			g.writeObjectFieldStart("ui");
			g.writeObjectFieldStart("session_info");
			g.writeStringField("type", "source");
			g.writeStringField("connector", "SWIFT (eDoc)");
			g.writeArrayFieldStart("parts");
			g.writeEndArray();
			g.writeArrayFieldStart("properties");
			g.writeEndArray();
			g.writeEndObject();
			g.writeEndObject();
		
		g.writeEndObject();
		
		// Closing the generator also completes the output. Closing a StringWriter has no effect,
		// so writer.toString() still works afterwards.
		g.flush();
		g.close();
	}

	/**
	 * Writes the type definitions for the text block's entries. A Field is written only the first
	 * time its tag is seen, while each Repeat and Choice occurrence is written again by its
	 * populate method.
	 */
	private static void populateBlock4(JsonGenerator g,	Vector blist) throws Exception{
		for (int i = 0; i < blist.size(); i++) {
	    	Object obj = blist.get(i);
	    	if (obj instanceof Field) {
	    		Field fld = (Field)obj;
	    		if (!fldmap.containsKey(fld.getTag())) {
	    			fldmap.put(fld.getTag(), "1");
	    			populateField(g,fld);
				}
	    	}
	    	else if (obj instanceof Repeat) {
	    		Repeat rp = (Repeat)obj;
	    		populateRepeat(g, rp);
	    	}
	    	else if (obj instanceof Choice) {
	    		Choice cc = (Choice)obj;
	    		populateChoice(g, cc);
	    	}
	    }
	}

	/**
	 * Writes the "R.<id>" definition, whose sequence references each member in order. A nested
	 * repeat is always unbounded.
	 */
	private static void populateRepeat(JsonGenerator g, Repeat rp) throws Exception{
		g.writeStartObject();			
		g.writeStringField("name","R."+rp.getID());	
		
			g.writeArrayFieldStart("groups");
				g.writeStartObject();
			    g.writeStringField("name","R."+rp.getID()+"_group");
			    
				    g.writeArrayFieldStart("sequence");
					for (int i = 0; i < rp.getFldList().size(); i++) {
						g.writeStartObject();
						Object obj = rp.getFldList().get(i);
						if (obj instanceof Field) {
				    		Field fld = (Field)obj;
				    		g.writeStringField("name", "F."+fld.getTag()+findFieldTypeQlf(fld)+"."+fld.getSeq());
				    		g.writeStringField("description",fld.getName());
				    		if (!fld.getStatus().equalsIgnoreCase("M")) {
				    			g.writeStringField("min_occurs","0");
							}
				    		g.writeStringField("rec_type_ref","F."+fld.getTag());	    		
				    	}
				    	else if (obj instanceof Choice) {
				    		Choice cc = (Choice)obj;
				    		g.writeStringField("name", "C."+cc.getID());
				    		if (!cc.getStatus().equalsIgnoreCase("M")) {
				    			g.writeStringField("min_occurs","0");
							}
				    		g.writeStringField("rec_type_ref","C."+cc.getID());	    		
				    	}
						else if (obj instanceof Repeat) {
				    		Repeat rrp = (Repeat)obj;
				    		g.writeStringField("name", "R."+rrp.getID());
				    		if (!rrp.getStatus().equalsIgnoreCase("M")) {
				    			g.writeStringField("min_occurs","0");
							}
				    		g.writeStringField("max_occurs","unbounded");
				    		g.writeStringField("rec_type_ref","R."+rrp.getID());	    		
				    	}
						
						
						g.writeEndObject();
					}
				    g.writeEndArray();
			    g.writeEndObject();
			g.writeEndArray();
		g.writeEndObject();
	
		// The second pass runs after the R. object is closed, so member definitions become
		// siblings in type_defs rather than nested inside it. Nested repeats recurse here with no
		// depth limit.
		for (int i = 0; i < rp.getFldList().size(); i++) {
	    	Object obj = rp.getFldList().get(i);
	    	if (obj instanceof Field) {
	    		Field fld = (Field)obj;
	    		if (!fldmap.containsKey(fld.getTag())) {
	    			fldmap.put(fld.getTag(), "1");
	    			populateField(g,fld);
				}
	    	}
	    	else if (obj instanceof Repeat) {
	    		Repeat rrp = (Repeat)obj;
	    		populateRepeat(g, rrp);
	    	}
	    	else if (obj instanceof Choice) {
	    		Choice cc = (Choice)obj;
	    		populateChoice(g, cc);
	    	}
	    }
	}
	
	/**
	 * Writes a "C.<id>" definition whose group uses "choice" instead of "sequence", with one
	 * alternative per member.
	 */
	private static void populateChoice(JsonGenerator g, Choice cc) throws Exception{
		g.writeStartObject();			
		g.writeStringField("name","C."+cc.getID());	
		
			g.writeArrayFieldStart("groups");
				g.writeStartObject();
			    g.writeStringField("name","C."+cc.getID()+"_group");
			    
				    g.writeArrayFieldStart("choice");
					for (int i = 0; i < cc.getFldList().size(); i++) {
						g.writeStartObject();
						Object obj = cc.getFldList().get(i);
			    		// Every choice member is cast to Field; any other member type throws
			    		// ClassCastException.
			    		Field fld = (Field)obj;
			    		g.writeStringField("name", "F."+fld.getTag()+findFieldTypeQlf(fld)+"."+fld.getSeq());
			    		g.writeStringField("description",fld.getName());
			    		if (!fld.getStatus().equalsIgnoreCase("M")) {
			    			g.writeStringField("min_occurs","0");
						}
			    		g.writeStringField("rec_type_ref","F."+fld.getTag());	    		
						g.writeEndObject();
					}
				    g.writeEndArray();
			    g.writeEndObject();
			g.writeEndArray();
		g.writeEndObject();
		
		// As with repeats, member field definitions are written after the choice object closes,
		// and each tag at most once.
		for (int i = 0; i < cc.getFldList().size(); i++) {
	    	Object obj = cc.getFldList().get(i);
	    	Field fld = (Field)obj;
    		if (!fldmap.containsKey(fld.getTag())) {
    			fldmap.put(fld.getTag(), "1");
    			populateField(g,fld);
			}
	    }
	}

	/**
	 * Writes the shared "F.<tag>" type definition. With no sub-fields the group carries only its
	 * name; otherwise a sequence starts with a constant "sfld.<tag>.0" item whose default is the
	 * tag, followed by one item per sub-field part.
	 */
	private static void populateField(JsonGenerator g, Field fld) throws Exception{
		g.writeStartObject();
    	g.writeStringField("name", "F."+fld.getTag());
		g.writeStringField("description",fld.getName());
		g.writeArrayFieldStart("groups");
			g.writeStartObject();			
			g.writeStringField("name","F."+fld.getTag()+"_group");
			
			if(fld.getSubFldList().size()>0) {
				g.writeArrayFieldStart("sequence");
				g.writeStartObject();
			    	g.writeStringField("name","sfld."+fld.getTag()+".0");
			    	g.writeStringField("type","string");
			    	g.writeObjectFieldStart("external");
			   		g.writeStringField("type","c");
			   		g.writeStringField("default_value",fld.getTag());
			    	g.writeEndObject();
			    	g.writeEndObject();
			    
			    for (int i = 0; i < fld.getSubFldList().size(); i++) {
			    	Object obj = fld.getSubFldList().get(i);
			    	if (obj instanceof SubField) {
				    	g.writeStartObject();
				    	SubField sfld = (SubField)obj;
				    	g.writeStringField("name", "sfld."+sfld.getSeq());
				    	if (sfld.getName() != null && sfld.getName().length()>0) {
				    			g.writeStringField("description",sfld.getName());
				    	}
				    	g.writeStringField("type","string");
				    	g.writeStringField("pattern",sfld.getFormat());
				    	g.writeObjectFieldStart("external");
				    	// The external object is always written, but it gets a default only when
				    	// the subfield has a non-empty code.
				    	if (sfld.getCode() != null && sfld.getCode().length()>0) {
				    		g.writeStringField("default_value",sfld.getCode());
				    	}
				    	g.writeEndObject();
				    	g.writeEndObject();
				    }
			    	else if (obj instanceof Delimiter) {
			    		g.writeStartObject();
				    	Delimiter dlm = (Delimiter)obj;
				    	g.writeStringField("name","dlm."+dlm.getSeq());
				    	g.writeStringField("type","string");
				    	g.writeObjectFieldStart("external");
				    	g.writeStringField("default_value",dlm.getFormat());
				    	g.writeEndObject();
				    	g.writeEndObject();
				    }
			    	else if (obj instanceof Qualifier) {
			    		g.writeStartObject();
				    	Qualifier qlf = (Qualifier)obj;
				    	g.writeStringField("name","qlf."+qlf.getSeq());
				    	g.writeStringField("type","string");
				    	g.writeObjectFieldStart("external");
				    	g.writeStringField("default_value",qlf.getID());
				    	g.writeEndObject();
				    	g.writeEndObject();
				    }
			    	else if (obj instanceof Option) {
			    		Option opt = (Option)obj;
			    		// Option tags use the option's 1-based position in the sub-field list. Tag
			    		// "32" with an option at index 2 gives "opt.32.3", and its parts are
			    		// written inline in this same sequence.
			    		String opttag = "opt."+fld.getTag()+"."+(i+1);
			    		populateOption(g,opt,opttag);
				    }
			    }
			    
			    if (fld.getSubFldList().size()>0) {
			    	g.writeEndArray();
			    }
			    
			g.writeEndObject();
		g.writeEndArray();
		g.writeEndObject();
		}
		else {
			g.writeEndObject();
			g.writeEndArray();
			g.writeEndObject();
		}
	}
	
	/**
	 * Writes the option's parts inline in the enclosing field sequence, each marked optional and
	 * prefixed with the option tag; a nested option's parts follow the same way under its own tag.
	 */
	private static void populateOption(JsonGenerator g, Option opt, String opttag) throws Exception{
		for (int i = 0; i < opt.getSubFldList().size(); i++) {
	    	Object obj = opt.getSubFldList().get(i);
	    	// A nested option extends the tag with its own 1-based position; nested at index 0
	    	// under "opt.32.3", it becomes "opt.32.3.1". The continue skips the object wrapper
	    	// because the recursive call writes its own entries.
	    	if (obj instanceof Option) {
	    		populateOption(g,(Option)obj,opttag+"."+(i+1));
	    		continue;
	    	}
	    	// A part of any other type is written as an empty object.
	    	g.writeStartObject();
	    	if (obj instanceof SubField) {
		    	SubField sfld = (SubField)obj;
		    	g.writeStringField("name", opttag+"_sfld."+sfld.getSeq());
		    	if (sfld.getName() != null && sfld.getName().length()>0) {
		    			g.writeStringField("description",sfld.getName());
		    	}
		    	g.writeStringField("type","string");
		    	// Every inlined option part is optional, whatever the status of its field.
		    	g.writeStringField("min_occurs","0");
		    	g.writeStringField("pattern",sfld.getFormat());
		    	g.writeObjectFieldStart("external");
		    	if (sfld.getCode() != null && sfld.getCode().length()>0) {
		    		g.writeStringField("default_value",sfld.getCode());
		    	}
		    	g.writeEndObject();
		    }
	    	else if (obj instanceof Delimiter) {
		    	Delimiter dlm = (Delimiter)obj;
		    	g.writeStringField("name", opttag+"_dlm."+dlm.getSeq());
		    	g.writeStringField("type","string");
		    	g.writeStringField("min_occurs","0");
		    	g.writeObjectFieldStart("external");
		    	g.writeStringField("default_value",dlm.getFormat());
		    	g.writeEndObject();
		    }
	    	else if (obj instanceof Qualifier) {
		    	Qualifier qlf = (Qualifier)obj;
		    	g.writeStringField("name", opttag+"_qlf."+qlf.getSeq());
		    	g.writeStringField("type","string");
		    	g.writeStringField("min_occurs","0");
		    	g.writeObjectFieldStart("external");
		    	g.writeStringField("default_value",qlf.getID());
		    	g.writeEndObject();
		    }
	    	
	    	g.writeEndObject();
	    }
	}
	
	/**
	 * Writes an option as a standalone "opt.<tag>.<pos+1>" definition. Here the format pattern is
	 * placed inside the external object rather than beside the type.
	 */
	private static void populateOption(JsonGenerator g,	Option opt, Field fld, int pos) throws Exception{
		g.writeStartObject();			
		g.writeStringField("name","opt."+fld.getTag()+"."+(pos+1));	
		
			g.writeArrayFieldStart("groups");
				g.writeStartObject();
			    g.writeStringField("name","opt."+fld.getTag()+"."+(pos+1)+"_group");
			    
				    g.writeArrayFieldStart("sequence");
				    
					for (int i = 0; i < opt.getSubFldList().size(); i++) {
				    	g.writeStartObject();
				    	Object obj = opt.getSubFldList().get(i);
				    	if (obj instanceof SubField) {
					    	SubField sfld = (SubField)obj;
					    	g.writeStringField("name", "sfld."+sfld.getSeq());
					    	if (sfld.getName() != null && sfld.getName().length()>0) {
					    			g.writeStringField("description",sfld.getName());
					    	}
					    	g.writeStringField("type","string");
					    	g.writeObjectFieldStart("external");
					    	g.writeStringField("pattern",sfld.getFormat());
					    	if (sfld.getCode() != null && sfld.getCode().length()>0) {
					    		g.writeStringField("default_value",sfld.getCode());
					    	}
					    	g.writeEndObject();
					    }
				    	else if (obj instanceof Delimiter) {
					    	Delimiter dlm = (Delimiter)obj;
					    	g.writeStringField("name", "dlm."+dlm.getSeq());
					    	g.writeStringField("type","string");
					    	g.writeObjectFieldStart("external");
					    	g.writeStringField("default_value",dlm.getFormat());
					    	g.writeEndObject();
					    }
				    	else if (obj instanceof Qualifier) {
					    	Qualifier qlf = (Qualifier)obj;
					    	g.writeStringField("name", "qlf."+qlf.getSeq());
					    	g.writeStringField("type","string");
					    	g.writeObjectFieldStart("external");
					    	g.writeStringField("default_value",qlf.getID());
					    	g.writeEndObject();
					    }
				    	
				    	g.writeEndObject();
				    }
				    g.writeEndArray();
			    g.writeEndObject();
			g.writeEndArray();
		g.writeEndObject();
	}
	
	/**
	 * Writes one block definition for each entry, in the same shape as blocks 0 and 1. Every entry
	 * must be a Block, and every child of it a SubField, or the casts throw.
	 */
	private static void populateBlock(JsonGenerator g, Vector blist) throws Exception{
		
		for (int i = 0; i < blist.size(); i++) {
			Block block = (Block)blist.get(i);
		    	g.writeStartObject();			
			    g.writeStringField("name","Block."+block.getID());	
					
		    	g.writeArrayFieldStart("groups");
					    g.writeStartObject();
						g.writeStringField("name","Block."+block.getID()+"_group");
							    	
						g.writeArrayFieldStart("sequence");
						g.writeStartObject();
						    g.writeStringField("name","sfld.Block"+block.getID()+".0");
						    g.writeStringField("type","string");
						    g.writeNumberField("length",block.getID().length());
						    g.writeObjectFieldStart("external");
						    g.writeStringField("type","c");
						    g.writeStringField("default_value",block.getID());
						    g.writeEndObject();
						g.writeEndObject();
					    
					    for (int j = 0; j < block.getFldList().size(); j++) {
					    	g.writeStartObject();
					    	SubField sfld = (SubField)block.getFldList().get(j);
					    	g.writeStringField("name", "sfld."+sfld.getSeq());
					    	if (sfld.getName() != null && sfld.getName().length()>0) {
					    			g.writeStringField("description",sfld.getName());
							}
					    	g.writeStringField("type","string");
					    	g.writeStringField("pattern",sfld.getFormat());
					    		
					    	g.writeEndObject();
						}
					    g.writeEndArray();
					g.writeEndObject();
				g.writeEndArray();
			g.writeEndObject();		    
		}
	}
	
	/**
	 * Scans the sub-field list for the first SubField with a non-empty code and returns "_" plus
	 * that code. Delimiters, Qualifiers and Options are passed over, and the result is "" when no
	 * SubField has a code.
	 */
	private static String findFieldTypeQlf(Field fld) throws Exception {
		
		for (int i = 0; i < fld.getSubFldList().size(); i++) {
			Object obj = fld.getSubFldList().get(i);
	    	if (obj instanceof SubField) {
		    	SubField sfld = (SubField)obj;
		    	if(sfld.getCode().length()>0) {
		    		return "_"+sfld.getCode();
		    	}
		    }
		}
		return "";
	}
}
