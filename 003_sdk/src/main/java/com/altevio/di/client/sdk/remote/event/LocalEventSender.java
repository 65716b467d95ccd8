/*
 * Forwards notification messages as text lines over a socket to a peer on localhost, and queues
 * them so that callers of send never wait on the network. start opens the connection and launches
 * a background thread running run, which drains the queue and writes each message in turn. stop
 * enqueues a sentinel that makes that thread close the socket and exit. setPortNumber must be
 * called before start, because the connection uses the port held at that moment.
 */
package com.altevio.di.client.sdk.remote.event;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LocalEventSender implements EventSender {

	public LocalEventSender(Logger logger) {
		queue = new LinkedBlockingQueue<Notification>();
		this.logger = logger;
		// Raises the given logger's threshold to WARNING, which also affects any other code that
		// shares that logger.
		this.logger.setLevel(Level.WARNING);
	}
	
	synchronized public void start()
		throws Exception {

		try {
			// Create the socket to the manager
			initialize();

			Thread thread = new Thread(this, "LocalEventSender");
			if (thread != null) {
				thread.start();
			}
		} catch (Exception e) {
			String msg = "EventSender.start() failed: " + e.getMessage();
			logger.log(Level.WARNING, msg, e);
			Exception se = new Exception(msg, e);
			throw se;
		}
	}
	
	synchronized public void stop() { send(ENDING_MESSAGE, null); }

	/**
	 * Blocks until the peer sends its first line, and the writer autoflushes so every println goes
	 * out at once.
	 */
	private void initialize() throws Exception {
	    try {
	    	clientSocket = new Socket("localhost",portNumber);
	        BufferedReader in = new BufferedReader(
	                new InputStreamReader(clientSocket.getInputStream()));
	        // consume the greeting line sent by the peer
	        in.readLine();
	        out = new PrintWriter(clientSocket.getOutputStream(), true);
	    } catch (UnknownHostException e) {
		    if(clientSocket != null) { clientSocket.close(); }
	    	logger.severe(e.getMessage());
	    	throw new Exception("UnknownHostException initializing event sender", e);
	    } catch (IOException e) {
		    if(clientSocket != null) { clientSocket.close(); }
	    	logger.severe(e.getMessage());
	    	throw new Exception("IOException initializing event sender", e);
	    }
	}
	
	private void close() {
		try {
			out.close();
			clientSocket.close();
		} catch (Exception e) {
			logger.severe(e.getMessage());
		}
	}

	public void run()
	{
		try {

			for(boolean running = true; running;) {
				Notification notif = null;
				try {
					// The one-minute timeout only yields null, which loops back to poll again.
					notif = queue.poll(1, TimeUnit.MINUTES);
				} catch (InterruptedException iex) {
					logger.log(Level.INFO, "EventSender interrupted: "+iex.getMessage());
					break;
				}
			
				if (notif != null) {
					// Messages queued after the sentinel are never written, because the loop ends
					// here.
					if( ENDING_MESSAGE.equals(notif.getMessage()) ) { close(); running = false; }
					else{
						// Only the message is sent; the Properties of the notification are not
						// written.
						out.println((String)notif.getMessage());
					}
				}
		    }
		} catch (Exception jex) {
			logger.log(Level.WARNING, "", jex);
		}
	}

	synchronized public void send(Notification notif){ queue.add(notif); }
	
	synchronized public void send(String msg, Properties ps) {
		Notification notif = new Notification(msg, ps);
		queue.add(notif);
	}
	
	private static final String ENDING_MESSAGE = "###THE_END###";
	private Logger logger = null;
	private LinkedBlockingQueue<Notification> queue = null;
	private Socket clientSocket = null;
	private int portNumber = 0;
	private PrintWriter out = null;

	public void setPortNumber(int p) {
		portNumber = p;
	}	
}
