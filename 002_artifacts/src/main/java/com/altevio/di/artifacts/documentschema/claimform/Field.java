/*
 * Stores one field's ID, name, picture, required code, length and code value as char arrays. Each
 * can be set from a String or a StringBuffer and is read back as a String, with a fixed default
 * when it was never set. The converter reads these getters to build each field's schema element,
 * so the defaults decide how an incomplete field is described. clone copies every array into new
 * storage.
 */
package com.altevio.di.artifacts.documentschema.claimform;

public class Field implements Cloneable {
    
    /**
     * Each array stays null until its setter runs; the getters then return "E?" for ID, "" for
     * name, "X" for picture, "O" for the required code, and "" for length and code value.
     */
    private char[] ID;
    private char[] name;
    private char[] picture;
    private char[] stdRequired;
    private char[] length;
    private char[] codevalue;
    
    public Field() {
    }
    
    @Override
    public String toString(){
        // Gives "E?" when there is no ID, "ID-name" when the name is non-empty, and the bare ID
        // otherwise; for example, ID "3" with name "Code" gives "3-Code".
        if (ID == null) return "E?";
        if (getName().length() > 0)
            return String.valueOf(ID)+"-"+String.valueOf(name);
        return String.valueOf(ID);
    }
    
    @Override
    public Object clone() {
        // Each non-null array is copied into a new array, so the clone shares no char storage with
        // this Field. Null arrays stay null, so the clone's getters return the same defaults.
        Field fld = new Field();
        if (ID != null) {
            fld.ID = new char[ID.length];
            System.arraycopy(ID, 0, fld.ID, 0, ID.length);
        }
        if (name != null) {
            fld.name = new char[name.length];
            System.arraycopy(name, 0, fld.name, 0, name.length);
        }
        if (picture != null) {
            fld.picture = new char[picture.length];
            System.arraycopy(picture, 0, fld.picture, 0, picture.length);
        }
        if (stdRequired != null) {
            fld.stdRequired = new char[stdRequired.length];
            System.arraycopy(stdRequired, 0, fld.stdRequired, 0, stdRequired.length);
        }
        if (length != null) {
            fld.length = new char[length.length];
            System.arraycopy(length, 0, fld.length, 0, length.length);
        }
        if (codevalue != null) {
            fld.codevalue = new char[codevalue.length];
            System.arraycopy(codevalue, 0, fld.codevalue, 0, codevalue.length);
        }
        return fld;
    }
    
    /**
     * The characters are copied when this is called, so later changes to the StringBuffer do not
     * reach the Field.
     */
    public void setID(StringBuffer id) {
        ID = new char[id.length()];
        id.getChars(0,id.length(), ID, 0);
    }
    
    public void setID(String id) {
        ID = new char[id.length()];
        id.getChars(0,id.length(), ID, 0);
    }
    
    public String getID() {
        if (ID == null) return "E?";
        return String.valueOf(ID);
    }
    
    public void setName(StringBuffer n) {
        name = new char[n.length()];
        n.getChars(0,n.length(), name, 0);
    }
    
    public void setName(String n) {
        name = new char[n.length()];
        n.getChars(0,n.length(), name, 0);
    }
    
    public String getName() {
        if (name == null) return "";
        return String.valueOf(name);
    }
    
    public void setPicture(StringBuffer p) {
        picture = new char[p.length()];
        p.getChars(0,p.length(), picture, 0);
    }
    
    public void setPicture(String p) {
        picture = new char[p.length()];
        p.getChars(0,p.length(), picture, 0);
    }
    
    public String getPicture() {
        // The "X" default makes the converter classify a field with no picture as Text.
        if (picture == null) return "X";
        return String.valueOf(picture);
    }
    
    public void setStdRequired(StringBuffer s) {
        stdRequired = new char[s.length()];
        s.getChars(0,s.length(), stdRequired, 0);
    }
    
    public void setStdRequired(String s) {
        stdRequired = new char[s.length()];
        s.getChars(0,s.length(), stdRequired, 0);
    }
    
    public String getStdRequired() {
        // The "O" default means a field with no required code is treated as optional, with
        // min_occurs "0".
        if (stdRequired == null) return "O";
        return String.valueOf(stdRequired);
    }
    
    public void setLength(StringBuffer l) {
        length = new char[l.length()];
        l.getChars(0,l.length(), length, 0);
    }
    
    public void setLength(String l) {
        length = new char[l.length()];
        l.getChars(0,l.length(), length, 0);
    }
    
    public String getLength() {
        // An unset length returns "", and the converter's Integer.parseInt throws on that value.
        if (length == null) return "";
        return String.valueOf(length);
    }
    
    public void setCodeValue(StringBuffer c) {
        codevalue = new char[c.length()];
        c.getChars(0,c.length(), codevalue, 0);
    }
    
    public void setCodeValue(String c) {
        codevalue = new char[c.length()];
        c.getChars(0,c.length(), codevalue, 0);
    }
    
    public String getCodeValue() {
        if (codevalue == null) return "";
        return String.valueOf(codevalue);
    }
}
