/*
 * Groups the parts of a field that form one optional segment. Its list holds SubField, Qualifier,
 * Delimiter or further Option objects, and Field.getFormat renders the group inside square
 * brackets.
 */
package com.altevio.di.artifacts.documentschema.swift;

import java.util.Vector;

public class Option {
  private Vector subFldList = new Vector();

  public Option() {
  }

  public String toString() {
    return "Option";
  }

  /**
   * Elements that are not SubField, Option or Qualifier are cast to Delimiter, so the list is
   * expected to hold only those four classes.
   */
  public Object clone() {
    Option opt = new Option();
    for(int i=0;i<subFldList.size();i++) {
      Object obj = subFldList.get(i);
      if(obj instanceof SubField) {
        SubField subfld = (SubField)obj;
        opt.subFldList.add(subfld.clone());
      }
      else if(obj instanceof Option) {
        Option op = (Option)obj;
        opt.subFldList.add(op.clone());
      }
      else if(obj instanceof Qualifier) {
        Qualifier id = (Qualifier)obj;
        opt.subFldList.add(id.clone());
      }
      else {
        Delimiter dlm = (Delimiter)obj;
        opt.subFldList.add(dlm.clone());
      }
    }
    return opt;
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
