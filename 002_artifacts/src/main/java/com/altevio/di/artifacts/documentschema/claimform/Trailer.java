/*
 * Mirrors the header structure for the trailing part: an ordered, growable list of any objects,
 * printed as "trailer", with getRecList returning the live internal Vector.
 */
package com.altevio.di.artifacts.documentschema.claimform;

import java.util.Vector;

public class Trailer
{
	private Vector recList;

	public Trailer()
	{
		recList = new Vector();
	}

	public String toString()
	{
		return("trailer");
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
