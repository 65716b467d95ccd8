/*
 * Turns a parsed claim document into a JSON schema string using Jackson's streaming generator. The
 * result has a root_defs entry for the top-level record sequence, type_defs for each group, loop
 * and distinct record, and a ui block naming the connector. convert2JsonSchema picks the UB92 or
 * HCFA writer; that writer emits the fixed group type_defs first, then every loop via doLoop, then
 * one record type_def per record ID. The static recmap and isub92 are shared by every call, and
 * each public method resets them before it writes anything.
 */
package com.altevio.di.artifacts.documentschema.claimform;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Vector;

public class Claimform2JsonConverter {
    
    /**
     * These names are written both as a group's "name" and as the "rec_type_ref" pointing to it,
     * so the reference in a parent sequence matches the type_def written later.
     */
    private static String HCFA_BATCH = "BatchHeaderGroup";
    private static String HCFA_CLAIM = "ClaimHeaderGroup";
    private static String UB92_PROVIDER = "ProviderDataGroup";
    private static String UB92_PATIENT = "PatientDataGroup";
    /**
     * Holds the IDs of records whose type_def has already been written in the current conversion;
     * the value "1" is only a marker. It is cleared at the start of each public call so IDs from
     * an earlier document do not suppress type_defs.
     */
    private static HashMap<String, String>recmap = new HashMap<String, String>();
    /**
     * Set once per conversion. When true, record names and references get an "R." prefix, while
     * loop names and references never do.
     */
    private static boolean isub92=false;

    /**
     * Parses the input and writes either the UB92 or the HCFA layout, depending on the document's
     * standard. Any exception is printed and rethrown unchecked, so the caller never gets JSON cut
     * off by a failure.
     */
    public static String convert2JsonSchema(String input) {
        
        ClaimParser p = new ClaimParser(input);

        JsonFactory f = new JsonFactory();
        StringWriter writer = new StringWriter();
        JsonGenerator g;

        recmap.clear();
        // This runs outside the try, so an exception here reaches the caller without the ":
        // Claimform" wrapping. The comparison ignores case, so "UB92" matches; any other standard
        // takes the HCFA path.
        isub92 = p.getDoc().getStandard().equalsIgnoreCase("ub92");
        try {
            g = f.createJsonGenerator(writer);
            if (isub92)
                formatJSONUB92Schema(g, p.getDoc());
            else formatJSONHCFASchema(g, p.getDoc());
        } catch (Exception e) {
            System.out.println(e.getMessage()+": Claimform");
            throw new RuntimeException(e.getMessage()+": Claimform", e);
        }
        
        // The writer is complete only because both layout writers flush and close the generator
        // before returning.
        return writer.toString();
    }
    
    /**
     * Expects at least six header records and three trailer records. header[0] and trailer[2]
     * bracket the batch group at the root; header[1], header[2] and trailer[1] bracket the claim
     * group inside the batch group; header[3..5] and trailer[0] bracket the detail items. A
     * shorter list makes Vector.get throw, and convert2JsonSchema wraps that exception.
     */
    private static void formatJSONHCFASchema(JsonGenerator g, ClaimDoc doc) throws Exception{
        g.writeStartObject();
        g.writeObjectFieldStart("schema");
        //--- root_defs
        g.writeArrayFieldStart("root_defs");
        g.writeStartObject();
        g.writeStringField("name", doc.getName());
        g.writeStringField("max_occurs", "unbounded");
        g.writeArrayFieldStart("sequence");
        // The cast means header and trailer lists must hold only Records; a Loop here throws
        // ClassCastException.
        write1RecDef(g, (Record) doc.getHeader().getRecList().get(0));
        // BatchHeader group
        g.writeStartObject();
        g.writeStringField("name", HCFA_BATCH);
        g.writeStringField("description", "BATCH HEADER");
        g.writeStringField("max_occurs", "unbounded");
        g.writeStringField("rec_type_ref", HCFA_BATCH);
        g.writeEndObject();
        write1RecDef(g, (Record) doc.getTrailer().getRecList().get(2));
        g.writeEndArray();//end sequence  
        g.writeEndObject();
        g.writeEndArray();//end root def
        //--- type_defs
        g.writeArrayFieldStart("type_defs");
        // batch header group
        formatJSONHCFASchemaBatchHeader(g, (Record) doc.getHeader().getRecList().get(1),
                                       (Record) doc.getHeader().getRecList().get(2), 
                                       (Record) doc.getTrailer().getRecList().get(1));
        // claim header group
        formatJSONHCFASchemaClaimHeader(g, (Record) doc.getHeader().getRecList().get(3),
                                       (Record) doc.getHeader().getRecList().get(4),
                                       (Record) doc.getHeader().getRecList().get(5),
                                       doc.getDetail().getRecList(),
                                       (Record) doc.getTrailer().getRecList().get(0));
        
        // do all loops first
        for (int i=0; i< doc.getDetail().getRecList().size(); i++) {
            // Loop type_defs come first. doLoop recurses, so loops at any depth get a type_def
            // before any record type_def is written.
            Object obj = doc.getDetail().getRecList().get(i);
            if (! (obj instanceof Record)) {
                Loop loop = (Loop) obj;
                doLoop(g, loop);
            }
        }
        
        // create maps of the rest of the records
        for (int i=0; i< doc.getHeader().getRecList().size(); i++) {
            // Records are deduplicated by ID in header, detail, trailer order, so the first
            // occurrence supplies the field list. Example: if header[0] and trailer[2] share ID
            // "A", only header[0]'s fields describe type "A".
            Record rec = (Record) doc.getHeader().getRecList().get(i);
            if (!recmap.containsKey(rec.getID())) {
                recmap.put(rec.getID(), "1");
                populateRecord(g, rec);
            }
        }
        for (int i=0; i< doc.getDetail().getRecList().size(); i++) {
            Object obj = doc.getDetail().getRecList().get(i);
            if (obj instanceof Record) {
                Record rec = (Record) obj;
                if (!recmap.containsKey(rec.getID())) {
                    recmap.put(rec.getID(), "1");
                    populateRecord(g, rec);
                }
            }else {
                Loop loop = (Loop) obj;
                // populateLoop writes each record inside a loop whose ID is not yet in recmap.
                populateLoop(g, loop);
            }
        }
        for (int i=0; i< doc.getTrailer().getRecList().size(); i++) {
            Record rec = (Record) doc.getTrailer().getRecList().get(i);
            if (!recmap.containsKey(rec.getID())) {
                recmap.put(rec.getID(), "1");
                populateRecord(g, rec);
            }
        }
        
        g.writeEndArray();//end type_defs
        
        // The ui block carries only the connector label and empty parts and properties arrays.
        g.writeObjectFieldStart("ui");
        g.writeObjectFieldStart("session_info");
        g.writeStringField("type", "source");
        g.writeStringField("connector", "HCFA1500 (eDoc)");
        g.writeArrayFieldStart("parts");
        g.writeEndArray();//end parts
        g.writeArrayFieldStart("properties");
        g.writeEndArray();//end properties
        g.writeEndObject();//end session_info
        g.writeEndObject();//end ui
        g.writeEndObject(); // end schema
        g.writeEndObject();//end object

        // The flush pushes Jackson's buffered output into the StringWriter; without it, the string
        // returned by convert2JsonSchema could be cut short.
        g.flush();
        g.close();
    }
    
    /**
     * Writes the batch group type_def: one group whose sequence is the first record, the second
     * record, an unbounded reference to the claim group, and then the closing record.
     */
    private static void formatJSONHCFASchemaBatchHeader(JsonGenerator g, Record b1, Record b2, Record e1) throws Exception{
        g.writeStartObject();
        g.writeStringField("name", HCFA_BATCH);
        // groups
        g.writeArrayFieldStart("groups");
        // group
        g.writeStartObject();
        g.writeStringField("name", HCFA_BATCH+"_group");
        // sequence
        g.writeArrayFieldStart("sequence");
        write1RecDef(g, b1);
        write1RecDef(g, b2);
        // ClaimHeader group
        g.writeStartObject();
        g.writeStringField("name", HCFA_CLAIM);
        g.writeStringField("description", "CLAIM HEADER");
        g.writeStringField("max_occurs", "unbounded");
        g.writeStringField("rec_type_ref", HCFA_CLAIM);
        g.writeEndObject();
        
        write1RecDef(g, e1);
        g.writeEndArray();//end sequence
        g.writeEndObject();//end group
        g.writeEndArray();//end groups
        g.writeEndObject();
    }
    
    /**
     * Writes the claim group type_def: the three leading records, every detail item in its
     * original order, and then the closing record. Any detail item that is not a Record is cast to
     * Loop and written as a loop reference.
     */
    private static void formatJSONHCFASchemaClaimHeader(JsonGenerator g, Record b1, Record b2, Record b3, Vector rlist, Record e1) throws Exception{
        g.writeStartObject();
        g.writeStringField("name", HCFA_CLAIM);
        // groups
        g.writeArrayFieldStart("groups");
        // group
        g.writeStartObject();
        g.writeStringField("name", HCFA_CLAIM+"_group");
        // sequence
        g.writeArrayFieldStart("sequence");
        write1RecDef(g, b1);
        write1RecDef(g, b2);
        write1RecDef(g, b3);
        // detail records and loops
        for (int i=0; i<rlist.size(); i++) {
            Object obj = rlist.get(i);
            if (obj instanceof Record) {
                Record rec = (Record) obj;
                write1RecDef(g, rec);
            }else {
                Loop loop = (Loop) obj;
                write1LoopDef(g, loop);
            }
        }
        write1RecDef(g, e1);
        g.writeEndArray();//end sequence
        g.writeEndObject();//end group
        g.writeEndArray();//end groups
        g.writeEndObject();
    }
    
    /**
     * The UB92 layout needs at least four header and two trailer records. header[0] and header[1],
     * a provider group reference, and trailer[1] form the root sequence. header[2] and trailer[0]
     * bracket the patient reference inside the provider group, and header[3] leads the patient
     * group's detail items. The type_def passes after this match the HCFA writer.
     */
    private static void formatJSONUB92Schema(JsonGenerator g, ClaimDoc doc) throws Exception{
        g.writeStartObject();
        g.writeObjectFieldStart("schema");
        //--- root_defs
        g.writeArrayFieldStart("root_defs");
        g.writeStartObject();
        g.writeStringField("name", doc.getName());
        g.writeStringField("max_occurs", "unbounded");
        g.writeArrayFieldStart("sequence");
        
        write1RecDef(g, (Record) doc.getHeader().getRecList().get(0));
        write1RecDef(g, (Record) doc.getHeader().getRecList().get(1));
        
        g.writeStartObject();
        g.writeStringField("name", UB92_PROVIDER);
        g.writeStringField("description", "PROVIDER HEADER");
        g.writeStringField("max_occurs", "unbounded");
        g.writeStringField("rec_type_ref", UB92_PROVIDER);
        g.writeEndObject();
        
        // The root sequence closes with trailer[1]; trailer[0] is used instead to close the
        // provider group.
        write1RecDef(g, (Record) doc.getTrailer().getRecList().get(1));
        g.writeEndArray();//end sequence
        g.writeEndObject();  
        g.writeEndArray();//end root def
        
        //--- type_defs
        g.writeArrayFieldStart("type_defs");
        // provider  group
        formatJSONUB92SchemaProviderData(g, (Record) doc.getHeader().getRecList().get(2), 
                                         (Record) doc.getTrailer().getRecList().get(0));
         // patient  group
        formatJSONUB92SchemaPatientData(g, (Record) doc.getHeader().getRecList().get(3), doc.getDetail().getRecList());
       
         // do all loops first
        for (int i=0; i< doc.getDetail().getRecList().size(); i++) {
            Object obj = doc.getDetail().getRecList().get(i);
            if (! (obj instanceof Record)) {
                Loop loop = (Loop) obj;
                doLoop(g, loop);
            }
        }
        
        // create maps of the rest of the records
        for (int i=0; i< doc.getHeader().getRecList().size(); i++) {
            Record rec = (Record) doc.getHeader().getRecList().get(i);
            if (!recmap.containsKey(rec.getID())) {
                recmap.put(rec.getID(), "1");
                populateRecord(g, rec);
            }
        }
        for (int i=0; i< doc.getDetail().getRecList().size(); i++) {
            Object obj = doc.getDetail().getRecList().get(i);
            if (obj instanceof Record) {
                Record rec = (Record) obj;
                if (!recmap.containsKey(rec.getID())) {
                    recmap.put(rec.getID(), "1");
                    populateRecord(g, rec);
                }
            }else {
                Loop loop = (Loop) obj;
                populateLoop(g, loop);
            }
        }
        for (int i=0; i< doc.getTrailer().getRecList().size(); i++) {
            Record rec = (Record) doc.getTrailer().getRecList().get(i);
            if (!recmap.containsKey(rec.getID())) {
                recmap.put(rec.getID(), "1");
                populateRecord(g, rec);
            }
        }
        
        g.writeEndArray();//end type_defs
        
        g.writeObjectFieldStart("ui");
        g.writeObjectFieldStart("session_info");
        g.writeStringField("type", "source");
        g.writeStringField("connector", "UB92 (eDoc)");
        g.writeArrayFieldStart("parts");
        g.writeEndArray();//end parts
        g.writeArrayFieldStart("properties");
        g.writeEndArray();//end properties
        g.writeEndObject();//end session_info
        g.writeEndObject();//end ui
        g.writeEndObject(); // end schema
        g.writeEndObject();//end object

        g.flush();
        g.close();
    }
    
    /**
     * Writes the provider group type_def: the opening record, an unbounded reference to the
     * patient group, and the closing record.
     */
    private static void formatJSONUB92SchemaProviderData(JsonGenerator g, Record b1, Record e1) throws Exception{
        g.writeStartObject();
        g.writeStringField("name", UB92_PROVIDER);
        // groups
        g.writeArrayFieldStart("groups");
        // group
        g.writeStartObject();
        g.writeStringField("name", UB92_PROVIDER+"_group");
        // sequence
        g.writeArrayFieldStart("sequence");
        write1RecDef(g, b1);
        
        // PatientData group
        g.writeStartObject();
        g.writeStringField("name", UB92_PATIENT);
        g.writeStringField("description", "PATIENT DATA");
        g.writeStringField("max_occurs", "unbounded");
        g.writeStringField("rec_type_ref", UB92_PATIENT);
        g.writeEndObject();
        
        write1RecDef(g, e1);
        g.writeEndArray();//end sequence
        g.writeEndObject();//end group
        g.writeEndArray();//end groups
        g.writeEndObject();
    }
    
    /**
     * Unlike the HCFA claim group, the patient group has no closing record; its sequence ends with
     * the last detail item.
     */
    private static void formatJSONUB92SchemaPatientData(JsonGenerator g, Record b1, Vector rlist) throws Exception{
        g.writeStartObject();
        g.writeStringField("name", UB92_PATIENT);
        // groups
        g.writeArrayFieldStart("groups");
        // group
        g.writeStartObject();
        g.writeStringField("name", UB92_PATIENT+"_group");
        // sequence
        g.writeArrayFieldStart("sequence");
        write1RecDef(g, b1);
        
        // detail records and loops
        for (int i=0; i<rlist.size(); i++) {
            Object obj = rlist.get(i);
            if (obj instanceof Record) {
                Record rec = (Record) obj;
                write1RecDef(g, rec);
            }else {
                Loop loop = (Loop) obj;
                write1LoopDef(g, loop);
            }
        }

        g.writeEndArray();//end sequence
        g.writeEndObject();//end group
        g.writeEndArray();//end groups
        g.writeEndObject();
    }
    
    
    /**
     * Builds a flat "Segment Library" schema from the library parser's list. It uses the same
     * print-and-rethrow error handling as convert2JsonSchema.
     */
    public static String convert2JsonSchemaLib(String input) {
        
        // Parses a library listing with no header, detail or trailer, only a flat list and a
        // standard, so no fixed positions are read.
        ClaimLibParser p = new ClaimLibParser(input);

        JsonFactory f = new JsonFactory();
        StringWriter writer = new StringWriter();
        JsonGenerator g;

        // recmap is reset here, but formatJSONSchemaLib writes every record without checking it,
        // so a repeated ID gives a repeated type_def.
        recmap.clear();
        isub92 = p.getStandard().equalsIgnoreCase("ub92");
        try {
            g = f.createJsonGenerator(writer);
            formatJSONSchemaLib(g, p.getRecList());
        } catch (Exception e) {
            System.out.println(e.getMessage()+": Claimform");
            throw new RuntimeException(e.getMessage()+": Claimform", e);
        }
        
        return writer.toString();
    }
    
    /**
     * The root is a "choice" over the list's records rather than a sequence, and no ui block
     * follows type_defs.
     */
    private static void formatJSONSchemaLib(JsonGenerator g, Vector slist) throws Exception{
        g.writeStartObject();
        g.writeObjectFieldStart("schema");
        //--- root_defs
        g.writeArrayFieldStart("root_defs");
        g.writeStartObject();
        g.writeStringField("name", "Segment Library");
        g.writeArrayFieldStart("choice");
        for (int i=0; i<slist.size(); i++) {
            Object obj = slist.get(i);
            g.writeStartObject();
            if (obj instanceof Record) {
                Record rec = (Record) obj;
                // The name and rec_type_ref are built the same way populateRecord builds its name,
                // so each choice entry resolves to a type_def below.
                g.writeStringField("name", isub92? "R."+rec.getID() : rec.getID());
                if (rec.getName()!=null && rec.getName().length() > 0)
                    g.writeStringField("description", rec.getName());
                g.writeStringField("rec_type_ref", isub92? "R."+rec.getID() : rec.getID());
            }
            g.writeEndObject();
        }    
        g.writeEndArray();//end choice
        g.writeEndObject(); // end root def, then type_defs 
        g.writeEndArray();//end root def
       
        //--- type_defs
        g.writeArrayFieldStart("type_defs");
        
        for (int i=0; i<slist.size(); i++) {
            Object obj = slist.get(i);
            if (obj instanceof Record) {
                Record rec = (Record) obj;
                populateRecord(g, rec);
            }
        } 
        g.writeEndArray();//end type_defs
        g.writeEndObject(); //end scema
        g.writeEndObject();//end object
        g.flush();
        g.close();
    }
    
    
    
    /**
     * Writes one loop's type_def with a single "<ID>_group" whose sequence lists child records and
     * child loops as references. The recursion into child loops runs only after this object is
     * closed, so nested loops become sibling entries in type_defs rather than objects nested
     * inside this one.
     */
    private static void doLoop(JsonGenerator g, Loop loop) throws Exception {
        g.writeStartObject();
        g.writeStringField("name", loop.getID());
        // groups
        g.writeArrayFieldStart("groups");
        // group
        g.writeStartObject();
        g.writeStringField("name", loop.getID()+"_group");
        // sequence
        g.writeArrayFieldStart("sequence");
        for (int i=0; i<loop.getRecList().size(); i++){
            Object obj = loop.getRecList().get(i);
            if (obj instanceof Record){
                Record rec = (Record) obj;
                g.writeStartObject();
                // The seq suffix keeps repeated uses of one record apart within a sequence, while
                // rec_type_ref omits it so all of them share one type_def. Example: ID "20", seq
                // "1", UB92 gives name "R.20.1" and ref "R.20".
                if (rec.getSeq()!=null && rec.getSeq().length()>0)
                    g.writeStringField("name", (isub92? "R."+rec.getID() : rec.getID())+"."+rec.getSeq());
                else g.writeStringField("name", (isub92? "R."+rec.getID() : rec.getID()));
                if (rec.getName()!=null && rec.getName().length()>0)
                    g.writeStringField("description", rec.getName());
                // Any required code other than "M" (ignoring case) makes the entry optional
                // through min_occurs "0".
                if (!rec.getStdRequired().equalsIgnoreCase("M"))
                    g.writeStringField("min_occurs", "0");
                // A max use of "1" leaves max_occurs out, ">1" becomes "unbounded", and any other
                // value, such as "5", is copied as it stands.
                if (!rec.getMaxUse().equals("1")) {
                    if (rec.getMaxUse().equals(">1"))
                        g.writeStringField("max_occurs", "unbounded");
                    else g.writeStringField("max_occurs", rec.getMaxUse());
                }
                g.writeStringField("rec_type_ref", (isub92? "R."+rec.getID() : rec.getID()));
                g.writeEndObject();
            }
            else {
                Loop loop2 = (Loop) obj;
                g.writeStartObject();
                g.writeStringField("name", loop2.getID());
                if (loop2.getName()!=null && loop2.getName().length()>0)
                    g.writeStringField("description", loop2.getName());
                if (!loop2.getStdRequired().equalsIgnoreCase("M"))
                    g.writeStringField("min_occurs", "0");
                if (!loop2.getMaxUse().equals("1")) {
                    if (loop2.getMaxUse().equals(">1"))
                        g.writeStringField("max_occurs", "unbounded");
                    else g.writeStringField("max_occurs", loop2.getMaxUse());
                }
                g.writeStringField("rec_type_ref", loop2.getID());
                g.writeEndObject();
            }
        }
        g.writeEndArray();//end sequence
        g.writeEndObject();//end group
        g.writeEndArray();//end groups
        g.writeEndObject();
            
        // This is a second pass over the children, so each nested loop's type_def follows the
        // parent's closed object.
        for (int i=0; i<loop.getRecList().size(); i++) {
            Object obj = loop.getRecList().get(i);
            if (obj instanceof Loop) {
                Loop loop3 = (Loop) obj;
                doLoop(g, loop3);
            }
        }
    }
    
    /**
     * Writes the type_def for every record in the loop tree whose ID is not yet in recmap,
     * recursing into nested loops.
     */
    private static void populateLoop(JsonGenerator g, Loop loop) throws Exception {
        for (int i=0; i<loop.getRecList().size(); i++) {
            Object obj = loop.getRecList().get(i);
            if (obj instanceof Loop) {
                Loop loop3 = (Loop) obj;
                populateLoop(g, loop3);
            }else { // Record && populate record
                Record rec = (Record) obj;
                if (!recmap.containsKey(rec.getID())) {
                    recmap.put(rec.getID(), "1");
                    populateRecord(g, rec);
                }
            }
        }
    }
    
    /**
     * Writes a record's type_def: a prefixed name, one "<name>_group", and a sequence with one
     * element per Field. Any entry in the field list that is not a Field is skipped.
     */
    private static void populateRecord(JsonGenerator g, Record rec) throws Exception{
        g.writeStartObject();// for "type_defs"
        g.writeStringField("name", (isub92? "R."+rec.getID() : rec.getID()));
        if (rec.getName()!=null && rec.getName().length()>0)
            g.writeStringField("description", rec.getName());
        g.writeArrayFieldStart("groups");
        g.writeStartObject();
        g.writeStringField("name", (isub92? "R."+rec.getID()+ "_group": rec.getID()+ "_group"));
        g.writeArrayFieldStart("sequence");
        Vector elist = rec.getFldList();
        for (int i=0; i< elist.size(); i++) {
            Object obj = elist.get(i);
            if (obj instanceof Field) {
                Field fld = (Field) obj;
                g.writeStartObject();
                // Field.getID returns "E?" when no ID was set, so such a field is named "F.E?".
                g.writeStringField("name", "F."+fld.getID());
                g.writeStringField("description", fld.getName());
                // required
                if (!fld.getStdRequired().equalsIgnoreCase("M"))
                   g.writeStringField("min_occurs", "0");
                if (fld.getStdRequired().equalsIgnoreCase("N"))
                   g.writeStringField("max_occurs", "0");
                
                // The outer type is always "string"; the picture-based type goes into the
                // "external" object.
                g.writeStringField("type", "string");
                
                // The length must parse as a plain integer: "10" gives 10, but an unset length
                // returns "", and that or " 10" throws NumberFormatException, which ends the whole
                // conversion.
                g.writeNumberField("length", Integer.parseInt(fld.getLength()));
                g.writeObjectFieldStart("external");
                // decimal
                if (fld.getPicture().contains("V"))
                    g.writeStringField("type", "Decimal");
                // numeric
                else if (fld.getPicture().contains("9"))
                    g.writeStringField("type", "Integer");
                // char
                else g.writeStringField("type", "Text");
                  
                g.writeStringField("picture", fld.getPicture());
                g.writeEndObject();
                g.writeEndObject();//end element
            }
        }
        
        g.writeEndArray();//end sequence
        g.writeEndObject();//end group
        g.writeEndArray();//end groups
        
        g.writeEndObject();// end type_defs element
    }
    
    /**
     * Writes a reference entry for a sequence. The name may carry ".seq", but rec_type_ref never
     * does, so it always points at the one type_def from populateRecord.
     */
    private static void write1RecDef(JsonGenerator g, Record rec) throws Exception {
        g.writeStartObject();
        if (rec.getSeq()!=null && rec.getSeq().length()>0)
            g.writeStringField("name", (isub92? "R."+rec.getID() : rec.getID())+"."+rec.getSeq());
        else g.writeStringField("name", (isub92? "R."+rec.getID() : rec.getID()));
        if (rec.getName()!=null && rec.getName().length()>0)
            g.writeStringField("description", rec.getName());
        if (!rec.getStdRequired().equalsIgnoreCase("M"))
            g.writeStringField("min_occurs", "0");
        if (!rec.getMaxUse().equals("1")) {
            if (rec.getMaxUse().equals(">1"))
                g.writeStringField("max_occurs", "unbounded");
            else g.writeStringField("max_occurs", rec.getMaxUse());
        }
        g.writeStringField("rec_type_ref", isub92? "R."+rec.getID() : rec.getID());
        g.writeEndObject();
    }
    
    /**
     * Loop references are never given the "R." prefix, which matches the unprefixed name that
     * doLoop gives the loop's type_def.
     */
    private static void write1LoopDef(JsonGenerator g, Loop loop) throws Exception{
        g.writeStartObject();
        g.writeStringField("name", loop.getID());
        if (loop.getName()!=null && loop.getName().length()>0)
            g.writeStringField("description", loop.getName());
        if (!loop.getStdRequired().equalsIgnoreCase("M"))
            g.writeStringField("min_occurs", "0");
        if (!loop.getMaxUse().equals("1")) {
            if (loop.getMaxUse().equals(">1"))
                g.writeStringField("max_occurs", "unbounded");
            else g.writeStringField("max_occurs", loop.getMaxUse());
        }
        g.writeStringField("rec_type_ref", loop.getID());
        g.writeEndObject();
    }
}
