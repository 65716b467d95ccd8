package com.altevio.di.artifacts.documentschema.edi;

/**
 * One entry of an element's code list: a code value and its descriptive name.
 */
public class Code {
  /**
   * Holds its own copy of the characters, so reusing the caller's buffer cannot change this code.
   */
  private char[] name;
  private char[] value;

  public void setName(StringBuffer n) {
    name = new char[n.length()];
    n.getChars(0, n.length(), name, 0);
  }

  public String getName() {
    // Unset reads as empty, never null.
    if (name == null) {
      return ("");
    } else {
      return (String.valueOf(name));
    }
  }

  public void setValue(StringBuffer v) {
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
}
