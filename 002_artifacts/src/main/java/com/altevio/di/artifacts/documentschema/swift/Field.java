/*
 * Describes one schema field: tag, name, status and sequence text, plus an ordered list of parts
 * that are SubField, Delimiter, Qualifier or Option objects. getFormat walks that list to spell
 * out the field's layout and descends into options through getOptFormat. clone deep-copies the
 * same list in the same way.
 */
package com.altevio.di.artifacts.documentschema.swift;

import java.util.Vector;

public class Field {
  private char[] tag;
  private char[] name;
  private char[] status;
  private char[] seq;
  /**
   * Part order here is the order the parts appear in getFormat's output. getSubFldList returns
   * this Vector itself, so outside changes show up in both getFormat and clone.
   */
  private Vector subFldList = new Vector();

  public Field() {
  }

  /**
   * getName yields "?" when no name was set, so such a field prints as its tag followed by "-?".
   * Only a name set to empty text leaves the tag on its own.
   */
  public String toString() {
    if(tag==null) return "F?";
    if(getName().length()>0) return String.valueOf(tag)+"-"+getName();
    else return String.valueOf(tag);
  }

  /**
   * Anything that is not a SubField, Delimiter or Qualifier is cast to Option, so the list is
   * expected to hold only those four classes.
   */
  public Object clone() {
    Field fld = new Field();
    if(tag!=null) {
      fld.tag = new char[tag.length];
      System.arraycopy(tag,0,fld.tag,0,tag.length);
    }
    if(name!=null) {
      fld.name = new char[name.length];
      System.arraycopy(name,0,fld.name,0,name.length);
    }
    if(status!=null) {
      fld.status = new char[status.length];
      System.arraycopy(status,0,fld.status,0,status.length);
    }
    if(seq!=null) {
      fld.seq = new char[seq.length];
      System.arraycopy(seq,0,fld.seq,0,seq.length);
    }
    for(int i=0;i<subFldList.size();i++) {
      Object obj = subFldList.get(i);
      if(obj instanceof SubField) {
        SubField subfld = (SubField)obj;
        fld.subFldList.add(subfld.clone());
      }
      else if(obj instanceof Delimiter) {
        Delimiter dlm = (Delimiter)obj;
        fld.subFldList.add(dlm.clone());
      }
      else if(obj instanceof Qualifier) {
        Qualifier id = (Qualifier)obj;
        fld.subFldList.add(id.clone());
      }
      else {
        Option opt = (Option)obj;
        fld.subFldList.add(opt.clone());
      }
    }
    return fld;
  }

  public void setTag(StringBuffer t) {
    tag = new char[t.length()];
    t.getChars(0,t.length(),tag,0);
  }

  public void setTag(String t) {
    tag = new char[t.length()];
    t.getChars(0,t.length(),tag,0);
  }

  public String getTag() {
    if(tag==null)
      return "?";
    return String.valueOf(tag);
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
      return "?";
    return String.valueOf(name);
  }

  public void setStatus(StringBuffer s) {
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

  /**
   * Appends, in list order, each subfield's format, each delimiter's format and each qualifier's
   * ID, with every option wrapped in square brackets. For example, the parts SubField "a",
   * Delimiter "/" and an Option holding SubField "b" plus a nested Option with Qualifier "Q" give
   * "a/[b[Q]]". An empty list gives an empty string.
   */
  public String getFormat() {
    StringBuffer buf = new StringBuffer();
    for(int i=0;i<subFldList.size();i++) {
      Object obj = subFldList.get(i);
      if(obj instanceof SubField) {
        SubField subfld = (SubField)obj;
        buf.append(subfld.getFormat());
      }
      else if(obj instanceof Delimiter) {
        Delimiter dlm = (Delimiter)obj;
        buf.append(dlm.getFormat());
      }
      else if(obj instanceof Qualifier) {
        Qualifier id = (Qualifier)obj;
        buf.append(id.getID());
      }
      else {
        getOptFormat((Option)obj,buf);
      }
    }
    return buf.toString();
  }

  /**
   * Writes into the caller's buffer, so nested options recurse into that same buffer, and each
   * closing bracket follows all of its option's parts.
   */
  private void getOptFormat(Option opt,StringBuffer buf) {
    Vector sublist = opt.getSubFldList();
    buf.append("[");
    for(int j=0;j<sublist.size();j++) {
      Object subobj = sublist.get(j);
      if(subobj instanceof SubField) {
        SubField subfld = (SubField)subobj;
        buf.append(subfld.getFormat());
      }
      else if(subobj instanceof Delimiter) {
        Delimiter dlm = (Delimiter)subobj;
        buf.append(dlm.getFormat());
      }
      else if(subobj instanceof Qualifier) {
        Qualifier id = (Qualifier)subobj;
        buf.append(id.getID());
      }
      else {
        getOptFormat((Option)subobj,buf);
      }
    }
    buf.append("]");
  }

  public void insertSubFld(int index,Object o) {
    subFldList.add(index,o);
  }

  public void addSubFld(Object o) {
    subFldList.add(o);
  }

  public void removeSubFld(Object o) {
    subFldList.remove(o);
  }

  public Vector getSubFldList() {
    return subFldList;
  }

  public int getSiblingPos(Object o) {
    return subFldList.indexOf(o);
  }
}
