/*
 * Reads a segment-library XML file into a TreeMap from segment ID to Segment2, each holding its
 * Field objects in order, in one SAX pass run by the constructor. Start tags for Segment and Field
 * create the object, raise a depth counter and recompute whether leaves belong to the field or the
 * segment. Leaf end tags hand the buffered text to action, which passes it to the current object's
 * setter. A Field joins the current segment when it closes and a segment enters the map when it
 * closes, so getSeglib is complete once the constructor returns.
 */
package com.altevio.di.artifacts.documentschema.hl7;

import java.io.File;
import java.io.FileInputStream;
import java.util.TreeMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads a segment library (.dsl.xml) into a map from segment ID to Segment2. The
 * root element name is not checked. Each Segment holds an ID, then Field entries with ID, Name,
 * DataType, Position, Optionality, MaxLength and Repetition.
 */
public class SegParser extends DefaultHandler {
    private static final String SEG_SEGMENT = "Segment";
    private static final String SEG_FIELD = "Field";
    private static final String SEG_ID = "ID";
    private static final String SEG_NAME = "Name";
    private static final String SEG_DATATYPE = "DataType";
    private static final String SEG_POSITION = "Position";
    private static final String SEG_OPTIONALITY = "Optionality";
    private static final String SEG_MAXLENGTH = "MaxLength";
    private static final String SEG_REPETITION = "Repetition";

    private static final byte SEG_START = 0;
    private static final byte SEG_SETID = 1;
    private static final byte SEG_END = 2;
    private static final byte FLD_START = 3;
    private static final byte FLD_ID = 4;
    private static final byte FLD_NAME = 5;
    private static final byte FLD_DATATYPE = 6;
    private static final byte FLD_POSITION = 7;
    private static final byte FLD_OPTIONALITY = 8;
    private static final byte FLD_MAXLENGTH = 9;
    private static final byte FLD_REPETITION = 10;
    private static final byte FLD_END = 11;

    /**
     * Depths of open Segment and Field tags; they only feed the two flags below.
     */
    private byte segLevel = 0;
    private byte fldLevel = 0;
    /**
     * Set afresh on every start tag: inside a Field, leaves go to the field; otherwise, inside a
     * Segment, to the segment.
     */
    private boolean segflag = false;
    private boolean fldflag = false;

    /**
     * Text of the current leaf, cleared on each start tag and grown by characters(), so at a
     * leaf's end tag it holds that leaf's text only.
     */
    private StringBuffer charvalue = new StringBuffer();

    /**
     * Objects being filled; each start tag replaces them, so nesting is tracked only by the depth
     * counters.
     */
    private Segment2 segment;
    private Field field;
    /**
     * Keyed by segment ID string, so iteration yields segments in ascending ID order, not file
     * order.
     */
    private TreeMap seglib = new TreeMap();

    /**
     * Parses the file at once. Any exception is rethrown unchecked.
     */
    public SegParser(File f)
    {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setValidating(false);
            // keep external entities and DTDs from being fetched
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser parser = spf.newSAXParser();
            // The stream is closed when parsing ends, whether it succeeds or throws.
            try (FileInputStream inputStream = new FileInputStream(f)) {
                parser.parse(new InputSource(inputStream), this);
            }
        }
        catch (Exception e) { throw new RuntimeException(e); }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // One text node may arrive in several calls, so pieces are appended.
        charvalue.append(ch, start, length);
    }

    public void startElement(String uri, String localname, String name, Attributes attributes)
        throws SAXException
    {
        charvalue.delete(0, charvalue.length());
        if(SEG_SEGMENT.equals(name))
        {
            segLevel++;
            action(SEG_START);
        }
        else if(SEG_FIELD.equals(name))
        {
            fldLevel++;
            action(FLD_START);
        }
        // Example: after the start tags of a Segment and a Field, segLevel 1 and fldLevel 1 give
        // fldflag true and segflag false; once the Field closes, the next start tag sets segflag
        // true again.
        segflag = segLevel > 0 && fldLevel == 0;
        fldflag = fldLevel > 0;
    }

    public void endElement(String uri, String localname, String name)
        throws SAXException
    {
        if(SEG_SEGMENT.equals(name))
        {
            segLevel--;
            action(SEG_END);
        }
        else if(SEG_FIELD.equals(name))
        {
            fldLevel--;
            action(FLD_END);
        }
        else if(SEG_ID.equals(name))
        {
            // ID is the only leaf read at both levels; the field is checked first because a Field
            // sits inside its Segment.
            if(fldflag) action(FLD_ID);
            else if(segflag) action(SEG_SETID);
        }
        else if(fldflag)
        {
            // These leaves are read only inside a Field; the same tags directly under a Segment
            // are ignored.
            if(SEG_NAME.equals(name)) action(FLD_NAME);
            else if(SEG_DATATYPE.equals(name)) action(FLD_DATATYPE);
            else if(SEG_POSITION.equals(name)) action(FLD_POSITION);
            else if(SEG_OPTIONALITY.equals(name)) action(FLD_OPTIONALITY);
            else if(SEG_MAXLENGTH.equals(name)) action(FLD_MAXLENGTH);
            else if(SEG_REPETITION.equals(name)) action(FLD_REPETITION);
        }
    }

    /**
     * Reports reaching these three handlers are dropped here rather than rethrown.
     */
    public void error(SAXParseException e) throws SAXException {
    }
    public void fatalError(SAXParseException e) throws SAXException {
    }
    public void warning(SAXParseException e) throws SAXException {
    }

    protected void action(byte ID)
    {
        switch(ID)
        {
            case SEG_START:
                segment = new Segment2();
                break;
            case SEG_SETID:
                segment.setID(charvalue);
                break;
            // A segment is keyed by its ID once it closes; a later segment with the same ID
            // replaces it.
            case SEG_END:
                // The key is read at close, so the ID may appear anywhere among the Segment's
                // direct children; a Segment with no ID is stored under "Seg?".
                seglib.put(segment.getID(), segment);
                break;
            case FLD_START:
                field = new Field();
                break;
            case FLD_ID:
                field.setID(charvalue);
                break;
            case FLD_NAME:
                field.setName(charvalue);
                break;
            case FLD_DATATYPE:
                field.setDataType(charvalue);
                break;
            case FLD_POSITION:
                field.setPosition(charvalue);
                break;
            case FLD_OPTIONALITY:
                field.setOptionality(charvalue);
                break;
            case FLD_MAXLENGTH:
                field.setMaxLength(charvalue);
                break;
            case FLD_REPETITION:
                field.setRepetition(charvalue);
                break;
            case FLD_END:
                // A Field is attached only when it closes, after its leaves are set, so the list
                // keeps file order.
                segment.addField(field);
                break;
        }
    }

    /**
     * Returns the live map built in the constructor.
     */
    public TreeMap getSeglib() { return seglib; }
}
