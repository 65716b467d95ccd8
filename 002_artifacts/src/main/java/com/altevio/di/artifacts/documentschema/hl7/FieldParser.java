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
 * SAX handler that reads a field/datatype library (.dfl.xml) into a map from datatype ID to
 * DataType. The root element name is not checked. A DataType outside any Comp is a definition
 * holding an ID, then Comp entries with Name, DataType, Option, Table and Value; a DataType inside
 * a Comp is that component's type. Components are numbered 01.. in order by DataType.addComp.
 */
public class FieldParser extends DefaultHandler {
    private static final String FLD_DATATYPE = "DataType";
    private static final String FLD_COMP = "Comp";
    private static final String FLD_ID = "ID";
    private static final String FLD_NAME = "Name";
    private static final String FLD_OPTION = "Option";
    private static final String FLD_TABLE = "Table";
    private static final String FLD_VALUE = "Value";

    /**
     * Action codes for action(); only their distinctness matters.
     */
    private static final byte DT_START = 0;
    private static final byte DT_ID = 1;
    private static final byte DT_END = 2;
    private static final byte COMP_START = 3;
    private static final byte COMP_NAME = 4;
    private static final byte COMP_DATATYPE = 5;
    private static final byte COMP_OPTION = 6;
    private static final byte COMP_TABLE = 7;
    private static final byte COMP_VALUE = 8;
    private static final byte COMP_END = 9;

    /**
     * Nesting depths: dtLevel counts open definition DataType tags, compLevel open Comp tags.
     */
    private byte dtLevel = 0;
    private byte compLevel = 0;
    /**
     * Set afresh on every start tag: inside a Comp, leaves go to the component; otherwise, inside
     * a DataType, to the datatype.
     */
    private boolean dtflag = false;
    private boolean compflag = false;

    private StringBuffer charvalue = new StringBuffer();

    private DataType datatype;
    private Comp comp;
    private TreeMap dtlib = new TreeMap();

    /**
     * Parses the file at once. Any exception is rethrown unchecked.
     */
    public FieldParser(File f)
    {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setValidating(false);
            // keep external entities and DTDs from being fetched
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser parser = spf.newSAXParser();
            // Closes the file whether or not parsing succeeds.
            try (FileInputStream inputStream = new FileInputStream(f)) {
                parser.parse(new InputSource(inputStream), this);
            }
        }
        catch (Exception e) { throw new RuntimeException(e); }
    }

    /**
     * SAX may split one text node over several calls, so text is appended, not assigned.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        charvalue.append(ch, start, length);
    }

    public void startElement(String uri, String localname, String name, Attributes attributes)
        throws SAXException
    {
        // Cleared on every start tag, so at a leaf's end tag the buffer holds only that leaf's
        // text.
        charvalue.delete(0, charvalue.length());
        // A DataType inside a Comp starts no definition; its text is read at its end tag as the
        // component's type.
        if(FLD_DATATYPE.equals(name) && compLevel == 0)
        {
            dtLevel++;
            action(DT_START);
        }
        else if(FLD_COMP.equals(name))
        {
            compLevel++;
            action(COMP_START);
        }
        // Recomputed after the depth change, so a leaf's end tag sees the context of its own start
        // tag.
        dtflag = dtLevel > 0 && compLevel == 0;
        compflag = compLevel > 0;
    }

    public void endElement(String uri, String localname, String name)
        throws SAXException
    {
        if(FLD_COMP.equals(name))
        {
            compLevel--;
            action(COMP_END);
        }
        else if(FLD_DATATYPE.equals(name))
        {
            // The depth, not the flag, tells the two apart: the flag still reads "inside a
            // Comp" when the definition closes after its last component.
            if(compLevel > 0) action(COMP_DATATYPE);
            else
            {
                dtLevel--;
                action(DT_END);
            }
        }
        else if(FLD_ID.equals(name))
        {
            // An ID inside a Comp, or outside every DataType, is dropped.
            if(dtflag) action(DT_ID);
        }
        else if(compflag)
        {
            // Name, Option, Table and Value outside a Comp are dropped.
            if(FLD_NAME.equals(name)) action(COMP_NAME);
            else if(FLD_OPTION.equals(name)) action(COMP_OPTION);
            else if(FLD_TABLE.equals(name)) action(COMP_TABLE);
            else if(FLD_VALUE.equals(name)) action(COMP_VALUE);
        }
    }

    /**
     * Errors and warnings go unreported by these handlers; nothing here stops the parse on them.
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
            case DT_START:
                datatype = new DataType();
                break;
            case DT_ID:
                datatype.setID(charvalue);
                break;
            case DT_END:
                // Keyed by ID in sorted order, not file order; a repeated ID replaces the earlier
                // definition.
                dtlib.put(datatype.getID(), datatype);
                break;
            case COMP_START:
                // A Comp must sit inside a definition: datatype is still null before the first
                // one, and COMP_END adds to it.
                comp = new Comp();
                break;
            case COMP_NAME:
                comp.setName(charvalue);
                break;
            case COMP_DATATYPE:
                comp.setDataType(charvalue);
                break;
            case COMP_OPTION:
                comp.setOption(charvalue);
                break;
            case COMP_TABLE:
                comp.setTable(charvalue);
                break;
            case COMP_VALUE:
                comp.setValue(charvalue);
                break;
            case COMP_END:
                datatype.addComp(comp);
                break;
        }
    }

    public TreeMap getDTlib() { return dtlib; }
}
