/*
 * Holds descriptive properties of a schema document as private char arrays: title, subject,
 * author, trading partner, current and save-as versions, dates, industry type, doc file and
 * description. Setters copy text in, and getters return "" for unset text and "1.0" for unset
 * versions. Both version setters replace any text that Float.parseFloat rejects with "1.0". clone
 * gives a new instance whose copied arrays are independent of the source.
 */
package com.altevio.di.artifacts.documentschema.common;

public class SchemaProp
{
	/**
	 * Each property is a char array copied from the setter's argument, so later changes to that
	 * argument do not show here; null means never set, which the getters map to a default.
	 */
	private char[] title;
	private char[] subject;
	private char[] authorname;
	private char[] tradingpartner;
	private char[] version;		//current version
	private char[] newversion;	//saveAs version
	private char[] creationdate;
	private char[] lastmodified;
	private char[] industrytype;
	private char[] schemadocfile;
	private char[] desc;

	public Object clone()
	{
		// Null fields are left null in the copy, so its getters return the same defaults as the
		// source's.
		SchemaProp p = new SchemaProp();

		//title
		if(title != null)
		{
			p.title = new char[title.length];
			System.arraycopy(title, 0, p.title, 0, title.length);
		}
		//subject
		if(subject != null)
		{
			p.subject = new char[subject.length];
			System.arraycopy(subject, 0, p.subject, 0, subject.length);
		}
		//author
		if(authorname != null)
		{
			p.authorname = new char[authorname.length];
			System.arraycopy(authorname, 0, p.authorname, 0, authorname.length);
		}
		//trading partner
		if(tradingpartner != null)
		{
			p.tradingpartner = new char[tradingpartner.length];
			System.arraycopy(tradingpartner, 0, p.tradingpartner, 0, tradingpartner.length);
		}
		//version
		if(version != null)
		{
			p.version = new char[version.length];
			System.arraycopy(version, 0, p.version, 0, version.length);
		}
		//saveAs version
		if(newversion != null)
		{
			p.newversion = new char[newversion.length];
			System.arraycopy(newversion, 0, p.newversion, 0, newversion.length);
		}
		//creation date
		if(creationdate != null)
		{
			p.creationdate = new char[creationdate.length];
			System.arraycopy(creationdate, 0, p.creationdate, 0, creationdate.length);
		}
		//last modified date
		if(lastmodified != null)
		{
			p.lastmodified = new char[lastmodified.length];
			System.arraycopy(lastmodified, 0, p.lastmodified, 0, lastmodified.length);
		}
		//industry type
		if(industrytype != null)
		{
			p.industrytype = new char[industrytype.length];
			System.arraycopy(industrytype, 0, p.industrytype, 0, industrytype.length);
		}
		//schema doc file
		if(schemadocfile != null)
		{
			p.schemadocfile = new char[schemadocfile.length];
			System.arraycopy(schemadocfile, 0, p.schemadocfile, 0, schemadocfile.length);
		}
		return(p);
	}

	/**
	 * The String overload below ignores null and keeps the previous title; this one calls
	 * s.length() at once, so it needs a non-null buffer.
	 */
	public void setTitle(StringBuffer s)
	{
		title = new char[s.length()];
		s.getChars(0, s.length(), title, 0);
	}

	public void setTitle(String s)
	{
		// A null string leaves any earlier title in place instead of clearing it.
		if(s == null)
			return;
		title = new char[s.length()];
		s.getChars(0, s.length(), title, 0);
	}

	public String getTitle()
	{
		if(title == null)
			return("");
		return(String.valueOf(title));
	}

	public void setSubject(StringBuffer s)
	{
		subject = new char[s.length()];
		s.getChars(0, s.length(), subject, 0);
	}

	public void setSubject(String s)
	{
		if(s == null)
			return;
		subject = new char[s.length()];
		s.getChars(0, s.length(), subject, 0);
	}

	public String getSubject()
	{
		if(subject == null)
			return("");
		return(String.valueOf(subject));
	}

	public void setAuthorName(StringBuffer s)
	{
		authorname = new char[s.length()];
		s.getChars(0, s.length(), authorname, 0);
	}

	public void setAuthorName(String s)
	{
		if(s == null)
			return;
		authorname = new char[s.length()];
		s.getChars(0, s.length(), authorname, 0);
	}

	public String getAuthorName()
	{
		if(authorname == null)
			return("");
		return(String.valueOf(authorname));
	}

	public void setTradingPartner(StringBuffer s)
	{
		tradingpartner = new char[s.length()];
		s.getChars(0, s.length(), tradingpartner, 0);
	}

	public void setTradingPartner(String s)
	{
		if(s == null)
			return;
		tradingpartner = new char[s.length()];
		s.getChars(0, s.length(), tradingpartner, 0);
	}

	public String getTradingPartner()
	{
		if(tradingpartner == null)
			return("");
		return(String.valueOf(tradingpartner));
	}

	public void setVersion(StringBuffer s)
	{
		if(s == null)
			return;
		// The parse only validates. On failure the caller's own buffer is cleared and refilled
		// with "1.0", so the caller sees the replacement too. Example: "2.3" is kept unchanged,
		// while "draft" becomes "1.0" both in the buffer and in this object.
		try
		{
			Float.parseFloat(s.toString());
		}
		catch (NumberFormatException e)
		{
			s.delete(0, s.length());
			s.append("1.0");	//default version
		}
		version = new char[s.length()];
		s.getChars(0, s.length(), version, 0);
	}

	public void setVersion(String s)
	{
		if(s == null)
			return;
		try
		{
			Float.parseFloat(s);
		}
		catch (NumberFormatException e)
		{
			// Reassigning the local parameter leaves the caller's string untouched; only the
			// stored copy becomes "1.0".
			s = "1.0";
		}
		version = new char[s.length()];
		s.getChars(0, s.length(), version, 0);
	}

	public String getVersion()
	{
		// An unset version reads as "1.0", the same value the setters fall back to.
		if(version == null)
			return("1.0");
		return(String.valueOf(version));
	}

	/**
	 * Keeps the part before the first dot and appends ".0", so "2.7" gives "2.0" and "3" gives
	 * "3.0". It reads the current version, not newversion.
	 */
	public String getSaveAsVersion()
	{
		if(version == null)
			return("1.0");
		String[] strs = String.valueOf(version).split("\\.");
		if(strs.length == 0)
			return("1.0");
		return(strs[0] + ".0");
	}

	/**
	 * Same validation as setVersion: unparsable text is replaced by "1.0" in the caller's buffer
	 * and in the stored copy.
	 */
	public void setNewVersion(StringBuffer s)
	{
		if(s == null)
			return;
		try
		{
			Float.parseFloat(s.toString());
		}
		catch (NumberFormatException e)
		{
			s.delete(0, s.length());
			s.append("1.0");	//default version
		}
		newversion = new char[s.length()];
		s.getChars(0, s.length(), newversion, 0);
	}

	public void setNewVersion(String s)
	{
		if(s == null)
			return;
		try
		{
			Float.parseFloat(s);
		}
		catch (NumberFormatException e)
		{
			s = "1.0";
		}
		newversion = new char[s.length()];
		s.getChars(0, s.length(), newversion, 0);
	}

	/**
	 * Defaults to "1.0" when unset, regardless of what the current version holds.
	 */
	public String getNewVersion()
	{
		if(newversion == null)
			return("1.0");
		return(String.valueOf(newversion));
	}

	public void setCreationDate(StringBuffer s)
	{
		creationdate = new char[s.length()];
		s.getChars(0, s.length(), creationdate, 0);
	}

	public void setCreationDate(String s)
	{
		// Stored exactly as given, with no check of its date format; null keeps the earlier value.
		if(s == null)
			return;
		creationdate = new char[s.length()];
		s.getChars(0, s.length(), creationdate, 0);
	}

	public String getCreationDate()
	{
		if(creationdate == null)
			return("");
		return(String.valueOf(creationdate));
	}

	public void setLastModified(StringBuffer s)
	{
		lastmodified = new char[s.length()];
		s.getChars(0, s.length(), lastmodified, 0);
	}

	public void setLastModified(String s)
	{
		if(s == null)
			return;
		lastmodified = new char[s.length()];
		s.getChars(0, s.length(), lastmodified, 0);
	}

	public String getLastModified()
	{
		if(lastmodified == null)
			return("");
		return(String.valueOf(lastmodified));
	}

	public void setIndustryType(StringBuffer s)
	{
		industrytype = new char[s.length()];
		s.getChars(0, s.length(), industrytype, 0);
	}

	public void setIndustryType(String s)
	{
		if(s == null)
			return;
		industrytype = new char[s.length()];
		s.getChars(0, s.length(), industrytype, 0);
	}

	public String getIndustryType()
	{
		if(industrytype == null)
			return("");
		return(String.valueOf(industrytype));
	}

	public void setSchemaDocFile(StringBuffer s)
	{
		schemadocfile = new char[s.length()];
		s.getChars(0, s.length(), schemadocfile, 0);
	}

	public void setSchemaDocFile(String s)
	{
		if(s == null)
			return;
		schemadocfile = new char[s.length()];
		s.getChars(0, s.length(), schemadocfile, 0);
	}

	public String getSchemaDocFile()
	{
		if(schemadocfile == null)
			return("");
		return(String.valueOf(schemadocfile));
	}

	/**
	 * Like the other StringBuffer setters here, this copies s directly and has no null guard.
	 */
	public void setDescription(StringBuffer s)
	{
		desc = new char[s.length()];
		s.getChars(0, s.length(), desc, 0);
	}

	public void setDescription(String s)
	{
		if(s == null)
			return;
		desc = new char[s.length()];
		s.getChars(0, s.length(), desc, 0);
	}

	public String getDescription()
	{
		if(desc == null)
			return("");
		return(String.valueOf(desc));
	}
}
