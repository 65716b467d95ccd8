/*
 * Builds a TradacomsDoc tree of Loop, Segment, Composite and Element objects from schema XML given
 * as a string, in one SAX pass run by the constructor. Start tags of containers create their
 * object through action and raise depth counters. End tags of leaves pass the buffered text to
 * action, which routes it by those counters and the loop stack to the right object's setter. Open
 * loops sit on loopList as a stack, while the current segment, composite and element are single
 * fields; the document is complete when the constructor returns and is read with getDoc.
 */
package com.altevio.di.artifacts.documentschema.tradacoms;

import java.io.ByteArrayInputStream;
import java.util.LinkedList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds a TradacomsDoc from TRADACOMS document-schema XML. Loops and segments
 * join their parent when they open, so every list keeps document order. A leaf value such as ID or
 * Name goes to the innermost open Element, Composite, Segment or Loop, and outside all of them to
 * the document. The root element name is not checked.
 */
public class TradacomsParser extends DefaultHandler {
    /**
     * Compared with the qualified tag name, so a prefixed tag such as x:Loop does not match.
     */
    private static final String TRADA_LOOP = "Loop";
    private static final String TRADA_SEGMENT = "Segment";
    private static final String TRADA_COMPOSITE = "Composite";
    private static final String TRADA_ELEMENT = "Element";
    private static final String TRADA_ID = "ID";
    private static final String TRADA_NAME = "Name";
    private static final String TRADA_GROUPID = "GroupID";
    private static final String TRADA_STANDARD = "Standard";
    private static final String TRADA_STDVERSION = "StdVersion";
    private static final String TRADA_SEQ = "Sequence";
    private static final String TRADA_COUNT = "Count";
    private static final String TRADA_MAXUSE = "MaxUse";
    private static final String TRADA_STDREQ = "StdRequirement";
    private static final String TRADA_DATATYPE = "DataType";
    private static final String TRADA_LEN = "Length";
    private static final String TRADA_FV = "FV";
    private static final String TRADA_VALUE = "Value";

    /**
     * Action codes passed to action(); only their distinctness matters.
     */
    private static final byte DOC_ID = 0;
    private static final byte DOC_NAME = 1;
    private static final byte DOC_GROUPID = 2;
    private static final byte DOC_STANDARD = 3;
    private static final byte DOC_STDVERSION = 4;
    private static final byte LOOP_START = 5;
    private static final byte LOOP_ID = 6;
    private static final byte LOOP_SEQ = 7;
    private static final byte LOOP_COUNT = 8;
    private static final byte LOOP_REQ = 9;
    private static final byte LOOP_END = 10;
    private static final byte SEG_START = 11;
    private static final byte SEG_ID = 12;
    private static final byte SEG_NAME = 13;
    private static final byte SEG_SEQ = 14;
    private static final byte SEG_MAXUSE = 15;
    private static final byte SEG_REQ = 16;
    private static final byte COMP_START = 17;
    private static final byte COMP_ID = 18;
    private static final byte COMP_NAME = 19;
    private static final byte COMP_SEQ = 20;
    private static final byte COMP_REQ = 21;
    private static final byte COMP_END = 22;
    private static final byte ELE_START = 23;
    private static final byte ELE_ID = 24;
    private static final byte ELE_NAME = 25;
    private static final byte ELE_SEQ = 26;
    private static final byte ELE_REQ = 27;
    private static final byte ELE_DATATYPE = 28;
    private static final byte ELE_LEN = 29;
    private static final byte ELE_FV = 30;
    private static final byte ELE_VALUE = 31;
    private static final byte ELE_END = 32;

    /**
     * Nesting depths of the containers. Leaf values are dispatched on these when the leaf closes,
     * so a leaf that follows a closed child container still reaches its own container.
     */
    private int segLevel = 0;
    private int compLevel = 0;
    private int eleLevel = 0;

    /**
     * Text of the current leaf, cleared on each start tag and grown by characters(), so at a
     * leaf's end tag it holds that leaf's text only.
     */
    private StringBuffer charvalue = new StringBuffer();

    /**
     * Objects being filled. segment stays set after its close tag, while composite is reset to
     * null on close so ELE_END can tell whether an element sits inside one.
     */
    private TradacomsDoc tradadoc;
    private Segment segment;
    private Composite composite;
    private Element element;
    /**
     * Stack of open loops, innermost last; its size stands in for a loop depth counter, and empty
     * means the document level.
     */
    private LinkedList loopList = new LinkedList();

    /**
     * Parses XML held in a string. Any exception is rethrown unchecked, so a parse failure
     * reaches the caller as an error.
     */
    public TradacomsParser(String input) {
        // Created before parsing because the callbacks write into it.
        tradadoc = new TradacomsDoc();
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setValidating(false);
            // keep external entities and DTDs from being fetched
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser parser = spf.newSAXParser();
            // The string is turned into bytes with String.getBytes() and parsed from memory, so no
            // stream needs closing.
            ByteArrayInputStream sf = new ByteArrayInputStream(input.getBytes());
            parser.parse(new InputSource(sf), this);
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
        // Clearing here drops whitespace and text left between tags, so only the next leaf's text
        // is kept.
        charvalue.delete(0, charvalue.length());
        // A Loop has no depth counter; LOOP_START pushes it on loopList instead.
        if (TRADA_LOOP.equals(name)) {
            action(LOOP_START);
        }
        else if (TRADA_SEGMENT.equals(name)) {
            // The depth is raised here so that leaves of this segment are routed to it when they
            // close.
            segLevel++;
            action(SEG_START);
        }
        else if (TRADA_COMPOSITE.equals(name)) {
            compLevel++;
            action(COMP_START);
        }
        else if (TRADA_ELEMENT.equals(name)) {
            eleLevel++;
            action(ELE_START);
        }
    }

    /**
     * Container close tags lower the depth and attach or pop the finished object. Leaf values
     * are handled here because their text is complete only on the close tag.
     */
    public void endElement(String uri, String localname, String name) throws SAXException {
        if (TRADA_LOOP.equals(name)) {
            action(LOOP_END);
        }
        else if (TRADA_SEGMENT.equals(name)) {
            // Closing a Segment only lowers the depth: it was attached at its start, and the
            // segment field keeps pointing at it.
            segLevel--;
        }
        else if (TRADA_COMPOSITE.equals(name)) {
            compLevel--;
            // Lowered before COMP_END clears composite, so a leaf after this close goes to the
            // segment.
            action(COMP_END);
        }
        else if (TRADA_ELEMENT.equals(name)) {
            eleLevel--;
            // Lowered before ELE_END, which attaches the finished element to the composite or
            // segment.
            action(ELE_END);
        }
        else if (eleLevel > 0) {
            // Routing goes innermost first, element, composite, segment, loop, document, so a tag
            // shared by several levels reaches only the deepest open one. Example: an ID inside an
            // Element inside a Segment sees eleLevel 1 and becomes ELE_ID even though segLevel is
            // also 1.
            if (TRADA_ID.equals(name)) action(ELE_ID);
            else if (TRADA_NAME.equals(name)) action(ELE_NAME);
            else if (TRADA_SEQ.equals(name)) action(ELE_SEQ);
            else if (TRADA_STDREQ.equals(name)) action(ELE_REQ);
            else if (TRADA_DATATYPE.equals(name)) action(ELE_DATATYPE);
            else if (TRADA_LEN.equals(name)) action(ELE_LEN);
            else if (TRADA_FV.equals(name)) action(ELE_FV);
            else if (TRADA_VALUE.equals(name)) action(ELE_VALUE);
        }
        else if (compLevel > 0) {
            // A composite takes only these four leaves; DataType, Length and the like are ignored
            // at this level.
            if (TRADA_ID.equals(name)) action(COMP_ID);
            else if (TRADA_NAME.equals(name)) action(COMP_NAME);
            else if (TRADA_SEQ.equals(name)) action(COMP_SEQ);
            else if (TRADA_STDREQ.equals(name)) action(COMP_REQ);
        }
        else if (segLevel > 0) {
            // MaxUse is read only here; at any other level it is ignored.
            if (TRADA_ID.equals(name)) action(SEG_ID);
            else if (TRADA_NAME.equals(name)) action(SEG_NAME);
            else if (TRADA_SEQ.equals(name)) action(SEG_SEQ);
            else if (TRADA_MAXUSE.equals(name)) action(SEG_MAXUSE);
            else if (TRADA_STDREQ.equals(name)) action(SEG_REQ);
        }
        else if (loopList.size() > 0) {
            // A loop takes no Name, so inside a loop but outside any segment a Name tag is
            // dropped.
            if (TRADA_ID.equals(name)) action(LOOP_ID);
            else if (TRADA_SEQ.equals(name)) action(LOOP_SEQ);
            else if (TRADA_COUNT.equals(name)) action(LOOP_COUNT);
            else if (TRADA_STDREQ.equals(name)) action(LOOP_REQ);
        }
        else {
            // Outside every container, leaves set the document's header fields; tags other than
            // these five are ignored.
            if (TRADA_ID.equals(name)) action(DOC_ID);
            else if (TRADA_NAME.equals(name)) action(DOC_NAME);
            else if (TRADA_GROUPID.equals(name)) action(DOC_GROUPID);
            else if (TRADA_STANDARD.equals(name)) action(DOC_STANDARD);
            else if (TRADA_STDVERSION.equals(name)) action(DOC_STDVERSION);
        }
    }

    /**
     * Applies one parse event to the document under construction. The setters copy the shared
     * text buffer.
     */
    protected void action(byte ID) {
        // Top of the loop stack, or null at the document level, read before the switch so
        // LOOP_START sees the enclosing loop, not the new one.
        Loop loop = loopList.size() > 0 ? (Loop) loopList.getLast() : null;
        switch (ID) {
            case DOC_ID:
                tradadoc.setID(charvalue);
                break;
            case DOC_NAME:
                tradadoc.setName(charvalue);
                break;
            case DOC_GROUPID:
                tradadoc.setGroupID(charvalue);
                break;
            case DOC_STANDARD:
                tradadoc.setStandard(charvalue);
                break;
            case DOC_STDVERSION:
                tradadoc.setVersion(charvalue);
                break;
            // A loop joins the enclosing loop, or the document at the top level, and is pushed
            // so its own children can find it.
            case LOOP_START: {
                Loop lp = new Loop();
                if (loop == null)
                    tradadoc.addSegment(lp);
                else
                    loop.addSegment(lp);
                // Pushed only after joining its parent, so the new loop receives its own leaves
                // and children from here on.
                loopList.addLast(lp);
                break;
            }
            case LOOP_ID:
                loop.setID(charvalue);
                break;
            case LOOP_SEQ:
                loop.setSeq(charvalue);
                break;
            case LOOP_COUNT:
                loop.setCount(charvalue);
                break;
            case LOOP_REQ:
                loop.setRequired(charvalue);
                break;
            case LOOP_END:
                // Popping returns later siblings to the enclosing loop, or to the document.
                loopList.removeLast();
                break;
            case SEG_START:
                // Replaces the previous segment in this field; the earlier one stays in its
                // parent's list.
                segment = new Segment();
                if (loop == null)
                    tradadoc.addSegment(segment);
                else
                    loop.addSegment(segment);
                break;
            case SEG_ID:
                segment.setID(charvalue);
                break;
            case SEG_NAME:
                segment.setName(charvalue);
                break;
            case SEG_SEQ:
                segment.setSeq(charvalue);
                break;
            case SEG_MAXUSE:
                segment.setMaxUse(charvalue);
                break;
            case SEG_REQ:
                segment.setRequired(charvalue);
                break;
            case COMP_START:
                // A composite joins the current segment at its start, so it sits ahead of any
                // elements that follow it.
                composite = new Composite();
                segment.addElement(composite);
                break;
            case COMP_ID:
                composite.setID(charvalue);
                break;
            case COMP_NAME:
                composite.setName(charvalue);
                break;
            case COMP_SEQ:
                composite.setSeq(charvalue);
                break;
            case COMP_REQ:
                composite.setRequired(charvalue);
                break;
            case COMP_END:
                // Null marks that no composite is open, which ELE_END checks.
                composite = null;
                break;
            case ELE_START:
                // An element is attached only at ELE_END, after its leaves are set.
                element = new Element();
                break;
            case ELE_ID:
                element.setID(charvalue);
                break;
            case ELE_NAME:
                element.setName(charvalue);
                break;
            case ELE_SEQ:
                element.setSeq(charvalue);
                break;
            case ELE_REQ:
                element.setRequired(charvalue);
                break;
            case ELE_DATATYPE:
                element.setDataType(charvalue);
                break;
            case ELE_LEN:
                element.setLen(charvalue);
                break;
            case ELE_FV:
                element.setFV(charvalue);
                break;
            case ELE_VALUE:
                element.setValue(charvalue);
                break;
            // An element goes to the open composite, else to the current segment.
            case ELE_END:
                // Example: Segment, Composite, Element; the Element closes while composite is
                // still set, so it goes to the composite. After the Composite closes the field is
                // null, and a following Element goes to the segment.
                if (composite != null)
                    composite.addElement(element);
                else
                    segment.addElement(element);
                break;
        }
    }

    /**
     * Returns the document built in the constructor, the same object on every call.
     */
    public TradacomsDoc getDoc() { return tradadoc; }
}
