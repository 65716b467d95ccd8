package com.altevio.di.artifacts.documentschema.hl7;

import java.util.Vector;

/**
 * One HL7 message definition: its ID (the root name), a descriptive name and the top-level
 * Segment and Group entries in order.
 */
public class HL7Doc {
  private char[] ID; // message type, e.g. ADT_A01
  private char[] name;
  private Vector segList = new Vector();

    /**
     * HL7Parser sets this from an ID directly under Transaction; a later such ID replaces the
     * earlier one.
     */
    public void setID(StringBuffer s) {
      ID = new char[s.length()];
      s.getChars(0, s.length(), ID, 0);
    }

    public String getID() {
      if (ID == null) {
        return "HL7?";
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

    /**
     * Any object is accepted; HL7Parser adds Segments, Groups and Choices met outside every Group.
     */
    public void addSegment(Object o) {
      segList.add(o);
    }

    /**
     * Returns the live list of top-level Segment and Group entries, in document order (a Choice
     * placed outside any Group also lands here; the converter skips it).
     */
    public Vector getSegList() {
      return segList;
    }
}
