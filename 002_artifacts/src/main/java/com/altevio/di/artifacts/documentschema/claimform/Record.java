/*
 * Models a record node of a claim form schema: the same five char-array attributes as a loop, plus
 * an ordered field list. Setters copy text in, and getters return defaults for unset attributes.
 * clone copies the attributes and clones the field entries into a new record.
 */
package com.altevio.di.artifacts.documentschema.claimform;

import java.util.Vector;

public class Record implements Cloneable
{
	/**
	 * Null marks an attribute that was never set; getters then return "R?" for the ID and "" for
	 * name and sequence.
	 */
	private char[] ID;
	private char[] name;
	private char[] seq;
	private char[] maxUse;
	private char[] stdRequired;
	/**
	 * Fields in order; clone copies only Field entries.
	 */
	private Vector fldList;

	public Record()
	{
		fldList = new Vector();
	}

	public String toString()
	{
		if(ID == null)
			return("R?");
		// ID "10" with name "Detail" prints "10-Detail"; an empty or unset name prints only the
		// ID.
		if(this.getName().length() > 0)
			return(String.valueOf(ID) + "-" + String.valueOf(name));
		return(String.valueOf(ID));
	}

	public Object clone()
	{
		// Null attributes stay null in the copy, so the copy reports the same defaults as the
		// source, such as "O" and "1".
		Record rec = new Record();

		if(ID != null)
		{
			rec.ID = new char[ID.length];
			System.arraycopy(ID, 0, rec.ID, 0, ID.length);
		}
		if(name != null)
		{
			rec.name = new char[name.length];
			System.arraycopy(name, 0, rec.name, 0, name.length);
		}
		if(seq != null)
		{
			rec.seq = new char[seq.length];
			System.arraycopy(seq, 0, rec.seq, 0, seq.length);
		}
		if(maxUse != null)
		{
			rec.maxUse = new char[maxUse.length];
			System.arraycopy(maxUse, 0, rec.maxUse, 0, maxUse.length);
		}
		if(stdRequired != null)
		{
			rec.stdRequired = new char[stdRequired.length];
			System.arraycopy(stdRequired, 0, rec.stdRequired, 0, stdRequired.length);
		}
		for(int i = 0; i < fldList.size(); i++)
		{
			Object obj = fldList.get(i);
			// Entries that are not Field are skipped, so the copy's field list can be shorter than
			// the source's.
			if(obj instanceof Field)
			{
				Field fld = (Field)obj;
				rec.fldList.add(fld.clone());
			}
		}
		return(rec);
	}

	public String getID()
	{
		if(ID == null)
			return("R?");
		return(String.valueOf(ID));
	}

	public void setID(StringBuffer s)
	{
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

	public void addField(Object f)
	{
		fldList.add(f);
	}

	public void removeField(Object f)
	{
		fldList.remove(f);
	}

	public void insertField(int loc, Object f)
	{
		// loc must be between 0 and the list size, or Vector.add throws
		// ArrayIndexOutOfBoundsException.
		fldList.add(loc, f);
	}

	public int getSiblingPos(Object f)
	{
		// Matches with f.equals, as Vector.indexOf does; returns -1 when f is not in the list.
		return(fldList.indexOf(f));
	}

	public Vector getFldList()
	{
		return(fldList);
	}
}
