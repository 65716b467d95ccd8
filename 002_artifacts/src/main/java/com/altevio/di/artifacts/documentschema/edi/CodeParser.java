/*
 * Parsing runs entirely inside the constructor, which drives the handler callbacks; once it
 * returns, getEleCodeList and getStandard hold the results. characters appends text to one shared
 * buffer that startElement empties, so at an end tag the buffer holds the text seen since the most
 * recent start tag. startElement and endElement track how deeply Element and Code tags are open
 * and pass each recognised tag to action. action builds ElementCode and Code objects: a Code is
 * attached to the current ElementCode when it closes, and an ElementCode joins the list when it
 * closes.
 */
package com.altevio.di.artifacts.documentschema.edi;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for an EDI code library: under any root, a top-level Standard leaf and Element
 * entries, each with an ID and Code children that hold a Name and a Value.
 */
public class CodeParser extends DefaultHandler {
    private static final String CODE_ELEMENT = "Element";
    private static final String CODE_CODE = "Code";
    private static final String CODE_ID = "ID";
    private static final String CODE_NAME = "Name";
    private static final String CODE_VALUE = "Value";
    private static final String CODE_STANDARD = "Standard";

    /**
     * Action codes passed to action(); only their distinctness matters.
     */
    private static final byte ELE_START = 0;
    private static final byte ELE_ID = 1;
    private static final byte ELE_END = 2;
    private static final byte CODE_START = 3;
    private static final byte CODE_NAME_END = 4;
    private static final byte CODE_VALUE_END = 5;
    private static final byte CODE_END = 6;
    private static final byte LIB_STANDARD = 7;

    /**
     * Counts of open Element and Code tags; endElement uses them to decide whether a leaf's text
     * belongs to a Code, an Element or the library.
     */
    private int eleLevel = 0;
    private int codeLevel = 0;

    /**
     * One buffer shared by every tag. Code's setters copy it into their own arrays, which matters
     * because the next startElement empties it.
     */
    private StringBuffer charvalue = new StringBuffer();

    private String standard;
    /**
     * The ElementCode and Code being built; each is replaced at the next start tag of its kind.
     */
    private ElementCode elementCode;
    private Code code;
    private Vector eleCodeList = new Vector();

    /**
     * Parses the XML in input. Any exception is rethrown unchecked.
     */
    public CodeParser(String input) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setValidating(false);
            // keep external entities and DTDs from being fetched
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser parser = spf.newSAXParser();
            ByteArrayInputStream sf = new ByteArrayInputStream(input.getBytes());
            parser.parse(new InputSource(sf), this);
        }
        catch (Exception e) { throw new RuntimeException(e); }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        charvalue.append(ch, start, length);
    }

    public void startElement(String uri, String localname, String name, Attributes attributes)
        throws SAXException
    {
        // Emptying at every start tag means that for <Code><Name>Blue</Name>, the buffer holds
        // exactly "Blue" when Name ends.
        charvalue.delete(0, charvalue.length());
        if (CODE_ELEMENT.equals(name)) {
            eleLevel++;
            action(ELE_START);
        }
        else if (CODE_CODE.equals(name)) {
            codeLevel++;
            action(CODE_START);
        }
    }

    /**
     * Leaf values go to the open Code, else to the open Element, else to the library.
     */
    public void endElement(String uri, String localname, String name) throws SAXException {
        if (CODE_ELEMENT.equals(name)) {
            eleLevel--;
            action(ELE_END);
        }
        else if (CODE_CODE.equals(name)) {
            codeLevel--;
            action(CODE_END);
        }
        else if (codeLevel > 0) {
            if (CODE_NAME.equals(name)) action(CODE_NAME_END);
            else if (CODE_VALUE.equals(name)) action(CODE_VALUE_END);
        }
        else if (eleLevel > 0) {
            if (CODE_ID.equals(name)) action(ELE_ID);
        }
        else if (CODE_STANDARD.equals(name)) {
            action(LIB_STANDARD);
        }
    }

    /**
     * Dispatches on the action codes; each case either creates a new object or writes the current
     * buffer into the object now open.
     */
    protected void action(byte ID) {
        switch (ID) {
            case ELE_START:
                elementCode = new ElementCode();
                break;
            case ELE_ID:
                elementCode.setID(charvalue);
                break;
            case ELE_END:
                eleCodeList.add(elementCode);
                break;
            case CODE_START:
                code = new Code();
                break;
            case CODE_NAME_END:
                code.setName(charvalue);
                break;
            case CODE_VALUE_END:
                code.setValue(charvalue);
                break;
            case CODE_END:
                elementCode.addCode(code);
                break;
            case LIB_STANDARD:
                // toString copies the buffer, so the stored standard survives the next clear.
                standard = charvalue.toString();
                break;
        }
    }

    /**
     * ElementCode entries in file order.
     */
    public Vector getEleCodeList() { return eleCodeList; }

    /**
     * Null when the library has no Standard leaf.
     */
    public String getStandard() { return standard; }
}
