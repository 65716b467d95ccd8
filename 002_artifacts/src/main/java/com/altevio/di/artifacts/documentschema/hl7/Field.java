/*
 * Holds the definition of one field: ID, name, data type, position, optionality, maximum length,
 * repetition and a flag set through setIsFLdLib. Text values are stored as private char arrays
 * copied from a String or StringBuffer. Getters return a new String, or a default: "Field?" for
 * the ID, "ST" for data type, "O" for optionality, "N" for repetition, "256" for maximum length
 * and "" otherwise. getIntLen turns the maximum length into an int, and clone copies every text
 * value.
 */
package com.altevio.di.artifacts.documentschema.hl7;

public class Field {

  private char[] ID; //always a string value (e.g. MSH.7) -- field1 is no. 0
  private char[] name; //descriptive text e.g. Date of birth
  private char[] datatype; //use abbreviation  (e.g. CM, ST)
  private char[] position;  //position in seq
  private char[] optionality; //R->required, O->optional, E->excluded
  private char[] maxLength;
  private char[] rep;         // the number of repetition

  private boolean isfldlib = false;


    /**
     * Joins the ID and name with a dash, as in "MSH.7-Date of birth". With no name only the ID is
     * shown, and with no ID only "Field?" is shown.
     */
    public String toString() {
      if (ID == null) {
        return "Field?";
      }

      if (getName().length() > 0) {
        return new String(ID) + "-" + new String(name);
      } else {
        return new String(ID);
      }
    }

    /**
     * Copies the seven char arrays one by one and leaves nulls as null. The flag is not copied, so
     * the copy's flag is false until setIsFLdLib is called.
     */
    public Object clone() {
      Field fld = new Field();

      if (ID != null) {
        fld.ID = new char[ID.length];
        System.arraycopy(ID, 0, fld.ID, 0, ID.length);
      }

      if (name != null) {
        fld.name = new char[name.length];
        System.arraycopy(name, 0, fld.name, 0, name.length);
      }
      if (datatype !=null) {
        fld.datatype = new char[datatype.length];
        System.arraycopy(datatype, 0, fld.datatype, 0, datatype.length);
      }

      if (position != null) {
        fld.position = new char[position.length];
        System.arraycopy(position, 0, fld.position, 0, position.length);
      }

      if (optionality != null) {
        fld.optionality = new char[optionality.length];
        System.arraycopy(optionality, 0, fld.optionality, 0, optionality.length);
      }

      if (maxLength != null) {
        fld.maxLength = new char[maxLength.length];
        System.arraycopy(maxLength, 0, fld.maxLength, 0, maxLength.length);
      }

      if (rep !=null) {
        fld.rep = new char[rep.length];
        System.arraycopy(rep, 0, fld.rep, 0, rep.length);
      }

      return fld;
    }

    /**
     * A null argument throws NullPointerException. An empty one stores a zero-length ID, which
     * reads back as "" instead of "Field?".
     */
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
        return "Field?";
      }
      return new String(ID);
    }

    public void setRepetition(StringBuffer r){
      rep = new char[r.length()];
      r.getChars(0, r.length(), rep, 0);
    }

    public void setRepetition(String r) {
      rep = new char[r.length()];
      r.getChars(0, r.length(), rep, 0);
    }

    public String getRepetition() {
      if (rep == null) {
        return "N"; //default value
      }
      return new String(rep);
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

    public void setPosition(StringBuffer p){
      position = new char[p.length()];
      p.getChars(0, p.length(), position, 0);
    }

    public void setPosition(String p) {
      position = new char[p.length()];
      p.getChars(0, p.length(), position, 0);
    }

    public String getPosition() {
      if (position == null) {
        return "";
      }
      return new String(position);
    }

    public void setOptionality(StringBuffer o){
      optionality = new char[o.length()];
      o.getChars(0, o.length(), optionality, 0);
    }

    public void setOptionality(String o) {
      optionality = new char[o.length()];
      o.getChars(0, o.length(), optionality, 0);
    }

    public String getOptionality() {
      if (optionality == null) {
        return "O"; // default value
      }
      return new String(optionality);
    }

    public void setMaxLength(StringBuffer l){
      maxLength = new char[l.length()];
      l.getChars(0, l.length(), maxLength, 0);
    }

    public void setMaxLength(String l) {
      maxLength = new char[l.length()];
      l.getChars(0, l.length(), maxLength, 0);
    }

    /**
     * Unset and empty both read as "256"; any other text is returned as stored, whether or not it
     * is a number.
     */
    public String getMaxLength() {
      if (maxLength == null || maxLength.length == 0) {
        return "256"; //default value of 256 if not specified!
      }
      return new String(maxLength);
    }

    /**
     * Parses getMaxLength: unset or empty gives 256, "60" gives 60, and text that is not an
     * integer, such as "60a", gives 0. A result of 0 therefore means no readable length.
     */
    public int getIntLen() {
    	int len = 0;
    	try {
    		len = Integer.parseInt(getMaxLength());
    	} catch (NumberFormatException nfe) { 
    	   // not a number: length stays 0
    	}
    	
    	return len;
    }

   public boolean getIsFldLib() {
     return isfldlib;
   }

   /**
    * Only this setter changes the flag; a new Field starts with it false.
    */
   public void setIsFLdLib(boolean isfldlib) {
     this.isfldlib = isfldlib;
   }
}
