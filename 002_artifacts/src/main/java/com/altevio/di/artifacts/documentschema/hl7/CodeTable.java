/*
 * Holds one code table: a type, a table ID, a descriptive name and an ordered list of entries.
 * Each text value is kept as its own char array, copied from the String or StringBuffer given to a
 * setter, so later edits to that buffer leave the table unchanged. Getters turn the array back
 * into a String, or return a default when nothing was set. Entries can be added, inserted or
 * removed by position or next to a neighbouring entry, and clone copies the arrays and clones each
 * entry.
 */
package com.altevio.di.artifacts.documentschema.hl7;

import java.util.Vector;

public class CodeTable {
    private char[] type; //value either "User" or "HL7"
    private char[] table; //table ID
    private char[] name; //descriptive text e.g sexual code
    private Vector codeList = new Vector();


    /**
     * Shows the table ID and the name joined by a dash, so table "0001" and name "Sex" give
     * "0001-Sex"; an unset or empty name leaves just the ID.
     */
    public String toString() {
      if (table == null) {
        return "Table?";
      }
      if (getName().length() > 0) {      //possibility ID has no name attached
         return new String(table) + "-" + new String(name);
      } else {
         return new String(table);
      }
    }

    public Object clone(){
       CodeTable tbl = new CodeTable();

       if (type != null) {
          tbl.type = new char[type.length];
          System.arraycopy(type, 0, tbl.type, 0, type.length);
       }

       if (table != null) {
         tbl.table = new char[table.length];
         System.arraycopy(table, 0, tbl.table, 0, table.length);
       }
       if (name != null) {
         tbl.name = new char[name.length];
         System.arraycopy(name, 0, tbl.name, 0, name.length);
       }


       // Each entry must be a Code, and the new list gets that entry's clone rather than the same
       // object.
       for (int i=0; i<codeList.size(); i++) {
          Object obj = codeList.get(i);
          Code code = (Code)obj;
          tbl.codeList.add( code.clone());
       }

       return tbl;
   }




    public void setType(StringBuffer t){
      type = new char[t.length()];
      t.getChars(0, t.length(), type, 0);
    }

    public void setType(String t) {
      type = new char[t.length()];
      t.getChars(0, t.length(), type, 0);
    }

    /**
     * An unset type reads as "User", but a type set to an empty string reads back as "".
     */
    public String getType() {
      if (type == null) {
        return "User";
      }

      return new String(type);

    }


      public void setTable(StringBuffer t){
      table = new char[t.length()];
      t.getChars(0, t.length(), table, 0);
    }

    public void setTable(String t) {
      table = new char[t.length()];
      t.getChars(0, t.length(), table, 0);
    }

    public String getTable() {
      if (table == null) {
        return "Table?";
      }
      return new String(table);

    }

       public void setName(StringBuffer n){
      name = new char[n.length()];
      n.getChars(0, n.length(), name, 0);
    }

    public void setName(String n) {
      name = new char[n.length()];
      n.getChars(0, n.length(), name, 0);
    }

    public String getName() {
      if (name == null) {
        return "";
      }
      return new String(name);

    }

    public void addCode(Object o) {
      codeList.add(o);
    }

    public void insertCode(int index,Object o) {
      codeList.add(index, o);
    }

    /**
     * Places child right after sibling. A null sibling puts child first, and so does a sibling not
     * in the list, since indexOf gives -1 and -1 + 1 is 0.
     */
    public void insertCode(Object sibling, Object child) {
      if (sibling == null) {
        codeList.add(0, child);//insert as the head
      }
      else {
        codeList.add(codeList.indexOf(sibling)+1, child);
      }
    }



    public void removeCode(Object code) {
      codeList.remove(code);
    }

    /**
     * Returns the live list, so any change the caller makes to it changes this table.
     */
    public Vector getElementCodeList() {
      return codeList;
    }

 public int getSiblingPos(Object o) {
   return codeList.indexOf(o);
 }
}
