/*
 * Queues notifications and writes each message as a line to a local socket from its own thread, so
 * send never blocks on the network. start connects, waits for one line from the other side, then
 * starts the writer thread. stop enqueues an end marker, so messages queued before it are still
 * written before the socket closes. Only the message text is written; notification properties are
 * not sent.
 */
package com.altevio.di.client.sdk.embedded.event;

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
		// This sets the level on the logger passed in, so that logger drops its INFO messages,
		// such as the interrupt notice.
		this.logger.setLevel(Level.WARNING);
		return;
	}

	private void initialize() throws Exception {

		try {

			clientSocket = new Socket("localhost", portNumber);

			BufferedReader in = new BufferedReader(new InputStreamReader(
					clientSocket.getInputStream()));

			// Consume the first line sent by the other side before
			// creating the output writer.
			in.readLine();

			out = new PrintWriter(clientSocket.getOutputStream(), true);

		} catch (UnknownHostException e) {
			if (clientSocket != null) {
				clientSocket.close();
			}
			String msg = e.getMessage();
			logger.severe(msg);
			throw new Exception("UnknownHostException initializing event sender",
					e);
		} catch (IOException e) {
			if (clientSocket != null) {
				clientSocket.close();
			}
			String msg = e.getMessage();
			logger.severe(msg);
			throw new Exception("IOException initializing event sender", e);
		}
		return;
	}

	public synchronized void start() throws Exception {

		String msg = null;

		try {
			initialize();
			// The thread is not a daemon, so it keeps the JVM running until run returns, for
			// example after stop's marker is processed.
			Thread thread = new Thread(LocalEventSender.this,
					"LocalEventSender");
			if (thread != null) {
				thread.start();
			}
		} catch (Exception e) {
			msg = "EventSender.start() failed: " + e.getMessage();
			logger.log(Level.WARNING, msg, e);
			throw new Exception(msg, e);
		}

		return;
	}

	private void close() {

		try {
			out.close();
			clientSocket.close();
		} catch (Exception e) {
			logger.severe(e.getMessage());
		}

		return;
	}

	public synchronized void stop() {
		send(ENDING_MESSAGE, null);
		return;
	}

	public void run() {
		Notification notif = null;
		boolean running = true;

		try {
			while (running) {
				notif = null;
				try {
					// The one-minute timeout only returns null, and the loop then polls again.
					notif = queue.poll(1, TimeUnit.MINUTES);
				} catch (InterruptedException iex) {
					logger.log(Level.INFO,
							"EventSender interrupted: " + iex.getMessage());
					return;
				}
				if (notif != null) {
					if (ENDING_MESSAGE.equals(notif.getMessage())) {
						close();
						running = false;
					} else {
						// The message is cast to String; any other type throws, and the outer
						// catch logs it and ends the thread without closing the socket.
						out.println((String) notif.getMessage());
					}
				}
			}
		} catch (Exception jex) {
			logger.log(Level.WARNING, "", jex);
		}

		return;
	}

	public synchronized void send(Notification notif) {
		queue.add(notif);
		return;
	}

	public synchronized void send(String msg, Properties ps) {
		Notification notif = new Notification(msg, ps);
		queue.add(notif);
		return;
	}

	public void setPortNumber(int p) {
		portNumber = p;
		return;
	}

	/**
	 * A sent message equal to this text also ends the sender.
	 */
	private static final String ENDING_MESSAGE = "###THE_END###";

	private Logger logger = null;
	private LinkedBlockingQueue<Notification> queue = null;
	private Socket clientSocket = null;
	private int portNumber = 0;
	private PrintWriter out = null;

}
