package com.altevio.di.artifacts.documentschema.edi;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads a HIPAA code set: the document-schema markup of EdiParser, whose elements carry the code
 * values (Value, DataMask, Description, IsRule, Operator). Each element's value is put in a table
 * under the key HIPAA2JsonConverter looks up: "<segment rec ID>.E.<id>.<seq>", or
 * "<segment rec ID>.C.<compId>.<compSeq>.E.<id>.<seq>" inside a composite.
 */
public class CodeSetParser extends EdiParser {
    private Hashtable codeSetTable = new Hashtable();

    public CodeSetParser(String input) {
        super(input);
        // The base constructor has parsed the whole document before the table is filled.
        fillTable(getDoc().getSegList());
    }

    /**
     * Walks nested loops depth first.
     */
    private void fillTable(Vector slist) {
        for (int i = 0; i < slist.size(); i++) {
            Object obj = slist.get(i);
            if (obj instanceof Loop) {
                fillTable(((Loop) obj).getSegList());
            }
            else {
                Segment seg = (Segment) obj;
                Vector elist = seg.getElementList();
                for (int j = 0; j < elist.size(); j++) {
                    Object eobj = elist.get(j);
                    if (eobj instanceof Element) {
                        putElement((Element) eobj, seg.getRecID());
                    }
                    else {
                        // Any entry that is not an Element is taken as a Composite; an entry of
                        // another type throws ClassCastException.
                        Composite comp = (Composite) eobj;
                        for (int k = 0; k < comp.getElementList().size(); k++) {
                            putElement((Element) comp.getElementList().get(k),
                                seg.getRecID() + ".C." + comp.getID() + "." + comp.getSeq());
                        }
                    }
                }
            }
        }
    }

    private void putElement(Element ele, String recid) {
        // Example: rec ID "N1", element ID "98" and Sequence "01" give "N1.E.98.01". Inside
        // composite "C1" with Sequence "02" they give "N1.C.C1.02.E.98.01". A repeated key keeps
        // the last element.
        codeSetTable.put(recid + ".E." + ele.getID() + "." + ele.getSeq(), ele.getElementValue());
    }

    /**
     * String keys to ElementValue entries; the live table is returned.
     */
    public Hashtable getCodeSetTable() { return codeSetTable; }
}
