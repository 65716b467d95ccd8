/*
 * Turns schema XML into an in-memory GxmlDoc tree while the constructor runs, through SAX
 * callbacks that all feed one action switch. startElement clears the text buffer and opens
 * containers, and characters fills that buffer. endElement either closes a container or routes a
 * finished leaf to the innermost open container, testing the depth counters from Element outward
 * to Segment, then the loop stack, then the document. Open loops form a stack in loopList, while
 * the current segment, composite and element sit in single fields that action reads and replaces.
 */
package com.altevio.di.artifacts.documentschema.edi;

import java.io.ByteArrayInputStream;
import java.util.LinkedList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds a GxmlDoc from X12, EDIFACT or HIPAA document-schema XML. Loops and
 * segments join their parent when they open, so every list keeps document order, and each nested
 * loop and each segment is linked to its enclosing loop. A leaf value such as ID or Name goes to
 * the innermost open Element, Composite, Segment or Loop, and outside all of them to the document.
 * The root element name is not checked.
 */
public class EdiParser extends DefaultHandler {
    private static final String EDI_LOOP = "Loop";
    private static final String EDI_SEGMENT = "Segment";
    private static final String EDI_COMPOSITE = "Composite";
    private static final String EDI_ELEMENT = "Element";
    private static final String EDI_ID = "ID";
    private static final String EDI_NAME = "Name";
    private static final String EDI_GROUPID = "GroupID";
    private static final String EDI_STANDARD = "Standard";
    private static final String EDI_STDVERSION = "StdVersion";
    private static final String EDI_SEQ = "Sequence";
    private static final String EDI_COUNT = "Count";
    private static final String EDI_MAXUSE = "MaxUse";
    private static final String EDI_STDREQ = "StdRequirement";
    private static final String EDI_USRREQ = "UsrRequirement";
    private static final String EDI_RULE = "Rule";
    private static final String EDI_AREA = "Area";
    private static final String EDI_REPEAT = "Repeat";
    private static final String EDI_MINSIZE = "MinSize";
    private static final String EDI_MAXSIZE = "MaxSize";
    private static final String EDI_DATATYPE = "DataType";
    private static final String EDI_VALUE = "Value";
    private static final String EDI_DATAMASK = "DataMask";
    private static final String EDI_DESC = "Description";
    private static final String EDI_ISRULE = "IsRule";
    private static final String EDI_OPERATOR = "Operator";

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
    private static final byte LOOP_NAME = 7;
    private static final byte LOOP_SEQ = 8;
    private static final byte LOOP_COUNT = 9;
    private static final byte LOOP_STDREQ = 10;
    private static final byte LOOP_USRREQ = 11;
    private static final byte LOOP_RULE = 12;
    private static final byte LOOP_AREA = 13;
    private static final byte LOOP_END = 14;
    private static final byte SEG_START = 15;
    private static final byte SEG_ID = 16;
    private static final byte SEG_NAME = 17;
    private static final byte SEG_SEQ = 18;
    private static final byte SEG_MAXUSE = 19;
    private static final byte SEG_USRREQ = 20;
    private static final byte COMP_START = 21;
    private static final byte COMP_ID = 22;
    private static final byte COMP_NAME = 23;
    private static final byte COMP_SEQ = 24;
    private static final byte COMP_USRREQ = 25;
    private static final byte COMP_REPEAT = 26;
    private static final byte COMP_END = 27;
    private static final byte ELE_START = 28;
    private static final byte ELE_ID = 29;
    private static final byte ELE_NAME = 30;
    private static final byte ELE_SEQ = 31;
    private static final byte ELE_USRREQ = 32;
    private static final byte ELE_REPEAT = 33;
    private static final byte ELE_MINSIZE = 34;
    private static final byte ELE_MAXSIZE = 35;
    private static final byte ELE_DATATYPE = 36;
    private static final byte ELE_VALUE = 37;
    private static final byte ELE_DATAMASK = 38;
    private static final byte ELE_DESC = 39;
    private static final byte ELE_ISRULE = 40;
    private static final byte ELE_OPERATOR = 41;
    private static final byte ELE_END = 42;

    /**
     * Nesting depths of the containers. Leaf values are dispatched on these when the leaf closes,
     * so a leaf that follows a closed child container still reaches its own container.
     */
    private int segLevel = 0;
    private int compLevel = 0;
    private int eleLevel = 0;

    /**
     * Text seen since the most recent start tag; the setters copy it out, so it can be cleared and
     * reused for the next leaf.
     */
    private StringBuffer charvalue = new StringBuffer();

    /**
     * Created in the constructor before parsing starts, so every callback has a document to write
     * into.
     */
    private GxmlDoc gxmldoc;
    /**
     * Last segment opened; it stays set after its close tag, so it is still the target for
     * composites and elements until the next Segment opens.
     */
    private Segment segment;
    private Composite composite;
    private Element element;
    /**
     * Stack of open loops, innermost last; its size doubles as the loop depth used by endElement.
     */
    private LinkedList loopList = new LinkedList();

    /**
     * Parses XML held in a string. Any exception is rethrown unchecked, so a parse failure
     * reaches the caller as an error.
     */
    public EdiParser(String input) {
        // Must exist before parse runs, because LOOP_START and SEG_START at the top level add
        // straight to it.
        gxmldoc = new GxmlDoc();
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setValidating(false);
            // keep external entities and DTDs from being fetched
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser parser = spf.newSAXParser();
            ByteArrayInputStream sf = new ByteArrayInputStream(input.getBytes());
            // SAXParser.parse drives every callback synchronously, so the whole tree is built by
            // the time the constructor returns.
            parser.parse(new InputSource(sf), this);
        }
        catch (Exception e) { throw new RuntimeException(e); }
    }

    /**
     * One text node can arrive in several chunks, so each chunk is appended rather than replacing
     * the buffer.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        charvalue.append(ch, start, length);
    }

    /**
     * Matches on the qualified name argument; the factory is not set namespace-aware, so that
     * argument carries the tag as written.
     */
    public void startElement(String uri, String localname, String name, Attributes attributes)
        throws SAXException
    {
        // Clearing on every start tag drops text that came before a child tag, such as indentation
        // inside a container, so a leaf's close sees only its own text.
        charvalue.delete(0, charvalue.length());
        if (EDI_LOOP.equals(name)) {
            action(LOOP_START);
        }
        else if (EDI_SEGMENT.equals(name)) {
            // The depth rises before the action so that leaves of this segment route to it; for
            // example, in <Segment><ID>NM1</ID>, the ID close sees segLevel 1 with no element or
            // composite open and becomes SEG_ID.
            segLevel++;
            action(SEG_START);
        }
        else if (EDI_COMPOSITE.equals(name)) {
            compLevel++;
            action(COMP_START);
        }
        else if (EDI_ELEMENT.equals(name)) {
            eleLevel++;
            action(ELE_START);
        }
    }

    /**
     * Container close tags lower the depth and attach or pop the finished object. Leaf values
     * are handled here because their text is complete only on the close tag.
     */
    public void endElement(String uri, String localname, String name) throws SAXException {
        if (EDI_LOOP.equals(name)) {
            action(LOOP_END);
        }
        else if (EDI_SEGMENT.equals(name)) {
            // Only the depth drops; the segment was already attached when it opened, so nothing
            // needs adding here.
            segLevel--;
        }
        else if (EDI_COMPOSITE.equals(name)) {
            compLevel--;
            // After the composite closes, later elements of the same segment attach to the
            // segment, because COMP_END clears the composite field.
            action(COMP_END);
        }
        else if (EDI_ELEMENT.equals(name)) {
            eleLevel--;
            // The depth drops before ELE_END, but attaching uses only the composite field, not the
            // depth.
            action(ELE_END);
        }
        else if (eleLevel > 0) {
            if (EDI_ID.equals(name)) action(ELE_ID);
            else if (EDI_NAME.equals(name)) action(ELE_NAME);
            else if (EDI_SEQ.equals(name)) action(ELE_SEQ);
            else if (EDI_USRREQ.equals(name)) action(ELE_USRREQ);
            else if (EDI_REPEAT.equals(name)) action(ELE_REPEAT);
            else if (EDI_MINSIZE.equals(name)) action(ELE_MINSIZE);
            else if (EDI_MAXSIZE.equals(name)) action(ELE_MAXSIZE);
            else if (EDI_DATATYPE.equals(name)) action(ELE_DATATYPE);
            else if (EDI_VALUE.equals(name)) action(ELE_VALUE);
            else if (EDI_DATAMASK.equals(name)) action(ELE_DATAMASK);
            else if (EDI_DESC.equals(name)) action(ELE_DESC);
            else if (EDI_ISRULE.equals(name)) action(ELE_ISRULE);
            else if (EDI_OPERATOR.equals(name)) action(ELE_OPERATOR);
        }
        else if (compLevel > 0) {
            if (EDI_ID.equals(name)) action(COMP_ID);
            else if (EDI_NAME.equals(name)) action(COMP_NAME);
            else if (EDI_SEQ.equals(name)) action(COMP_SEQ);
            else if (EDI_USRREQ.equals(name)) action(COMP_USRREQ);
            else if (EDI_REPEAT.equals(name)) action(COMP_REPEAT);
        }
        else if (segLevel > 0) {
            if (EDI_ID.equals(name)) action(SEG_ID);
            else if (EDI_NAME.equals(name)) action(SEG_NAME);
            else if (EDI_SEQ.equals(name)) action(SEG_SEQ);
            else if (EDI_MAXUSE.equals(name)) action(SEG_MAXUSE);
            else if (EDI_USRREQ.equals(name)) action(SEG_USRREQ);
        }
        else if (loopList.size() > 0) {
            if (EDI_ID.equals(name)) action(LOOP_ID);
            else if (EDI_NAME.equals(name)) action(LOOP_NAME);
            else if (EDI_SEQ.equals(name)) action(LOOP_SEQ);
            else if (EDI_COUNT.equals(name)) action(LOOP_COUNT);
            else if (EDI_STDREQ.equals(name)) action(LOOP_STDREQ);
            else if (EDI_USRREQ.equals(name)) action(LOOP_USRREQ);
            else if (EDI_RULE.equals(name)) action(LOOP_RULE);
            else if (EDI_AREA.equals(name)) action(LOOP_AREA);
        }
        else {
            // Outside every container, so the leaf describes the whole document; a tag name not
            // listed here is ignored.
            if (EDI_ID.equals(name)) action(DOC_ID);
            else if (EDI_NAME.equals(name)) action(DOC_NAME);
            else if (EDI_GROUPID.equals(name)) action(DOC_GROUPID);
            else if (EDI_STANDARD.equals(name)) action(DOC_STANDARD);
            else if (EDI_STDVERSION.equals(name)) action(DOC_STDVERSION);
        }
    }

    /**
     * Applies one parse event to the document under construction. The setters copy the shared
     * text buffer.
     */
    protected void action(byte ID) {
        // Taken before the switch, so during LOOP_START it is the enclosing loop (the new one is
        // not pushed yet), and during LOOP_END it is the loop being closed.
        Loop loop = loopList.size() > 0 ? (Loop) loopList.getLast() : null;
        switch (ID) {
            case DOC_ID:
                gxmldoc.setID(charvalue);
                break;
            case DOC_NAME:
                gxmldoc.setName(charvalue);
                break;
            case DOC_GROUPID:
                gxmldoc.setGroupID(charvalue);
                break;
            case DOC_STANDARD:
                gxmldoc.setStandard(charvalue);
                break;
            case DOC_STDVERSION:
                gxmldoc.setVersion(charvalue);
                break;
            // A loop joins the enclosing loop, or the document at the top level, and is pushed
            // so its own children can find it.
            case LOOP_START: {
                Loop lp = new Loop();
                if (loop == null) {
                    // Top-level loops share the document's segment list with top-level segments,
                    // which keeps their relative order.
                    gxmldoc.addSegment(lp);
                }
                else {
                    lp.setParent(loop);
                    loop.addSegment(lp);
                }
                // The push comes after attaching, so the enclosing loop computed above is the
                // parent rather than the new loop itself.
                loopList.addLast(lp);
                break;
            }
            case LOOP_ID:
                loop.setID(charvalue);
                break;
            case LOOP_NAME:
                loop.setName(charvalue);
                break;
            case LOOP_SEQ:
                loop.setSeq(charvalue);
                break;
            case LOOP_COUNT:
                loop.setCount(charvalue);
                break;
            case LOOP_STDREQ:
                loop.setStdRequired(charvalue);
                break;
            case LOOP_USRREQ:
                loop.setUsrRequired(charvalue);
                break;
            case LOOP_RULE:
                loop.setRule(charvalue);
                break;
            // Text that is not a byte number is ignored.
            case LOOP_AREA:
                try {
                    // Byte.parseByte accepts only -128 to 127 with no spaces; "7" sets 7, while
                    // "200" or " 7" throws and leaves the area as it was.
                    loop.setArea(Byte.parseByte(charvalue.toString()));
                }
                catch (NumberFormatException e) { }
                break;
            case LOOP_END:
                // Pops the innermost loop; well-formed XML closes loops in reverse order of
                // opening, so this is always the loop that LOOP_END refers to.
                loopList.removeLast();
                break;
            case SEG_START:
                segment = new Segment();
                // The parent is null for a top-level segment, which makes Segment.getRecID produce
                // a key of the form "S.<ID>".
                segment.setParent(loop);
                if (loop == null)
                    gxmldoc.addSegment(segment);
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
            case SEG_USRREQ:
                segment.setUsrRequired(charvalue);
                break;
            case COMP_START:
                composite = new Composite();
                // A composite joins its segment when it opens, so it keeps its place among the
                // segment's direct elements.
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
            case COMP_USRREQ:
                composite.setUsrRequired(charvalue);
                break;
            case COMP_REPEAT:
                composite.setRepeat(charvalue);
                break;
            case COMP_END:
                composite = null;
                break;
            case ELE_START:
                // The new element is held in the field and attached only at ELE_END, after all its
                // leaves have been set.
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
            case ELE_USRREQ:
                element.setUsrRequired(charvalue);
                break;
            case ELE_REPEAT:
                element.setRepeat(charvalue);
                break;
            case ELE_MINSIZE:
                element.setMinSize(charvalue);
                break;
            case ELE_MAXSIZE:
                element.setMaxSize(charvalue);
                break;
            case ELE_DATATYPE:
                element.setDataType(charvalue);
                break;
            case ELE_VALUE:
                // getElementValue returns the element's own value object, so these setters change
                // the element in place.
                element.getElementValue().setValue(charvalue);
                break;
            case ELE_DATAMASK:
                element.getElementValue().setDataMask(charvalue);
                break;
            case ELE_DESC:
                element.getElementValue().setDesc(charvalue);
                break;
            case ELE_ISRULE:
                element.getElementValue().setIsRule(charvalue);
                break;
            case ELE_OPERATOR:
                element.getElementValue().setOperator(charvalue);
                break;
            // An element goes to the open composite, else to the current segment.
            case ELE_END:
                // The composite field is non-null only between COMP_START and COMP_END, so this
                // choice follows whether the Element tag sits inside a Composite.
                if (composite != null)
                    composite.addElement(element);
                else
                    segment.addElement(element);
                break;
        }
    }

    /**
     * Returns the same document on every call, so changes made to it by the caller are kept.
     */
    public GxmlDoc getDoc() { return gxmldoc; }
}
