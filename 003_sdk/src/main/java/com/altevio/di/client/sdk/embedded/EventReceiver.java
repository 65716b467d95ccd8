/*
 * Run as one thread per socket, it first answers the peer with a "ready" line and then loops over
 * incoming lines, passing each parsed event to the owning LocalEngine through send. The running
 * and open flags are shared between run and close: close clears running so the loop stops after
 * its current read, and open keeps the socket from being closed twice, whether close comes from
 * the finally block or from another caller.
 */
package com.altevio.di.client.sdk.embedded;

import com.altevio.di.artifacts.execution.JobEvent;
import com.altevio.di.client.sdk.shared.JsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Thread to monitor and read a socket for JobEvents.  Reads each line of the socket as a string and converts
 * it to a JobEvent, which it forwards to the local engine.  Reading stops when the stream ends or fails.
 * 
 */
class EventReceiver extends Thread {
    private static final Logger logger = Logger.getLogger(LocalEngine.class.getName());

    private final JsonUtil jsutil;
    
    LocalEngine engine;
    private boolean running = false;
    private boolean open = false;
    private Socket socket = null;
    
    EventReceiver(LocalEngine eng , Socket socket) {
        
        engine = eng;
        this.socket = socket;
        jsutil = JsonUtil.getInstance();
    }
    
    @Override
    public void run() {

        try {
            String eventString = null;
            JobEvent jobEvent = null;
            
            // A null socket ends the thread before open is set, so the close in the finally block
            // returns without touching anything.
            if (socket == null) {
                logger.log(Level.SEVERE, "EventReceiver socket has been closed");
                return;
            }
            
            BufferedReader in = null;
            try {
                in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            } catch (IOException e) {
                logger.log(Level.SEVERE, "EventReceiver error input stream: {0}", e.getMessage());
            }
            
            // Tell the listener that we are ready to go
            try{
                // Autoflush is on, so the "ready" line reaches the peer at once, before any event
                // is read.
                PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
                out.println("ready");
            } catch (IOException e) {
                logger.log(Level.SEVERE, "EventReceiver error input stream: {0}", e.getMessage());
            }
            
            open = true;
            running = true;
            while (running) {

                try {
                    // A read error and end of stream (a null line) both clear running; the
                    // continue then re-checks running and leaves the loop.
                    eventString = in.readLine();
                } catch (IOException e) {
                    running = false;
                    continue;
                }

                if (eventString == null) {
                    running = false;
                    continue;
                }
                
                jobEvent = null;
                // A line that fails to parse is logged and skipped, so one bad event does not end
                // the stream.
                try {
                    jobEvent = (JobEvent) jsutil.fromString(eventString, JobEvent.class);
                } catch (Exception e1) {
                    logger.severe("Exception getting job event: " + e1.getMessage());
                }
                
                if (jobEvent != null) {
                    // A RuntimeException from the engine is logged with the raw line and rethrown,
                    // which ends the thread; the finally block still closes the socket.
                    try {
                        send(jobEvent);
                    } catch (RuntimeException re) {
                        logger.log(Level.SEVERE, "Failed to send job event: " + eventString, re);
                        throw re;
                    }
                }
            }
            
        } finally {
            close();
        }
    }
    
    void send(JobEvent event) {
        
        engine.postEvent(event);
    }
    
    public void close () {

        running = false;
        
        // We need to check if we closed the socket or not so we don't try to close it twice.
        if(open == false) {
            return;
        }

        try {
            if(socket != null) {
                socket.close();
            }
        } catch(Exception e) {
            logger.log(Level.INFO, "Caught exception during close: {0}", e.getMessage());
        }

        open = false;
    }

    public Socket getSocket() {     
        return socket;
    }
}
