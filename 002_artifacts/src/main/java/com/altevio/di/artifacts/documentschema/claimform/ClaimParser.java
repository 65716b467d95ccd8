/*
 * Builds a claim document tree from schema XML by acting as its own SAX handler, then offers calls
 * that edit that tree. The start and end tag callbacks keep nesting counters for Transaction,
 * Loop, Record and Field, work out from them which scope a value element belongs to, and pass a
 * byte code to action. action creates nodes, attaches them to their parent, or stores the buffered
 * text in the current node, the ClaimDoc or the SchemaProp. Header, Detail and Trailer sections
 * receive top-level records and loops, while a loop joins its parent only once its Sequence
 * element is read. After construction, getDoc and getSchemaProp return the results, and the node
 * methods change them in place.
 */
package com.altevio.di.artifacts.documentschema.claimform;

import com.altevio.di.artifacts.documentschema.common.SchemaProp;
import com.altevio.di.artifacts.documentschema.common.Tools;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ClaimParser extends DefaultHandler {
	
	/**
	 * Element names are compared with the qName argument using String.equals, so matching is exact
	 * and case-sensitive, and a tag written with a prefix would not match.
	 */
	private static final String CLAIM_TITLE = "Title";
	private static final String CLAIM_SUBJECT = "Subject";
	private static final String CLAIM_AUTHORNAME = "AuthorName";
	private static final String CLAIM_TPARTNER = "TradingPartner";
	private static final String CLAIM_VERSION = "Version";
	private static final String CLAIM_CDATE = "CreationDate";
	private static final String CLAIM_LDATE = "LastModified";
	private static final String CLAIM_ITYPE = "IndustryType";
	private static final String CLAIM_STDVERSION = "StdVersion";
	private static final String CLAIM_TRANS = "Transaction";
	private static final String CLAIM_STANDARD = "Standard";
	private static final String CLAIM_HEADER = "Header";
	private static final String CLAIM_DETAIL = "Detail";
	private static final String CLAIM_TRAILER = "Trailer";
	private static final String CLAIM_LOOP = "Loop";
	private static final String CLAIM_FIELD = "Field";
	private static final String CLAIM_RECORD = "Record";
	private static final String CLAIM_DESC = "Description";
	private static final String CLAIM_ID = "ID";
	private static final String CLAIM_NAME = "Name";
	private static final String CLAIM_MAXUSE = "MaxUse";
	private static final String CLAIM_STDREQ = "StdRequirement";
	private static final String CLAIM_CODEVALUE = "CodeValue";
	private static final String CLAIM_PICTURE = "Picture";
	private static final String CLAIM_SEQ = "Sequence";
	private static final String CLAIM_LEN = "Length";

	
	/**
	 * Each code is a case label in action's switch, and Java rejects duplicate case labels, so any
	 * new code needs a value of its own.
	 */
	private static final byte TRANS_START = (byte) 0x00;
	private static final byte TRANS_ID = (byte) 0x01;
	private static final byte TRANS_NAME = (byte) 0x02;
	private static final byte TRANS_PURPOSE = (byte) 0x03;
	private static final byte TRANS_GROUPID = (byte) 0x04;
	private static final byte TRANS_STANDARD = (byte) 0x05;
	private static final byte TRANS_STDVERSION = (byte) 0x06;
	private static final byte TRANS_DESC = (byte) 0x07;
	private static final byte TRANS_END = (byte) 0x08;

	private static final byte DOC_SCHEMA_TITLE = (byte) 0x09;
	private static final byte DOC_SCHEMA_SUBJECT = (byte) 0x0A;
	private static final byte DOC_SCHEMA_AUTHORNAME = (byte) 0x0B;
	private static final byte DOC_SCHEMA_TPARTNER = (byte) 0x0C;
	private static final byte DOC_SCHEMA_VERSION = (byte) 0x0D;
	private static final byte DOC_SCHEMA_CDATE = (byte) 0x0E;
	private static final byte DOC_SCHEMA_LDATE = (byte) 0x0F;
	private static final byte DOC_SCHEMA_ITYPE = (byte) 0x10;
	private static final byte DOC_SCHEMA_DESC = (byte) 0x11;

	private static final byte LOOP_START = (byte) 0x12;
	private static final byte LOOP_ID = (byte) 0x13;
	private static final byte LOOP_NAME = (byte) 0x14;
	private static final byte LOOP_REQ = (byte) 0x15;
	private static final byte LOOP_SEQ = (byte) 0x16;
	private static final byte LOOP_MAXUSE = (byte) 0x17;
	private static final byte LOOP_END = (byte) 0x18;
	
	private static final byte REC_START = (byte) 0x19;
	private static final byte REC_ID = (byte) 0x1A;
	private static final byte REC_NAME = (byte) 0x1B;
	private static final byte REC_REQ = (byte) 0x1C;
	private static final byte REC_SEQ = (byte) 0x1D;
	private static final byte REC_MAXUSE = (byte) 0x1E;
	private static final byte REC_END = (byte) 0x1F;
	
	private static final byte FLD_START = (byte) 0x20;
	private static final byte FLD_ID = (byte) 0x21;
	private static final byte FLD_NAME = (byte) 0x22;
	private static final byte FLD_PICTURE = (byte) 0x23;
	private static final byte FLD_JUST = (byte) 0x24;
	private static final byte FLD_LEN = (byte) 0x25;
	private static final byte FLD_CODEVALUE = (byte) 0x26;
	private static final byte FLD_REQ = (byte) 0x27;
	private static final byte FLD_END = (byte) 0x28;

	private static final byte HEADER_START = (byte) 0x29;
	private static final byte HEADER_END = (byte) 0x2A;
	
	private static final byte DETAIL_START = (byte) 0x2B;
	private static final byte DETAIL_END = (byte) 0x2C;
	
	private static final byte TRAILER_START = (byte) 0x2D;
	private static final byte TRAILER_END = (byte) 0x2E;

	/**
	 * Values returned by getDocType.
	 */
	public static final int DOC_HCFA1500 = 0;
	public static final int DOC_UB92 = 1;
	
	
	/**
	 * Nesting depths, raised at a start tag and lowered at the matching end tag; the four scope
	 * flags below are derived from them.
	 */
	private byte transLevel = 0;
	private byte recordLevel = 0;
	private byte fldLevel = 0;
	private byte loopLevel = 0;
	
	/**
	 * Each flag is true while the matching section element is open. REC_END and LOOP_SEQ test them
	 * in the order header, detail, trailer to choose the section a top-level node joins.
	 */
	private boolean transflag = false;
	private boolean headerflag = false;
	private boolean detailflag = false;
	private boolean trailerflag = false;
	
	/**
	 * Scope flags are recomputed only in startElement, so at a value element's end tag they
	 * describe the scope that was current when that element opened.
	 */
	private boolean recflag = false;
	private boolean  fldflag = false;
	private boolean  loopflag = false;
	
	/**
	 * Text of the element being read. It is cleared at every start tag and appended in characters,
	 * because SAX may split one text run over several calls: "AB" can arrive as "A" and then "B".
	 */
	private StringBuffer charvalue = new StringBuffer();
	private boolean isCharacters = false;
	
	/**
	 * Each slot holds the node now being filled. It is replaced at that node's start tag and read
	 * by the value codes in action.
	 */
	private SchemaProp schemaprop;
	private ClaimDoc claimdoc;
	private Header header;
	private Detail detail;
	private Trailer trailer;
	private Record record;
	private Loop loop;
	private Field field;
	/**
	 * loopList is a stack of loops already attached, innermost last. loopSeqLevels holds the loop
	 * depth at which each one was pushed; the two are pushed and popped together, so they always
	 * have the same length.
	 */
	private LinkedList loopList;
	private LinkedList loopSeqLevels = new LinkedList();
	
	/**
	 * Parses the given XML text at construction; any parse or setup failure is rethrown as an
	 * unchecked exception.
	 */
	public ClaimParser(String input) {
		loopList = new LinkedList();
		this.claimdoc = new ClaimDoc();
		this.schemaprop = new SchemaProp();
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setValidating(false);
			// keep external entities and DTDs from being resolved
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser parser = spf.newSAXParser();
			// String.getBytes uses the platform default charset to encode the text.
			InputStream inputStream = new ByteArrayInputStream(input.getBytes());
			InputSource inSource = new InputSource(inputStream);
			// parse calls back into this object for every element, so claimdoc and schemaprop are
			// filled by the time it returns.
			parser.parse( inSource,this);	
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	/**
	 * Parses the file at construction. The stream is not closed here and failures are rethrown as
	 * in the string constructor.
	 */
	public ClaimParser(File f) {
		loopList = new LinkedList();
		this.claimdoc = new ClaimDoc();
		this.schemaprop = new SchemaProp();
		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setValidating(false);
			// keep external entities and DTDs from being resolved
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser parser = spf.newSAXParser();
			InputStream inputStream = new FileInputStream(f);
			InputSource inSource = new InputSource(inputStream);
			parser.parse( inSource,this);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	/**
	 * Wraps an existing document without parsing, for use with the editing methods; schemaprop
	 * starts out new and empty.
	 */
	public ClaimParser(ClaimDoc doc) {
		this.claimdoc = doc;
		this.schemaprop = new SchemaProp();
	}
	/**
	 * Only buffers the text. It is used when the enclosing element's end tag reaches endElement.
	 */
	public void characters(char[] ch,int start,int length)throws SAXException{
		charvalue.append(ch, start, length);
		isCharacters = true;
	}
	public void startElement(String uri, String localname, String name, Attributes attributes)throws SAXException{
		// Clearing here means that, at an end tag, the buffer holds only the text after the last
		// start tag, which is the element's own text for a leaf value element.
		charvalue.delete(0, charvalue.length());
		// Transaction only raises its depth and creates no node, because its values go straight
		// into claimdoc.
		if(CLAIM_TRANS.equals(name)) transLevel++;
		else if(CLAIM_HEADER.equals(name)) {action(HEADER_START); headerflag = true;}
		else if(CLAIM_DETAIL.equals(name)) {action(DETAIL_START); detailflag = true;}
		else if(CLAIM_TRAILER.equals(name)) {action(TRAILER_START); trailerflag = true;}
		else if(CLAIM_RECORD.equals(name)){
			recordLevel++;
			action(REC_START);
		}
		else if(CLAIM_FIELD.equals(name)){
			fldLevel++;
			action(FLD_START);
		}
		else if(CLAIM_LOOP.equals(name)){
			loopLevel++;
			action(LOOP_START);
		}
		// Scope goes to the innermost open kind. For example, <Loop><Record><ID> gives loopLevel
		// 1, recordLevel 1 and fldLevel 0, so only recflag is true, and the ID goes to the record.
		if(transLevel>0 && loopLevel==0 && recordLevel==0 && fldLevel==0) transflag = true; else transflag = false;
		if(loopLevel>0 && recordLevel==0 && fldLevel==0) loopflag = true; else loopflag = false;
		if(recordLevel>0 && fldLevel==0) recflag = true; else recflag = false;
		if(fldLevel>0) fldflag = true; else fldflag = false;
	}
	public void endElement(String uri, String localname, String name) throws SAXException {
		// This chain is separate from the one below, so these document properties are stored
		// whatever the scope. A Description inside a Loop or Field also calls setDescription on
		// schemaprop.
		if(CLAIM_TITLE.equals(name)) action(DOC_SCHEMA_TITLE);
		else if(CLAIM_SUBJECT.equals(name)) action(DOC_SCHEMA_SUBJECT);
		else if(CLAIM_AUTHORNAME.equals(name)) action(DOC_SCHEMA_AUTHORNAME);
		else if(CLAIM_TPARTNER.equals(name)) action(DOC_SCHEMA_TPARTNER);
		else if(CLAIM_VERSION.equals(name)) action(DOC_SCHEMA_VERSION);
		else if(CLAIM_CDATE.equals(name)) action(DOC_SCHEMA_CDATE);
		else if(CLAIM_LDATE.equals(name)) action(DOC_SCHEMA_LDATE);
		else if(CLAIM_ITYPE.equals(name)) action(DOC_SCHEMA_ITYPE);
		else if(CLAIM_DESC.equals(name)) action(DOC_SCHEMA_DESC);

		if(CLAIM_HEADER.equals(name)) {action(HEADER_END); headerflag = false;}
		else if(CLAIM_DETAIL.equals(name)) {action(DETAIL_END); detailflag = false;}
		else if(CLAIM_TRAILER.equals(name)) {action(TRAILER_END); trailerflag = false;}
		else if(CLAIM_TRANS.equals(name)) transLevel--;
		else if(CLAIM_RECORD.equals(name)){
			recordLevel--;
			action(REC_END);
		}
		else if(CLAIM_FIELD.equals(name)){
			fldLevel--;
			action(FLD_END);
		}
		else if(CLAIM_LOOP.equals(name)){
			loopLevel--;
			action(LOOP_END);
		}
		else if(CLAIM_ID.equals(name)){
			// A Transaction ID is one read while no Loop, Record or Field is open; otherwise it
			// goes to the single scope whose flag is set.
			if(transflag) action(TRANS_ID);
			else if(loopflag) action(LOOP_ID);
						else if(recflag) action(REC_ID);
								else if(fldflag) action(FLD_ID);
		}
		else if(CLAIM_NAME.equals(name)){
			// Name checks field scope first, while ID checks transaction scope first.
			if(fldflag) action(FLD_NAME);
					else if(transflag) action(TRANS_NAME);
								else if(loopflag) action(LOOP_NAME);
								else if(recflag) action(REC_NAME);
		}
		else if(CLAIM_SEQ.equals(name)){
			// Sequence is used only for loops and records, so one inside a Field is ignored.
			if(loopflag) action(LOOP_SEQ);
						else if(recflag) action(REC_SEQ);
			
		}
		else if(CLAIM_STDREQ.equals(name)){
			// StdRequirement is valid in loop, record and field scope, but never at transaction
			// level.
			if(loopflag) action(LOOP_REQ);
					else if(recflag) action(REC_REQ);
								else if(fldflag) action(FLD_REQ);
		}
		else if(CLAIM_MAXUSE.equals(name)){
			if(loopflag) action(LOOP_MAXUSE);
					else if(recflag) action(REC_MAXUSE);
		}
		else if(CLAIM_PICTURE.equals(name)){
			if(fldflag) action(FLD_PICTURE);			
		}
		else if(CLAIM_LEN.equals(name)){
			if(fldflag) action(FLD_LEN);			
		}
		else if(CLAIM_CODEVALUE.equals(name)){
			if(fldflag) action(FLD_CODEVALUE);			
		}
		
		
		else if(CLAIM_STANDARD.equals(name)){
			if(transflag) action(TRANS_STANDARD);			
		}
		else if(CLAIM_STDVERSION.equals(name)){
			if(transflag) action(TRANS_STDVERSION);			
		}
		
		// Reset at every end tag; nothing in the shown code reads this flag.
		isCharacters = false;
	}
	/**
	 * Error callbacks are empty, so recoverable errors and warnings are ignored; a fatal error
	 * still ends parsing by exception, which the constructor rethrows.
	 */
	public void error(SAXParseException e)throws SAXException {
	}
	public void fatalError(SAXParseException e)throws SAXException {
	}
	public void warning(SAXParseException e)throws SAXException {
	}
	/**
	 * Dispatches one parse event. Start codes create a node, end codes attach it, and value codes
	 * pass the current charvalue buffer to a setter on the node for that scope.
	 */
	protected void action(byte ID){
		switch(ID){
			case HEADER_START:
				header = new Header();
				break;
			case HEADER_END:
				claimdoc.setHeader(this.header);
				break; 
			case DETAIL_START:
				detail = new Detail();
				break;
			case DETAIL_END:
				claimdoc.setDetail(this.detail);
				break;
			case TRAILER_START:
				trailer = new Trailer();
				break;
			case TRAILER_END:
				claimdoc.setTrailer(this.trailer);
				break;
			case LOOP_START:
				loop = new Loop();
				break;
			case LOOP_END:
				// Pops the innermost loop pushed by the Sequence case, but only when the closing
				// loop is the one pushed; a loop with no Sequence element was never pushed.
				if(!loopSeqLevels.isEmpty() && ((Integer)loopSeqLevels.getLast()).intValue()==loopLevel+1){
					loopSeqLevels.removeLast();
					loopList.removeLast();
				}
				break;				
			case LOOP_ID:
				loop.setID(charvalue);
				break;				
			case LOOP_NAME:
				loop.setName(charvalue);
				break;				
			case LOOP_REQ:
				loop.setStdRequired(charvalue);
				break;				
			case LOOP_MAXUSE:
				loop.setMaxUse(charvalue);
				break;				
			// The loop is attached only here, so a loop's Sequence must come before its nested
			// records and loops. Until then, those children are attached to the enclosing loop or
			// section.
			case LOOP_SEQ:
				loop.setSeq(charvalue);
				// With no open loop on the stack, the loop goes into whichever section is open.
				// Otherwise it becomes a child of the innermost pushed loop.
				if(loopList.size()==0){
					if(headerflag)header.addRecord(loop);
					else if(detailflag)detail.addRecord(loop);
					else if(trailerflag)trailer.addRecord(loop);
				}
				else {
					Loop lp = (Loop)loopList.getLast();
					lp.addRecord(loop);
				}

				loopList.addLast(loop);
				// Stores the depth at which the loop was pushed. For example, an outer loop at
				// depth 1 pushes 1 and an inner one pushes 2; closing the inner one lowers
				// loopLevel to 1, and 2 equals 1+1, so only the inner entry is popped.
				loopSeqLevels.addLast(Integer.valueOf(loopLevel));
				break;				
			case REC_START:
				record = new Record();
				break;
			case REC_END:
				// A record is attached when it closes, after its fields have been added, to the
				// innermost pushed loop or else to the open section. Header is checked first, then
				// detail, then trailer.
				if(loopList.size()==0){
					if(headerflag)header.addRecord(record);
					else if(detailflag)detail.addRecord(record);
					else if(trailerflag)trailer.addRecord(record);
				}
				else {
					Loop lp = (Loop)loopList.getLast();
					lp.addRecord(record);
				}
				break;
			case REC_ID:
				record.setID(charvalue);
				break;
			case REC_NAME:
				record.setName(charvalue);
				break;
			case REC_REQ:
				record.setStdRequired(charvalue);
				break;
			case REC_SEQ:
				record.setSeq(charvalue);
				break;
			case REC_MAXUSE:
				record.setMaxUse(charvalue);
				break;
			case FLD_START:
				field = new Field();
				break;
			case FLD_END:
				// A field is attached to the record currently being built when the field's end tag
				// is seen.
				record.addField(field);
				break;
			case FLD_ID:
				field.setID(charvalue);
				break;
			case FLD_NAME:
				field.setName(charvalue);
				break;
			case FLD_PICTURE:
				field.setPicture(charvalue);
				break;
			case FLD_LEN:
				field.setLength(charvalue);
				break;
			case FLD_CODEVALUE:
				field.setCodeValue(charvalue);
				break;
			case FLD_REQ:
				field.setStdRequired(charvalue);
				break;
			case TRANS_ID:
				claimdoc.setID(charvalue);
				break;
			case TRANS_NAME:
				claimdoc.setName(charvalue);
				break;
			case TRANS_STANDARD:
				claimdoc.setStandard(charvalue);
				break;
			case TRANS_STDVERSION:
				claimdoc.setVersion(charvalue);
				break;
			case DOC_SCHEMA_AUTHORNAME:
				schemaprop.setAuthorName(charvalue);
				break;
			case DOC_SCHEMA_CDATE:
				// Both dates go through Tools.GMT2Local before they are stored, so schemaprop
				// holds the converted form and not the raw element text.
				schemaprop.setCreationDate(Tools.GMT2Local(charvalue.toString()));
				break;
			case DOC_SCHEMA_DESC:
				schemaprop.setDescription(charvalue);
				break;
			case DOC_SCHEMA_ITYPE:
				schemaprop.setIndustryType(charvalue);
				break;
			case DOC_SCHEMA_LDATE:
				schemaprop.setLastModified(Tools.GMT2Local(charvalue.toString()));
				break;
			case DOC_SCHEMA_SUBJECT:
				schemaprop.setSubject(charvalue);
				break;
			case DOC_SCHEMA_TITLE:
				schemaprop.setTitle(charvalue);
				break;
			case DOC_SCHEMA_TPARTNER:
				schemaprop.setTradingPartner(charvalue);
				break;
			case DOC_SCHEMA_VERSION:
				// The Version element sets both the version and the new version to the same text.
				schemaprop.setVersion(charvalue);
				schemaprop.setNewVersion(charvalue);
				break;
			
		}
	}
	
	/**
	 * Returns five rows in the same order as the ClaimDoc indexes of setNodeValue: ID, Name,
	 * Standard, GroupID, Version. Only column 1 is filled; column 0 stays null.
	 */
	public Object[][] getDocProps(){
		Object [][] data = new Object[5][2];
		data[0][1] = this.claimdoc.getID();
		data[1][1] = this.claimdoc.getName();
		data[2][1] = this.claimdoc.getStandard();
		data[3][1] = this.claimdoc.getGroupID();
		data[4][1] = this.claimdoc.getVersion();
		return data;
	}
	
	/**
	 * The meaning of index depends on the node type. For Loop and Record, 2 is Sequence and 4 is
	 * MaxUse, but for Field, 2 is Picture and 4 is Length. An index outside the listed ones, or a
	 * node of any other type, changes nothing.
	 */
	public void setNodeValue(Object node,int index,String value){
		if(node instanceof Loop){
			Loop loop = (Loop)node;
			if(index==0) loop.setID(value);
			else if(index==1) loop.setName(value);
			else if(index==2) loop.setSeq(value);
			else if(index==3) loop.setStdRequired(value);
			else if(index==4) loop.setMaxUse(value);
		}
		else if(node instanceof Record){
			Record rec = (Record)node;
			if(index==0) rec.setID(value);
			else if(index==1) rec.setName(value);
			else if(index==2) rec.setSeq(value);
			else if(index==3) rec.setStdRequired(value);
			else if(index==4) rec.setMaxUse(value);
		}
		else if(node instanceof Field){
			Field field = (Field)node;
			if(index==0) field.setID(value);
			else if(index==1) field.setName(value);
			else if(index==2) field.setPicture(value);
			else if(index==3) field.setStdRequired(value);
			else if(index==4) field.setLength(value);
			else if(index==5) field.setCodeValue(value);
		}
		else if(node instanceof ClaimDoc){
			ClaimDoc claimdoc = (ClaimDoc)node;
			if(index==0) claimdoc.setID(value);
			else if(index==1) claimdoc.setName(value);
			else if(index==2) claimdoc.setStandard(value);
			else if(index==3) claimdoc.setGroupID(value);
			else if(index==4) claimdoc.setVersion(value);
		}
	}
	/**
	 * Header, Detail, Trailer and Loop remove a child record or loop, and Record removes a field;
	 * a parent of any other type is left unchanged.
	 */
	public void removeNode(Object parent,Object child){
		if(parent instanceof Header){
			Header header = (Header)parent;
			header.removeReccord(child);
		}
		else if(parent instanceof Detail){
			Detail detail = (Detail)parent;
			detail.removeReccord(child);
		}
		else if(parent instanceof Trailer){
			Trailer trailer = (Trailer)parent;
			trailer.removeReccord(child);
		}
		else if(parent instanceof Loop){
			Loop loop = (Loop)parent;
			loop.removeRecord(child);
		}
		else if(parent instanceof Record){
			Record rec = (Record)parent;
			rec.removeField(child);
		}
	}

	/**
	 * Clears the record lists of all three sections, which drops every loop, record and field
	 * under them; the transaction values in claimdoc and schemaprop are kept.
	 */
	public void removeAllNodes(){
		Header header = claimdoc.getHeader();
		header.getRecList().clear();
		Detail detail = claimdoc.getDetail();
		detail.getRecList().clear();
		Trailer trailer = claimdoc.getTrailer();
		trailer.getRecList().clear();
	}

	/**
	 * Inserts at an explicit position in the parent's child list, using the same parent types as
	 * removeNode.
	 */
	public void addNode(Object parent,Object child,int pos){
		if(parent instanceof Header){
			Header header = (Header)parent;
			header.insertRecord(pos,child);
		}
		else if(parent instanceof Detail){
			Detail detail = (Detail)parent;
			detail.insertRecord(pos,child);
		}
		else if(parent instanceof Trailer){
			Trailer trailer = (Trailer)parent;
			trailer.insertRecord(pos,child);
		}
		else if(parent instanceof Loop){
			Loop loop = (Loop)parent;
			loop.insertRecord(pos,child);
		}
		else if(parent instanceof Record){
			Record rec = (Record)parent;
			rec.insertField(pos,child);
		}
	}
	/**
	 * A null sibling inserts the child first. Otherwise it goes right after the sibling: if
	 * getSiblingPos returns 2, the child is inserted at 3.
	 */
	public void addNode(Object parent,Object sibling,Object child){
		if(parent instanceof Header){
			Header header = (Header)parent;
			if (sibling == null) header.insertRecord(0,child);
			else header.insertRecord(header.getSiblingPos(sibling)+1,child);
		}
		else if(parent instanceof Detail){
			Detail detail = (Detail)parent;
			if (sibling == null) detail.insertRecord(0,child);
			else detail.insertRecord(detail.getSiblingPos(sibling)+1,child);
		}
		else if(parent instanceof Trailer){
			Trailer trailer = (Trailer)parent;
			if (sibling == null) trailer.insertRecord(0,child);
			else trailer.insertRecord(trailer.getSiblingPos(sibling)+1,child);
		}
		else if(parent instanceof Loop){
			Loop loop = (Loop)parent;
			if (sibling == null) loop.insertRecord(0,child);
			else  loop.insertRecord(loop.getSiblingPos(sibling)+1,child);
		}
		else if(parent instanceof Record){
			Record rec = (Record)parent;
			if (sibling == null) rec.insertField(0,child);
			else rec.insertField(rec.getSiblingPos(sibling)+1,child);
		}
	}

	public ClaimDoc getDoc(){
		return this.claimdoc;
	}
	public SchemaProp getSchemaProp(){
		return this.schemaprop;
	}
	/**
	 * Compares the Standard text with "HCFA1500" and "UB92". Any other value falls through to the
	 * default, DOC_HCFA1500.
	 */
	public int getDocType(){
		int type = DOC_HCFA1500;
		if(this.claimdoc.getStandard().toString().compareTo("HCFA1500")==0) return DOC_HCFA1500;
		else if(this.claimdoc.getStandard().toString().compareTo("UB92")==0) return DOC_UB92;
		return type;
	}
	
}
