/*
 * Builds an in-memory SWIFT message schema tree from XML with a SAX handler, then offers edits on
 * that tree. Container elements raise nesting counters when they start, and every element start
 * recomputes a set of context flags. Ends of container elements attach or close objects. Ends of
 * leaf elements route the collected text to whichever object the flags select. All of this runs
 * through one action switch keyed by byte codes. Blocks, Repeats and Options sit on LinkedList
 * stacks, so new children attach to the innermost open one, and metadata such as Title or
 * CreationDate goes into a separate SchemaProp. Afterwards getDoc and getSchemaProp return the
 * results, and setNodeValue, addNode and removeNode change the tree by parent type.
 */
package com.altevio.di.artifacts.documentschema.swift;

import com.altevio.di.artifacts.documentschema.common.SchemaProp;
import com.altevio.di.artifacts.documentschema.common.Tools;

import java.io.ByteArrayInputStream;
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
 * Parsing happens only inside the first two constructors; there is no separate parse or reset
 * method, so the counters, flags and stacks below serve exactly one document per instance.
 */
public class SwiftParser extends DefaultHandler {
     // Data members
    private static final String SWIFT_TITLE = "Title";
    private static final String SWIFT_SUBJECT = "Subject";
    private static final String SWIFT_AUTHORNAME = "AuthorName";
    private static final String SWIFT_TPARTNER = "TradingPartner";
    private static final String SWIFT_VERSION = "Version";
    private static final String SWIFT_CDATE = "CreationDate";
    private static final String SWIFT_LDATE = "LastModified";
    private static final String SWIFT_ITYPE = "IndustryType";
    private static final String SWIFT_STANDARD = "Standard";
    private static final String SWIFT_STDVERSION = "StdVersion";
    private static final String SWIFT_TRANS = "Transaction";
    private static final String SWIFT_REPEAT = "Repeat";
	private static final String SWIFT_FIELD = "Field";
    private static final String SWIFT_SUBFIELD = "SubField";
    private static final String SWIFT_DELIMITER = "Delimiter";
    private static final String SWIFT_QUALIFIER = "Qualifier";
    private static final String SWIFT_OPTION = "Option";
    private static final String SWIFT_BLOCK = "Block";
    private static final String SWIFT_CHOICE = "Choice";
    private static final String SWIFT_ID = "ID";
    private static final String SWIFT_NAME = "Name";
    private static final String SWIFT_TAG = "Tag";
    private static final String SWIFT_CODE = "Code";
    private static final String SWIFT_STATUS = "Status";
    private static final String SWIFT_SEQ = "Sequence";
    private static final String SWIFT_FORMAT = "Format";
    private static final String SWIFT_DESC = "Description";

    /**
     * Distinct codes dispatched by action; the prefix names the object affected and the suffix the
     * step, and a code with no case in the switch does nothing.
     */
    private static final byte REPEAT_START = 0;
    private static final byte REPEAT_ID = 1;
    private static final byte REPEAT_STATUS = 2;
    private static final byte REPEAT_END = 3;
    private static final byte FLD_START = 4;
    private static final byte FLD_TAG = 5;
    private static final byte FLD_NAME = 6;
    private static final byte FLD_STATUS = 7;
    private static final byte FLD_SEQ = 8;
    private static final byte FLD_END = 9;
    private static final byte ID_START = 10;
    private static final byte ID_ID = 11;
    private static final byte ID_SEQ = 12;
    private static final byte ID_END = 13;
    private static final byte OPT_START = 14;
    private static final byte OPT_END = 15;
	private static final byte SUBFLD_START = 16;
 	private static final byte SUBFLD_FORMAT = 17;
	private static final byte SUBFLD_NAME = 18;
	private static final byte SUBFLD_SEQ = 19;
	private static final byte SUBFLD_CODE = 20;
	private static final byte SUBFLD_END = 21;	
    private static final byte DLM_START = 22;
    private static final byte DLM_FORMAT = 23;
    private static final byte DLM_SEQ = 24;
    private static final byte DLM_END = 25;
    private static final byte BLOCK_START = 26;
    private static final byte BLOCK_ID = 27;
    private static final byte BLOCK_STATUS = 28;
    private static final byte BLOCK_END = 29;
    private static final byte TRANS_START = 30;
    private static final byte TRANS_ID = 31;
    private static final byte TRANS_NAME = 32;
    private static final byte TRANS_STANDARD = 33;
    private static final byte TRANS_STDVERSION = 34;
    private static final byte TRANS_DESC = 35;
    private static final byte TRANS_END = 36;
    private static final byte DOC_SCHEMA_TITLE = 37;
    private static final byte DOC_SCHEMA_SUBJECT = 38;
    private static final byte DOC_SCHEMA_AUTHORNAME = 39;
    private static final byte DOC_SCHEMA_TPARTNER = 40;
    private static final byte DOC_SCHEMA_VERSION = 41;
    private static final byte DOC_SCHEMA_CDATE = 42;
    private static final byte DOC_SCHEMA_LDATE = 43;
    private static final byte DOC_SCHEMA_ITYPE = 44;
    private static final byte DOC_SCHEMA_DESC = 45;
    private static final byte CHOICE_START = 46;
    private static final byte CHOICE_ID = 47;
    private static final byte CHOICE_STATUS = 48;
    private static final byte CHOICE_END = 49;
    

    /**
     * Depth counters, one per container kind, raised in startElement and lowered in endElement;
     * the flags below are derived from them. As bytes they hold at most 127 levels of one kind
     * before wrapping negative.
     */
    private byte transLevel = 0;
    private byte blockLevel = 0;
    private byte choiceLevel = 0;
    private byte repeatLevel = 0;
    private byte fieldLevel = 0;
    private byte optLevel = 0;
    private byte subfldLevel = 0;
    private byte dlmLevel = 0;
    private byte idLevel = 0;
    /**
     * Numeric ID of the current block, or 0 when the ID is not an
     * integer. It controls where subfields are attached in SUBFLD_END.
     */
    private int block_id = 0;
    private static final int BLOCK0 = 0;
    private static final int BLOCK1 = 1;
    private static final int BLOCK2 = 2;
    private static final int BLOCK3 = 3;
    private static final int BLOCK4 = 4;
    private static final int BLOCK5 = 5;
    /**
     * Context flags, recomputed on every startElement and never in endElement. When a leaf such as
     * ID or Status ends, they therefore still describe the container that encloses the leaf.
     */
    private boolean transflag = false;
    private boolean blockflag = false;
    private boolean choiceflag = false;
    private boolean repeatflag = false;
    private boolean fldflag = false;
    private boolean subfldflag = false;
    private boolean dlmflag = false;
    private boolean idflag = false;
    /**
     * Text of the current element: cleared at each startElement and appended to by characters, so
     * it holds a leaf's full text by the time the leaf ends.
     */
    private StringBuffer charvalue = new StringBuffer();
    private boolean isCharacters = false;

    private SchemaProp schemaprop;
    private SwiftDoc swiftdoc;
    /**
     * Objects under construction, each replaced at its START code. Block and Option attach to
     * their parent at START, Repeat at its STATUS code, and Field, Choice, Qualifier, SubField and
     * Delimiter at END.
     */
    private Block block;
    private Choice choice;
    private Field field;
    private Repeat repeat;
    private Option option;
    private SubField subfield;
    private Delimiter delimiter;
    private Qualifier qualifier;
    /**
     * Stacks of open Blocks, Options and Repeats, with getLast as the innermost. blockIdList moves
     * in step with blockList and saves the enclosing block_id, so BLOCK_END can restore it.
     */
    private LinkedList blockList;
    private LinkedList blockIdList = new LinkedList();
    private LinkedList optionList;
    private LinkedList repeatList;


     /**
      * Parses XML held in a string. Any exception is rethrown unchecked, so a parse failure
      * reaches the caller as an error.
      */
     public SwiftParser(String input)
     {
          // Roots and stacks must exist before parse runs, because the callbacks fired during
          // parse write into them.
          swiftdoc = new SwiftDoc();
          optionList = new LinkedList();
          repeatList = new LinkedList();

          schemaprop = new SchemaProp();
          blockList = new LinkedList();
          // create the parser
          try {
                  SAXParserFactory spf = SAXParserFactory.newInstance();
                  spf.setValidating(false);
                  // keep external entities and DTDs from being fetched
                  spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                  spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                  spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                  SAXParser parser = spf.newSAXParser();
                  // getBytes encodes with the platform default charset, so the parser reads those
                  // bytes rather than the string's characters.
                  ByteArrayInputStream sf = new ByteArrayInputStream(input.getBytes());
                  // Passing this as the handler makes the callbacks below fill swiftdoc and
                  // schemaprop before the constructor returns.
                  parser.parse(new org.xml.sax.InputSource(sf), this);
               }
               catch (Exception e)  { throw new RuntimeException(e); }

     }
     /**
      * Parses XML read from a file, with the same settings as the string constructor. A missing
      * file or a parse error is reported the same way.
      */
     public SwiftParser(File f)
     {
          swiftdoc = new SwiftDoc();
          optionList = new LinkedList();
          repeatList = new LinkedList();

          schemaprop = new SchemaProp();
          blockList = new LinkedList();
          // create the parser
          try {
                   SAXParserFactory spf = SAXParserFactory.newInstance();
                   spf.setValidating(false);
                   // keep external entities and DTDs from being fetched
                   spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                   spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                   spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                   SAXParser parser = spf.newSAXParser();
                   // Same setup and callbacks as the string constructor; only the input source
                   // differs.
                   FileInputStream sf = new FileInputStream(f);
                   parser.parse(new org.xml.sax.InputSource(sf), this);
               }
               catch (Exception e) { throw new RuntimeException(e); }
          
     }
      /**
       * Wraps an existing tree without parsing. blockList, optionList and repeatList stay null;
       * the editing methods and getters use none of them, but the action switch does.
       */
      public SwiftParser(SwiftDoc doc)
     {
              swiftdoc = doc;
              schemaprop = new SchemaProp();

     }

    
     public void characters(char[] ch, int start, int length) throws SAXException {
            // Appends rather than replaces, because a parser may split one text node across
            // several calls.
            charvalue.append(ch, start, length);
            isCharacters = true;
     }
     public void startElement(String uri, String localname, String name, Attributes attributes)
          throws SAXException
     {
         // Clearing on every start gives each leaf a fresh buffer. A container's own text is
         // discarded whenever a child starts, so only leaf values come out intact.
         charvalue.delete(0, charvalue.length());        
         if(SWIFT_TRANS.equals(name))
         {
             transLevel++;
         }

         else if(SWIFT_BLOCK.equals(name))
         {
             blockLevel++;
             action(BLOCK_START);

         }   
         else if(SWIFT_CHOICE.equals(name))
         {
             choiceLevel++;
             action(CHOICE_START);

         }   
         else if(SWIFT_REPEAT.equals(name))
         {
             repeatLevel++;
             action(REPEAT_START);

         }
         // The three name chains test disjoint names, so at most one branch runs per element even
         // though Field sits in its own if.
         if(SWIFT_FIELD.equals(name))
         {
             fieldLevel++;

             action(FLD_START);
         }   
         if(SWIFT_OPTION.equals(name))
         {
             optLevel++;

             action(OPT_START);
         }
         else if(SWIFT_SUBFIELD.equals(name))
         {
             subfldLevel++;

             action(SUBFLD_START);
         }
         else if(SWIFT_QUALIFIER.equals(name))
         {
             idLevel++;

             action(ID_START);
         }
         else if(SWIFT_DELIMITER.equals(name))
         {
             dlmLevel++;

             action(DLM_START);
         }
         // work out which element the following ID/Name/Status/... values belong to
         if(transLevel > 0 &&((blockLevel == 0 && repeatLevel == 0) &&
                              fieldLevel == 0 && subfldLevel == 0 && dlmLevel == 0)) 
         {
             transflag = true;
	 }
         else 
         {	
             transflag = false;
         }
         // Example: for Transaction, Block, ID nested in that order, the ID start sees transLevel
         // 1, blockLevel 1 and all other counters 0. transflag is therefore false and blockflag
         // true, and the ID's end routes to BLOCK_ID.
         if(blockLevel > 0 && (repeatLevel == 0 && fieldLevel == 0 && subfldLevel == 0 
                               && dlmLevel == 0)) 
         {
             blockflag = true;
	 }
         else 
         {	
             blockflag = false;
         }
         if(repeatLevel > 0 && (fieldLevel == 0 && subfldLevel == 0
             && dlmLevel == 0)) 
         {
             repeatflag = true;
	 }
         else 
         {	
             repeatflag = false;
         }

         // choiceflag ignores deeper levels, so it stays true for everything nested under a
         // Choice, including its Fields and their children.
         if(choiceLevel > 0)
             choiceflag = true;
         else
             choiceflag = false;

         // True only directly inside a Field, so a Name or Sequence inside its SubField, Delimiter
         // or Qualifier is routed by the other flags instead.
         if(fieldLevel > 0 && (subfldLevel == 0
             && dlmLevel == 0 && idLevel == 0)) 
         {
             fldflag = true;
	 }
         else 
         {	
             fldflag = false;
         }
         // True at any depth under a SubField, whatever else is open.
         if(subfldLevel > 0)
             subfldflag = true;
         else
             subfldflag = false;

         // Both dlmflag and idflag require fieldLevel above 0, so a Delimiter or Qualifier outside
         // any Field routes none of its values.
         if(fieldLevel > 0 && (subfldLevel == 0
             && dlmLevel > 0 && idLevel == 0)) 
         {
             dlmflag = true;
	 }
         else 
         {	
             dlmflag = false;
         }
         if(fieldLevel > 0 && (subfldLevel == 0
             && dlmLevel == 0 && idLevel > 0)) 
         {
             idflag = true;
	 }
         else 
         {	
             idflag = false;
         }
     }

    public void endElement(String uri, String localname, String name)
        throws SAXException
    {
        // Metadata names go to schemaprop wherever they appear. This includes Description, so even
        // a Description nested inside a Transaction ends up in schemaprop.
        if(SWIFT_TITLE.equals(name))
        {
            action(DOC_SCHEMA_TITLE);
        }
        else if(SWIFT_SUBJECT.equals(name))
        {
            action(DOC_SCHEMA_SUBJECT);

        }
        else if(SWIFT_AUTHORNAME.equals(name))
        {
            action(DOC_SCHEMA_AUTHORNAME);

        }
        else if(SWIFT_TPARTNER.equals(name))
        {
            action(DOC_SCHEMA_TPARTNER);
        }
        else if(SWIFT_VERSION.equals(name))
        {
            action(DOC_SCHEMA_VERSION);
        }
        else if(SWIFT_CDATE.equals(name))
        {
            action(DOC_SCHEMA_CDATE);
          
        }
        else if(SWIFT_LDATE.equals(name))
        {
            action(DOC_SCHEMA_LDATE);

        }
        else if(SWIFT_ITYPE.equals(name))
        {
            action(DOC_SCHEMA_ITYPE);
            
        }
        else if(SWIFT_DESC.equals(name))
        {
            action(DOC_SCHEMA_DESC);
            
        }
        else if(SWIFT_TRANS.equals(name))
        {
            transLevel--;
        }
        else if(SWIFT_BLOCK.equals(name))
        {
            blockLevel--;
            // Levels drop before action runs, but the flags are not recomputed here, so the next
            // element start refreshes them.
            action(BLOCK_END);
        }
        else if(SWIFT_REPEAT.equals(name))
        {
            repeatLevel--;
            action(REPEAT_END);
        }
        else if(SWIFT_CHOICE.equals(name))
        {
            choiceLevel--;
            action(CHOICE_END);
        }
        else if(SWIFT_FIELD.equals(name))
        {
            fieldLevel--;
            // At this point choiceflag still comes from the last start inside this Field. FLD_END
            // therefore sees whether the Field lies under a Choice.
            action(FLD_END);
        }
        if(this.SWIFT_OPTION.equals(name))
        {
            optLevel--;
            action(OPT_END);
        }
        else if(this.SWIFT_QUALIFIER.equals(name))
        {
            idLevel--;
            action(ID_END);
        }
        else if(this.SWIFT_SUBFIELD.equals(name))
        {
            subfldLevel--;
            action(SUBFLD_END);
        }
        else if(this.SWIFT_DELIMITER.equals(name))
        {
            dlmLevel--;
            action(DLM_END);
        }
        // Checks run in a fixed order. Inside a Choice, an ID not under a Qualifier sets the
        // Choice's ID first; otherwise the transaction, block, qualifier and repeat contexts are
        // tried in turn. An ID matching no flag is ignored.
        if(this.SWIFT_ID.equals(name))
        {
            if(choiceflag && !idflag)
                 action(this.CHOICE_ID);
            else if(transflag)
                 action(this.TRANS_ID);
            else if(blockflag)
                 action(BLOCK_ID);
            else if(idflag)
                 action(ID_ID);
            else if(repeatflag)
                 action(REPEAT_ID);
        }
        else if(SWIFT_NAME.equals(name))
        {
            // Transaction context wins, then a direct Field child, then anything under a SubField;
            // a Name in other places is dropped.
            if(transflag)
                 action(TRANS_NAME);
            else if(fldflag)
                 action(FLD_NAME);
            else if(subfldflag)
                 action(SUBFLD_NAME);
        }
        else if(this.SWIFT_FORMAT.equals(name))
        {
            // Only SubField and Delimiter carry a Format; elsewhere the value is ignored.
            if(subfldflag)
                 action(this.SUBFLD_FORMAT);
            else if(dlmflag)
                 action(this.DLM_FORMAT);

        }
        else if(this.SWIFT_STATUS.equals(name))
        {
             // Under a Choice, any Status not directly in a Field goes to the Choice. This
             // outranks the Repeat and Block contexts nested inside that Choice.
             if(choiceflag && !fldflag)
                 action(this.CHOICE_STATUS);
             else if(fldflag)
                 action(this.FLD_STATUS);
             else if(repeatflag)
                 action(this.REPEAT_STATUS);
             else if(blockflag)
                 action(this.BLOCK_STATUS);
        }
        else if(this.SWIFT_CODE.equals(name))
        {
            if(subfldflag)
                 action(this.SUBFLD_CODE);
        }
        else if(this.SWIFT_STANDARD.equals(name))
        {
            if(transflag)
                action(TRANS_STANDARD);
        }
        else if(this.SWIFT_STDVERSION.equals(name))
        {
            if(transflag)
                action(TRANS_STDVERSION);
        }
        else if(this.SWIFT_TAG.equals(name))
        {
            if(fldflag)
                 action(this.FLD_TAG);

        }
        else if(this.SWIFT_SEQ.equals(name))
        {
             // Order is Field, SubField, Delimiter, then Qualifier; the flags make these contexts
             // exclusive except that subfldflag ignores the other counters.
             if(fldflag)
                 action(FLD_SEQ);
             else if(subfldflag)
                 action(SUBFLD_SEQ);
             else if(dlmflag)
                 action(DLM_SEQ);
             else if(idflag)
                 action(ID_SEQ);
        }
        isCharacters = false;
    }

     /**
      * Non-fatal errors, fatal errors and warnings are ignored here. Problems then show up only as
      * exceptions rethrown by the constructors.
      */
     public void error (SAXParseException e) throws SAXException {
     }
     public void fatalError (SAXParseException e) throws SAXException {
     }

     public void warning (SAXParseException e) throws SAXException {
     }

     /**
      * Every create, set and attach step for the tree runs here; set steps read the text collected
      * in charvalue.
      */
     protected void action(byte ID)
     {
         switch(ID)
         {
             case REPEAT_START:
                  repeat = new Repeat();
                  break;
             case REPEAT_ID:
                  repeat.setID(charvalue);
                  break;
             case REPEAT_STATUS:
                  // A Repeat is attached and pushed only here, once its Status ends. Children that
                  // end before Status therefore attach to the enclosing Repeat or block, and
                  // REPEAT_END's pop relies on this push having happened.
                  repeat.SetStatus(charvalue);
                  if(repeatList.size() == 0)
                  {
                      block.addFld(repeat);
                  }
                  else
                  {
                      Repeat lp = (Repeat) repeatList.getLast();
                      lp.addFld(repeat);
                  }
                  repeatList.addLast(repeat);
                  break;
             case REPEAT_END:
                  repeatList.removeLast();
                  break;
             case FLD_START:
                  field = new Field();
                  break;
             case FLD_TAG:
                  field.setTag(charvalue);
                  break;
             case FLD_NAME:
                  field.setName(charvalue);
                  break;
             case FLD_STATUS:
                  field.setStatus(charvalue);
                  break;
             case FLD_SEQ:
                  field.setSeq(charvalue);
                  break;
             case FLD_END:
                 // A Field under any Choice goes to the current choice, ahead of any open Repeat;
                 // otherwise it goes to the innermost Repeat, or to the current block when none is
                 // open.
                 if(this.choiceflag)
                        choice.addFld(field);
                 else if(repeatList.size() == 0)
                 {
                      block.addFld(field);
                 }
                 else
                 {
                      Repeat lp = (Repeat) repeatList.getLast();
                      lp.addFld(field);
                 }
                 break;
             case ID_START:
                  qualifier = new Qualifier();
                  break;
             case ID_ID:
                  qualifier.setID(charvalue);
                  break;
             case ID_SEQ:
                  qualifier.setSeq(charvalue);
                  break;
             // A Qualifier goes to the innermost open Option if there is one, else to the current
             // Field.
             case ID_END:
                 if(optionList.size()==0)
                    field.addSubFld(qualifier);
                 else
                    ((Option) optionList.getLast()).addSubFld(qualifier);
                 break;
             case OPT_START:
                  option = new Option();
                  // Options attach at start, unlike Fields, so an Option is already in its parent
                  // when its children end. Nested Options chain through optionList, and with none
                  // open the current field must exist.
                  if(optionList.size() == 0)
                  {
                      field.addSubFld(option);
                  }
                  else
                  {
                      Option opt = (Option) optionList.getLast();
                      opt.addSubFld(option);
                  }
                  optionList.addLast(option);
                  break;
             case OPT_END:
                   optionList.removeLast();
                   break;
             case SUBFLD_START:
                  subfield = new SubField();
                  break;
             case SUBFLD_FORMAT:
                 subfield.setFormat(charvalue);
                 break;
             case SUBFLD_NAME:
                 subfield.setName(charvalue);
                 break;
             case SUBFLD_SEQ:
                 subfield.setSeq(charvalue);
                 break;
             case SUBFLD_CODE:
                 subfield.setCode(charvalue);
                 break;
             case SUBFLD_END:
                 // Placement depends on the current block's numeric ID. In block 4, a SubField
                 // nests under the innermost Option or the last started Field, and under the block
                 // only if no Field was ever started. In any other block, including a non-numeric
                 // ID mapped to 0, it goes straight into the current block. field is never
                 // cleared, so it can refer to an earlier Field.
                 if(this.block_id == this.BLOCK4)
                 {
                     if(this.field != null)
                     {
                         if(this.optionList.size()==0)
                            this.field.addSubFld(subfield);
                         else
                         {
                             Option opt = (Option) optionList.getLast();
                             opt.addSubFld(subfield);
                         }
                     }
                     else if(this.block != null)
                         this.block.addFld(subfield);
                 }
                 else
                     block.addFld(subfield);
                 break;
             case DLM_START:
                 delimiter = new Delimiter();
                 break;
             case DLM_FORMAT:
                 delimiter.setFormat(charvalue);
                 break;
             case DLM_SEQ:
                 delimiter.setSeq(charvalue);
                 break;
             case DLM_END:
                  // Like a Qualifier, a Delimiter goes to the innermost open Option, or to the
                  // current Field when none is open.
                  if(optionList.size()==0)
                     field.addSubFld(delimiter);
                 else
                 {
                     Option opt = (Option) optionList.getLast();
                     opt.addSubFld(delimiter);
                 }
                 break;
             case BLOCK_START:
                 // Blocks attach at start: a top-level Block goes into the document and a nested
                 // one into the enclosing Block. The block_id pushed is still the enclosing
                 // block's, because this block's ID has not ended yet; inside block 4, for
                 // example, 4 is saved here and restored at this block's end.
                 block = new Block();
                 if(blockList.size() == 0)
                 {
                     swiftdoc.addField(block);
                 }
                 else
                 {
                     Block bl = (Block) blockList.getLast();
                     bl.addFld(block);
                 }
                 blockList.addLast(block);
                 blockIdList.addLast(Integer.valueOf(block_id));
                 break;
             case BLOCK_ID:
                 block.setID(charvalue);
                 // A non-integer ID such as "4A" sets block_id to 0. A Block with no ID element
                 // keeps the enclosing block's value until its end.
                 try {
                     block_id = Integer.parseInt(charvalue.toString());
                     break;
                 }
                 catch (NumberFormatException e) {
                     block_id = 0;
                     break;
                 }
             case BLOCK_STATUS:
                 block.setStatus(charvalue);
                 break;
             // This pops the block list and makes an enclosing block, and its ID, current again.
             // After a top-level block the block field keeps pointing at the block just closed.
             case BLOCK_END:
                  blockList.removeLast();
                  Integer outerId = (Integer) blockIdList.removeLast();
                  // At top level, block_id is not restored either, so it carries the closed
                  // block's ID into the next top-level block until that block's ID ends.
                  if(blockList.size() > 0)
                  {
                      block = (Block) blockList.getLast();
                      block_id = outerId.intValue();
                  }
                  break;
             case TRANS_ID:
                  // Transaction-level ID, Name, Standard and StdVersion are stored on the document
                  // root.
                  swiftdoc.setID(charvalue);
                  break;
             case TRANS_NAME:
                  swiftdoc.setName(charvalue);
                  break;
             case TRANS_STANDARD:
                  swiftdoc.setStandard(charvalue);
                  break;
             case TRANS_STDVERSION:
                  swiftdoc.setVersion(charvalue);
                  break;
          
             case DOC_SCHEMA_TITLE:
                 schemaprop.setTitle(charvalue);
                 break;
             case DOC_SCHEMA_SUBJECT:
                 schemaprop.setSubject(charvalue);
                 break;
             case DOC_SCHEMA_AUTHORNAME:
                 schemaprop.setAuthorName(charvalue);
                 break;
             case DOC_SCHEMA_TPARTNER:
                 schemaprop.setTradingPartner(charvalue);
                 break;
             case DOC_SCHEMA_VERSION:
                 schemaprop.setVersion(charvalue);
                 // The same text sets both the version and the new version.
                 schemaprop.setNewVersion(charvalue);
                 break;
             case DOC_SCHEMA_CDATE:
                 // Dates are passed through Tools.GMT2Local as strings before being stored, unlike
                 // the other metadata values.
                 schemaprop.setCreationDate(Tools.GMT2Local(charvalue.toString()));
                 break;
             case DOC_SCHEMA_LDATE:
                 schemaprop.setLastModified(Tools.GMT2Local(charvalue.toString()));
                 break;
             case DOC_SCHEMA_ITYPE:
                 schemaprop.setIndustryType(charvalue);
                 break;
             case DOC_SCHEMA_DESC:
                 schemaprop.setDescription(charvalue);
                 break;
             case CHOICE_START:
                 // Only one choice reference exists. A Choice is created here but attached only at
                 // CHOICE_END, so Fields reach it through FLD_END while it is still detached.
                 choice = new Choice();
                 break;
             case CHOICE_ID:
                 choice.setID(charvalue);
                 break;
             case CHOICE_STATUS:
                 choice.setStatus(charvalue);
                 break;
             case CHOICE_END:
                 // Attaches to the innermost open Repeat, or else to the current block.
                 if(repeatList.size() == 0)
                 {
                      block.addFld(choice);
                 }
                 else
                 {
                      Repeat lp = (Repeat) repeatList.getLast();
                      lp.addFld(choice);
                 }
                 break;
         }
     }
     /**
      * Sets one property of an existing node chosen by column index. For Field, index 0 is tag, 1
      * name, 2 status and 3 sequence, whether or not the parent is a Choice. Unmatched node types,
      * such as Option, and unmatched indexes change nothing.
      */
     public void setNodeValue(Object node, Object parent, int index, String value) {
         if(node instanceof SwiftDoc) {
             SwiftDoc doc = (SwiftDoc)node;
             if(index==0)
                 doc.setID(value);
             else if(index==1)
                 doc.setName(value);
             else if(index==2)
                 doc.setStandard(value);
             else if(index==3)
                 doc.setVersion(value);
        } else if(node instanceof Block ) {
             Block block = (Block)node;
             if(index==0)
                 block.setID(value);
             else if(index==1)
                 block.setStatus(value);
        } else if(node instanceof Repeat ) {
             Repeat repeat = (Repeat)node;
             if(index==0)
                 repeat.setID(value);
             else if(index==1)
                 repeat.setStatus(value);
        } else if(node instanceof Choice ) {
             Choice choice = (Choice)node;
             if(index==0)
                 choice.setID(value);
             else if(index==1)
                 choice.setStatus(value);
        } else if(node instanceof Field) {
            Field fld = (Field)node;
            if(parent instanceof Choice) {
                if(index==0)
                     fld.setTag(value);
                else if(index==1)
                     fld.setName(value);
                else if(index==2)
                     fld.setStatus(value);
                else if(index==3)
                     fld.setSeq(value);

             } else {
                 if(index==0)
                     fld.setTag(value);
                 else if(index==1)
                     fld.setName(value);
                 else if(index==2)
                     fld.setStatus(value);
                 else if(index==3)
                     fld.setSeq(value);
             }
        } else if(node instanceof SubField) {
             SubField subfld = (SubField)node;
             if(index==0)
                 subfld.setFormat(value);
             else if(index==1)
                 subfld.setName(value);
             else if(index==2)
                 subfld.setSeq(value);
             else if(index==3)
                 subfld.setCode(value);
        } else if(node instanceof Delimiter) {
             Delimiter dlm = (Delimiter)node;
             if(index==0)
                 dlm.setFormat(value);
             else if(index==1)
                 dlm.setSeq(value);
        } else if(node instanceof Qualifier) {
             Qualifier id = (Qualifier)node;
             if(index==0)
                 id.setID(value);
             else if(index==1)
                 id.setSeq(value);
        }
     }
     /**
      * Delegates to the parent's own remove method, chosen by its runtime type: SwiftDoc, Block,
      * Repeat and Choice hold fields, Field and Option hold subfields, and any other parent is
      * ignored.
      */
     public void removeNode(Object parent, Object child) {
         if(parent instanceof SwiftDoc) {
             SwiftDoc swiftdoc = (SwiftDoc)parent;
             swiftdoc.removeField(child);
         } else if(parent instanceof Block ) {
             Block block = (Block)parent;
             block.removeFld(child);
        } else if(parent instanceof Repeat ) {
             Repeat repeat = (Repeat)parent;
             repeat.removeFld(child);
        } else if(parent instanceof Choice ) {
             Choice choice = (Choice)parent;
             choice.removeFld(child);
        } else if(parent instanceof Field) {
            Field fld = (Field)parent;
            fld.removeSubFld(child);
        } else if(parent instanceof Option) {
             Option opt = (Option)parent;
             opt.removeSubFld(child);
        }
     }
     /**
      * Inserts child at pos in the parent's list, using the same type dispatch as removeNode; pos
      * is passed on unchanged.
      */
     public void addNode(Object parent, Object child, int pos) {
         if(parent instanceof SwiftDoc) {
             SwiftDoc swiftdoc = (SwiftDoc)parent;
             swiftdoc.insertField(pos, child);
        } else if(parent instanceof Block ) {
             Block block = (Block)parent;
             block.insertFld(pos, child);
        } else if(parent instanceof Repeat ) {
             Repeat repeat = (Repeat)parent;
             repeat.insertFld(pos, child);
        } else if(parent instanceof Choice ) {
             Choice choice = (Choice)parent;
             choice.insertFld(pos, child);
        } else if(parent instanceof Field) {
            Field fld = (Field)parent;
            fld.insertSubFld(pos, child);
        } else if(parent instanceof Option) {
             Option opt = (Option)parent;
             opt.insertSubFld(pos, child);
        }
     }

     /**
      * Places child right after sibling, or first when sibling is null; a sibling at position 2,
      * for example, puts the child at position 3.
      */
     public void addNode(Object parent, Object sibling, Object child) {
         if(parent instanceof SwiftDoc) {
             SwiftDoc swiftdoc = (SwiftDoc)parent;
             if(sibling==null)
                swiftdoc.insertField(0, child);
             else
                swiftdoc.insertField(swiftdoc.getSiblingPos(sibling)+1, child);
        } else if(parent instanceof Block ) {
             Block block = (Block)parent;
             if(sibling==null)
                block.insertFld(0, child);
             else
                block.insertFld(block.getSiblingPos(sibling)+1, child);
        } else if(parent instanceof Repeat ) {
             Repeat repeat = (Repeat)parent;
             if(sibling==null)
                repeat.insertFld(0, child);
             else
                repeat.insertFld(repeat.getSiblingPos(sibling)+1, child);
        } else if(parent instanceof Choice ) {
             Choice choice = (Choice)parent;
             if(sibling==null)
                choice.insertFld(0, child);
             else
                choice.insertFld(choice.getSiblingPos(sibling)+1, child);
        } else if(parent instanceof Field) {
            Field fld = (Field)parent;
             if(sibling==null)
                fld.insertSubFld(0, child);
             else
                fld.insertSubFld(fld.getSiblingPos(sibling) + 1, child);
        } else if(parent instanceof Option) {
             Option opt = (Option)parent;
             if(sibling==null)
                opt.insertSubFld(0, child);
             else
                opt.insertSubFld(opt.getSiblingPos(sibling) + 1, child);
        }
     }


     public void removeAllNodes() {
          // Clears the document's top-level list; schemaprop keeps its values.
          swiftdoc.getFldList().clear();
     }

     /**
      * Return the objects built or wrapped by the constructors; with the third constructor, getDoc
      * returns the same SwiftDoc that was passed in.
      */
     public SwiftDoc getDoc() { return swiftdoc; }
     public SchemaProp getSchemaProp() { return schemaprop; }

 
}
