/*
 * Runs as a daemon thread that drains one output stream of a child process, either stderr or
 * stdout, until that process has exited. setProcess must be called before start, because run
 * dereferences the process at once. With setDispose(false) each line read is appended to the
 * matching message string, and the caller reads it back through getErrorMessage or
 * getOutputMessage. Between reads the thread calls checkFailed, which polls exitValue, and it
 * sleeps 200 ms per round.
 */
package com.altevio.di.client.sdk.embedded.control;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ProcessMonitor extends Thread
{
    public static enum StreamType
    {
        STREAM_TYPE_STDERR,
        STREAM_TYPE_STDOUT,
    }

    /**
     * The constructor always overwrites this default.
     */
    private StreamType              streamType        = StreamType.STREAM_TYPE_STDERR;
    private String                  errorMessage      = "";
    private String                  outputMessage     = "";
    private Process                 process           = null;
    /**
     * Defaults to true, so lines are read and thrown away unless setDispose(false) is called
     * before start.
     */
    private boolean                 dispose           = true;
    private boolean                 running           = true;
    /**
     * Becomes true once checkFailed reports that the process has exited or was never set, and that
     * ends the read loop.
     */
    private boolean                 failed            = false;

    public ProcessMonitor(StreamType streamType)
    {
        this.streamType = streamType;
        // A daemon thread, so a monitor that is still running never keeps the JVM alive.
        this.setDaemon(true);

    }
    public void setProcess(Process process)
    {
        this.process = process;
    }
    public void setDispose(boolean dispose)
    {
        this.dispose = dispose;
    }

    @Override
    public void run()
    {
        // An IOException or an interrupt ends the thread quietly, and any text gathered so far
        // stays readable.
        try
        {
            BufferedReader processReader  = null;
            if(streamType == ProcessMonitor.StreamType.STREAM_TYPE_STDERR)
                processReader                = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            else
                processReader                = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String          line            = null;

            while(running && !failed)
            {
                failed = checkFailed();
                if(failed)
                    continue;

                // The reading step is entered only when the reader already has buffered data.
                if(processReader.ready())
                {
                    while((line=processReader.readLine())!=null)
                    {
                        // Each line is prefixed with the line separator, so on a "\n" platform the
                        // lines "a" and "b" give "\na\nb", with a leading separator.
                        if(dispose == false)
                        {
                            if(streamType == ProcessMonitor.StreamType.STREAM_TYPE_STDERR)
                                errorMessage  += System.getProperty("line.separator")+line;
                            else
                                outputMessage += System.getProperty("line.separator")+line;
                        }
                    }
                }
                // This pause of 200 ms keeps the loop from spinning while there is no output.
                if(line == null)
                    Thread.sleep(200);
            }
            if(!running)
                failed  = false;
        }
        catch (InterruptedException | IOException e)
        {

        }
    }

    public boolean getFailed()
    {
        return failed;
    }

    /**
     * exitValue throws IllegalThreadStateException while the process is alive, which gives false.
     * Any exit, with any exit code, gives true, and so does a missing process.
     */
    public boolean checkFailed()
    {
        if(process == null)
            return true;
        try
        {
            process.exitValue();
        }
        catch(IllegalThreadStateException itse)
        {
            return false;
        }
        return true;
    }

    /**
     * Stays empty unless dispose was false and the stream type was stderr.
     */
    public String getErrorMessage()
    {
       return errorMessage;
    }

    public String getOutputMessage()
    {
        return outputMessage;
    }
}
