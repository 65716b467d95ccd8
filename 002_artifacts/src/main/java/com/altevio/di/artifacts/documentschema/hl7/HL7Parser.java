/*
 * Turns an HL7 message-definition XML file into an HL7Doc tree of Group, Choice and Segment
 * objects, reading it in one SAX pass from the constructor. Start tags raise per-kind depth
 * counters and recompute which container a leaf belongs to. End tags of leaves pass the text
 * gathered in charvalue to action, which writes it into the object in context. Open Groups sit on
 * groupList as a stack, while the current Choice and Segment are single fields; the tree is
 * complete once the constructor returns and is read with getDoc.
 */
package com.altevio.di.artifacts.documentschema.hl7;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds an HL7Doc from a message definition (.ds.xml). The root element name is
 * not checked. Transaction holds ID and Name, then Segment and Group entries; a Group holds ID,
 * Name, Sequence, MinOccurs, MaxOccurs, then Segment, Group and Choice entries; a Choice holds ID,
 * then Segments; a Segment holds ID, Name, Sequence, MinOccurs and MaxOccurs.
 */
public class HL7Parser extends DefaultHandler {
    private static final String HL7_TRANS = "Transaction";
    private static final String HL7_GROUP = "Group";
    private static final String HL7_CHOICE = "Choice";
    private static final String HL7_SEGMENT = "Segment";
    private static final String HL7_ID = "ID";
    private static final String HL7_NAME = "Name";
    private static final String HL7_SEQ = "Sequence";
    private static final String HL7_MINOCCURS = "MinOccurs";
    private static final String HL7_MAXOCCURS = "MaxOccurs";

    /**
     * Action codes passed to action(); only their distinctness matters, they are never stored.
     */
    private static final byte TRANS_ID = 0;
    private static final byte TRANS_NAME = 1;
    private static final byte GRP_START = 2;
    private static final byte GRP_ID = 3;
    private static final byte GRP_NAME = 4;
    private static final byte GRP_SEQ = 5;
    private static final byte GRP_MINOCCURS = 6;
    private static final byte GRP_MAXOCCURS = 7;
    private static final byte GRP_END = 8;
    private static final byte CHOICE_START = 9;
    private static final byte CHOICE_ID = 10;
    private static final byte SEG_START = 11;
    private static final byte SEG_ID = 12;
    private static final byte SEG_NAME = 13;
    private static final byte SEG_SEQ = 14;
    private static final byte SEG_MINOCCURS = 15;
    private static final byte SEG_MAXOCCURS = 16;
    private static final byte SEG_END = 17;

    /**
     * Nesting depth per container kind, raised on its start tag and lowered on its end tag; they
     * decide both the context flags and where a closed Segment goes.
     */
    private byte transLevel = 0;
    private byte groupLevel = 0;
    private byte choiceLevel = 0;
    private byte segLevel = 0;
    /**
     * Context flags, set afresh on every start tag from the depths above, so a leaf belongs to the
     * innermost container open around it.
     */
    private boolean transflag = false;
    private boolean groupflag = false;
    private boolean choiceflag = false;
    private boolean segflag = false;

    /**
     * Text of the current leaf: cleared on every start tag and grown by characters(), so at a
     * leaf's end tag it holds exactly that leaf's text. The Group, Segment and HL7Doc setters copy
     * it before it is cleared again.
     */
    private StringBuffer charvalue = new StringBuffer();

    private HL7Doc hl7doc;
    private Choice choice;
    private Segment segment;
    /**
     * Stack of open Groups, innermost last; when empty, new children attach to hl7doc instead.
     */
    private LinkedList groupList;

    /**
     * Parses the file at once. Any exception is rethrown unchecked.
     */
    public HL7Parser(File f)
    {
        // Both objects exist before parsing starts, because the callbacks run inside parse() below
        // and write into them.
        hl7doc = new HL7Doc();
        groupList = new LinkedList();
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
        // A SAX parser may split one text node across several calls, so pieces are appended rather
        // than assigned.
        charvalue.append(ch, start, length);
    }

    public void startElement(String uri, String localname, String name, Attributes attributes)
        throws SAXException
    {
        // Clearing here drops whitespace and text left between tags, so only the text inside the
        // next leaf is kept.
        charvalue.delete(0, charvalue.length());
        // Transaction only raises its depth; the document object already exists, so no action
        // runs.
        if(HL7_TRANS.equals(name))
            transLevel++;
        else if(HL7_GROUP.equals(name))
        {
            groupLevel++;
            action(GRP_START);
        }
        else if(HL7_CHOICE.equals(name))
        {
            choiceLevel++;
            action(CHOICE_START);
        }
        else if(HL7_SEGMENT.equals(name))
        {
            segLevel++;
            action(SEG_START);
        }
        // Because a leaf's own start tag recomputes these, they reflect any sibling container that
        // has already closed. Example: in a Group whose Segment child has closed, the start of a
        // following Name sees segLevel 0 and groupLevel 1, so groupflag is true and segflag false.
        transflag = transLevel > 0 && groupLevel == 0 && choiceLevel == 0 && segLevel == 0;
        groupflag = groupLevel > 0 && choiceLevel == 0 && segLevel == 0;
        choiceflag = choiceLevel > 0 && segLevel == 0;
        segflag = segLevel > 0;
    }

    public void endElement(String uri, String localname, String name)
        throws SAXException
    {
        if(HL7_TRANS.equals(name))
            transLevel--;
        else if(HL7_GROUP.equals(name))
        {
            groupLevel--;
            action(GRP_END);
        }
        else if(HL7_CHOICE.equals(name))
            choiceLevel--;
        else if(HL7_SEGMENT.equals(name))
        {
            segLevel--;
            action(SEG_END);
        }
        else if(HL7_ID.equals(name))
        {
            // Checked innermost first, so a Segment's ID never reaches the Group or Transaction
            // that also encloses it; an ID with no flag set is dropped.
            if(segflag) action(SEG_ID);
            else if(choiceflag) action(CHOICE_ID);
            else if(groupflag) action(GRP_ID);
            else if(transflag) action(TRANS_ID);
        }
        else if(HL7_NAME.equals(name))
        {
            // Name has no Choice branch, so a Name directly inside a Choice is ignored.
            if(segflag) action(SEG_NAME);
            else if(groupflag) action(GRP_NAME);
            else if(transflag) action(TRANS_NAME);
        }
        else if(HL7_SEQ.equals(name))
        {
            // Sequence and the occurrence bounds are taken only for Segments and Groups; anywhere
            // else they are ignored.
            if(segflag) action(SEG_SEQ);
            else if(groupflag) action(GRP_SEQ);
        }
        else if(HL7_MINOCCURS.equals(name))
        {
            if(segflag) action(SEG_MINOCCURS);
            else if(groupflag) action(GRP_MINOCCURS);
        }
        else if(HL7_MAXOCCURS.equals(name))
        {
            if(segflag) action(SEG_MAXOCCURS);
            else if(groupflag) action(GRP_MAXOCCURS);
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
            case TRANS_ID:
                hl7doc.setID(charvalue);
                break;
            case TRANS_NAME:
                hl7doc.setName(charvalue);
                break;
            // Groups nest. A Group joins the innermost open Group, or the document, when it
            // opens, and is pushed so its own children find it.
            case GRP_START:
                Group group = new Group();
                if(groupList.size() == 0)
                    hl7doc.addSegment(group);
                else
                    ((Group) groupList.getLast()).addSegment(group);
                // Pushed only after joining its parent, so the getLast() above still returned the
                // enclosing Group.
                groupList.addLast(group);
                break;
            case GRP_ID:
                ((Group) groupList.getLast()).setID(charvalue);
                break;
            case GRP_NAME:
                ((Group) groupList.getLast()).setName(charvalue);
                break;
            case GRP_SEQ:
                ((Group) groupList.getLast()).setSeq(charvalue);
                break;
            case GRP_MINOCCURS:
                ((Group) groupList.getLast()).setMinOccurs(charvalue);
                break;
            case GRP_MAXOCCURS:
                ((Group) groupList.getLast()).setMaxOccurs(charvalue);
                break;
            case GRP_END:
                // Popping on close makes later siblings attach to the enclosing Group, or to the
                // document, again.
                groupList.removeLast();
                break;
            // A Choice joins the innermost open Group, or the document outside any Group.
            case CHOICE_START:
                // Only one Choice is tracked; CHOICE_ID and SEG_END use this field while
                // choiceLevel is above zero.
                choice = new Choice();
                if(groupList.size() == 0)
                    hl7doc.addSegment(choice);
                else
                    ((Group) groupList.getLast()).addSegment(choice);
                break;
            case CHOICE_ID:
                choice.setID(charvalue);
                break;
            case SEG_START:
                // A new Segment is attached only at SEG_END, once its leaves have been filled in.
                segment = new Segment();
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
            case SEG_MINOCCURS:
                segment.setMinOccurs(charvalue);
                break;
            case SEG_MAXOCCURS:
                segment.setMaxOccurs(charvalue);
                break;
            // A finished Segment goes to the open Choice, else to the innermost open Group, else
            // to the document.
            case SEG_END:
                // Example: Transaction, Group G1, Segment MSH. At the Segment's end tag
                // choiceLevel is 0 and groupList holds G1, so MSH is added to G1; the same Segment
                // directly under Transaction, with groupList empty, goes to hl7doc.
                if(choiceLevel > 0)
                    choice.addSegment(segment);
                else if(groupList.size() == 0)
                    hl7doc.addSegment(segment);
                else
                    ((Group) groupList.getLast()).addSegment(segment);
                break;
        }
    }

    /**
     * Returns the tree built in the constructor, the same object on every call.
     */
    public HL7Doc getDoc() { return hl7doc; }
}
