/*
 * Holds one data element's schema attributes as private character copies of parser text, with
 * string getters that supply a default for each unset field. Each setter copies the given
 * StringBuffer into a new array, so later changes to the caller's buffer do not reach the element.
 * clone copies each set array and the value object, so the copy and the original can change
 * independently, and unset fields stay unset so the getter defaults still apply.
 */
package com.altevio.di.artifacts.documentschema.edi;

/**
 * A simple data element of a segment or composite. Its value constraints live in an ElementValue
 * that is created with the element, so getElementValue never returns null and callers may change
 * it in place.
 */
public class Element implements Cloneable {
  /**
   * Null until setID runs; a set but empty ID is a zero-length array and reads as "", not "E?".
   */
  private char[] ID;
  private char[] name;
  private char[] seq;
  private char[] repeat;
  private char[] maxsize;
  private char[] minsize;
  private char[] datatype;
  /**
   * Defaults to '1' and keeps its previous value when setUsrRequired gets empty text.
   */
  private char usrrequired = '1';
  private ElementValue elementValue = new ElementValue();

  /**
   * Deep copy, including a copy of the element value.
   */
  public Object clone() {
    // The fresh Element creates its own ElementValue, which is then replaced by a clone of this
    // one.
    Element ele = new Element();

    // The null check keeps an unset field unset in the copy, so getID there still returns "E?"
    // rather than "".
    if (ID != null) {
      ele.ID = new char[ID.length];
      System.arraycopy(ID, 0, ele.ID, 0, ID.length);
    }

    if (name != null) {
      ele.name = new char[name.length];
      System.arraycopy(name, 0, ele.name, 0, name.length);
    }

    if (seq != null) {
      ele.seq = new char[seq.length];
      System.arraycopy(seq, 0, ele.seq, 0, seq.length);
    }

    if (repeat != null) {
      ele.repeat = new char[repeat.length];
      System.arraycopy(repeat, 0, ele.repeat, 0, repeat.length);
    }

    if (maxsize != null) {
      ele.maxsize = new char[maxsize.length];
      System.arraycopy(maxsize, 0, ele.maxsize, 0, maxsize.length);
    }

    if (minsize != null) {
      ele.minsize = new char[minsize.length];
      System.arraycopy(minsize, 0, ele.minsize, 0, minsize.length);
    }

    if (datatype != null) {
      ele.datatype = new char[datatype.length];
      System.arraycopy(datatype, 0, ele.datatype, 0, datatype.length);
    }

    // A char is a primitive, so plain assignment already yields an independent copy.
    ele.usrrequired = usrrequired;
    ele.elementValue = (ElementValue) elementValue.clone();

    return ele;
  }

  /**
   * Sizes a new array to the buffer's current length and copies into it, so the parser's later
   * clearing of its buffer leaves the ID unchanged.
   */
  public void setID(StringBuffer id) {
    ID = new char[id.length()];
    id.getChars(0, id.length(), ID, 0);
  }

  public String getID() {
    if (ID == null) {
      // Placeholder shown when no ID was ever set.
      return ("E?");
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
    // For example, "Y" stores 'Y', "Mandatory" stores 'M', and "" keeps the current value, which
    // is '1' on a new element.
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

  public void setMaxSize(StringBuffer s) {
    maxsize = new char[s.length()];
    s.getChars(0, s.length(), maxsize, 0);
  }

  public String getMaxSize() {
    // Unset reads as ""; the same applies to min size and data type, unlike repeat, which reads as
    // "1".
    if (maxsize == null) {
      return ("");
    } else {
      return (String.valueOf(maxsize));
    }
  }

  public void setMinSize(StringBuffer s) {
    minsize = new char[s.length()];
    s.getChars(0, s.length(), minsize, 0);
  }

  public String getMinSize() {
    if (minsize == null) {
      return ("");
    } else {
      return (String.valueOf(minsize));
    }
  }

  public void setDataType(StringBuffer t) {
    datatype = new char[t.length()];
    t.getChars(0, t.length(), datatype, 0);
  }

  public String getDataType() {
    if (datatype == null) {
      return ("");
    } else {
      return (String.valueOf(datatype));
    }
  }

  /**
   * Returns the live value object, not a copy.
   */
  public ElementValue getElementValue() {
    return (elementValue);
  }
}
