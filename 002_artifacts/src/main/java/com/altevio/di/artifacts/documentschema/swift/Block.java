/*
 * Holds one node of a document schema tree: an identifier, a status and an ordered list of child
 * elements. Children are added, inserted, removed and found by position in that list, and clone
 * walks it to build an independent copy of the whole subtree, handling children that are SubField,
 * Field, Block or Repeat objects, so nesting can go to any depth.
 */
package com.altevio.di.artifacts.documentschema.swift;

import java.util.Vector;

public class Block {
  private char[] ID;
  private char[] status;
  /**
   * Order in this list is the schema order. getFldList hands out this Vector itself, so changes
   * made through the returned list change this block.
   */
  private Vector fldList = new Vector();

  public Block() {
  }

  public String toString() {
    if(ID==null)
      return "?";
    return String.valueOf(ID);
  }

  /**
   * Copies each char array and clones each child according to its runtime class. An element that
   * is none of the four handled classes is left out of the copy.
   */
  public Object clone() {
    Block block = new Block();
    if(ID!=null) {
      block.ID = new char[ID.length];
      System.arraycopy(ID,0,block.ID,0,ID.length);
    }
    if(status!=null) {
      block.status = new char[status.length];
      System.arraycopy(status,0,block.status,0,status.length);
    }
    for(int i=0;i<fldList.size();i++) {
      Object obj = fldList.get(i);
      if(obj instanceof SubField) {
        SubField subfld = (SubField)obj;
        block.fldList.add(subfld.clone());
      }
      else if(obj instanceof Field) {
        Field fld = (Field)obj;
        block.fldList.add(fld.clone());
      }
      else if(obj instanceof Block) {
        Block bk = (Block)obj;
        block.fldList.add(bk.clone());
      }
      else if(obj instanceof Repeat) {
        Repeat rp = (Repeat)obj;
        block.fldList.add(rp.clone());
      }
    }
    return block;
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

  public boolean containBlock() {
    for(int i=0;i<fldList.size();i++) {
      Object obj = fldList.get(i);
      if(obj instanceof Block)
        return true;
    }
    return false;
  }

  public void insertFld(int index,Object o) {
    fldList.add(index,o);
  }

  public void addFld(Object o) {
    fldList.add(o);
  }

  public void removeFld(Object o) {
    fldList.remove(o);
  }

  public Vector getFldList() {
    return fldList;
  }

  public int getSiblingPos(Object o) {
    return fldList.indexOf(o);
  }
}
