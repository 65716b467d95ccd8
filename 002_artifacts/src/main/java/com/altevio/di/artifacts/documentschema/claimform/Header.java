/*
 * Keeps an ordered list of arbitrary objects as a header node whose toString is always "header";
 * getRecList hands out the live Vector, not a copy.
 */
package com.altevio.di.artifacts.documentschema.claimform;

import java.util.Vector;

public class Header
{
	private Vector recList;

	public Header()
	{
		recList = new Vector();
	}

	public String toString()
	{
		return("header");
	}

	public void addRecord(Object r)
	{
		recList.add(r);
	}

	public void removeReccord(Object r)
	{
		recList.remove(r);
	}

	public void insertRecord(int loc, Object r)
	{
		recList.add(loc, r);
	}

	public int getSiblingPos(Object r)
	{
		return(recList.indexOf(r));
	}

	public Vector getRecList()
	{
		return(recList);
	}
}
