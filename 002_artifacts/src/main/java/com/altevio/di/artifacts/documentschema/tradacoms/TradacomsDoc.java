/*
 * Holds the header values and the ordered content list of one parsed TRADACOMS document. Each
 * header value can be set from a String or a StringBuffer and is stored as a char array copied
 * from it. Getters return a default only while a value has never been set, and the content list is
 * exposed directly for callers to walk and change.
 */
package com.altevio.di.artifacts.documentschema.tradacoms;

import java.util.Vector;

public class TradacomsDoc {
    
    /**
     * The setters copy characters into new arrays, so later changes to a passed StringBuffer do
     * not reach these fields.
     */
    private char[] ID; 
    private char[] name;   
    private char[] groupID;
    private char[] standard;
    private char[] version;
    // Holds Segment and Loop entries in document order
    private Vector segList = new Vector();
    
    @Override
    public String toString() {
        // Shows "Tradacoms?" until an ID is set, and the ID text after that.
        if (ID == null)
            return "Tradacoms?";
        else 
            return String.valueOf(ID);
    }
    
    /**
     * Setting an empty value stores an empty array, so the getter then returns "" rather than the
     * default.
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
     * The converter uses this value in the schema root name, so a document with no ID there gets
     * "EDI?".
     */
    public String getID() {
        if (ID == null)
            return "EDI?";
        else
            return String.valueOf(ID);
    }
    
    public void setGroupID(StringBuffer i) {
        groupID = new char[i.length()];
        i.getChars(0,i.length(),groupID,0);
    }    
    public void setGroupID(String i) {
        groupID = new char[i.length()];
        i.getChars(0,i.length(),groupID,0);
    }    
    public String getGroupID() {
        if (groupID == null)
            return "";
        else
            return String.valueOf(groupID);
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
        if (name == null)
            return "";
        else
            return String.valueOf(name);
    } 

    public void setStandard(StringBuffer st) {
        standard = new char[st.length()];
        st.getChars(0,st.length(),standard,0);
    }
    public void setStandard(String st) {
        standard = new char[st.length()];
        st.getChars(0,st.length(),standard,0);
    }    
    public String getStandard() {
        if (standard == null)
            return "TRADACOMS";
        else
            return String.valueOf(standard);
    } 

    public void setVersion(StringBuffer v) {
        version = new char[v.length()];
        v.getChars(0,v.length(),version,0);
    }
    public void setVersion(String v) {
        version = new char[v.length()];
        v.getChars(0,v.length(),version,0);
    }    
    public String getVersion() {
        if (version == null)
            return "1.0";
        else
            return String.valueOf(version);
    }         
    
    
    /**
     * Appends at the end of the list; the same object can be added more than once.
     */
    public void addSegment(Object o) {
        segList.add(o);
    }
    
    /**
     * Removes only the first entry that equals o, and does nothing if there is none.
     */
    public void removeSegment(Object o) {
        segList.remove(o);
    }
    
    public void insertSegment(int index,Object o) {
        segList.add(index,o);
    }
    
    /**
     * Returns -1 when o is not in the list.
     */
    public int getSiblingPos(Object o) {
        return segList.indexOf(o);
    }
    
    /**
     * Returns the live list rather than a copy, so changes made through it change this document.
     */
    public Vector getSegList() {
        return segList;
    }
}
