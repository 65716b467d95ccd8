/*
 * Represents one loop node in a tree of segments and nested loops: segList holds children that are
 * either Segment or Loop objects, and parent points back up the tree. Text attributes are kept as
 * char arrays with fallbacks, and the two required flags are single chars. clone copies the
 * subtree recursively, and getRecID walks the parent links upward to build a dotted path. Parent
 * links are set only by setParent, not by addSegment or insertSegment, so callers must wire both
 * directions themselves.
 */
package com.altevio.di.artifacts.documentschema.edi;

import java.util.Vector;

public class Loop implements Cloneable {
  private char[] ID;
  private char[] name;
  private char[] seq;
  private char[] count;
  private char[] rule;
  /**
   * stdrequired defaults to 'O' and usrrequired to '1'; only a non-empty setter argument or the
   * char setter replaces them.
   */
  private char stdrequired = 'O';
  private char usrrequired = '1';
  private byte area;
  private Vector segList;
  private Loop parent;
  private boolean match1 = true;
  private boolean match2 = true;

  public Loop() {
    segList = new Vector();
  }

  public String toString() {
    // With ID "2000" and name "Header" this gives "2000-Header"; with an empty or unset name it
    // gives just "2000", and with no ID it gives "L?" whatever the name is.
    if (ID == null) {
      return ("L?");
    } else {
      if (getName().length() > 0) {
        return (String.valueOf(ID) + "-" + String.valueOf(name));
      } else {
        return (String.valueOf(ID));
      }
    }
  }

  public Object clone() {
    Loop loop = new Loop();

    if (ID != null) {
      loop.ID = new char[ID.length];
      System.arraycopy(ID, 0, loop.ID, 0, ID.length);
    }

    if (name != null) {
      loop.name = new char[name.length];
      System.arraycopy(name, 0, loop.name, 0, name.length);
    }

    if (seq != null) {
      loop.seq = new char[seq.length];
      System.arraycopy(seq, 0, loop.seq, 0, seq.length);
    }

    if (count != null) {
      loop.count = new char[count.length];
      System.arraycopy(count, 0, loop.count, 0, count.length);
    }

    loop.stdrequired = stdrequired;
    loop.usrrequired = usrrequired;
    loop.area = area;

    // Each child is cloned through its own clone method, so a nested Loop recurses down its whole
    // subtree; any entry that is not a Segment is cast to Loop, so the list may hold only these
    // two types.
    for (int i = 0; i < segList.size(); i++) {
      Object obj = segList.get(i);

      if (obj instanceof Segment) {
        Segment seg = (Segment) obj;
        loop.segList.add(seg.clone());
      } else {
        Loop lp = (Loop) obj;
        loop.segList.add(lp.clone());
      }
    }

    return loop;
  }

  public void setID(StringBuffer id) {
    ID = new char[id.length()];
    id.getChars(0, id.length(), ID, 0);
  }

  public void setID(String id) {
    ID = new char[id.length()];
    id.getChars(0, id.length(), ID, 0);
  }

  public String getID() {
    if (ID == null) {
      return ("L?");
    } else {
      return (String.valueOf(ID));
    }
  }

  // Builds the full record path, e.g. "L.outer.L.inner", from the outermost parent loop down.
  public String getRecID() {
    StringBuffer buf = new StringBuffer();

    // Starts from this loop and prepends each ancestor in turn: for C under B under A, "L.C"
    // becomes "L.B.L.C" and then "L.A.L.B.L.C", and an unset ID contributes "L?".
    buf.append("L." + getID());

    for (Loop p = parent; p != null; p = p.getParent()) {
      buf.insert(0, "L." + p.getID() + ".");
    }

    return buf.toString();
  }

  public void setName(StringBuffer n) {
    name = new char[n.length()];
    n.getChars(0, n.length(), name, 0);
  }

  public void setName(String n) {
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

  public void setArea(byte a) {
    area = a;
  }

  public byte getArea() {
    return (area);
  }

  public void setRule(String r) {
    rule = new char[r.length()];
    r.getChars(0, r.length(), rule, 0);
  }

  public void setRule(StringBuffer r) {
    rule = new char[r.length()];
    r.getChars(0, r.length(), rule, 0);
  }

  public String getRule() {
    if (rule == null) {
      return ("");
    } else {
      return (String.valueOf(rule));
    }
  }

  public void setSeq(String s) {
    seq = new char[s.length()];
    s.getChars(0, s.length(), seq, 0);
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

  public void setUsrRequired(StringBuffer req) {
    // An empty argument keeps the current flag; otherwise only the first character is kept, so
    // "Mandatory" stores 'M'.
    if (req.length() > 0) {
      usrrequired = req.charAt(0);
    }
  }

  public void setUsrRequired(String req) {
    if (req.length() > 0) {
      usrrequired = req.charAt(0);
    }
  }

  public void setUsrRequired(char req) {
    usrrequired = req;
  }

  public char getUsrRequired() {
    return (usrrequired);
  }

  public void setStdRequired(StringBuffer req) {
    if (req.length() > 0) {
      stdrequired = req.charAt(0);
    }
  }

  public char getStdRequired() {
    return (stdrequired);
  }

  public void setCount(String c) {
    count = new char[c.length()];
    c.getChars(0, c.length(), count, 0);
  }

  public void setCount(StringBuffer c) {
    count = new char[c.length()];
    c.getChars(0, c.length(), count, 0);
  }

  /**
   * An unset count reads as "1", while an explicitly empty count reads as "".
   */
  public String getCount() {
    if (count == null) {
      return ("1");
    } else {
      return (String.valueOf(count));
    }
  }

  public void setMatch1(boolean m) {
    match1 = m;
  }

  public boolean getMatch1() {
    return (match1);
  }

  public void setMatch2(boolean m) {
    match2 = m;
  }

  public boolean getMatch2() {
    return (match2);
  }

  public void addSegment(Object o) {
    segList.add(o);
  }

  public void removeSegment(Object o) {
    segList.remove(o);
  }

  public void insertSegment(int index, Object o) {
    segList.add(index, o);
  }

  public int getSiblingPos(Object o) {
    return (segList.indexOf(o));
  }

  public Vector getSegList() {
    return (segList);
  }

  /**
   * Returns the getRealID of the first child only when that child is a Segment; an empty list or a
   * leading nested Loop gives "".
   */
  public String getLoop1SegID() {
    if ((segList.size()) == 0) {
      return ("");
    } else {
      Object obj = segList.get(0);

      if (obj instanceof Segment) {
        Segment seg = (Segment) obj;
        return (seg.getRealID());
      } else {
        return ("");
      }
    }
  }

  /**
   * Only records the link and does not add this loop to p's segList; getRecID follows these links
   * until it reaches a null parent.
   */
  public void setParent(Loop p) {
    parent = p;
  }

  public Loop getParent() {
    return (parent);
  }
}
