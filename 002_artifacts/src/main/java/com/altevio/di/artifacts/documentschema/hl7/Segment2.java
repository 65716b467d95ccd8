package com.altevio.di.artifacts.documentschema.hl7;

import java.util.Vector;

/**
 * One segment of the segment library: its ID and its Field definitions in order.
 */
public class Segment2 {
  private char[] ID;
  private Vector fieldList = new Vector();

    /**
     * Copies the buffer's text, so the parser's reuse of its buffer does not change the ID.
     */
    public void setID(StringBuffer s) {
      ID = new char[s.length()];
      s.getChars(0, s.length(), ID, 0);
    }

    public String getID() {
      if (ID == null) {
        return "Seg?";
      }
      return new String(ID);
    }

    /**
     * SegParser passes Field objects; the raw Vector accepts any type.
     */
    public void addField(Object o) {
      fieldList.add(o);
    }

    /**
     * Returns the live list of Field entries, in document order.
     */
    public Vector getFieldList() {
      return fieldList;
    }
}
