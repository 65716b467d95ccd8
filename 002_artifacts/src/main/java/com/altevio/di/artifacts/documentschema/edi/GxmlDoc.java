/*
 * Describes one document definition: identifying text fields stored as char arrays with fallback
 * values, plus an ordered segment list and a variable list held in Vectors. Segments are added,
 * inserted and removed by object, and the index that getSiblingPos returns is the same kind of
 * position that insertSegment takes.
 */
package com.altevio.di.artifacts.documentschema.edi;

import java.util.Vector;

public class GxmlDoc {

  private char[] ID;
  private char[] name;
  private char[] groupID;
  private char[] standard;
  private char[] version;

  private Vector seglist = new Vector();
  private Vector varlist = new Vector();

  public String toString() {
    // toString and getID share the "EDI?" fallback, so an unset document displays as "EDI?".
    if (ID == null) {
      return ("EDI?");
    } else {
      return (String.valueOf(ID));
    }
  }

  public void setID(StringBuffer i) {

    ID = new char[i.length()];
    i.getChars(0, i.length(), ID, 0);

  }

  public void setID(String i) {

    ID = new char[i.length()];
    i.getChars(0, i.length(), ID, 0);

  }

  public String getID() {

    if (ID == null) {
      return ("EDI?");
    } else {
      return (String.valueOf(ID));
    }

  }


  public void setGroupID(StringBuffer i) {

    groupID = new char[i.length()];
    i.getChars(0, i.length(), groupID, 0);

  }

  public void setGroupID(String i) {

    groupID = new char[i.length()];
    i.getChars(0, i.length(), groupID, 0);

  }

  public String getGroupID() {

    if (groupID == null) {
      return ("");
    } else {
      return (String.valueOf(groupID));
    }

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

  public void setStandard(StringBuffer st) {

    standard = new char[st.length()];
    st.getChars(0, st.length(), standard, 0);

  }

  public void setStandard(String st) {

    standard = new char[st.length()];
    st.getChars(0, st.length(), standard, 0);

  }

  /**
   * An unset standard reads as "X12" and an unset version reads as "1.0", while an explicitly
   * empty value reads as "".
   */
  public String getStandard() {

    if (standard == null) {
      return ("X12");
    } else {
      return (String.valueOf(standard));
    }

  }

  public void setVersion(StringBuffer v) {

    version = new char[v.length()];
    v.getChars(0, v.length(), version, 0);

  }

  public void setVersion(String v) {

    version = new char[v.length()];
    v.getChars(0, v.length(), version, 0);

  }

  public String getVersion() {

    if (version == null) {
      return ("1.0");
    } else {
      return (String.valueOf(version));
    }

  }

  public void addSegment(Object o) {

    seglist.add(o);

  }

  /**
   * Vector.remove(Object) drops only the first entry that equals o and does nothing if no entry
   * matches.
   */
  public void removeSegment(Object o) {

    seglist.remove(o);

  }

  public void insertSegment(int index, Object o) {

    seglist.add(index, o);

  }

  /**
   * Returns -1 when o is not in the list.
   */
  public int getSiblingPos(Object o) {

    return (seglist.indexOf(o));

  }

  /**
   * Returns the live Vector, so changes made through it alter this document's segments directly.
   */
  public Vector getSegList() {

    return (seglist);

  }

  public void setSegList(Vector list) {

    seglist = list;

  }

  /**
   * Clears the current list in place and then appends the array's entries in order; if
   * setVarList(Vector) installed a caller's Vector earlier, that caller's Vector is the one that
   * gets cleared.
   */
  public void setVarList(Object[] array) {

    varlist.clear();

    for (int i = 0; i < array.length; i++) {

      varlist.add(array[i]);

    }

  }

  public void setVarList(Vector list) {

    varlist = list;

  }


  public Vector getVarList() {

    return (varlist);

  }

}
