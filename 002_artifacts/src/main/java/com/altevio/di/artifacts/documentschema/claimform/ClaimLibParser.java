/*
 * Reads an XML claim form segment library into a list of records, each with its own fields, and
 * serves them as table rows. Each constructor runs the whole SAX parse at once, with this object
 * as the handler, so the getters only read results once construction has returned. Start tags
 * reset the shared text buffer and work out whether the parser is inside a record or a field. End
 * tags then pass that text to action, which fills the current Record or Field. A record joins
 * recList when it closes, and a field joins the current record when it closes.
 */
package com.altevio.di.artifacts.documentschema.claimform;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Class ClaimLibParser :
 * Claim Form segment library parser
 */
public class ClaimLibParser extends DefaultHandler
{
    private static final String CLAIM_TITLE = "Title";
    private static final String CLAIM_SUBJECT = "Subject";
    private static final String CLAIM_AUTHORNAME = "AuthorName";
    private static final String CLAIM_TPARTNER = "TradingPartner";
    private static final String CLAIM_VERSION = "Version";
    private static final String CLAIM_CDATE = "CreationDate";
    private static final String CLAIM_LDATE = "LastModified";
    private static final String CLAIM_ITYPE = "IndustryType";
	private static final String CLAIM_STDVERSION = "StdVersion";
	private static final String CLAIM_MASTER = "MasterSegments";
    private static final String STANDARD = "Standard";
    private static final String CLAIM_LOOP = "Loop";
    private static final String CLAIM_FIELD = "Field";
    private static final String CLAIM_RECORD = "Record";
    private static final String CLAIM_ID = "ID";
    private static final String CLAIM_NAME = "Name";
	private static final String CLAIM_MAXUSE = "MaxUse"; 
    private static final String CLAIM_STDREQ = "StdRequirement";
    private static final String CLAIM_CODEVALUE = "CodeValue";
    private static final String CLAIM_PICTURE = "Picture";
	private static final String CLAIM_SEQ = "Sequence";
    private static final String CLAIM_LEN = "Length";
    
    private static final byte REC_START = 23;
    private static final byte REC_ID = 24;
    private static final byte REC_NAME = 25;
    private static final byte REC_REQ = 26;
    private static final byte REC_SEQ = 27;
	private static final byte REC_MAXUSE = 28;
    private static final byte REC_END = 29;
    
    private static final byte FLD_START = 30;
    private static final byte FLD_ID = 31;
    private static final byte FLD_NAME = 32;
    private static final byte FLD_PICTURE = 33;
    private static final byte FLD_JUST = 34;
    private static final byte FLD_LEN = 35;
    private static final byte FLD_CODEVALUE = 36;
    private static final byte FLD_END = 37;
    private static final byte FLD_REQ = 38;

    /**
     * Nesting depths, raised on Record or Field start tags and lowered on their end tags.
     */
    private byte recordLevel = 0;
    private byte fldLevel = 0;
    /**
     * Set on every start tag: recflag when inside a record but outside any field, fldflag when
     * inside a field, so the two are never both true.
     */
    private boolean recflag = false;
    private boolean fldflag = false;
    
    /**
     * Holds only the text seen since the last start tag, so for a leaf element it holds that
     * element's value when its end tag arrives.
     */
    private StringBuffer charvalue = new StringBuffer();
    private boolean isCharacters = false;
    
    private String standard;
    
    private Record  record;
    private Field  field;

    private Vector recList = new Vector();
    
    /**
     * Parses the XML in input. Any exception is rethrown unchecked.
     */
    public ClaimLibParser(String input)
    {
        try
        {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setValidating(false);
            // do not resolve external entities
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = spf.newSAXParser();
            // The string is turned into bytes with the platform default charset before the parser
            // reads it.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(input.getBytes());
            parser.parse(new InputSource(inputStream), this);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
    
    public ClaimLibParser(File f)
    {
        try
        {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setValidating(false);
            // do not resolve external entities
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = spf.newSAXParser();
            // try-with-resources closes the file stream whether parsing succeeds or throws.
            try (FileInputStream inputStream = new FileInputStream(f))
            {
                parser.parse(new InputSource(inputStream), this);
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
    

	/**
	 * SAX may split one text node over several calls, so the pieces are added to the buffer rather
	 * than replacing it.
	 */
	public void characters(char ch[], int start, int length) throws SAXException
	{
		charvalue.append(ch, start, length);
		isCharacters = true;
	}

	public void startElement(String uri, String localname, String name,
				 Attributes attributes) throws SAXException
	{
		
		// Clearing here means that a parent's text written before a child element never mixes with
		// the child's value.
		charvalue.delete(0,	charvalue.length());
		
		// The Standard attribute is kept, and a later MasterSegments element overwrites it.
		if(CLAIM_MASTER.equals(name))
			standard = attributes.getValue(STANDARD);
		else if (CLAIM_RECORD.equals(name)) {
			recordLevel++;
			action(REC_START); //init a record
		}
		else if (CLAIM_FIELD.equals(name)) {
			fldLevel++;
			action(FLD_START); //init a field	
		}

		// Flags are only worked out on start tags, so after a closing Field they keep their old
		// values until the next element opens.
		if ((recordLevel > 0) && (fldLevel ==0))
			recflag = true;
		else
			recflag = false;

		if (fldLevel > 0)
			fldflag = true;
		else
			fldflag = false;
			
	}

	public void endElement(String uri, String localname, String name)
			throws SAXException
	{
		if (CLAIM_RECORD.equals(name)) {
			recordLevel--;
			action(REC_END);
		}
		else if (CLAIM_FIELD.equals(name)) {
			fldLevel--;
			action(FLD_END);
		}
		else if (CLAIM_ID.equals(name)) {
			// Because the flags exclude each other, the order of the checks does not change which
			// branch runs; tags seen outside a record or field are ignored.
			if (recflag) 
			    action(REC_ID);
			else if (fldflag) 
				action(FLD_ID);
		}
		else if (CLAIM_NAME.equals(name)) {
			if (fldflag) 
				action(FLD_NAME);
			else if (recflag)
				action(REC_NAME);
		}
		else if(CLAIM_SEQ.equals(name)){
			if (recflag) 
				action(REC_SEQ);
		}
		else if(CLAIM_STDREQ.equals(name)){
			if (recflag) 
				action(REC_REQ);
			else if (fldflag)
				action(FLD_REQ);
		}
		else if(CLAIM_MAXUSE.equals(name)){
			if (recflag) 
				action(REC_MAXUSE);
		}
		else if(CLAIM_PICTURE.equals(name)){
			if(fldflag)
				action(FLD_PICTURE);
		}
		else if(CLAIM_LEN.equals(name)){
			if(fldflag) 
				action(FLD_LEN);
		}
		else if(CLAIM_CODEVALUE.equals(name)){
			if(fldflag)
				action(FLD_CODEVALUE);
		}
		// Element names not listed above cause no action, but the buffer is still cleared at the
		// next start tag.
		isCharacters = false;
 	}
 	
    public void error(SAXParseException e) throws SAXException {
    }

    public void fatalError(SAXParseException e) throws SAXException {
    }

    public void warning(SAXParseException e) throws SAXException {
    }
    
    

  	/**
  	 * Maps each event code to one step on the current record or field, handing the shared buffer
  	 * to the setter. A field event needs a field start to have come first, and FLD_END needs a
  	 * current record to add the field to.
  	 */
  	protected void action(byte ID)
	{
		switch (ID) {
			
			case REC_START:{
				record = new Record();
				break;
			}
			case REC_ID:{
				record.setID(charvalue);
				break;
			}
			case REC_NAME:{
				record.setName(charvalue);
				break;
			}
			case REC_SEQ:{
				record.setSeq(charvalue);
				break;
			}
			case REC_REQ:{
				record.setStdRequired(charvalue);
				break;
			}
			case REC_MAXUSE:{
				record.setMaxUse(charvalue);
				break; 
			}
			case REC_END:{
				// The record is added only when it closes, so it already holds every field and
				// value nested inside it.
				recList.add(record);
				break;
			}
			case FLD_START:{
				field = new Field();
				break;
			}
			case FLD_ID:{
				field.setID(charvalue);
				break;
			}
			case FLD_NAME:{
				field.setName(charvalue);
				break;
			}
			case FLD_PICTURE:{
				field.setPicture(charvalue);
				break;
			}
			case FLD_LEN:{
				field.setLength(charvalue);
				break;
			}
			case FLD_CODEVALUE:{
				field.setCodeValue(charvalue);
				break;
			}
			case FLD_REQ:{
				field.setStdRequired(charvalue);
				break;
			}
			case FLD_END:{
                record.addField(field);
				break;
			}
		}
	}
    
    
    
    /**
     * One row per record, numbered from 1: with two records the rows are {1, id, name} and {2, id,
     * name}. colLength must be at least 3, and columns past index 2 are left null.
     */
    public Object[][] getLibSegData(int colLength)
    {
        Object[][] data = new Object[recList.size()][colLength];
        
        for (int i=0; i<recList.size(); i++)
        {
            Record rec = (Record)recList.get(i);
            
            data[i][0] = new Integer(i+1);
            data[i][1] = rec.getID();
            data[i][2] = rec.getName();
        }
        
        return data;
    }


    /**
     * Lists the fields of the record at index, one per row, as ID, name, requirement, picture and
     * length, so colLength must be at least 5. An index outside recList makes Vector.get throw.
     */
    public Object[][] getLibEleData(int colLength, int index)
    {
        Object [][]data = null;
        
        Record rec = (Record)recList.get(index);
        data = new Object[rec.getFldList().size()][colLength];
        
        for (int i=0; i<rec.getFldList().size(); i++)
        {
            Object obj = rec.getFldList().get(i);
            Field fld = (Field)obj;
              
            data[i][0] = fld.getID();
            data[i][1] = fld.getName(); 
            data[i][2] = fld.getStdRequired();
            data[i][3] = fld.getPicture();
            data[i][4] = fld.getLength();
        }
        return data;
    }	


	/**
	 * Gives back a clone, so callers work on the copy that Record.clone returns and not on the
	 * entry held in the list.
	 */
	public Record getCopyRecord(int index){
		Record rec = (Record)recList.get(index); 
		return (Record)rec.clone();
	}

    /**
     * Returns the parser's own vector, not a copy, so changes to it show up in the getters above.
     */
    public Vector getRecList() {
        return recList;
    }
    
	
	/**
	 * Null if the input had no MasterSegments element or that element had no Standard attribute.
	 */
	public String getStandard(){
		return standard;
	}



}
