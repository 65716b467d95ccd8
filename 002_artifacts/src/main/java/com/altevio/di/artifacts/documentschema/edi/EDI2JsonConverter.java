/*
 * Converts EDI schema descriptions into JSON schema text with a Jackson streaming generator and
 * returns the text. Each public entry point builds a parser (CodeParser, SegLibParser or
 * EdiParser), passes its list to a formatter, and returns what was written to the StringWriter.
 * Any failure is printed and rethrown unchecked. For message schemas, root_defs describes the
 * interchange envelope, and type_defs then lists, in order: the functional group, the message
 * body, every nested loop, each distinct segment and each distinct composite. isX12, segmap and
 * compmap are static and shared by every call, so conversions running concurrently on different
 * threads would corrupt each other's naming and deduplication.
 */
package com.altevio.di.artifacts.documentschema.edi;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Vector;

public class EDI2JsonConverter
{
	/**
	 * Names of synthetic record types for the group and message levels. Each is written both as a
	 * sequence entry's rec_type_ref and as the name of a later type_def, so the two uses must stay
	 * equal.
	 */
	static private String EDIFACTFG = "Group.Function";
	static private String EDIFACTMH = "Group.Message";
	static private String X12FG = "Loop.Function";
	static private String X12MH = "Loop.Transaction";
	// IDs of segments and composites already written to type_defs
	static private HashMap<String, String> segmap = new HashMap<String, String>();
	/**
	 * Only key membership is checked; the stored value is always "1".
	 */
	static private HashMap<String, String> compmap = new HashMap<String, String>();
	/**
	 * Set by convert2JsonSchema and convert2JsonSchemaLib from the standard they read, and read by
	 * every name-building helper.
	 */
	static private boolean isX12 = true;
	
public EDI2JsonConverter()
{
}

/**
 * Produces {"schema":{"name":"Code Library","choice":[...]}} with one entry per element code, each
 * holding its name/value code pairs. It reads none of the static naming or deduplication state, so
 * it does not reset it.
 */
static public String convert2JsonSchemaCodeLib(String str)
{
    CodeParser parser = new CodeParser(str);
	JsonFactory f = new JsonFactory();
	StringWriter writer = new StringWriter();
    try
    {
        // The generator is closed by the formatter on success only; on failure the partial text is
        // discarded and an exception is thrown.
        JsonGenerator g = f.createJsonGenerator(writer);
        formatJSONSchemaCodeLib(g, parser.getEleCodeList());
    }
    catch(Exception e)
    {
        // The parser's standard is appended to the message so the failing input can be identified.
        System.out.println(e.getMessage() + ": " + parser.getStandard());
        throw new RuntimeException(e.getMessage() + ": " + parser.getStandard(), e);
    }
    return writer.toString();
}

/**
 * isX12 is set before formatting because populateSegment chooses tag names and types from it. A
 * standard that is null or anything other than "edifact" (compared case-insensitively) gives X12
 * naming.
 */
static public String convert2JsonSchemaLib(String str)
{
    SegLibParser parser = new SegLibParser(str);
    isX12 = !"edifact".equalsIgnoreCase(parser.getStandard());
	JsonFactory f = new JsonFactory();
	StringWriter writer = new StringWriter();
    // Both maps are cleared on each call; otherwise segments or composites seen in an earlier
    // conversion would be left out of this one's type_defs.
    segmap.clear();
    compmap.clear();
    try
    {
        JsonGenerator g = f.createJsonGenerator(writer);
        formatJSONSchemaLib(g, parser.getSegList());
    }
    catch(Exception e)
    {
        System.out.println(e.getMessage() + ": " + parser.getStandard());
        throw new RuntimeException(e.getMessage() + ": " + parser.getStandard(), e);
    }
    return writer.toString();
}

static public String convert2JsonSchema(String str)
{
    EdiParser parser = new com.altevio.di.artifacts.documentschema.edi.EdiParser(str);
    GxmlDoc doc = parser.getDoc();
    // This choice decides both the formatter and every name built by the helpers.
    if(doc.getStandard().equalsIgnoreCase("edifact"))
        isX12 = false;
    else
        isX12 = true;
	JsonFactory f = new JsonFactory();
	StringWriter writer = new StringWriter();
    segmap.clear();
    compmap.clear();
    try
    {
        JsonGenerator g = f.createJsonGenerator(writer);
        // Only message schemas are pretty-printed; the two library outputs are written compactly.
        if(isX12)
        	formatJSONSchemaX12(g.useDefaultPrettyPrinter(), parser.getDoc().getSegList(), doc.getID());
        else
        	formatJSONSchemaEDIFACT(g.useDefaultPrettyPrinter(), parser.getDoc().getSegList(), doc.getID());
    }
    catch(Exception e)
    {
        // Errors are reported to stdout and rethrown unchecked, so callers never receive partial
        // JSON from a failed conversion.
        System.out.println(e.getMessage() + ": " + doc.getName());
        throw new RuntimeException(e.getMessage() + ": " + doc.getName(), e);
    }
    return writer.toString();
}

/**
 * Each list entry is cast to ElementCode and each code entry to Code; any other type throws
 * ClassCastException, which the caller rethrows unchecked.
 */
static private void formatJSONSchemaCodeLib(JsonGenerator g, Vector clist) throws Exception
{
    g.writeStartObject();
    g.writeObjectFieldStart("schema");
    g.writeStringField("name", "Code Library");
    g.writeArrayFieldStart("choice");
    for(int i = 0; i < clist.size(); i++)
    {
    	Object obj = clist.get(i);
    	g.writeStartObject();
    	ElementCode ecode = (ElementCode)obj;
		g.writeStringField("name", ecode.getID());
		Vector ecodelist = ecode.getElementCodeList();
		g.writeArrayFieldStart("code");
		for(int j = 0; j < ecodelist.size(); j++)
		{
			Code code = (Code)ecodelist.get(j);
	    	g.writeStartObject();
			g.writeStringField("name", code.getName());
			g.writeStringField("value", code.getValue());
	    	g.writeEndObject();
		}
		g.writeEndArray();
    	g.writeEndObject();
    }
    g.writeEndArray();
    g.writeEndObject();
    // Closing the generator writes the end of the still-open outer object (Jackson auto-closes
    // open content by default) and pushes all text into the writer before the caller reads it.
    g.flush();
    g.close();
}

/**
 * Writes a single root, "Segment Library", whose choice has one entry per top-level Segment
 * referring to that segment's own type_def. Loop entries get no root entry or segment type_def,
 * but their composites are still collected.
 */
static private void formatJSONSchemaLib(JsonGenerator g, Vector slist) throws Exception
{
    g.writeStartObject();
    g.writeObjectFieldStart("schema");
    g.writeArrayFieldStart("root_defs");
    g.writeStartObject();
    g.writeStringField("name", "Segment Library");
    g.writeArrayFieldStart("choice");
    for(int i = 0; i < slist.size(); i++)
    {
    	Object obj = slist.get(i);
    	// Loop entries are skipped here and in the next pass.
    	if(!(obj instanceof Segment))
    		continue;
    	g.writeStartObject();
    	Segment seg = (Segment)obj;
    	g.writeStringField("name", seg.getID());
    	if(seg.getName() != null && seg.getName().length() > 0)
    		g.writeStringField("description", seg.getName());
		g.writeStringField("rec_type_ref", seg.getID());
    	g.writeEndObject();
    }
    g.writeEndArray();
    g.writeEndObject();
    g.writeEndArray();
    g.writeArrayFieldStart("type_defs");
    // This pass is not filtered through segmap, so a segment ID that appears twice at top level is
    // written twice.
    for(int i = 0; i < slist.size(); i++)
    {
    	Object obj = slist.get(i);
    	if(!(obj instanceof Segment))
    		continue;
		Segment seg = (Segment)obj;
		populateSegment(g, seg);
   }
    // Composite type_defs come last and are deduplicated by compmap across top-level segments and
    // those nested in loops.
    for(int i = 0; i < slist.size(); i++)
    {
    	Object obj = slist.get(i);
    	if(obj instanceof Segment)
    	{
			Segment seg = (Segment)obj;
			populateComp(g, seg);
    	}
    	else
    	{
			Loop loop = (Loop)obj;
			doComp(g, loop);
    	}
    }
    g.writeEndArray();
    g.writeEndObject();
    g.flush();
    g.close();
}

/**
 * Relies on positions in the list: entries 0 and 1 and the last entry form the interchange
 * envelope, entry 2 and the second-to-last are the group header and trailer, and the rest is the
 * message body. For example, with 8 entries the root uses 0, 1 and 7, the group uses 2 and 6, and
 * the body is 3 to 5.
 */
static private void formatJSONSchemaEDIFACT(JsonGenerator g, Vector slist, String name) throws Exception
{
    g.writeStartObject();
    g.writeObjectFieldStart("schema");
    g.writeArrayFieldStart("root_defs");
    g.writeStartObject();
    g.writeStringField("name", name);
    g.writeStringField("max_occurs", "unbounded");
    g.writeArrayFieldStart("sequence");
    // Fewer than three entries makes these fixed-index reads throw; the exception is caught in
    // convert2JsonSchema, which then rethrows it unchecked.
    write1SegDef(g, (Segment)slist.get(0));
    write1SegDef(g, (Segment)slist.get(1));
    g.writeStartObject();
    g.writeStringField("name", EDIFACTFG);
    g.writeStringField("description", "Functional Group Header");
    g.writeStringField("max_occurs", "unbounded");
    g.writeStringField("rec_type_ref", EDIFACTFG);
    g.writeEndObject();
    write1SegDef(g, (Segment)slist.get(slist.size() - 1));
    g.writeEndArray();
    g.writeEndObject();
    g.writeEndArray();
    g.writeArrayFieldStart("type_defs");
    // Type_defs must cover every rec_type_ref written above: Group.Function here, and
    // Group.Message next.
    formatJSONSchemaEDIFACTFunction(g, (Segment)slist.get(2), (Segment)slist.get(slist.size() - 2));
    formatJSONSchemaEDIFACTMessage(g, slist);
    // First pass: one type_def per loop, including nested loops, through doLoop's recursion.
    for(int i = 0; i < slist.size(); i++)
    {
    	Object obj = slist.get(i);
    	if(!(obj instanceof Segment))
    	{
    		Loop loop = (Loop)obj;
    		doLoop(g, loop);
    	}
    }
    // Second pass: segment type_defs. Top-level segments and those reached through doSegment share
    // segmap, so a segment ID used both at top level and inside a loop is written once.
    for(int i = 0; i < slist.size(); i++)
    {
    	Object obj = slist.get(i);
    	if(obj instanceof Segment)
    	{
			Segment seg = (Segment)obj;
			if(!segmap.containsKey(seg.getID()))
			{
				segmap.put(seg.getID(), "1");
				populateSegment(g, seg);
			}
    	}
    	else
    	{
			Loop loop = (Loop)obj;
			doSegment(g, loop);
    	}
    }
    // Third pass: composite type_defs, deduplicated inside populateComp.
    for(int i = 0; i < slist.size(); i++)
    {
    	Object obj = slist.get(i);
    	if(obj instanceof Segment)
    	{
			Segment seg = (Segment)obj;
			populateComp(g, seg);
    	}
    	else
    	{
			Loop loop = (Loop)obj;
			doComp(g, loop);
    	}
    }
    g.writeEndArray();
    // The ui block sits inside schema after type_defs. Its connector label marks the source
    // format, and parts and properties are written as empty arrays.
    g.writeObjectFieldStart("ui");
    g.writeObjectFieldStart("session_info");
    g.writeStringField("type", "source");
	g.writeStringField("connector","EDIFACT (eDoc)");
    g.writeArrayFieldStart("parts");
    g.writeEndArray();
    g.writeArrayFieldStart("properties");
    g.writeEndArray();
    g.writeEndObject();
    g.writeEndObject();
    g.writeEndObject();
    g.flush();
    // close() also ends the outermost object, which no explicit writeEndObject closes; without it
    // the returned JSON would be cut short.
    g.close();
}

/**
 * Defines Group.Function as one group whose sequence is the group header segment, an unbounded
 * reference to Group.Message, then the group trailer segment.
 */
static private void formatJSONSchemaEDIFACTFunction(JsonGenerator g, Segment fs, Segment fe) throws Exception
{
    g.writeStartObject();
    g.writeStringField("name", EDIFACTFG);
    g.writeArrayFieldStart("groups");
    g.writeStartObject();
    g.writeStringField("name", EDIFACTFG + "_group");
    g.writeArrayFieldStart("sequence");
    write1SegDef(g, fs);
    g.writeStartObject();
    g.writeStringField("name", EDIFACTMH);
    g.writeStringField("description", "Message Header");
    g.writeStringField("max_occurs", "unbounded");
    g.writeStringField("rec_type_ref", EDIFACTMH);
    g.writeEndObject();
    write1SegDef(g, fe);
    g.writeEndArray();
    g.writeEndObject();
    g.writeEndArray();
    g.writeEndObject();
}

/**
 * Builds the body entries the same way doLoop does. This is reached only from the EDIFACT path, so
 * loops take the non-X12 branch: for loop ID "A" with seq "1", the name is "A.1" and rec_type_ref
 * is "A", which matches the type_def name doLoop writes.
 */
static private void formatJSONSchemaEDIFACTMessage(JsonGenerator g, Vector slist) throws Exception
{
    g.writeStartObject();
    g.writeStringField("name", EDIFACTMH);
    g.writeArrayFieldStart("groups");
    g.writeStartObject();
    g.writeStringField("name", EDIFACTMH + "_group");
    g.writeArrayFieldStart("sequence");
    // Starting at 3 and stopping before size-2 leaves out the five envelope segments used by the
    // root and group. A list with fewer than six entries writes an empty sequence.
    for(int i = 3; i < slist.size() - 2; i++)
    {
    	Object obj = slist.get(i);
    	g.writeStartObject();
    	if(obj instanceof Segment)
    	{
	    	Segment seg = (Segment)obj;
	    	if(seg.getSeq().length() > 0)
	    		g.writeStringField("name", seg.getID() + "." + seg.getSeq());
	    	else
	    		g.writeStringField("name", seg.getID());
	    	if(seg.getName() != null && seg.getName().length() > 0)
	    		g.writeStringField("description", seg.getName());
	    	// Any requirement other than 'M' makes the entry optional. A max use of "1" writes no
	    	// max_occurs, ">1" becomes "unbounded", and any other text is copied as is.
	    	if(seg.getUsrRequired() != 'M')
	    		g.writeStringField("min_occurs", "0");
	    	if(!seg.getMaxUse().equals("1"))
	    	{
	    		if(seg.getMaxUse().equals(">1"))
		    		g.writeStringField("max_occurs", "unbounded");
	    		else
	    			g.writeStringField("max_occurs", seg.getMaxUse());
	    	}
	    	g.writeStringField("rec_type_ref", seg.getID());
    	}
    	else
    	{
    		Loop loop = (Loop)obj;
    		if(isX12)
    			g.writeStringField("name", "Loop." + loop.getID() + "." + loop.getSeq());
    		else
    			g.writeStringField("name", loop.getID() + "." + loop.getSeq());
	    	if(loop.getName() != null && loop.getName().length() > 0)
	    		g.writeStringField("description", loop.getName());
	    	if(loop.getUsrRequired() != 'M')
	    		g.writeStringField("min_occurs", "0");
	    	if(!loop.getCount().equals("1"))
	    	{
	    		if(loop.getCount().equals(">1"))
		    		g.writeStringField("max_occurs", "unbounded");
	    		else
	    			g.writeStringField("max_occurs", loop.getCount());
	    	}
    		if(isX12)
    			g.writeStringField("rec_type_ref", "Loop." + loop.getID() + "." + loop.getSeq());
    		else
    			g.writeStringField("rec_type_ref", loop.getID());
    	}
    	g.writeEndObject();
    }
    g.writeEndArray();
    g.writeEndObject();
    g.writeEndArray();
    g.writeEndObject();
}

/**
 * X12 positions: entry 0 and the last entry are the interchange envelope, entries 1 and size-2 are
 * the group header and trailer, and the body runs from 2 to size-3. For example, with 6 entries
 * the body is 2 and 3.
 */
static private void formatJSONSchemaX12(JsonGenerator g, Vector slist, String name) throws Exception
{
    g.writeStartObject();
    g.writeObjectFieldStart("schema");
    g.writeArrayFieldStart("root_defs");
    g.writeStartObject();
    g.writeStringField("name", name);
    g.writeStringField("max_occurs", "unbounded");
    g.writeArrayFieldStart("sequence");
    write1SegDef(g, (Segment)slist.get(0));
    g.writeStartObject();
    g.writeStringField("name", X12FG);
    g.writeStringField("description", "Functional Group Header");
    g.writeStringField("max_occurs", "unbounded");
    g.writeStringField("rec_type_ref", X12FG);
    g.writeEndObject();
    write1SegDef(g, (Segment)slist.get(slist.size() - 1));
    g.writeEndArray();
    g.writeEndObject();
    g.writeEndArray();
    g.writeArrayFieldStart("type_defs");
    // Loop.Function and then Loop.Transaction are defined first, so the references in root_defs
    // and the group resolve.
    formatJSONSchemaX12Function(g, (Segment)slist.get(1), (Segment)slist.get(slist.size() - 2));
    formatJSONSchemaX12TMessage(g, slist);
    // Same three passes as the EDIFACT path: loops, then distinct segments, then distinct
    // composites.
    for(int i = 0; i < slist.size(); i++)
    {
    	Object obj = slist.get(i);
    	if(!(obj instanceof Segment))
    	{
    		Loop loop = (Loop)obj;
    		doLoop(g, loop);
    	}
    }
    for(int i = 0; i < slist.size(); i++)
    {
    	Object obj = slist.get(i);
    	if(obj instanceof Segment)
    	{
			Segment seg = (Segment)obj;
			if(!segmap.containsKey(seg.getID()))
			{
				segmap.put(seg.getID(), "1");
				populateSegment(g, seg);
			}
    	}
    	else
    	{
			Loop loop = (Loop)obj;
			doSegment(g, loop);
    	}
    }
    for(int i = 0; i < slist.size(); i++)
    {
    	Object obj = slist.get(i);
    	if(obj instanceof Segment)
    	{
			Segment seg = (Segment)obj;
			populateComp(g, seg);
    	}
    	else
    	{
			Loop loop = (Loop)obj;
			doComp(g, loop);
    	}
    }
    g.writeEndArray();
    // Same ui block as EDIFACT with the X12 connector label, and likewise finished by close().
    g.writeObjectFieldStart("ui");
    g.writeObjectFieldStart("session_info");
    g.writeStringField("type", "source");
	g.writeStringField("connector", "EDI X12 (eDoc)");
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
 * Defines Loop.Function as the group header segment, an unbounded reference to Loop.Transaction,
 * then the group trailer segment.
 */
static private void formatJSONSchemaX12Function(JsonGenerator g, Segment fs, Segment fe) throws Exception
{
    g.writeStartObject();
    g.writeStringField("name", X12FG);
    g.writeArrayFieldStart("groups");
    g.writeStartObject();
    g.writeStringField("name", X12FG + "_group");
    g.writeArrayFieldStart("sequence");
    write1SegDef(g, fs);
    g.writeStartObject();
    g.writeStringField("name", X12MH);
    g.writeStringField("description", "Transaction Set Header");
    g.writeStringField("max_occurs", "unbounded");
    g.writeStringField("rec_type_ref", X12MH);
    g.writeEndObject();
    write1SegDef(g, fe);
    g.writeEndArray();
    g.writeEndObject();
    g.writeEndArray();
    g.writeEndObject();
}

/**
 * Loops here take the X12 branch, so name and rec_type_ref are both "Loop.ID.Seq" (for ID "L" with
 * seq "2", "Loop.L.2"), which equals the name doLoop gives that loop's type_def.
 */
static private void formatJSONSchemaX12TMessage(JsonGenerator g, Vector slist) throws Exception
{
    g.writeStartObject();
    g.writeStringField("name", X12MH);
    g.writeArrayFieldStart("groups");
    g.writeStartObject();
    g.writeStringField("name", X12MH + "_group");
    g.writeArrayFieldStart("sequence");
    // Skips the four envelope segments, entries 0, 1, size-2 and size-1.
    for(int i = 2; i < slist.size() - 2; i++)
    {
    	Object obj = slist.get(i);
    	g.writeStartObject();
    	if(obj instanceof Segment)
    	{
	    	Segment seg = (Segment)obj;
	    	if(seg.getSeq().length() > 0)
	    		g.writeStringField("name", seg.getID() + "." + seg.getSeq());
	    	else
	    		g.writeStringField("name", seg.getID());
	    	if(seg.getName() != null && seg.getName().length() > 0)
	    		g.writeStringField("description", seg.getName());
	    	if(seg.getUsrRequired() != 'M')
	    		g.writeStringField("min_occurs", "0");
	    	if(!seg.getMaxUse().equals("1"))
	    	{
	    		if(seg.getMaxUse().equals(">1"))
		    		g.writeStringField("max_occurs", "unbounded");
	    		else
	    			g.writeStringField("max_occurs", seg.getMaxUse());
	    	}
	    	g.writeStringField("rec_type_ref", seg.getID());
    	}
    	else
    	{
    		Loop loop = (Loop)obj;
    		if(isX12)
    			g.writeStringField("name", "Loop." + loop.getID() + "." + loop.getSeq());
    		else
    			g.writeStringField("name", loop.getID() + "." + loop.getSeq());
	    	if(loop.getName() != null && loop.getName().length() > 0)
	    		g.writeStringField("description", loop.getName());
	    	if(loop.getUsrRequired() != 'M')
	    		g.writeStringField("min_occurs", "0");
	    	if(!loop.getCount().equals("1"))
	    	{
	    		if(loop.getCount().equals(">1"))
		    		g.writeStringField("max_occurs", "unbounded");
	    		else
	    			g.writeStringField("max_occurs", loop.getCount());
	    	}
    		if(isX12)
    			g.writeStringField("rec_type_ref", "Loop." + loop.getID() + "." + loop.getSeq());
    		else
    			g.writeStringField("rec_type_ref", loop.getID());
    	}
    	g.writeEndObject();
    }
    g.writeEndArray();
    g.writeEndObject();
    g.writeEndArray();
    g.writeEndObject();
}

/**
 * Writes one type_def for the loop with a single group listing its children. It then recurses into
 * child loops after closing its own object, so nested loop definitions follow the parent as
 * siblings in type_defs rather than inside it. The name must match what the parent entry used as
 * rec_type_ref: "Loop.ID.Seq" for X12, the bare ID for EDIFACT.
 */
static private void doLoop(JsonGenerator g, Loop loop) throws Exception
{
	g.writeStartObject();
    if(isX12)
    	g.writeStringField("name", "Loop." + loop.getID() + "." + loop.getSeq());
    else
    	g.writeStringField("name", loop.getID());
    if(loop.getName() != null && loop.getName().length() > 0)
    	g.writeStringField("description", loop.getName());
    g.writeArrayFieldStart("groups");
    g.writeStartObject();
    if(isX12)
    	g.writeStringField("name", "Loop." + loop.getID() + "." + loop.getSeq() + "_group");
    else
    	g.writeStringField("name", loop.getID() + "_group");
    g.writeArrayFieldStart("sequence");
    for(int i = 0; i < loop.getSegList().size(); i++)
    {
    	Object obj = loop.getSegList().get(i);
    	g.writeStartObject();
    	// Child segments are referred to by segment ID and named with ".Seq" when there is one, so
    	// two positions of the same segment get distinct names but share one type_def.
    	if(obj instanceof Segment)
    	{
	    	Segment seg = (Segment)obj;
	    	if(seg.getSeq().length() > 0)
	    		g.writeStringField("name", seg.getID() + "." + seg.getSeq());
	    	else
	    		g.writeStringField("name", seg.getID());
	    	if(seg.getName() != null && seg.getName().length() > 0)
	    		g.writeStringField("description", seg.getName());
	    	if(seg.getUsrRequired() != 'M')
	    		g.writeStringField("min_occurs", "0");
	    	if(!seg.getMaxUse().equals("1"))
	    	{
	    		if(seg.getMaxUse().equals(">1"))
		    		g.writeStringField("max_occurs", "unbounded");
	    		else
	    			g.writeStringField("max_occurs", seg.getMaxUse());
	    	}
	    	g.writeStringField("rec_type_ref", seg.getID());
    	}
    	else
    	{
    		// Child loops are written with the same naming and occurrence rules as the message
    		// body, so their references resolve to the type_defs the recursion below produces.
    		Loop loop2 = (Loop)obj;
    		if(isX12)
    			g.writeStringField("name", "Loop." + loop2.getID() + "." + loop2.getSeq());
    		else
    			g.writeStringField("name", loop2.getID() + "." + loop2.getSeq());
	    	if(loop2.getName() != null && loop2.getName().length() > 0)
	    		g.writeStringField("description", loop2.getName());
	    	if(loop2.getUsrRequired() != 'M')
	    		g.writeStringField("min_occurs", "0");
	    	if(!loop2.getCount().equals("1"))
	    	{
	    		if(loop2.getCount().equals(">1"))
		    		g.writeStringField("max_occurs", "unbounded");
	    		else
	    			g.writeStringField("max_occurs", loop2.getCount());
	    	}
    		if(isX12)
    			g.writeStringField("rec_type_ref", "Loop." + loop2.getID() + "." + loop2.getSeq());
    		else
    			g.writeStringField("rec_type_ref", loop2.getID());
    	}
    	g.writeEndObject();
    }
    g.writeEndArray();
    g.writeEndObject();
    g.writeEndArray();
    g.writeEndObject();
    // Recursion happens only after the parent's object is closed, so definitions are never written
    // inside another definition.
    for(int i = 0; i < loop.getSegList().size(); i++)
    {
    	Object obj = loop.getSegList().get(i);
    	if(!(obj instanceof Segment))
    	{
    		Loop loop2 = (Loop)obj;
    		doLoop(g, loop2);
    	}
    }
}

/**
 * Walks the loop depth-first and writes a type_def for each segment ID not yet in segmap, marking
 * it before writing.
 */
static private void doSegment(JsonGenerator g, Loop loop) throws Exception
{
    for(int i = 0; i < loop.getSegList().size(); i++)
    {
    	Object obj = loop.getSegList().get(i);
    	if(obj instanceof Segment)
    	{
			Segment seg = (Segment)obj;
			if(!segmap.containsKey(seg.getID()))
			{
				segmap.put(seg.getID(), "1");
				populateSegment(g, seg);
			}
    	}
    	else
    	{
    		Loop loop2 = (Loop)obj;
    		doSegment(g, loop2);
    	}
    }
}

/**
 * Walks the loop depth-first and hands each segment to populateComp, which does the composite
 * deduplication.
 */
static private void doComp(JsonGenerator g, Loop loop) throws Exception
{
    for(int i = 0; i < loop.getSegList().size(); i++)
    {
    	Object obj = loop.getSegList().get(i);
    	if(obj instanceof Segment)
    	{
			Segment seg = (Segment)obj;
			populateComp(g, seg);
    	}
    	else
    	{
    		Loop loop2 = (Loop)obj;
    		doComp(g, loop2);
    	}
    }
}

/**
 * Writes a segment's type_def. The first entry is the tag field, whose default value and fixed
 * length are the segment ID: for ID "ABC", the name is "ABC.00" under X12 or "ABC.000" otherwise,
 * with length 3 and min_length 3. One entry follows for each element or composite.
 */
static private void populateSegment(JsonGenerator g, Segment seg) throws Exception
{
	g.writeStartObject();
	g.writeStringField("name", seg.getID());
    if(seg.getName() != null && seg.getName().length() > 0)
    	g.writeStringField("description", seg.getName());
	g.writeArrayFieldStart("groups");
	g.writeStartObject();
	g.writeStringField("name", seg.getID() + "_group");
	g.writeArrayFieldStart("sequence");
	g.writeStartObject();
	// The tag field's name suffix and external type are the only parts of a segment type_def that
	// depend on isX12.
	if(isX12)
		g.writeStringField("name", seg.getID() + ".00");
	else
		g.writeStringField("name", seg.getID() + ".000");
	g.writeStringField("type", "string");
	g.writeNumberField("length", seg.getID().length());
    g.writeObjectFieldStart("external");
	if(isX12)
		g.writeStringField("type", "ID");
	else
		g.writeStringField("type", "a");
	g.writeStringField("default_value", seg.getID());
	g.writeNumberField("min_length", seg.getID().length());
	g.writeEndObject();
	g.writeEndObject();
	Vector elist = seg.getElementList();
	for(int i = 0; i < elist.size(); i++)
	{
		Object obj = elist.get(i);
		if(obj instanceof Element)
		{
			Element ele = (Element)obj;
			g.writeStartObject();
			g.writeStringField("name", "E." + ele.getID() + "." + ele.getSeq());
			g.writeStringField("description", ele.getName());
	    	// 'M' leaves min_occurs out, and 'N' writes both min and max_occurs as "0". Otherwise
	    	// a repeat other than "1" is copied as max_occurs; for example, 'O' with repeat "5"
	    	// gives min_occurs "0" and max_occurs "5".
	    	if(ele.getUsrRequired() != 'M')
	    		g.writeStringField("min_occurs", "0");
	    	if(ele.getUsrRequired() == 'N')
	    		g.writeStringField("max_occurs", "0");
	    	else if(!ele.getRepeat().contentEquals("1"))
				g.writeStringField("max_occurs", ele.getRepeat());
			g.writeStringField("type", "string");
			// The length is written only when the max size parses as a long; a null or non-numeric
			// size leaves the field out instead of failing the whole conversion.
			try
			{
				g.writeNumberField("length", Long.parseLong(ele.getMaxSize()));
			}
			catch(Exception ignored)
			{}
		    g.writeObjectFieldStart("external");
			g.writeStringField("type", ele.getDataType());
			// min_length follows the same rule, parsed as an int.
			try
			{
				g.writeNumberField("min_length", Integer.parseInt(ele.getMinSize()));
			}
			catch(Exception ignored)
			{}
			g.writeEndObject();
			g.writeEndObject();
		}
		else
		{
			// Every non-Element entry is cast to Composite. Its struct_type_ref names the
			// composite ID, whose type_def populateComp writes once.
			Composite comp = (Composite)obj;
			g.writeStartObject();
			g.writeStringField("name", comp.getID() + "." + comp.getSeq());
			g.writeStringField("description", comp.getName());
	    	if(comp.getUsrRequired() != 'M')
	    		g.writeStringField("min_occurs", "0");
	    	if(comp.getUsrRequired() == 'N')
	    		g.writeStringField("max_occurs", "0");
	    	else if(!comp.getRepeat().contentEquals("1"))
				g.writeStringField("max_occurs", comp.getRepeat());
			g.writeStringField("struct_type_ref", comp.getID());
			g.writeEndObject();
		}
	}
	g.writeEndArray();
	g.writeEndObject();
	g.writeEndArray();
	g.writeEndObject();
}
 
/**
 * Writes a type_def for each composite in the segment whose ID is not yet in compmap. Each member
 * is cast to Element.
 */
static private void populateComp(JsonGenerator g, Segment seg) throws Exception
{
	Vector elist = seg.getElementList();
	for(int i = 0; i < elist.size(); i++)
	{
		Object obj = elist.get(i);
		if(!(obj instanceof Element))
		{
			Composite comp = (Composite)obj;
			if(!compmap.containsKey(comp.getID()))
			{
				compmap.put(comp.getID(), "1");
				g.writeStartObject();
				g.writeStringField("name", comp.getID());
				g.writeStringField("description", comp.getName());
				g.writeArrayFieldStart("groups");
				g.writeStartObject();
				g.writeStringField("name", comp.getID() + "_group");
				g.writeArrayFieldStart("sequence");
				Vector celist = comp.getElementList();
				for(int j = 0; j < celist.size(); j++)
				{
					Object cobj = celist.get(j);
					Element ele = (Element)cobj;
					g.writeStartObject();
					g.writeStringField("name", "E." + ele.getID() + "." + ele.getSeq());
					g.writeStringField("description", ele.getName());
			    	// Unlike segment-level elements, composite members get max_occurs only for
			    	// 'N'; a repeat count is never written.
			    	if(ele.getUsrRequired() != 'M')
			    		g.writeStringField("min_occurs", "0");
			    	if(ele.getUsrRequired() == 'N')
			    		g.writeStringField("max_occurs", "0");
					g.writeStringField("type", "string");
					try
					{
						g.writeNumberField("length", Long.parseLong(ele.getMaxSize()));
					}
					catch(Exception ignored)
					{}
				    g.writeObjectFieldStart("external");
					g.writeStringField("type", ele.getDataType());
					try
					{
						g.writeNumberField("min_length", Integer.parseInt(ele.getMinSize()));
					}
					catch(Exception ignored)
					{}
					g.writeEndObject();
					g.writeEndObject();
				}
				g.writeEndArray();
				g.writeEndObject();
				g.writeEndArray();
				g.writeEndObject();
			}
		}
	}
}

/**
 * Writes one sequence entry referring to a segment type by ID. For ID "ABC", seq "2", max use "9"
 * and requirement 'O', it writes name "ABC.2", min_occurs "0", max_occurs "9" and rec_type_ref
 * "ABC".
 */
static private void write1SegDef(JsonGenerator g, Segment s) throws Exception
{
	g.writeStartObject();
    if(s.getSeq().length() > 0)
    	g.writeStringField("name", s.getID() + "." + s.getSeq());
    else
    	g.writeStringField("name", s.getID());
    if(s.getName() != null && s.getName().length() > 0)
    	g.writeStringField("description", s.getName());
    if(s.getUsrRequired() != 'M')
    	g.writeStringField("min_occurs", "0");
    if(!s.getMaxUse().equals("1"))
    {
    	if(s.getMaxUse().equals(">1"))
    		g.writeStringField("max_occurs", "unbounded");
    	else
    		g.writeStringField("max_occurs", s.getMaxUse());
    }
    g.writeStringField("rec_type_ref", s.getID());
	g.writeEndObject();
}

}
