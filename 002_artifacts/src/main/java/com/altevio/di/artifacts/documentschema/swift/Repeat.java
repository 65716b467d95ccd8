/*
 * Models a repeating group with an identifier, a status and an ordered list of Field or nested
 * Repeat children, with the same add, insert, remove and position operations as Block and Choice.
 * clone rebuilds the subtree with fresh char arrays and cloned children.
 */
package com.altevio.di.artifacts.documentschema.swift;

import java.util.Vector;

public class Repeat {
  private char[] ID;
  private char[] status;
  /**
   * getFldList hands out this Vector itself. removeFld takes out only the first element equal to
   * its argument, and getSiblingPos gives -1 when the argument is absent.
   */
  private Vector fldList = new Vector();

  public Repeat() {
  }

  public String toString() {
    if(ID==null)
      return "?";
    return String.valueOf(ID);
  }

  public Object clone() {
    Repeat repeat = new Repeat();
    if(ID!=null) {
      repeat.ID = new char[ID.length];
      System.arraycopy(ID,0,repeat.ID,0,ID.length);
    }
    if(status!=null) {
      repeat.status = new char[status.length];
      System.arraycopy(status,0,repeat.status,0,status.length);
    }
    for(int i=0;i<fldList.size();i++) {
      Object obj = fldList.get(i);
      if(obj instanceof Field) {
        Field f = (Field)obj;
        repeat.fldList.add(f.clone());
      }
      else {
        // Elements that are not Field are cast to Repeat, so the list is expected to hold only
        // those two classes.
        Repeat rp = (Repeat)obj;
        repeat.fldList.add(rp.clone());
      }
    }
    return repeat;
  }

  public void setID(StringBuffer i) {
    ID = new char[i.length()];
    i.getChars(0,i.length(),ID,0);
  }

  public void setID(String i) {
    ID = new char[i.length()];
    i.getChars(0,i.length(),ID,0);
  }

  public String getID() {
    if(ID==null)
      return "?";
    return String.valueOf(ID);
  }

  public void SetStatus(StringBuffer s) {
    status = new char[s.length()];
    s.getChars(0,s.length(),status,0);
  }

  public void setStatus(String s) {
    status = new char[s.length()];
    s.getChars(0,s.length(),status,0);
  }

  public String getStatus() {
    if(status==null)
      return "O";
    return String.valueOf(status);
  }

  public void addFld(Object o) {
    fldList.add(o);
  }

  public void removeFld(Object o) {
    fldList.remove(o);
  }

  public void insertFld(int index,Object o) {
    fldList.add(index,o);
  }

  public Vector getFldList() {
    return fldList;
  }

  public int getSiblingPos(Object o) {
    return fldList.indexOf(o);
  }
}
