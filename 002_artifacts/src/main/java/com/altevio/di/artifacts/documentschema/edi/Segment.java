package com.altevio.di.artifacts.documentschema.edi;

import java.util.Vector;

/**
 * A segment node in the schema tree. eleList holds Element and Composite entries in order, and
 * parent links to the enclosing loop, or is null at the top level.
 */
public class Segment implements Cloneable {
  private char[] ID;
  private char[] name;
  private char[] seq;
  private char[] maxUse;
  private char usrrequired = '1';
  private Vector eleList = new Vector();
  /**
   * Not copied by clone, so a clone's getRecID gives "S.<ID>" until setParent is called on it.
   */
  private Loop parent;

  /**
   * Deep copy of the segment and its elements. As in Loop.clone, the parent is not copied.
   */
  public Object clone() {
    Segment seg = new Segment();

    if (ID != null) {
      seg.ID = new char[ID.length];
      System.arraycopy(ID, 0, seg.ID, 0, ID.length);
    }

    if (name != null) {
      seg.name = new char[name.length];
      System.arraycopy(name, 0, seg.name, 0, name.length);
    }

    if (seq != null) {
      seg.seq = new char[seq.length];
      System.arraycopy(seq, 0, seg.seq, 0, seq.length);
    }

    if (maxUse != null) {
      seg.maxUse = new char[maxUse.length];
      System.arraycopy(maxUse, 0, seg.maxUse, 0, maxUse.length);
    }

    seg.usrrequired = usrrequired;

    // Every entry that is not an Element is cast to Composite, so addElement must only receive
    // those two types or clone throws ClassCastException.
    for (int i = 0; i < eleList.size(); i++) {
      Object obj = eleList.get(i);

      if (obj instanceof Element) {
        Element ele = (Element) obj;
        seg.eleList.add(ele.clone());
      } else {
        Composite comp = (Composite) obj;
        seg.eleList.add(comp.clone());
      }
    }

    return seg;
  }

  public void setID(StringBuffer id) {
    // Copied out of the buffer, so the caller may clear and reuse it; an empty buffer makes getID
    // return "" instead of "S?".
    ID = new char[id.length()];
    id.getChars(0, id.length(), ID, 0);
  }

  public String getID() {
    if (ID == null) {
      return ("S?");
    } else {
      return (String.valueOf(ID));
    }
  }

  /**
   * The ID up to the first "_", so the choice members "NM1_A" and "NM1_B" both give "NM1".
   */
  public String getRealID() {
    String id = getID();
    // With no "_" the whole ID comes back; an ID starting with "_" gives an empty string.
    int pos = id.indexOf('_');

    if (pos < 0) {
      return (id);
    } else {
      return (id.substring(0, pos));
    }
  }

  /**
   * Builds the code set key prefix, e.g. "L.2000A.S.HL", from the record path of the enclosing
   * loop; a top-level segment gives "S.<ID>".
   */
  public String getRecID() {
    if (parent == null) {
      return ("S." + getID());
    } else {
      return (parent.getRecID() + ".S." + getID());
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

  public void setMaxUse(StringBuffer use) {
    maxUse = new char[use.length()];
    use.getChars(0, use.length(), maxUse, 0);
  }

  /**
   * An unset max use reads as "1"; ">1" means unbounded.
   */
  public String getMaxUse() {
    // Only null gives "1"; a max use set from an empty buffer reads as "".
    if (maxUse == null) {
      return ("1");
    } else {
      return (String.valueOf(maxUse));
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

  public void addElement(Object o) {
    eleList.add(o);
  }

  /**
   * Returns the live list, not a copy.
   */
  public Vector getElementList() {
    return (eleList);
  }

  /**
   * Only the back link is set; the loop's own child list is not touched here.
   */
  public void setParent(Loop p) {
    parent = p;
  }

  public Loop getParent() {
    return (parent);
  }
}
