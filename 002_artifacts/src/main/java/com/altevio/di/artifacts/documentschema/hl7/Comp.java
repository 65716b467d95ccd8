/*
 * Describes one component of a data type: its data type code, name, sequence number, value,
 * option, table ID and a list of nested components. Each text value is stored as a private char
 * array copied by a setter from a String or StringBuffer. Each getter returns a new String, or a
 * default when nothing was set: "ST" for data type, "O" for option and "" for the rest. The nested
 * list is changed through addComp, insertComp and removeComp, and clone walks it to copy the whole
 * subtree.
 */
package com.altevio.di.artifacts.documentschema.hl7;

import java.util.Vector;

public class Comp {
  private char[] datatype; //ST, CWE
  private char[] name; //descriptive text
  private char[] seq; //seq no
  private char[] value;//value if DT is not defined.
  private char[] option; //R-required, O optional, C conditional
  private char[] table; // the value of table ID.

  private Vector compList = new Vector();


    /**
     * Prints the data type and name joined by a dash, such as "CWE-Coded". With no data type it
     * prints "ST" alone and ignores any name; with an empty name it prints only the data type.
     */
    public String toString(){
      if (datatype == null) {
        return "ST";
      }
      if (getName().length() > 0) {  //possibility datatype has no name attached
         return new String(datatype)+"-"+new String(name);
      } else
      return new String(datatype);
    }

    /**
     * Copies name, datatype, seq, value, option and table.
     * Nested components are cloned recursively, so every entry must be a Comp.
     */
    public Object clone() {
      // Arrays that are null here stay null in the copy, so the copy's getters return the same
      // defaults as the original.
      Comp comp = new Comp();

      if (name != null) {
        comp.name = new char[name.length];
        System.arraycopy(name, 0, comp.name, 0, name.length);
      }

      if (datatype != null) {
        comp.datatype = new char[datatype.length];
        System.arraycopy(datatype, 0, comp.datatype, 0, datatype.length);
      }

      if (seq != null) {
        comp.seq = new char[seq.length];
        System.arraycopy(seq, 0, comp.seq , 0, seq.length );
      }

      if (value != null) {
        comp.value = new char[value.length];
        System.arraycopy(value, 0, comp.value, 0, value.length);
      }

      if (option != null) {
        comp.option = new char[option.length];
        System.arraycopy(option, 0, comp.option, 0, option.length);
      }

      if (table != null) {
        comp.table = new char[table.length];
        System.arraycopy(table, 0, comp.table, 0, table.length);
      }


      //its grandchildren
      for (int i=0; i<compList.size(); i++) {
        Comp cp = (Comp)compList.get(i);
        comp.compList.add(cp.clone());
      }

      return comp;
    }




    /**
     * Each setter reads the argument's length first, so a null argument throws
     * NullPointerException. An empty argument stores a zero-length array, which reads back as ""
     * rather than the getter's default.
     */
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

    public void setValue(StringBuffer v){
      value = new char[v.length()];
      v.getChars(0, v.length(), value, 0);
    }

    public void setValue(String v) {
      value = new char[v.length()];
      v.getChars(0, v.length(), value, 0);
    }

    public String getValue() {
      if (value ==null) {
        return "";
      }
      return new String(value);
    }

    public void setDataType(StringBuffer t){
      datatype = new char[t.length()];
      t.getChars(0, t.length(), datatype, 0);
    }

    public void setDataType(String t) {
      datatype = new char[t.length()];
      t.getChars(0, t.length(), datatype, 0);
    }

    public String getDataType() {
       if (datatype == null) {
         return "ST";
       }
       return new String(datatype);
    }

    /**
     * For components held in a DataType's list, every addComp, insertComp or removeComp on that
     * DataType rewrites this value from the component's position, replacing whatever was set here.
     */
    public void setSeq(StringBuffer s){
      seq = new char[s.length()];
      s.getChars(0, s.length(), seq, 0);
    }

    public void setSeq(String s) {
      seq = new char[s.length()];
      s.getChars(0, s.length(), seq, 0);
    }

    public String getSeq() {
      if (seq == null) {
        return "";
      }
      return new String(seq);
    }

    public void setOption(StringBuffer o){
      option = new char[o.length()];
      o.getChars(0, o.length(), option, 0);
    }

    public void setOption(String o) {
      option = new char[o.length()];
      o.getChars(0, o.length(), option, 0);
    }

    public String getOption() {
      if (option == null) {
        return "O";
      }
      return new String(option);
    }

    public void setTable(StringBuffer t) {
      table  = new char[t.length()];
      t.getChars(0, t.length(), table, 0);
    }

    public void setTable(String t) {
     table  = new char[t.length()];
     t.getChars(0, t.length(), table, 0);
    }

   public String getTable() {
    if (table == null)
      return "";
    return new String(table);
  }

    /**
     * Entries are accepted as plain Objects, but clone casts each one to Comp.
     */
    public void addComp(Object o) {
      compList.add(o);
    }

    /**
     * An index below 0 or above the list size makes Vector throw ArrayIndexOutOfBoundsException.
     */
    public void insertComp(int index, Object o) {
      compList.add(index, o);
    }

    /**
     * Removes only the first entry equal to o; the list is unchanged if o is absent.
     */
    public void removeComp(Object o) {
      compList.remove(o);
    }

     /**
      * Returns the live list, which DataType reads to count grandchildren; changes made through it
      * skip any renumbering.
      */
     public Vector getCompList() {
      return compList;
    }

    public int getSiblingPos(Object o) {
      return compList.indexOf(o);
    }

}
