/*
 * Holds one field value: its ID, the value text and a table ID, each kept as a private char array
 * copied from a String or StringBuffer. Getters return a new String, with "Fld?" for a missing ID
 * and "" for a missing value or table. clone copies all three arrays, so the copy shares no
 * storage with the original.
 */
package com.altevio.di.artifacts.documentschema.hl7;

public class Field2 {

  private char[] ID; //always a string value (e.g. MSH.7) -- field1 is no. 0
  private char[] value;
  private char[] table;

    /**
     * Shows only the ID, never the value or table, so two fields with the same ID print the same.
     */
    public String toString() {
      if (ID == null) {
        return "Fld?";
      }
      return new String(ID);
    }

    public Object clone() {
      Field2 fld = new Field2 ();

      if (ID != null) {
        fld.ID = new char[ID.length];
        System.arraycopy(ID, 0, fld.ID, 0, ID.length);
      }
      if (value != null) {
        fld.value = new char[value.length];
        System.arraycopy(value, 0, fld.value, 0, value.length);
      }

      if (table != null) {
        fld.table = new char[table.length];
        System.arraycopy(table, 0, fld.table, 0, table.length);
      }

      return fld;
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
      if (ID == null) {
        return "Fld?";
      }
      return new String(ID);
    }

    public void setValue(StringBuffer v){
      value = new char[v.length()];
      v.getChars(0, v.length(), value, 0);
    }

    /**
     * An empty argument stores a zero-length array, which reads back as "", the same as an unset
     * value.
     */
    public void setValue(String v) {
      value = new char[v.length()];
      v.getChars(0, v.length(), value, 0);
    }

    public String getValue() {
      if (value == null)
        return "";
      return new String(value);
    }

    public void setTable(StringBuffer v){
      table = new char[v.length()];
      v.getChars(0, v.length(), table, 0);
    }

    public void setTable(String v) {
      table  = new char[v.length()];
      v.getChars(0, v.length(), table, 0);
    }

    public String getTable() {
      if (table == null)
        return "";
      return new String(table);
    }

}
