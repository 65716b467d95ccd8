/*
 * Holds one element's value, data mask, description, rule flag and an integer operator, keeping
 * each text field as a private char array copied in from a String or StringBuffer. Getters build a
 * new String on each call and substitute a default when a field was never set. clone and copyTo
 * make deep copies, so the copy and the original share no arrays, and reset returns the object to
 * the unset state.
 */
package com.altevio.di.artifacts.documentschema.edi;

public class ElementValue {

  private char[] value;
  private char[] datamask;
  private char[] description;
  private char[] isrule;
  private int operator = 0;

  /**
   * Builds a fresh instance instead of calling Object.clone and copies each non-null array element
   * by element; fields that are unset here stay null in the copy.
   */
  public Object clone() {

    ElementValue ev = new ElementValue();
    ev.operator = operator;

    if (value != null) {

      ev.value = new char[value.length];
      System.arraycopy(value, 0, ev.value, 0, value.length);

    }

    if (datamask != null) {

      ev.datamask = new char[datamask.length];
      System.arraycopy(datamask, 0, ev.datamask, 0, datamask.length);

    }

    if (description != null) {

      ev.description = new char[description.length];
      System.arraycopy(description, 0, ev.description, 0, description.length);

    }

    if (isrule != null) {

      ev.isrule = new char[isrule.length];
      System.arraycopy(isrule, 0, ev.isrule, 0, isrule.length);

    }

    return ev;

  }

  /**
   * Overwrites the target's fields with deep copies of this object's fields, but a field that is
   * null here leaves the target's field as it was, so the target matches exactly only if it was
   * reset first.
   */
  public void copyTo(ElementValue ev) {

    ev.operator = operator;

    if (value != null) {

      ev.value = new char[value.length];
      System.arraycopy(value, 0, ev.value, 0, value.length);

    }

    if (datamask != null) {

      ev.datamask = new char[datamask.length];
      System.arraycopy(datamask, 0, ev.datamask, 0, datamask.length);

    }

    if (description != null) {

      ev.description = new char[description.length];
      System.arraycopy(description, 0, ev.description, 0, description.length);

    }

    if (isrule != null) {

      ev.isrule = new char[isrule.length];
      System.arraycopy(isrule, 0, ev.isrule, 0, isrule.length);

    }

  }

  public void reset() {

    value = null;
    datamask = null;
    description = null;
    isrule = null;
    operator = 0;

  }

  /**
   * Parses the text as a decimal int; non-numeric or out-of-range text such as "ab" or "" throws
   * NumberFormatException, which is caught, so the previous operator is kept.
   */
  public void setOperator(StringBuffer o) {
    try {

      operator = Integer.parseInt(o.toString());

    } catch (NumberFormatException e) {

    }
  }

  public void setOperator(String o) {
    try {

      operator = Integer.parseInt(o);

    } catch (NumberFormatException e) {

    }
  }

  public int getOperator() {
    return (operator);
  }

  /**
   * Copies the characters, so later edits to the buffer do not change the stored value; an empty
   * buffer stores a zero-length array, which getValue reports as "" just like an unset value.
   */
  public void setValue(StringBuffer v) {

    value = new char[v.length()];
    v.getChars(0, v.length(), value, 0);

  }

  public void setValue(String v) {

    value = new char[v.length()];
    v.getChars(0, v.length(), value, 0);

  }

  public String getValue() {

    if (value == null) {

      return ("");

    } else {

      return (String.valueOf(value));

    }

  }


  public void setDataMask(StringBuffer d) {

    datamask = new char[d.length()];
    d.getChars(0, d.length(), datamask, 0);

  }

  public void setDataMask(String d) {

    datamask = new char[d.length()];
    d.getChars(0, d.length(), datamask, 0);

  }

  public String getDataMask() {

    if (datamask == null) {

      return ("");

    } else {

      return (String.valueOf(datamask));

    }

  }


  public void setDesc(StringBuffer d) {

    description = new char[d.length()];
    d.getChars(0, d.length(), description, 0);

  }

  public void setDesc(String d) {

    description = new char[d.length()];
    d.getChars(0, d.length(), description, 0);

  }

  public String getDesc() {

    if (description == null) {

      return ("");

    } else {

      return (String.valueOf(description));

    }

  }


  public void setIsRule(StringBuffer r) {

    isrule = new char[r.length()];
    r.getChars(0, r.length(), isrule, 0);

  }

  public void setIsRule(String r) {

    isrule = new char[r.length()];
    r.getChars(0, r.length(), isrule, 0);

  }

  /**
   * Unlike the other getters, an unset flag reads as "No", while an explicitly empty one reads as
   * "".
   */
  public String getIsRule() {

    if (isrule == null) {

      return ("No");

    } else {

      return (String.valueOf(isrule));

    }

  }


}
