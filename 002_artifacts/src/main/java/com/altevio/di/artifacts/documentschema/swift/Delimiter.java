/*
 * Represents a separator inside a field layout, keeping its format text and a sequence value.
 * Field.getFormat appends each delimiter's getFormat when it builds a field's format string.
 */
package com.altevio.di.artifacts.documentschema.swift;

public class Delimiter {
  private char[] format;
  private char[] seq;

  public Delimiter() {
  }

  public String toString() {
    if(format==null)
      return "?";
    return String.valueOf(format)+" - Delimiter";
  }

  public Object clone() {
    Delimiter dlm = new Delimiter();
    if(format!=null) {
      dlm.format = new char[format.length];
      System.arraycopy(format,0,dlm.format,0,format.length);
    }
    if(seq!=null) {
      dlm.seq = new char[seq.length];
      System.arraycopy(seq,0,dlm.seq,0,seq.length);
    }
    return dlm;
  }

  /**
   * Copying into a new array means later edits to the StringBuffer do not change the delimiter. A
   * null argument throws NullPointerException.
   */
  public void setFormat(StringBuffer c) {
    format = new char[c.length()];
    c.getChars(0,c.length(),format,0);
  }

  public void setFormat(String c) {
    format = new char[c.length()];
    c.getChars(0,c.length(),format,0);
  }

  public String getFormat() {
    if(format==null)
      return "?";
    return String.valueOf(format);
  }

  public void setSeq(StringBuffer s) {
    seq = new char[s.length()];
    s.getChars(0,s.length(),seq,0);
  }

  public void setSeq(String s) {
    seq = new char[s.length()];
    s.getChars(0,s.length(),seq,0);
  }

  /**
   * Unlike format, a missing sequence yields an empty string rather than "?".
   */
  public String getSeq() {
    if(seq==null)
      return "";
    return String.valueOf(seq);
  }
}
