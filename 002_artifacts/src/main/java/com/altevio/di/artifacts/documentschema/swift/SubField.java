/*
 * Describes the smallest part of a field layout: a format text, a name, a sequence value and a
 * code, each kept as a char array copied from the caller. Block, Field and Option hold subfields
 * in their lists, and Field.getFormat uses each subfield's getFormat.
 */
package com.altevio.di.artifacts.documentschema.swift;

public class SubField {
  private char[] format;
  private char[] name;
  private char[] seq;
  private char[] code;

  public SubField() {
  }

  /**
   * getName returns an empty string when no name was set, so an unnamed subfield prints as its
   * format alone. With format "a" and name "b" the result is "a-b".
   */
  public String toString() {
    if(format==null) return "S?";
    if(getName().length()>0) return String.valueOf(format)+"-"+String.valueOf(
        name);
    else return String.valueOf(format);
  }

  /**
   * Copies every array that is set and leaves the unset ones null, so the copy reports the same
   * fallback values from its getters.
   */
  public Object clone() {
    SubField subfld = new SubField();
    if(format!=null) {
      subfld.format = new char[format.length];
      System.arraycopy(format,0,subfld.format,0,format.length);
    }
    if(name!=null) {
      subfld.name = new char[name.length];
      System.arraycopy(name,0,subfld.name,0,name.length);
    }
    if(seq!=null) {
      subfld.seq = new char[seq.length];
      System.arraycopy(seq,0,subfld.seq,0,seq.length);
    }
    if(code!=null) {
      subfld.code = new char[code.length];
      System.arraycopy(code,0,subfld.code,0,code.length);
    }
    return subfld;
  }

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

  public void setName(StringBuffer n) {
    name = new char[n.length()];
    n.getChars(0,n.length(),name,0);
  }

  public void setName(String n) {
    name = new char[n.length()];
    n.getChars(0,n.length(),name,0);
  }

  public String getName() {
    if(name==null)
      return "";
    return String.valueOf(name);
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
      return "?";
    return String.valueOf(seq);
  }

  public void setCode(StringBuffer c) {
    code = new char[c.length()];
    c.getChars(0,c.length(),code,0);
  }

  public void setCode(String c) {
    code = new char[c.length()];
    c.getChars(0,c.length(),code,0);
  }

  public String getCode() {
    if(code==null)
      return "";
    return String.valueOf(code);
  }
}
