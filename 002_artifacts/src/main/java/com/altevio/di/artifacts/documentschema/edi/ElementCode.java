package com.altevio.di.artifacts.documentschema.edi;

import java.util.Vector;

/**
 * The code list of one data element, holding Code entries in order.
 */
public class ElementCode {
  private char[] ID;
  private Vector codeList = new Vector();

  public void setID(StringBuffer id) {
    ID = new char[id.length()];
    id.getChars(0, id.length(), ID, 0);
  }

  public String getID() {
    if (ID == null) {
      return ("E?");
    } else {
      return (String.valueOf(ID));
    }
  }

  /**
   * Any object is accepted unchecked, and duplicates are kept; entries stay in the order they were
   * added.
   */
  public void addCode(Object o) {
    codeList.add(o);
  }

  /**
   * Returns the live list, not a copy.
   */
  public Vector getElementCodeList() {
    return (codeList);
  }
}
