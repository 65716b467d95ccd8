/*
 * Describes a segment in the schema tree: an ID, name, sequence string, maximum use, one-character
 * required flag and an ordered list of child elements and composites. Text fields are stored as
 * char arrays copied from the String or StringBuffer argument, and getters return defaults when a
 * field is unset. getRealID cuts the ID at the first underscore, dropping any suffix. clone
 * deep-copies the fields and each child, choosing Element or Composite cloning by the child's
 * type.
 */
package com.altevio.di.artifacts.documentschema.tradacoms;

import java.util.Vector;

public class Segment implements Cloneable {

	/* Begin private instance variables and setters and getters */
	private char[] ID;

	public String getID() {
		if (ID == null)
			return "S?";
		return String.valueOf(ID);
	}

	public void setID(StringBuffer id) {
		ID = new char[id.length()];
		id.getChars(0, id.length(), ID, 0);
	}

	public void setID(String id) {
		ID = new char[id.length()];
		id.getChars(0, id.length(), ID, 0);
	}

	/**
	 * Unlike getID, an unset ID yields "" rather than "S?". The ID is cut at the first underscore,
	 * so "XYZ_2" gives "XYZ", "_A" gives "", and an ID without an underscore is returned whole.
	 */
	public String getRealID() {
		if (ID == null)
			return "";

		int pos = String.valueOf(ID).indexOf('_');
		if (pos < 0)
			return String.valueOf(ID);

		// Copies the first pos characters, which excludes the underscore itself.
		char[] newID = new char[pos];
		for (int i = 0; i < pos; i++)
			newID[i] = ID[i];

		return String.valueOf(newID);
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

	private char[] maxUse;

	/**
	 * Holds 'C' until a setter replaces it.
	 */
	private char required = 'C';

	public void setMaxUse(StringBuffer use) {
		maxUse = new char[use.length()];
		use.getChars(0, use.length(), maxUse, 0);
	}

	public void setMaxUse(String use) {
		maxUse = new char[use.length()];
		use.getChars(0, use.length(), maxUse, 0);
	}

	/**
	 * An unset maxUse reads as "1"; the value is text and is not checked to be a number.
	 */
	public String getMaxUse() {
		if (maxUse == null)
			return "1";
		return String.valueOf(maxUse);
	}

	/* end setters and getters */

	private Vector eleList = new Vector();

	public void addElement(Object o) {
		eleList.add(o);
	}

	public void removeElement(Object o) {
		eleList.remove(o);
	}

	public void insertElement(int index, Object o) {
		eleList.add(index, o);
	}

	/**
	 * Returns -1 when o is not in the list; matching uses equals, which these node classes inherit
	 * from Object.
	 */
	public int getSiblingPos(Object o) {
		return eleList.indexOf(o);
	}

	/**
	 * The live list is returned, so a caller that adds to it skips addElement but still changes
	 * this segment.
	 */
	public Vector getElementList() {
		return eleList;
	}

	public String toString() {
		if (ID == null)
			return "S?";
		// ID "XYZ" with name "Head" prints "XYZ-Head".
		if (getName().length() > 0)
			return String.valueOf(ID) + "-" + String.valueOf(name);
		else
			return String.valueOf(ID);

	}

	public void setRequired(StringBuffer req) {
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

	public Object clone() {
		Segment seg = new Segment();

		if (ID != null) {
			seg.ID = new char[ID.length];
			System.arraycopy(ID, 0, seg.ID, 0, ID.length);
		}
		if (name != null) {
			seg.name = new char[name.length];
			System.arraycopy(name, 0, seg.name, 0, name.length);
		}
		if (seq != null) {
			seg.seq = new char[seq.length];
			System.arraycopy(seq, 0, seg.seq, 0, seq.length);
		}
		if (maxUse != null) {
			seg.maxUse = new char[maxUse.length];
			System.arraycopy(maxUse, 0, seg.maxUse, 0, maxUse.length);
		}

		seg.required = required;

		for (int i = 0; i < eleList.size(); i++) {
			Object obj = eleList.get(i);
			// Anything that is not an Element is cast to Composite, so an entry of another type
			// makes clone throw ClassCastException.
			if (obj instanceof Element) {
				Element ele = (Element) obj;
				seg.eleList.add(ele.clone());
			} else {
				Composite comp = (Composite) obj;
				seg.eleList.add(comp.clone());
			}
		}

		return seg;
	}
}
