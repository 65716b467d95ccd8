/*
 * Holds one group of a message definition as parsed text: ID, name, sequence and occurrence
 * bounds, each kept as a copied char array, plus an ordered list of child entries. HL7Parser fills
 * it through the setters as leaf tags close and appends children with addSegment. The getters turn
 * the arrays back into strings, with a fallback for any value never set.
 */
package com.altevio.di.artifacts.documentschema.hl7;

import java.util.Vector;

/**
 * A group of a message definition, holding Segment, Group and Choice children in order.
 */
public class Group {
  private char[] ID;
  private char[] name;
  private char[] seq;
  private char[] minOccurs;
  private char[] maxOccurs;
  /**
   * Raw Vector of mixed child types, so readers test each entry's class before casting.
   */
  private Vector segList = new Vector();

    public void setID(StringBuffer s) {
      // Copies the buffer's current characters, so the caller may clear and reuse the same
      // StringBuffer afterwards; an empty buffer gives an empty, non-null array.
      ID = new char[s.length()];
      s.getChars(0, s.length(), ID, 0);
    }

    public String getID() {
      if (ID == null) {
        // Placeholder when no ID tag was read, so callers always get a non-null label.
        return "Grp?";
      }
      return new String(ID);
    }

    public void setName(StringBuffer s) {
      name = new char[s.length()];
      s.getChars(0, s.length(), name, 0);
    }

    public String getName() {
      if (name == null) {
        return "";
      }
      return new String(name);
    }

    public void setSeq(StringBuffer s) {
      seq = new char[s.length()];
      s.getChars(0, s.length(), seq, 0);
    }

    public String getSeq() {
      if (seq == null) {
        return "";
      }
      return new String(seq);
    }

    /**
     * Unset occurrences read as "1"; ">1" means any number.
     */
    public void setMinOccurs(StringBuffer s) {
      minOccurs = new char[s.length()];
      s.getChars(0, s.length(), minOccurs, 0);
    }

    public String getMinOccurs() {
      if (minOccurs == null) {
        return "1";
      }
      return new String(minOccurs);
    }

    public void setMaxOccurs(StringBuffer s) {
      maxOccurs = new char[s.length()];
      s.getChars(0, s.length(), maxOccurs, 0);
    }

    public String getMaxOccurs() {
      if (maxOccurs == null) {
        return "1";
      }
      return new String(maxOccurs);
    }

    public void addSegment(Object o) {
      segList.add(o);
    }

    /**
     * Returns the live list of Segment, Group and Choice children, in document order.
     */
    public Vector getSegList() {
      return segList;
    }
}
