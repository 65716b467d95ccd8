/*
 * Models a loop node of a claim form schema: five text attributes held as char arrays, plus an
 * ordered child list that mixes Record entries and nested Loop entries. Setters copy text in, and
 * getters substitute defaults for unset attributes. clone rebuilds the whole subtree by calling
 * clone on every child, recursing through nested loops.
 */
package com.altevio.di.artifacts.documentschema.claimform;

import java.util.Vector;

public class Loop implements Cloneable
{
	/**
	 * Each attribute array is a private copy made by a setter, so later edits to the caller's
	 * StringBuffer do not reach this loop; null means the attribute was never set.
	 */
	private char[] ID;
	private char[] name;
	private char[] seq;
	private char[] maxUse;
	private char[] stdRequired;
	/**
	 * Children in document order; clone expects every entry to be a Record or a Loop.
	 */
	private Vector recList;

	public Loop()
	{
		this.recList = new Vector();
	}

	public String toString()
	{
		if(ID == null)
			return("L?");
		// With ID "10" and name "Detail" this gives "10-Detail"; an empty or unset name gives just
		// the ID.
		if(this.getName().length() > 0)
			return(String.valueOf(ID) + "-" + String.valueOf(this.name));
		return(String.valueOf(ID));
	}

	public Object clone()
	{
		Loop lp = new Loop();

		if(ID != null)
		{
			lp.ID = new char[ID.length];
			System.arraycopy(ID, 0, lp.ID, 0, ID.length);
		}
		if(name != null)
		{
			lp.name = new char[name.length];
			System.arraycopy(name, 0, lp.name, 0, name.length);
		}
		if(seq != null)
		{
			lp.seq = new char[seq.length];
			System.arraycopy(seq, 0, lp.seq, 0, seq.length);
		}
		if(maxUse != null)
		{
			lp.maxUse = new char[maxUse.length];
			System.arraycopy(maxUse, 0, lp.maxUse, 0, maxUse.length);
		}
		if(stdRequired != null)
		{
			lp.stdRequired = new char[stdRequired.length];
			System.arraycopy(stdRequired, 0, lp.stdRequired, 0, stdRequired.length);
		}
		for(int i = 0; i < recList.size(); i++)
		{
			Object obj = recList.get(i);
			// Anything that is not a Record is cast to Loop, so any other entry type throws
			// ClassCastException here.
			if(obj instanceof Record)
			{
				Record seg = (Record)obj;
				lp.recList.add(seg.clone());
			}
			else
			{
				Loop l = (Loop)obj;
				lp.recList.add(l.clone());
			}
		}
		return(lp);
	}

	public String getID()
	{
		if(ID == null)
			return("L?");
		return(String.valueOf(ID));
	}

	public void setID(StringBuffer s)
	{
		// An empty buffer stores a zero-length ID, which getID returns as "" rather than the "L?"
		// used for an unset ID.
		ID = new char[s.length()];
		s.getChars(0, s.length(), ID, 0);
	}

	public void setID(String s)
	{
		ID = new char[s.length()];
		s.getChars(0, s.length(), ID, 0);
	}

	public void setName(StringBuffer s)
	{
		name = new char[s.length()];
		s.getChars(0, s.length(), name, 0);
	}

	public void setName(String s)
	{
		name = new char[s.length()];
		s.getChars(0, s.length(), name, 0);
	}

	public String getName()
	{
		if(name == null)
			return("");
		return(String.valueOf(name));
	}

	public void setSeq(StringBuffer s)
	{
		seq = new char[s.length()];
		s.getChars(0, s.length(), seq, 0);
	}

	public void setSeq(String s)
	{
		seq = new char[s.length()];
		s.getChars(0, s.length(), seq, 0);
	}

	public String getSeq()
	{
		if(seq == null)
			return("");
		return(String.valueOf(seq));
	}

	public void setStdRequired(StringBuffer s)
	{
		stdRequired = new char[s.length()];
		s.getChars(0, s.length(), stdRequired, 0);
	}

	public void setStdRequired(String s)
	{
		stdRequired = new char[s.length()];
		s.getChars(0, s.length(), stdRequired, 0);
	}

	public String getStdRequired()
	{
		if(stdRequired == null)
			return("O");
		return(String.valueOf(stdRequired));
	}

	public void setMaxUse(StringBuffer s)
	{
		maxUse = new char[s.length()];
		s.getChars(0, s.length(), maxUse, 0);
	}

	public void setMaxUse(String s)
	{
		maxUse = new char[s.length()];
		s.getChars(0, s.length(), maxUse, 0);
	}

	public String getMaxUse()
	{
		if(maxUse == null)
			return("1");
		return(String.valueOf(maxUse));
	}

	public void addRecord(Object r)
	{
		recList.add(r);
	}

	public void removeRecord(Object r)
	{
		recList.remove(r);
	}

	/**
	 * loc must be between 0 and the list size, or Vector.add throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void insertRecord(int loc, Object r)
	{
		recList.add(loc, r);
	}

	/**
	 * Vector.indexOf matches with r.equals, and neither Loop nor Record overrides equals, so only
	 * the same instance is found, not a clone of it; returns -1 when absent.
	 */
	public int getSiblingPos(Object r)
	{
		return(recList.indexOf(r));
	}

	public Vector getRecList()
	{
		return(recList);
	}
}
