package com.altevio.di.artifacts.documentschema.common;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.JButton;

public class Tools
{
	/**
	 * Transfer local time to GMT time
	 *
	 * @param localtime  the time that need transfer
	 * @return transferred time that in GMT time zone
	 */
	public static String local2GMT(String localtime)
	{
		//input localtime in yyyy-MM-dd kk:mm:ss format
		//Output time with yyyy-MM-ddTkk:mm:ssZ format, convert to xsd:DateTime type

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		// An unparsable input gives a null date, and setTime(null) then throws.
		Date d = sdf.parse(localtime, new ParsePosition(0));
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Changing the zone after setTime keeps the same instant, so the fields below are read in
		// GMT.
		c.setTimeZone(TimeZone.getTimeZone("GMT"));

		// MONTH is zero-based, so 1 is added.
		String strDate = "" + c.get(Calendar.YEAR) + "-" + addZero2String(c.get(Calendar.MONTH) + 1) + "-"
				+ addZero2String(c.get(Calendar.DAY_OF_MONTH)) + "T" + addZero2String(c.get(Calendar.HOUR_OF_DAY))
				+ ":" + addZero2String(c.get(Calendar.MINUTE)) + ":" + addZero2String(c.get(Calendar.SECOND))
				+ "Z";
		return strDate;
	}

	/**
	 * Transfer GMT time to local time
	 *
	 * @param gmttime  the time that need transfer
	 * @return transferred time that in local time zone
	 */
	public static String GMT2Local(String gmttime)
	{
		//Input time:yyyy-MM-ddTkk:mm:ssZ format, convert from xsd:DateTime type
		//output localtime in yyyy-MM-dd kk:mm:ss format
		String rtnStr = null;

		// A 19-character string with slashes is taken as "yyyy/MM/dd kk:mm:ss" and only gets
		// dashes; no zone conversion is done.
		if (gmttime.indexOf('/') > -1 && gmttime.length() == 19)
		{
			//time:yyyy/MM/dd kk:mm:ss format
			gmttime = gmttime.replace('/', '-');
			rtnStr = gmttime;
		}
		else if (gmttime.indexOf('/') > -1 && gmttime.length() <= 10)
		{
			//	time:mm/dd/yy format
			String month = "01";
			String day = "01";
			String year = "2000";
			StringTokenizer st = new StringTokenizer(gmttime, "/");
			if (st.hasMoreTokens())
				month = st.nextToken();
			if (st.hasMoreTokens())
				day = st.nextToken();
			if (st.hasMoreTokens())
				year = st.nextToken();

			// Short slash dates are read as month/day/year, with missing parts taken as 01/01/2000
			// and the time fixed at 01:00:00; for example "3/5/21" gives "21-03-05 01:00:00".
			rtnStr = year + "-" + addZero2String(month) + "-" + addZero2String(day) + " 01:00:00";
		}
		else if (gmttime.length() == 20)
		{
			//gmt time in this format yyyy-MM-ddTkk:mm:ssZ, convert to local time
			gmttime = gmttime.replace('T', ' ');
			gmttime = gmttime.replace('Z', ' ');
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss ");
			// The parser reads the text as GMT, and the Calendar then gives the fields in the
			// default zone.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date d = sdf.parse(gmttime, new ParsePosition(0));
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			rtnStr = c.get(Calendar.YEAR) + "-" + addZero2String(c.get(Calendar.MONTH) + 1)
					+ "-" + addZero2String(c.get(Calendar.DAY_OF_MONTH)) + " "
					+ addZero2String(c.get(Calendar.HOUR_OF_DAY)) + ":"
					+ addZero2String(c.get(Calendar.MINUTE)) + ":"
					+ addZero2String(c.get(Calendar.SECOND));
		}
		else
			rtnStr = getCurTime();

		return rtnStr;
	}

	public static String getCurTime()
	{
		Calendar rightNow = Calendar.getInstance();
		String strDate = "" + rightNow.get(Calendar.YEAR) + "-" + addZero2String(rightNow.get(Calendar.MONTH) + 1)
				+ "-" + addZero2String(rightNow.get(Calendar.DAY_OF_MONTH)) + " "
				+ addZero2String(rightNow.get(Calendar.HOUR_OF_DAY)) + ":"
				+ addZero2String(rightNow.get(Calendar.MINUTE)) + ":"
				+ addZero2String(rightNow.get(Calendar.SECOND));
		return strDate;
	}

	/** Increments the part after the dot of a version such as "1.0". */
	public static String getNewVersion(String version)
	{
		// Input with no dot makes idx -1, and substring then throws; a non-numeric minor part
		// throws NumberFormatException. For example "1.9" gives "1.10".
		int idx = version.indexOf('.');
		String ipart = version.substring(0, idx);
		String fpart = version.substring(idx + 1);
		int ifp = Integer.parseInt(fpart);
		ifp = ifp + 1;
		fpart = "" + ifp;

		String rtnVersion = ipart + "." + fpart;

		return rtnVersion;
	}

	/**
	 * Pads to two characters: "" gives "00" and "5" gives "05"; longer input is returned
	 * unchanged.
	 */
	private static String addZero2String(String strIn)
	{
		String strOut = "";
		if (strIn.length() == 0)
			strOut = strOut + "00";
		else if (strIn.length() == 1)
			strOut = strOut + "0";
		strOut = strOut + strIn;
		return strOut;
	}

	/**
	 * Negative numbers also get a leading zero, for example -3 gives "0-3".
	 */
	private static String addZero2String(int intIn)
	{
		String strOut = "";
		if (intIn < 10)
			strOut = strOut + "0";
		strOut = strOut + intIn;
		return strOut;
	}

	/** Makes all buttons the width of the largest. */
	public static void equalizeButtonWidths(JButton buttons[])
	{
		// Find out width of largest
		int maxWidth = 0;
		for (int i=0; i<buttons.length; i++)
		{
			Dimension dim = buttons[i].getPreferredSize();
			if (dim.width > maxWidth)
				maxWidth = dim.width;
		}

		// Make all equal to largest.
		for (int i=0; i<buttons.length; i++)
		{
			// Only the width is changed; each button keeps its own preferred height.
			Dimension dim = buttons[i].getPreferredSize();
			dim.width = maxWidth;
			buttons[i].setPreferredSize(dim);
		}
	}

	/** check if the input string contain some special character */
	public static boolean isSpecialChar(String input)
	{
		// The repeated '(' chars add no new characters to the set.
		String spechar = "~!@#$%&*((((()/";
		for (int i = 0; i < input.length(); i++)
		{
			char ch = input.charAt(i);
			if (spechar.lastIndexOf(ch) >= 0)
				return true;
		}
		return false;
	}

	public static void writeFile(String filename, String filebuf)
	{
		try
		{
			File file = new File(filename);
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF8"));
			out.write(filebuf, 0, filebuf.length());
			out.close();
		}
		catch (IOException exc) {throw new RuntimeException(exc.getMessage(), exc);}
	}

	public static String readFile(String filename)
	{
		File file = new File(filename);
		// Casting the length to int limits the file to under 2 GB.
		int endpos = (int)file.length();

		// byte length is an upper bound for the UTF-8 decoded char count
		char[] filebuf = new char[endpos];
		int cnt = 0;
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),"UTF8"));
			char[] buf = new char[1024];
			int n;
			while ((n = in.read(buf)) > 0)
			{
				System.arraycopy(buf, 0, filebuf, cnt, n);
				cnt += n;
			}
			in.close();
		}
		catch (IOException exc) {throw new RuntimeException(exc.getMessage(), exc);}
		return String.valueOf(filebuf, 0, cnt);
	}
}
