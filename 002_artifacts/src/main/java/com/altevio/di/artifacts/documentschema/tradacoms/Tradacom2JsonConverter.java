/*
 * Converts a TRADACOMS message definition into a JSON schema string. The text is parsed into a
 * TradacomsDoc, whose ordered list of Segment and Loop entries is then walked several times while
 * a Jackson generator writes to an in-memory writer. The output has one root definition whose
 * sequence refers to the top-level entries, then type_defs in a fixed order: loop record types,
 * then segment record types, then composite struct types, and finally a ui block. The two static
 * maps are shared by every pass and are cleared at the start of each conversion, so each segment
 * or composite ID is defined only once per output.
 */
package com.altevio.di.artifacts.documentschema.tradacoms;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Vector;

public class Tradacom2JsonConverter {

    /**
     * Record name used only by formatJSONSchemaTMessage, for its single definition and for its
     * group, which gets a "_group" suffix.
     */
    private static String TRADACOMMH = "Group.Message";
    
        // Accumulates one entry for each segment that has been exported
    private static HashMap<String,String> segmap = new HashMap<String,String>();      
        
    // Accumulates one entry for each composite that has been exported
    private static HashMap<String,String> compmap = new HashMap<String,String>();   
        
    /**
     * Parses tm, writes the complete schema and returns it as text. Any exception from parsing the
     * lengths or from the generator is printed, then rethrown as a RuntimeException whose message
     * ends with the document name.
     */
    public static String convert2JsonSchema(String tm) {
            
        TradacomsParser parser = new TradacomsParser(tm);
        TradacomsDoc doc = parser.getDoc();
                 
        JsonFactory f = new JsonFactory();      
                
        StringWriter writer = new StringWriter();
        
        // Both maps are static, so entries left over from an earlier conversion would suppress
        // definitions in this one unless they are cleared here.
        segmap.clear();
        compmap.clear();
                 
        try {
            JsonGenerator g = f.createJsonGenerator(writer);               
            // The root name joins standard and ID with a dot, for example "TRADACOMS.INVOIC". When
            // neither was set, the TradacomsDoc defaults give "TRADACOMS.EDI?".
            formatJSONSchema(g, parser.getDoc().getSegList(), doc.getStandard() + "." + doc.getID());
        }
        catch (Exception e){
            System.out.println(e.getMessage() + ": " + doc.getName());
            throw new RuntimeException(e.getMessage() + ": " + doc.getName(), e);
        } 
        
        return writer.toString();
    }
         
    // Note: the 2nd argument could be 'TradacomsDoc', not 'Vector'
    private static void formatJSONSchema(JsonGenerator g, Vector slist, String name) throws Exception {
        
        // Writes the whole document in one go: the outer object, then "schema" with root_defs,
        // type_defs and ui. The final close leaves the text in the writer that the caller reads.
        g.writeStartObject();
        g.writeObjectFieldStart("schema");               
        g.writeArrayFieldStart("root_defs");  
                
        g.writeStartObject();
        g.writeStringField("name", name);
            // The root definition may repeat any number of times in a file.
            g.writeStringField("max_occurs", "unbounded");
        
        // Write the 'sequence' for root_defs
        g.writeArrayFieldStart("sequence");
        // Each top-level entry becomes one sequence member that points by ID to a type_def written
        // later in type_defs.
        for (int i=0; i<slist.size(); i++) {
            Object obj = slist.get(i);      
                // Write out one seg_def for root_defs
            g.writeStartObject();
              
            if (obj instanceof Segment){
                Segment seg = (Segment)obj;
                            
                // A non-empty Seq gives each position a distinct member name, for example ID "ABC"
                // with Seq "2" becomes "ABC.2". An empty Seq leaves just "ABC".
                if (seg.getSeq().length() > 0)
                    g.writeStringField("name", seg.getID() + "." + seg.getSeq());
                else
                    g.writeStringField("name", seg.getID());

                if (seg.getName() != null && seg.getName().length() > 0) {

                    g.writeStringField("description", seg.getName());
                }

                    // Every code except 'M' makes the member optional. 'M' writes no min_occurs at
                    // all.
                    if (seg.getRequired() != 'M') 
                        g.writeStringField("min_occurs", "0");

                    // A MaxUse of "1" writes nothing, ">1" becomes "unbounded", and any other
                    // value is copied as it is, so "99" stays "99".
                    if (!seg.getMaxUse().equals("1")) {
                        if (seg.getMaxUse().equals(">1"))
                            g.writeStringField("max_occurs", "unbounded");
                        else
                            g.writeStringField("max_occurs", seg.getMaxUse());
                    }
                    
                    // The reference uses only the ID, so several positions of one segment share a
                    // single segment type_def.
                    g.writeStringField("rec_type_ref", seg.getID());
            }
            else {
                // Every entry that is not a Segment is cast to Loop, so the list must hold only
                // these two types, or a ClassCastException stops the conversion.
                Loop loop = (Loop)obj;
                // Unlike segments, a loop name always carries the Seq suffix, even when Seq is
                // empty.
                g.writeStringField("name", loop.getID() + "." + loop.getSeq());
                    if (loop.getRequired() != 'M') 
                        g.writeStringField("min_occurs", "0");

                    if (!loop.getCount().equals("1")) {
                        if (loop.getCount().equals(">1"))
                            g.writeStringField("max_occurs", "unbounded");
                        else
                            g.writeStringField("max_occurs", loop.getCount());
                    }
                    
                    g.writeStringField("rec_type_ref", loop.getID());
            }
            g.writeEndObject();
        }
        // The next two calls close the root object and then the root_defs array, in that order.
        g.writeEndArray();  // end root_defs.sequence
        
        g.writeEndObject();  // end root_defs
        
        g.writeEndArray();
        
        // Write the 'type_defs' for type_defs
        g.writeArrayFieldStart("type_defs");                
        
                // top-level Loops defined next
                for (int i=0; i<slist.size(); i++) {
                    // Loop definitions come first; doLoop also writes one for every nested loop
                    // below each top-level loop.
                    Object obj = slist.get(i);      
                    if (!(obj instanceof Segment)) {
                        Loop loop = (Loop)obj;
                        doLoop(g, loop);
                    }
                }
                // Second pass: segment record types, both top-level and nested. segmap keeps only
                // the first occurrence of each ID in document order.
                for (int i=0; i<slist.size(); i++) {
                    Object obj = slist.get(i);      
                    if (obj instanceof Segment){
                        Segment seg = (Segment)obj;                        
                        if (!segmap.containsKey(seg.getID())) {    
                            segmap.put(seg.getID(), "1");
                            populateSegment(g, seg);                            
                        }       
                    }
                    else {
                        Loop loop = (Loop)obj;
                        doSegment(g, loop);
                    }
                }
                // Third pass: composite struct types for every segment at any depth; populateComp
                // dedups them through compmap.
                for (int i=0; i<slist.size(); i++) {
                    Object obj = slist.get(i);      
                    if (obj instanceof Segment) {
                        Segment seg = (Segment)obj;
                        populateComp(g, seg);
                    }
                    else {
                        Loop loop = (Loop)obj;
                        doComp(g, loop);
                        
                    }
                }
        
        g.writeEndArray();
        
        // The ui block holds fixed values, and its parts and properties arrays are written empty.
        g.writeObjectFieldStart("ui");

              g.writeObjectFieldStart("session_info");
        
              
              g.writeStringField("type", "source");

              
              g.writeStringField("connector", "TRADACOMS (eDoc)");
              

              
              g.writeArrayFieldStart("parts");
              // *** NO DATA
              g.writeEndArray(); // end 'parts'
              
              g.writeArrayFieldStart("properties");
              // *** NO DATA
              g.writeEndArray(); // end 'properties'
              
              g.writeEndObject();
        g.writeEndObject();
        
        // Closes "schema"; the call after it closes the outermost object.
        g.writeEndObject();
        
        
        g.writeEndObject();
        
        // The generator must be flushed and closed before convert2JsonSchema reads the writer, or
        // buffered output would be missing from the result.
        g.flush();
        g.close(); 
        
    }
        
    /**
     * Writes one type_def for a loop, named by its ID. It has one group named "ID_group" whose
     * sequence lists the loop's members, using the same naming and occurrence rules as the root
     * sequence. It then recurses, so each nested loop follows as a sibling entry in type_defs. No
     * map is checked here, so a loop ID reached twice is written twice.
     */
    private static void doLoop(JsonGenerator g, Loop loop) throws Exception {
        g.writeStartObject();
        g.writeStringField("name", loop.getID());
        g.writeArrayFieldStart("groups");
        g.writeStartObject();
        g.writeStringField("name", loop.getID() + "_group");
        g.writeArrayFieldStart("sequence");
        for (int i=0; i<loop.getSegList().size(); i++) {
            Object obj = loop.getSegList().get(i);      
            g.writeStartObject();
              
            // The member rules match the top-level sequence: optional unless 'M', ">1" becomes
            // unbounded, and other counts are copied.
            if (obj instanceof Segment){
                Segment seg = (Segment)obj;
                
                if (seg.getSeq().length() > 0)
                    g.writeStringField("name", seg.getID() + "." + seg.getSeq());
                else
                    g.writeStringField("name", seg.getID());

                if (seg.getName() != null && seg.getName().length() > 0)
                    g.writeStringField("description", seg.getName());     

                    if (seg.getRequired() != 'M') 
                        g.writeStringField("min_occurs", "0");

                    if (!seg.getMaxUse().equals("1")) {
                        if (seg.getMaxUse().equals(">1"))
                            g.writeStringField("max_occurs", "unbounded");
                        else
                            g.writeStringField("max_occurs", seg.getMaxUse());
                    }
                    
                    g.writeStringField("rec_type_ref", seg.getID());
            }
            else {
                Loop l2 = (Loop)obj;
                g.writeStringField("name", l2.getID() + "." + l2.getSeq());
                    if (l2.getRequired() != 'M') 
                        g.writeStringField("min_occurs", "0");

                    if (!l2.getCount().equals("1")) {
                        if (l2.getCount().equals(">1"))
                            g.writeStringField("max_occurs", "unbounded");
                        else
                            g.writeStringField("max_occurs", l2.getCount());
                    }
                    
                    g.writeStringField("rec_type_ref", l2.getID());
            }
            g.writeEndObject();
        }
        g.writeEndArray();
        g.writeEndObject();
        g.writeEndArray();     // end group       
         
        // This object must be closed before the recursion below; otherwise the nested loops'
        // type_defs would be written inside this one.
        g.writeEndObject();    // end type_def
        
        // Nested loops get their own type_defs
        for (int i=0; i<loop.getSegList().size(); i++) {
            Object obj = loop.getSegList().get(i);      
            if (!(obj instanceof Segment)) {
                Loop l2 = (Loop)obj;
                doLoop(g,l2);
            }
        }
    }
    
    /**
     * Walks a loop depth first and writes a segment type_def for each segment ID not yet in
     * segmap, including segments inside nested loops.
     */
    private static void doSegment(JsonGenerator g, Loop loop) throws Exception {
        for (int i=0; i<loop.getSegList().size(); i++) {
            Object obj = loop.getSegList().get(i);      
              
            if (obj instanceof Segment){
                Segment seg = (Segment)obj;
                // The ID is recorded before it is written, so later copies anywhere in the
                // document are skipped.
                if (!segmap.containsKey(seg.getID())) {    
                    segmap.put(seg.getID(), "1");
                    populateSegment(g, seg);
                }                   
            }
            else {
                Loop l2 = (Loop)obj;
                doSegment(g, l2);
            }
        }
    }    

    /**
     * Walks a loop depth first and hands every segment to populateComp, which writes struct types
     * for composites it has not seen.
     */
    private static void doComp(JsonGenerator g, Loop loop) throws Exception {
        for (int i=0; i<loop.getSegList().size(); i++) {
            Object obj = loop.getSegList().get(i);      
              
            if (obj instanceof Segment){
                Segment seg = (Segment)obj;
                populateComp(g, seg);
            }
            else {
                Loop l2 = (Loop)obj;
                doComp(g, l2);
            }
        }
    }    
    
    /**
     * Writes a segment record type. Its first sequence member is the segment tag itself, and one
     * member follows per element or composite.
     */
    private static void populateSegment(JsonGenerator g, Segment seg) throws Exception {
        g.writeStartObject();
        g.writeStringField("name", seg.getID());
        if (seg.getName() != null && seg.getName().length() > 0)
            g.writeStringField("description", seg.getName());

                        
            g.writeArrayFieldStart("groups");
            g.writeStartObject();
            g.writeStringField("name", seg.getID() + "_group");
            g.writeArrayFieldStart("sequence");
                
                // First element
                g.writeStartObject();
                    // The tag member is a fixed-text field as long as the ID. For example, ID
                    // "ABC" gives name "ABC.0", length 3 and default_value "ABC".
                    g.writeStringField("name", seg.getID() + ".0");
                    g.writeStringField("type", "string");
                    g.writeNumberField("length", seg.getID().length());                                    
                        
                    g.writeObjectFieldStart("external");  
                        
                    g.writeStringField("type", "text");
                    g.writeStringField("default_value", seg.getID());
                        
                    g.writeEndObject();

                g.writeEndObject();                 

                // The element list mixes Element and Composite objects; anything that is not an
                // Element is cast to Composite.
                Vector elist = seg.getElementList();
                for (int i=0; i<elist.size(); i++) {
                    Object obj = elist.get(i);

                    if (obj instanceof Element) {
                        Element ele = (Element)obj;
                        g.writeStartObject();

                            g.writeStringField("name", ele.getID() + "." + ele.getSeq());
                            
                            // The description is written even when no name is set, which gives an
                            // empty string.
                            g.writeStringField("description", ele.getName());


                            // Codes other than 'M' make the element optional. 'N' also sets
                            // max_occurs to "0", so the element may not appear at all.
                            if (ele.getRequired() != 'M') 
                                g.writeStringField("min_occurs", "0");
                            
                            if (ele.getRequired() == 'N') 
                                g.writeStringField("max_occurs", "0");
                            
                            g.writeStringField("type", "string");
                            String len = ele.getLen();
                            // A length with a dot after its first character keeps its integer part
                            // plus 2, for example "10.3" gives "12". A length with no dot, or one
                            // that starts with a dot, is copied unchanged. A non-numeric integer
                            // part makes parseInt throw, and convert2JsonSchema wraps that.
                            if (len.indexOf('.') > 0) {
                                String[] parts = len.split("\\.");
                                int ilen = Integer.parseInt(parts[0]);
                                ilen += 2;
                                g.writeStringField("length", "" + ilen);                                    
                            }
                            else
                                g.writeStringField("length", ele.getLen());
                        
                            g.writeObjectFieldStart("external");

                                g.writeStringField("type", ele.getDataType());
                                
                                // Decimal elements, matched without regard to case, also get a
                                // picture holding the raw length, so "10.3" is kept there even
                                // though length reads "12".
                                if (ele.getDataType().equalsIgnoreCase("decimal"))
                                    g.writeStringField("picture", ele.getLen());

                                // Only an FV of "V", in either case, marks the field as variable
                                // length; every other value gives false.
                                if (ele.getFV().equalsIgnoreCase("V"))
                                    g.writeBooleanField("variable_length", true);
                                else
                                    g.writeBooleanField("variable_length", false);
                        
                            g.writeEndObject();
                            
                        g.writeEndObject();
                    }
                    else {
                        // A composite is written only as a reference by ID. Its struct definition
                        // is written later by populateComp, in the third pass.
                        Composite comp = (Composite)obj;
                        g.writeStartObject();

                            g.writeStringField("name", comp.getID() + "." + comp.getSeq());
                            g.writeStringField("description", comp.getName());
                            
                            if (comp.getRequired() != 'M') 
                                g.writeStringField("min_occurs", "0");
                            
                            if (comp.getRequired() == 'N') 
                                g.writeStringField("max_occurs", "0");                                    
                            
                            // Occurrence rules here match those for elements: optional unless 'M',
                            // and max 0 for 'N'.
                            g.writeStringField("struct_type_ref", comp.getID());
                        g.writeEndObject();
                    }    
                }
                
            // These close, in order, the sequence, the group object, the groups array and then the
            // segment type_def.
            g.writeEndArray();
            g.writeEndObject();
            g.writeEndArray();     // end group       
         
        g.writeEndObject();                  
    }

    /**
     * Writes one struct type_def for each composite in the segment whose ID is not yet in compmap.
     * Its members follow the same name, length, picture and variable-length rules as segment
     * elements, but with no leading tag member.
     */
    private static void populateComp(JsonGenerator g, Segment seg) throws Exception {
        Vector elist = seg.getElementList();
        for (int i=0; i<elist.size(); i++) {
            Object obj = elist.get(i);
            if (!(obj instanceof Element)) {
                Composite comp = (Composite)obj;
                if (!compmap.containsKey(comp.getID())) {
                    compmap.put(comp.getID(), "1");

                    g.writeStartObject();
                        g.writeStringField("name", comp.getID());
                        g.writeStringField("description", comp.getName());
                        g.writeArrayFieldStart("groups");
                        g.writeStartObject();
                        g.writeStringField("name", comp.getID() + "_group");
                        g.writeArrayFieldStart("sequence");

                        // Loop through the elements of the composite
                        Vector celist = comp.getElementList();
                        for (int j=0; j<celist.size(); j++) {
                            Object cobj = celist.get(j);
                                
                            // Composite members are cast straight to Element, so a composite must
                            // contain only elements.
                            Element ele = (Element)cobj;
                            g.writeStartObject();

                                g.writeStringField("name", ele.getID() + "." + ele.getSeq());

                                g.writeStringField("description", ele.getName());

                                if (ele.getRequired() != 'M') 
                                    g.writeStringField("min_occurs", "0");

                                if (ele.getRequired() == 'N') 
                                    g.writeStringField("max_occurs", "0");
                            
                                g.writeStringField("type", "string");
                            
                                String len = ele.getLen();
                                if (len.indexOf('.') > 0) {
                                    String[] parts = len.split("\\.");
                                    int ilen = Integer.parseInt(parts[0]);
                                    ilen += 2;
                                    g.writeStringField("length", "" + ilen);                                    
                                }
                                else
                                    g.writeStringField("length", ele.getLen());
                        
                                g.writeObjectFieldStart("external");

                                    g.writeStringField("type", ele.getDataType());
                                
                                    if (ele.getDataType().equalsIgnoreCase("decimal"))
                                        g.writeStringField("picture", ele.getLen());

                                    if (ele.getFV().equalsIgnoreCase("V"))
                                        g.writeBooleanField("variable_length", true);
                                    else
                                        g.writeBooleanField("variable_length", false);
                        
                                g.writeEndObject();
                            
                            g.writeEndObject();
                        }

                        g.writeEndArray();
                        g.writeEndObject();
                        g.writeEndArray();     // end group       
         
                        g.writeEndObject();                  
                }
            }
        }
    }
    
    
    /**
     * Writes one record named "Group.Message" that may repeat without limit. Its group sequence is
     * built from slist using the same member rules as the root sequence.
     */
    private static void formatJSONSchemaTMessage(JsonGenerator g, Vector slist) throws Exception {
        
        g.writeStartObject();
        g.writeStringField("name", TRADACOMMH);
        g.writeStringField("max_occurs", "unbounded");
                
        g.writeArrayFieldStart("groups");
        g.writeStartObject();
        g.writeStringField("name", TRADACOMMH + "_group");

        g.writeArrayFieldStart("sequence");

        // Skips the first and last entries of the list
        for (int i=1; i<slist.size()-1; i++) {
            Object obj = slist.get(i);      
            g.writeStartObject();
            if (obj instanceof Segment){
                Segment seg = (Segment)obj;
                
                if (seg.getSeq().length() > 0)
                    g.writeStringField("name", seg.getID() + "." + seg.getSeq());
                else
                    g.writeStringField("name", seg.getID());

                if (seg.getName() != null && seg.getName().length() > 0)
                    g.writeStringField("description", seg.getName());     

                    if (seg.getRequired() != 'M') 
                        g.writeStringField("min_occurs", "0");

                    if (!seg.getMaxUse().equals("1")) {
                        if (seg.getMaxUse().equals(">1"))
                            g.writeStringField("max_occurs", "unbounded");
                        else
                            g.writeStringField("max_occurs", seg.getMaxUse());
                    }
                    
                    g.writeStringField("rec_type_ref", seg.getID());
            }
            else {
                Loop loop = (Loop)obj;
                g.writeStringField("name", loop.getID() + "." + loop.getSeq());
                    if (loop.getRequired() != 'M') 
                        g.writeStringField("min_occurs", "0");

                    if (!loop.getCount().equals("1")) {
                        if (loop.getCount().equals(">1"))
                            g.writeStringField("max_occurs", "unbounded");
                        else
                            g.writeStringField("max_occurs", loop.getCount());
                    }
                    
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
     * Writes a single sequence member for one segment as a complete object, with the same name,
     * occurrence and reference rules as the inline code in formatJSONSchema.
     */
    private static void write1SegDef(JsonGenerator g, Segment seg) throws Exception {
        g.writeStartObject();
        if (seg.getSeq().length() > 0)
            g.writeStringField("name", seg.getID() + "." + seg.getSeq());
        else
            g.writeStringField("name", seg.getID());

        if (seg.getName() != null && seg.getName().length() > 0)
            g.writeStringField("description", seg.getName());

            if (seg.getRequired() != 'M') 
                g.writeStringField("min_occurs", "0");

            if (!seg.getMaxUse().equals("1")) {
                if (seg.getMaxUse().equals(">1"))
                    g.writeStringField("max_occurs", "unbounded");
                else
                    g.writeStringField("max_occurs", seg.getMaxUse());
            }
                    
            g.writeStringField("rec_type_ref", seg.getID());
        g.writeEndObject();
    }
    
    
}
