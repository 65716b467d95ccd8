// Stand-in for the transformation engine's design SDK (outside code, not on Maven Central):
// the log settings of an engine.
package com.actian.di.designsdk;

/**
 * With a log file set and a mask other than 0, every execution appends to the log file what it
 * ran and how it ended; the debug bit (16) adds one line per record.
 */
public class Logging {

    static final int DEBUG = 16;

    private String logFile;
    private int logMask = 15;

    Logging() {
    }

    public void setLogFile(String logFile) {
        this.logFile = logFile;
    }

    public void setLogMask(int logMask) {
        this.logMask = logMask;
    }

    boolean isOn() {
        return logFile != null && !logFile.isEmpty() && logMask != 0;
    }

    boolean isDebug() {
        return (logMask & DEBUG) != 0;
    }

    String getLogFile() {
        return logFile;
    }
}
