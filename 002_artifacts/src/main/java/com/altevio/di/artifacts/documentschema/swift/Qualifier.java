/*
 * Holds an identifier and a sequence value for a qualifier part of a field. Field.getFormat writes
 * the identifier straight into the field's format string.
 */
package com.altevio.di.artifacts.documentschema.swift;

public class Qualifier {
  private char[] ID;
  private char[] seq;

  public Qualifier() {
  }

  public String toString() {
    if(ID==null)
      return "id?";
    return String.valueOf(ID);
  }

  public Object clone() {
    Qualifier id = new Qualifier();
    if(ID!=null) {
      id.ID = new char[ID.length];
      System.arraycopy(ID,0,id.ID,0,ID.length);
    }
    if(seq!=null) {
      id.seq = new char[seq.length];
      System.arraycopy(seq,0,id.seq,0,seq.length);
    }
    return id;
  }

  /**
   * The characters are copied, so later edits to the buffer leave the stored identifier unchanged.
   */
  public void setID(StringBuffer i) {
    ID = new char[i.length()];
    i.getChars(0,i.length(),ID,0);
  }

  public void setID(String i) {
    ID = new char[i.length()];
    i.getChars(0,i.length(),ID,0);
  }

  /**
   * With no identifier set, both this method and toString return "id?", and that text then appears
   * as-is in a field's format.
   */
  public String getID() {
    if(ID==null)
      return "id?";
    return String.valueOf(ID);
  }

  public void setSeq(StringBuffer s) {
    seq = new char[s.length()];
    s.getChars(0,s.length(),seq,0);

  }

  public void setSeq(String s) {
    seq = new char[s.length()];
    s.getChars(0,s.length(),seq,0);
  }

  public String getSeq() {
    if(seq==null)
      return "";
    return String.valueOf(seq);
  }
}
