/*
 * Describes one leaf value of the schema: an ID, name, data type, sequence string, length, an fv
 * code, a current value and a one-character required flag. Each text field is held in a private
 * char array copied from a String or StringBuffer, and getters rebuild a String, falling back to a
 * fixed default when the field was never set. Element has no children, and its clone copies every
 * field into new arrays, so a copy never shares storage with the original. Composites and segments
 * hold Elements as children and call this clone when they are cloned themselves.
 */
package com.altevio.di.artifacts.documentschema.tradacoms;

public class Element implements Cloneable {

	/* Begin private instance variables and setters and getters */
	private char[] ID;

	/**
	 * Takes a snapshot of the buffer's characters, so later appends to the buffer leave this ID
	 * unchanged; a null argument throws NullPointerException.
	 */
	public void setID(StringBuffer id) {
		ID = new char[id.length()];
		id.getChars(0, id.length(), ID, 0);
	}

	public void setID(String id) {
		ID = new char[id.length()];
		id.getChars(0, id.length(), ID, 0);
	}

	public String getID() {
		if (ID == null)
			return "E?";
		return String.valueOf(ID);
	}

	private char[] name;

	public void setName(StringBuffer n) {
		name = new char[n.length()];
		n.getChars(0, n.length(), name, 0);
	}

	public void setName(String n) {
		name = new char[n.length()];
		n.getChars(0, n.length(), name, 0);
	}

	public String getName() {
		if (name == null)
			return "";
		return String.valueOf(name);
	}

	private char[] datatype;

	public void setDataType(StringBuffer type) {
		datatype = new char[type.length()];
		type.getChars(0, type.length(), datatype, 0);
	}

	public void setDataType(String type) {
		datatype = new char[type.length()];
		type.getChars(0, type.length(), datatype, 0);
	}

	public String getDataType() {
		// An unset datatype reads as "text", while one set to an empty string reads as "".
		if (datatype == null)
			return "text";
		return String.valueOf(datatype);
	}

	private char[] seq; // the sequence in relation to its sibling components
						// or elements.

	public void setSeq(StringBuffer s) {
		seq = new char[s.length()];
		s.getChars(0, s.length(), seq, 0);
	}

	public void setSeq(String s) {
		seq = new char[s.length()];
		s.getChars(0, s.length(), seq, 0);
	}

	public String getSeq() {
		if (seq == null)
			return "";
		return String.valueOf(seq);
	}

	/**
	 * Holds 'C' until a setter changes it.
	 */
	private char required = 'C';

	private char[] len;

	public void setLen(StringBuffer l) {
		len = new char[l.length()];
		l.getChars(0, l.length(), len, 0);
	}

	public void setLen(String l) {
		len = new char[l.length()];
		l.getChars(0, l.length(), len, 0);
	}

	/**
	 * The length is kept as text and never parsed here; an unset length reads as "1".
	 */
	public String getLen() {
		if (len == null)
			return "1";
		return String.valueOf(len);
	}

	private char[] fv;

	public void setFV(StringBuffer f) {
		fv = new char[f.length()];
		f.getChars(0, f.length(), fv, 0);
	}

	public void setFV(String f) {
		fv = new char[f.length()];
		f.getChars(0, f.length(), fv, 0);
	}

	/**
	 * An unset fv reads as "V".
	 */
	public String getFV() {
		if (fv == null)
			return "V";
		return String.valueOf(fv);
	}

	private char[] value;

	public void setValue(StringBuffer v) {
		value = new char[v.length()];
		v.getChars(0, v.length(), value, 0);
	}

	public void setValue(String v) {
		value = new char[v.length()];
		v.getChars(0, v.length(), value, 0);
	}

	public String getValue() {
		if (value == null)
			return "";
		return String.valueOf(value);
	}

	public void setRequired(StringBuffer req) {
		// Keeps only the first character, so "XY" stores 'X'; an empty argument keeps the current
		// flag.
		if (req.length() > 0)
			required = req.charAt(0);
	}

	public void setRequired(String req) {
		if (req.length() > 0)
			required = req.charAt(0);
	}

	public void setRequired(char req) {
		required = req;
	}

	public char getRequired() {
		return required;
	}

	/* end setters and getters */

	public String toString() {
		if (ID == null)
			return "E?";
		// ID "E1" with name "Qty" prints "E1-Qty"; without a name the result is just "E1", and
		// with no ID it is "E?" whatever the name.
		if (getName().length() > 0)
			return String.valueOf(ID) + "-" + String.valueOf(name);
		else
			return String.valueOf(ID);
	}

	/**
	 * Builds a new Element instead of calling Object.clone, so no CloneNotSupportedException can
	 * arise; each non-null array is copied, and null fields stay null so the copy reports the same
	 * defaults.
	 */
	public Object clone() {
		Element ele = new Element();

		if (ID != null) {
			ele.ID = new char[ID.length];
			System.arraycopy(ID, 0, ele.ID, 0, ID.length);
		}
		if (name != null) {
			ele.name = new char[name.length];
			System.arraycopy(name, 0, ele.name, 0, name.length);
		}
		if (seq != null) {
			ele.seq = new char[seq.length];
			System.arraycopy(seq, 0, ele.seq, 0, seq.length);
		}
		if (datatype != null) {
			ele.datatype = new char[datatype.length];
			System.arraycopy(datatype, 0, ele.datatype, 0, datatype.length);
		}

		// A char is a primitive, so plain assignment already copies it.
		ele.required = required;

		if (len != null) {
			ele.len = new char[len.length];
			System.arraycopy(len, 0, ele.len, 0, len.length);
		}
		if (fv != null) {
			ele.fv = new char[fv.length];
			System.arraycopy(fv, 0, ele.fv, 0, fv.length);
		}
		if (value != null) {
			ele.value = new char[value.length];
			System.arraycopy(value, 0, ele.value, 0, value.length);
		}

		return ele;
	}
}
