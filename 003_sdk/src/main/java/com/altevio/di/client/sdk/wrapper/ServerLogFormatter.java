/*
 * Writes each record as a timestamp with the source class and method on one line, then the level
 * and message on the next, then the stack trace when a throwable is attached. Begin and end banner
 * lines wrap the whole file.
 */
package com.altevio.di.client.sdk.wrapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * This formatter formats log records for a stand-alone Server log file.  The format is:
 *
 * 	yyyy-MM-dd HH:mm:ss(zzz) <source-class-name> <source-method-name>
 *  level: [ log record message]
 *  [ error stack-trace if exception present ]
 *
 * @see Formatter
 */
public class ServerLogFormatter extends Formatter {

	/**
	 * The quoted parentheses put the time zone name in brackets right after the seconds.
	 */
	private static final String DATE_FMT = "yyyy-MM-dd HH:mm:ss'('z')'";

	private DateFormat fmt = null;

	public ServerLogFormatter() {
		super();
		fmt = new SimpleDateFormat(DATE_FMT);
	}
	
	public String getHead(Handler h) {
		String linesep = System.getProperty("line.separator");
		return "---------- BEGIN LOG ----------"+linesep;
	}

	public String getTail(Handler h) {
		String linesep = System.getProperty("line.separator");
		return "---------- END LOG ----------"+linesep;
	}


	public String format(LogRecord r) {

		Date dt;
		String linesep = System.getProperty("line.separator");
		StringBuffer buf = new StringBuffer();

		// The timestamp is taken when formatting runs, not from the record's own time.
		dt = new Date();
		buf.append(fmt.format(dt)).append(" ");
		buf.append(r.getSourceClassName()).append(" ");
		buf.append(r.getSourceMethodName()).append(" ");
		buf.append(linesep);
		buf.append(r.getLevel()).append(": ");
		// getMessage is the raw text with no parameter substitution; EngineExeAgent logs an empty
		// message, which gives a line with only the level.
		buf.append(r.getMessage());
		buf.append(linesep);

		Throwable t = r.getThrown();
		if (t != null) {			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			// The trace, causes included, is printed into a byte buffer and converted with the
			// platform default charset before it is appended.
			t.printStackTrace(ps);
			buf.append(baos.toString());
			buf.append(linesep);
		}
	
		return buf.toString();

	}

}
