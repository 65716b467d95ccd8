/*
 * Holds a claim document's detail items in order; Records and Loops share one raw Vector, which
 * the converter tells apart with instanceof checks.
 */
package com.altevio.di.artifacts.documentschema.claimform;

import java.util.Vector;

public class Detail{
    
    private Vector recList = new Vector();
    
    public Detail() {
    }
    @Override
    public String toString(){
        return "detail";
    }
    
   public void addRecord(Object obj) {
       recList.add(obj);
   }
   
   public void removeReccord(Object obj) {
       recList.remove(obj);
   }
   
   public void insertRecord(int index, Object obj) {
       recList.add(index, obj);
   }
   
    /* get sibling pos */
    public int getSiblingPos(Object obj) {
        return recList.indexOf(obj);
    }
   
    /**
     * Returns the live list itself, so changes made by callers alter this Detail.
     */
    public Vector getRecList() {
        return recList;
    }
}
