/*
 * Connects to a local port, announces itself with a ready line, then reads one JSON request per
 * line and writes one JSON reply per line over the same socket. start opens the connection and
 * runs the read loop on a daemon thread, while subclasses supply invokeMethod, which turns a
 * method name and argument array into a result. Each request is parsed as a bare InvokerObject and
 * dispatched, and the result or a failure marker is wrapped into a JsonResponseObject. The
 * doRealtime field chooses between handling requests in order on the reading thread and giving
 * each request its own thread.
 */
package com.altevio.di.client.sdk.embedded.event;

import com.altevio.di.client.sdk.embedded.control.EngineServerSocket;
import com.altevio.di.client.sdk.embedded.control.InvokerObject;
import com.altevio.di.client.sdk.embedded.control.JsonInvokerObject;
import com.altevio.di.client.sdk.embedded.control.JsonResponseObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class InvokerSocket implements Runnable {

	public InvokerSocket(int portNumber, Logger logger) {

		this.portNumber = portNumber;
		this.logger = logger;
		return;
	}

	/**
	 * initialize must succeed before the thread starts, because run reads from in and stops at
	 * once unless running was set.
	 */
	public synchronized void start() throws Exception {
		Thread thread = null;
		String msg = null;

		try {
			initialize();
			// Daemon status keeps this reader from holding the JVM open after the other threads
			// end.
			thread = new Thread(InvokerSocket.this, "InvokerSocket");
			thread.setDaemon(true);
			if (thread != null) {
				thread.start();
			}
		} catch (Exception jex) {
			msg = "EngineSocket.start() failed. " + jex.getMessage();
			logger.log(Level.WARNING, msg);
			throw jex;
		}

		return;
	}

	/**
	 * Only clears the flag; the loop sees it after its current readLine returns, and the socket is
	 * left open.
	 */
	public synchronized void stop() {
		running = false;
		return;
	}

	public String invoke(String jsonString) throws Exception {
		JsonInvokerObject jsonInvokerObject = JsonInvokerObject
				.unmarshallJson(new StringReader(jsonString));
		InvokerObject invokerObject = jsonInvokerObject.getInvokerObject();

		Object ro;
		try {
			ro = invokeMethod(invokerObject.getMethodName(),
				invokerObject.getParameters(), invokerObject.getTypes());
		} catch (Exception e) {
			// The caller waits for a reply line, so a failed call answers with the marker that
			// EngineServerSocket raises as a RuntimeException in the caller.
			ro = EngineServerSocket.THROW_EXCEPTION_MESSAGE + e;
		}

		// A caller may return a JsonResponseObject directly. For all other
		// responses, we wrap the response to construct a JsonResponseObject.
		JsonResponseObject responseObject = null;
		// A null result, such as from release, is wrapped with the method name like any other
		// value.
		if (ro != null && ro instanceof JsonResponseObject) {
			responseObject = (JsonResponseObject) ro;
		} else {
			responseObject = new JsonResponseObject(
					invokerObject.getMethodName(), ro);
		}

		responseObject.setWrapped(true);
		jsonString = responseObject.marshallJson();
		return jsonString;
	}

	public abstract Object invokeMethod(String methodName, Object[] methodArgs,
			String[] argTypes) throws Exception;

	public void run() {
		try {
			while (running) {
				String jsonString = "";
				try {
					// A null line means end of stream, so the loop ends.
					jsonString = in.readLine();
					if (jsonString == null) {
						return;
					}
				} catch (Exception ioex) {
					logger.log(
							Level.INFO,
							"Exception reading engine socket: "
									+ ioex.getMessage());
					return;
				}
				// Blank lines are skipped without a reply.
				if (jsonString != null && !jsonString.isEmpty()) {
					// Realtime mode handles requests one after another on this thread, so replies
					// keep request order and a failed call ends the loop. Otherwise each request
					// gets its own daemon thread, and replies may come back in completion order.
					if (doRealtime) {
						try {
							RealtimeMethodInvoker invoker = new RealtimeMethodInvoker(
									jsonString);
							invoker.call();
						} catch (Exception ex) {
							logger.log(Level.SEVERE, "", ex);
							return;
						}
					} else {
						MethodInvoker invoker = new MethodInvoker(jsonString);
						Thread t = new Thread(invoker, "MethodInvoker");
						t.setDaemon(true);
						t.start();						
					}
				}
			}
		} catch (Exception jex) {
			logger.log(Level.SEVERE, "", jex);
		}
		return;
	}

	private void initialize() throws Exception {

		try {

			socket = new Socket("localhost", portNumber);
			in = new BufferedReader(new InputStreamReader(
					socket.getInputStream(), Charset.forName("UTF-8")));

			// Create out as auto-flush and UTF-8.
			out = new PrintStream(socket.getOutputStream(), true, "UTF-8");

			// Let the other side know we are ready
			out.println("ready");

		} catch (UnknownHostException e) {
			if (socket != null) {
				socket.close();
			}
			String msg = e.getMessage();
			logger.severe(msg);
			throw new Exception("UnknownHostException initializing engine socket", e);
		} catch (IOException e) {
			if (socket != null) {
				socket.close();
			}
			String msg = e.getMessage();
			logger.severe(msg);
			throw new Exception("IOException initializing engine socket", e);
		}

		running = true;

		return;
	}

	private Socket socket = null;
	private int portNumber = 0;
	private boolean running = false;
	private PrintStream out = null;
	private BufferedReader in = null;
	private Logger logger = null;
	/**
	 * Set by a subclass constructor, such as EngineInvokerSocket, before start; run reads it for
	 * each request.
	 */
	protected boolean doRealtime = false;

	class MethodInvoker implements Runnable {
		MethodInvoker(String jsonString) {
			this.jsonString = jsonString;
		}

		public void run() {
			String responseString = null;

			try {
				responseString = invoke(jsonString);
				// Parse or marshalling failures land in the catch and are only logged, so that
				// request gets no reply line.
				out.println(responseString);
			} catch (Exception e) {
				logger.severe(e.getMessage());
			}

			return;
		}

		private String jsonString = "";
	}

	class RealtimeMethodInvoker implements Callable<Void> {

		RealtimeMethodInvoker(String jsonString) {
			this.jsonString = jsonString;
		}

		public Void call() throws Exception {
			String responseString = null;
			try {
				responseString = invoke(jsonString);
				out.println(responseString);
			} catch (Exception ex) {
				// The rethrow reaches run, which logs it and stops reading.
				throw new Exception(
						"Exception calling RealtimeMethodInvoker: "
								+ ex.getMessage(), ex);
			}
			return null;
		}

		private String jsonString = "";
	}

}
