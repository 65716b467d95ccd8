/*
 * Models a data type as an ID and an ordered list of Comp components, each of which may hold its
 * own nested components. Every change made through addComp, insertComp or removeComp renumbers all
 * direct components by position into sequence strings, so after those calls each seq matches its
 * place. getChildCount and hasGrandChild look one level below the direct components, and clone
 * deep-copies the list through Comp.clone.
 */
package com.altevio.di.artifacts.documentschema.hl7;

import java.util.Vector;

public class DataType {
    private char[] ID; //only support text e.g "ST", "CX", "CWE",etc
    private Vector compList  = new Vector();    // store all the child nodes, data type Comp

    public DataType() {
    }

    public String toString() {
      if (ID == null)
        return "dt?";
      return new String(ID);
    }

    public Object clone() {
       DataType dt = new DataType();
       if (ID != null) {
          dt.ID = new char[ID.length];
          System.arraycopy(ID, 0, dt.ID, 0, ID.length);
       }

       //its children
       for (int i=0; i<compList.size(); i++) {
         Comp comp = (Comp)compList.get(i);
         dt.compList.add(comp.clone());
       }

       return dt;
  }

    public void setID(StringBuffer id){
      ID = new char[id.length()];
      id.getChars(0, id.length(), ID, 0);
    }

    public void setID(String id) {
      ID = new char[id.length()];
      id.getChars(0, id.length(), ID, 0);
    }

    public String getID() {
      if (ID == null)
        return "dt?";

      return new String(ID);
    }

    /**
     * Index i gets seq i + 1, padded with a leading zero below ten: index 0 gives "01", index 8
     * gives "09", index 9 gives "10" and index 99 gives "100".
     */
    public void addComp(Object o) {
       compList.add(o);
      // resequencing all the children
      for(int i=0; i<compList.size(); i++) {
        Comp comp = (Comp)compList.get(i);
        comp.setSeq((i < 9?"0":"")  + (1+i) );
      }
    }

    public void insertComp(int index, Object o) {
       compList.add(index, o);
      // resequencing all the children
      for(int i=0; i<compList.size(); i++) {
        Comp comp = (Comp)compList.get(i);
        comp.setSeq((i < 9?"0":"")  + (1+i) );
      }
    }

    public void removeComp(Object o) {
      compList.remove(o);
      // resequencing all the children
      for(int i=0; i<compList.size(); i++) {
        Comp comp = (Comp)compList.get(i);
        comp.setSeq((i < 9?"0":"")  + (1+i) );
      }
    }

    /**
     * Counts direct components plus their own children, but not deeper levels. Two components with
     * three and zero children give 2 + 3 = 5.
     */
    public int getChildCount() {
      int count = 0;
      count += compList.size();
      for (int i=0; i<compList.size(); i++) {
         Comp comp = (Comp)compList.get(i);
         count += comp.getCompList().size();
      }
      return count;
    }

    /**
     * Stops at the first direct component that has any children of its own; an empty list gives
     * false.
     */
    public boolean hasGrandChild() {

      for (int i=0; i<compList.size(); i++) {
         Comp comp = (Comp)compList.get(i);
         if (comp.getCompList().size() > 0) {
           return true;
         }
      }
      return false;
    }


     public Vector getCompList() {
      return compList;
    }

    public int getSiblingPos(Object o) {
      return compList.indexOf(o);
    }


}
