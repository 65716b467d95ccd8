/*
 * Each text setter copies its String or StringBuffer argument into a fresh char array, so later
 * edits to a passed StringBuffer do not reach the document. Each getter rebuilds a new String from
 * that array, or returns a default when nothing was set: "Claim?" for the ID, "" for name and
 * group ID, and "1.0" for the version. The header, detail and trailer sections are stored by
 * reference.
 */
package com.altevio.di.artifacts.documentschema.claimform;

/**
 * Document header values of a claim form, kept as char arrays, plus its header, detail and
 * trailer sections. An unset standard reads as "HCFA1500".
 */
public class ClaimDoc
{
	private char[] ID;
	private char[] name;
	private char[] groupID;
	private char[] standard;
	private char[] version;

	private Header header;
	private Detail detail;
	private Trailer trailer;

	public ClaimDoc()
	{
	}

	/**
	 * Copies only the characters the buffer holds now; a null argument throws NullPointerException
	 * at length().
	 */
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

	/**
	 * The "Claim?" placeholder appears only when no ID was ever set; an empty ID set earlier reads
	 * back as "", not as the placeholder.
	 */
	public String getID()
	{
		if (ID == null)
			return("Claim?");
		return(String.valueOf(ID));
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
		if (name == null)
			return("");
		return(String.valueOf(name));
	}

	/**
	 * Unlike the other text values, the group ID has only a String setter.
	 */
	public void setGroupID(String s)
	{
		groupID = new char[s.length()];
		s.getChars(0, s.length(), groupID, 0);
	}

	public String getGroupID()
	{
		if (groupID == null)
			return("");
		return(String.valueOf(groupID));
	}

	public void setStandard(StringBuffer s)
	{
		standard = new char[s.length()];
		s.getChars(0, s.length(), standard, 0);
	}

	public void setStandard(String s)
	{
		standard = new char[s.length()];
		s.getChars(0, s.length(), standard, 0);
	}

	public String getStandard()
	{
		if (standard == null)
			return("HCFA1500");
		return(String.valueOf(standard));
	}

	public void setVersion(StringBuffer s)
	{
		version = new char[s.length()];
		s.getChars(0, s.length(), version, 0);
	}

	public void setVersion(String s)
	{
		version = new char[s.length()];
		s.getChars(0, s.length(), version, 0);
	}

	public String getVersion()
	{
		if (version == null)
			return("1.0");
		return(String.valueOf(version));
	}

	/**
	 * Sections are not copied the way the text values are, so changes made through the caller's
	 * Header also show through getHeader.
	 */
	public void setHeader(Header h)
	{
		header = h;
	}

	public Header getHeader()
	{
		return(header);
	}

	public void setDetail(Detail d)
	{
		detail = d;
	}

	public Detail getDetail()
	{
		return(detail);
	}

	public void setTrailer(Trailer t)
	{
		trailer = t;
	}

	public Trailer getTrailer()
	{
		return(trailer);
	}
}
