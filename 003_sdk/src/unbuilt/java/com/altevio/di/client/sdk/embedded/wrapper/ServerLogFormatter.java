/*
 * Formats each log record as two lines: a timestamp with the source class and method, then the
 * level and the message, followed by any stack trace. The handler writes begin and end marker
 * lines around the records.
 */
package com.altevio.di.client.sdk.embedded.wrapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * This class is to be used to create a Formatter of log records of the
 * server.
 */
public class ServerLogFormatter extends Formatter {
	/**
	 * The time zone appears in parentheses after the time.
	 */
	private static final String DATE_FMT = "yyyy-MM-dd HH:mm:ss'('z')'"; 
	private DateFormat fmt = null;
	
	public ServerLogFormatter() {
		fmt = new SimpleDateFormat(DATE_FMT);
	}

	public String getHead(Handler h) {
		String linesep = System.getProperty("line.separator");
		return "---------- BEGIN LOG ----------" + linesep;
	}

	public String getTail(Handler h) {
		String linesep = System.getProperty("line.separator");  
        return "---------- END LOG ----------" + linesep;
	}

	public String format(LogRecord r) {
		String linesep = System.getProperty("line.separator"); 
		
		StringBuffer buf = new StringBuffer();
		// The timestamp is the time of formatting, not the time stored in the record.
		buf.append(fmt.format(new Date())).append(" ");
		buf.append(r.getSourceClassName()).append(" ");
		buf.append(r.getSourceMethodName()).append(" ");
		buf.append(linesep);
		buf.append(r.getLevel()).append(": ");
		buf.append(r.getMessage());
		buf.append(linesep);
		
		// The stack trace is printed into a byte buffer, then appended, followed by an extra line
		// separator.
		Throwable t = r.getThrown();
		if (t != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			t.printStackTrace(ps);
			buf.append(baos.toString());
			buf.append(linesep);
		}
		
		return buf.toString();
	}
}
