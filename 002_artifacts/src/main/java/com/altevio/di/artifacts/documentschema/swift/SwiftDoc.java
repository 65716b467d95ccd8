/*
 * Holds one parsed SWIFT document: ID, name, standard and version strings, plus an ordered list of
 * top-level entries. Each string is stored as its own char array copied from a String or
 * StringBuffer. Each getter returns a fixed default while its value is unset.
 */
package com.altevio.di.artifacts.documentschema.swift;

import java.util.Vector;

public class SwiftDoc {

    /**
     * When unset, getID and toString return "SWIFT?"; the converter also puts this value in its
     * error messages.
     */
    private char[] ID; 
    private char[] name;
    private char[] standard;
    private char[] version;
    
    
    /**
     * An ordered, untyped list. The converter casts its entries to Block and reads them by index 0
     * to 4.
     */
    private Vector fldList = new Vector();
    
    public String toString() {
        if (ID == null) return "SWIFT?";
    	else return String.valueOf(ID);
    }

    /**
     * The characters are copied, so later changes to the buffer do not affect the stored ID.
     */
    public void setID(StringBuffer i){
        ID = new char[i.length()];
        i.getChars(0, i.length(), ID, 0);
    }

    public void setID(String i){
        ID = new char[i.length()];
        i.getChars(0, i.length(), ID, 0);
    }

    public String getID(){
      if (ID == null) return "SWIFT?";
      else return String.valueOf(ID);
    }

    public void setName(StringBuffer n){
        name = new char[n.length()];
        n.getChars(0, n.length(), name, 0);
    }

    public void setName(String n){
        name = new char[n.length()];
        n.getChars(0, n.length(), name, 0);
    }

    public String getName(){
      if (name == null) return "";
      else return String.valueOf(name);
    }

    public void setStandard(StringBuffer st){
        standard = new char[st.length()];
        st.getChars(0, st.length(), standard, 0);
    }

    public void setStandard(String st){
        standard = new char[st.length()];
        st.getChars(0, st.length(), standard, 0);
    }

    public String getStandard(){
      if (standard == null) return "SWIFT";
      else return String.valueOf(standard);
    }

    public void setVersion(StringBuffer v){
        version = new char[v.length()];
        v.getChars(0, v.length(), version, 0);
    }

    public void setVersion(String v){
        version = new char[v.length()];
        v.getChars(0, v.length(), version, 0);
    }

    public String getVersion(){
      if (version == null) return "2001";
      else return String.valueOf(version);
    }

    public void addField(Object o) {
        fldList.add(o);
    }

    public void removeField(Object o) {
        fldList.remove(o);
    }

    /**
     * Throws if the index is negative or greater than the current size.
     */
    public void insertField(int index, Object o) {
        fldList.add(index,o);
    }

    /**
     * Uses equals to find the entry, and returns -1 when it is absent.
     */
    public int getSiblingPos(Object o) {
        return fldList.indexOf(o);
    }

    /**
     * Returns the live list, so changes made through it alter this document.
     */
    public Vector getFldList() {
        return fldList;
    }

}
