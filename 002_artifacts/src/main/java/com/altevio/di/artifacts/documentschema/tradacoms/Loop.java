/*
 * Models a repeating group in the schema tree whose ordered children are segments or nested loops,
 * along with an ID, a sequence string, a count and a one-character required flag. Text fields are
 * held as char arrays copied from the String or StringBuffer passed in, and getters supply
 * defaults for unset fields. clone recursively deep-copies the whole subtree, so a loop can be
 * duplicated and then changed independently.
 */
package com.altevio.di.artifacts.documentschema.tradacoms;

import java.util.Vector;

public class Loop implements Cloneable {

	/* Begin private instance variables and setters and getters */
	private char[] ID;

	public void setID(StringBuffer id) {
		ID = new char[id.length()];
		id.getChars(0, id.length(), ID, 0);
	}

	public void setID(String id) {
		ID = new char[id.length()];
		id.getChars(0, id.length(), ID, 0);
	}

	/**
	 * "L?" marks a loop with no ID, and toString uses the same marker.
	 */
	public String getID() {
		if (ID == null)
			return "L?";
		return String.valueOf(ID);
	}

	private char[] seq; // the sequence in relation to its sibling segments or loops.

	public void setSeq(String s) {
		seq = new char[s.length()];
		s.getChars(0, s.length(), seq, 0);
	}

	public void setSeq(StringBuffer s) {
		seq = new char[s.length()];
		s.getChars(0, s.length(), seq, 0);
	}

	public String getSeq() {
		if (seq == null)
			return "";
		return String.valueOf(seq);
	}

	private char required = 'C';

	/**
	 * The count is stored as text without parsing; an unset count reads as "1".
	 */
	private char[] count;

	public void setCount(String c) {
		count = new char[c.length()];
		c.getChars(0, c.length(), count, 0);
	}

	public void setCount(StringBuffer c) {
		count = new char[c.length()];
		c.getChars(0, c.length(), count, 0);
	}

	public String getCount() {
		if (count == null)
			return "1";
		return String.valueOf(count);
	}

	/* end setters and getters */

	private Vector segList = new Vector();

	public void addSegment(Object o) {
		segList.add(o);
	}

	public void removeSegment(Object o) {
		segList.remove(o);
	}

	/**
	 * index must lie between 0 and the list size, and the children after it move right by one.
	 */
	public void insertSegment(int index, Object o) {
		segList.add(index, o);
	}

	public int getSiblingPos(Object o) {
		return segList.indexOf(o);
	}

	/**
	 * Returns the live list rather than a copy, so the caller's edits change this loop.
	 */
	public Vector getSegList() {
		return segList;
	}

	public String toString() {
		if (ID == null)
			return "L?";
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
		Loop loop = new Loop();

		if (ID != null) {
			loop.ID = new char[ID.length];
			System.arraycopy(ID, 0, loop.ID, 0, ID.length);
		}
		if (seq != null) {
			loop.seq = new char[seq.length];
			System.arraycopy(seq, 0, loop.seq, 0, seq.length);
		}
		if (count != null) {
			loop.count = new char[count.length];
			System.arraycopy(count, 0, loop.count, 0, count.length);
		}

		loop.required = required;

		for (int i = 0; i < segList.size(); i++) {
			Object obj = segList.get(i);
			// Any child that is not a Segment is cast to Loop, so an entry of another type makes
			// clone throw ClassCastException; nested loops are copied by recursion.
			if (obj instanceof Segment) {
				Segment seg = (Segment) obj;
				loop.segList.add(seg.clone());
			} else {
				Loop lp = (Loop) obj;
				loop.segList.add(lp.clone());
			}
		}

		return loop;
	}
}
