package com.altevio.di.artifacts.documentschema.hl7;

import java.util.Vector;

/**
 * A choice inside a group: exactly one of its Segment children occurs.
 */
public class Choice {
  private char[] ID;
  private Vector segList = new Vector();

    public void setID(StringBuffer s) {
      ID = new char[s.length()];
      s.getChars(0, s.length(), ID, 0);
    }

    public String getID() {
      if (ID == null) {
        return "Choice?";
      }
      return new String(ID);
    }

    /**
     * Any object is accepted; HL7Parser adds only finished Segments here, in the order their end
     * tags arrive.
     */
    public void addSegment(Object o) {
      segList.add(o);
    }

    /**
     * Returns the live list of Segment children, in document order.
     */
    public Vector getSegList() {
      return segList;
    }
}
