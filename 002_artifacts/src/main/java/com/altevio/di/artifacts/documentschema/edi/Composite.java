/*
 * Holds a composite's ID, name, sequence and repeat count as char arrays copied from
 * StringBuffers, plus a one-character required flag and an ordered list of member elements.
 * Getters rebuild Strings and return defaults for unset values: "C?" for the ID and "" for the
 * name and sequence. clone gives the copy its own arrays and its own list, filled with clones of
 * each listed Element.
 */
package com.altevio.di.artifacts.documentschema.edi;

import java.util.Vector;

/**
 * A composite data element; its list holds Element entries only.
 */
public class Composite implements Cloneable {
  private char[] ID;
  private char[] name;
  private char[] seq;
  private char[] repeat;
  /**
   * Stays '1' until setUsrRequired gets a non-empty buffer; for example, a buffer holding "0X"
   * stores '0'.
   */
  private char usrrequired = '1';
  private Vector eleList = new Vector();

  /**
   * Deep copy; every entry of the list must be an Element.
   */
  public Object clone() {
    // The copy is built through the no-arg constructor so it starts with its own empty Vector; the
    // shallow copy from Object.clone would share one Vector, and additions to either list would
    // show in both.
    Composite comp = new Composite();

    if (ID != null) {
      comp.ID = new char[ID.length];
      System.arraycopy(ID, 0, comp.ID, 0, ID.length);
    }

    if (name != null) {
      comp.name = new char[name.length];
      System.arraycopy(name, 0, comp.name, 0, name.length);
    }

    if (seq != null) {
      comp.seq = new char[seq.length];
      System.arraycopy(seq, 0, comp.seq, 0, seq.length);
    }

    if (repeat != null) {
      comp.repeat = new char[repeat.length];
      System.arraycopy(repeat, 0, comp.repeat, 0, repeat.length);
    }

    comp.usrrequired = usrrequired;

    // Because addElement takes any Object, a non-Element entry makes this cast throw
    // ClassCastException.
    for (int i = 0; i < eleList.size(); i++) {
      Element ele = (Element) eleList.get(i);
      comp.eleList.add(ele.clone());
    }

    return comp;
  }

  /**
   * Copies the buffer, so a reused parser buffer can be cleared afterwards without changing the
   * ID.
   */
  public void setID(StringBuffer id) {
    ID = new char[id.length()];
    id.getChars(0, id.length(), ID, 0);
  }

  public String getID() {
    if (ID == null) {
      return ("C?");
    } else {
      return (String.valueOf(ID));
    }
  }

  public void setName(StringBuffer n) {
    name = new char[n.length()];
    n.getChars(0, n.length(), name, 0);
  }

  public String getName() {
    if (name == null) {
      return ("");
    } else {
      return (String.valueOf(name));
    }
  }

  public void setSeq(StringBuffer s) {
    seq = new char[s.length()];
    s.getChars(0, s.length(), seq, 0);
  }

  public String getSeq() {
    if (seq == null) {
      return ("");
    } else {
      return (String.valueOf(seq));
    }
  }

  /**
   * An empty value is ignored, and only the first character is kept.
   */
  public void setUsrRequired(StringBuffer req) {
    if (req.length() > 0) {
      usrrequired = req.charAt(0);
    }
  }

  public char getUsrRequired() {
    return (usrrequired);
  }

  public void setRepeat(StringBuffer r) {
    repeat = new char[r.length()];
    r.getChars(0, r.length(), repeat, 0);
  }

  /**
   * An unset repeat count reads as "1".
   */
  public String getRepeat() {
    if (repeat == null) {
      return ("1");
    } else {
      return (String.valueOf(repeat));
    }
  }

  /**
   * Takes any Object, but clone and CodeSetParser both cast every entry to Element.
   */
  public void addElement(Object o) {
    eleList.add(o);
  }

  public Vector getElementList() {
    return (eleList);
  }
}
