/*
 * Connects out to a local port, announces "ready", then reads one JSON request per line, decodes
 * it into a method name, parameters and types, hands it to the subclass's invokeMethod and writes
 * back one JSON reply line. start must come first, because initialize opens the socket and streams
 * and sets running; the reader thread then loops until end of stream, a read error or stop.
 * Requests run either inline on the reader thread when doRealtime is set, or each on its own
 * daemon thread, where replies can come back in a different order from the requests.
 */
package com.altevio.di.client.sdk.remote.event;

import com.altevio.di.client.sdk.embedded.control.EngineServerSocket;
import com.altevio.di.client.sdk.embedded.control.JsonResponseObject;
import com.altevio.di.client.sdk.shared.InvokerObject;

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

/**
 * The InvokerSocket class is a wrapper for socket communication.
 * It allows commands to be passed to the engine via an open socket, rather
 * than starting a new Thread for instance.
 */
public abstract class InvokerSocket implements Runnable {

	private Socket socket = null;
    private int portNumber = 0;
    /**
     * Set only once the socket and both streams are open; stop clears it, and the loop then exits
     * after its current read returns.
     */
    private boolean running = false;
    private PrintStream out = null;
    private BufferedReader in = null;

    private Logger logger = null;
    /**
     * Set by subclasses; true keeps request handling on the reader thread, one request at a time.
     */
    protected boolean doRealtime = false;
    
	public InvokerSocket(final int portNumber, final Logger logger) {
		this.portNumber = portNumber;
		this.logger = logger;
    }
	
    /**
     * The reader is a daemon thread, so it does not keep the JVM alive; if initialize fails, the
     * failure is logged as a warning and rethrown and no thread starts.
     */
    public synchronized void start() throws Exception {
        try {
            initialize();
            final Thread thread = new Thread(this, InvokerSocket.class.getSimpleName());
            thread.setDaemon(true);
            if (thread != null) thread.start();
        } catch (Exception jex) {
            String msg = "EngineSocket.start() failed. " + jex.getMessage();
            logger.log(Level.WARNING, msg);
            throw jex;
        }
    }

    public synchronized void stop() {
        running = false;
    }

    /**
     * Exceptions from invokeMethod become reply text, but a failure to parse the request itself
     * propagates to the caller.
     */
    public String invoke(String jsonString ) throws Exception {
        final JsonInvokerObject jsonInvokerObject = JsonInvokerObject.unmarshallJson(new StringReader(jsonString));
        final InvokerObject invokerObject = jsonInvokerObject.getInvokerObject();
        Object ro;
        try {
            ro = this.invokeMethod(invokerObject.getMethodName(), invokerObject.getParameters(), invokerObject.getTypes());
        } catch (Exception e) {
            // The caller waits for a reply line, so a failed call answers with the marker that
            // EngineServerSocket raises as a RuntimeException in the caller.
            ro = EngineServerSocket.THROW_EXCEPTION_MESSAGE + e;
        }

        JsonResponseObject responseObject = null;
        // A JsonResponseObject from invokeMethod is used as is; anything else, including null or
        // the error string, is wrapped with the method name.
        if (ro != null && ro instanceof JsonResponseObject) {
            responseObject = (JsonResponseObject)ro;
        } else {
            responseObject = new JsonResponseObject(invokerObject.getMethodName(), ro);
        }
        responseObject.setWrapped(true);
        jsonString = responseObject.marshallJson();
        return jsonString;
    }

    public abstract Object invokeMethod(String methodName, Object [] parameters, String [] types) throws Exception;


    
    public void run() {
        String jsonString = "";

        try {
	        while (running) {
	
	            jsonString = "";
	            try {
	                // A null result means end of stream, which ends the reader loop.
	                jsonString = in.readLine();
	                if (jsonString == null) return;
	            } catch (Exception e) {
	                logger.log(Level.INFO, "Exception reading engine socket: " + e.getMessage());
	                return;
	            }
	
	            // Empty lines are skipped and get no reply.
	            if (jsonString != null && !jsonString.isEmpty() ) {
                    if (doRealtime) {
                        try {
                            RealtimeMethodInvoker mi = new RealtimeMethodInvoker(jsonString);
                            Callable<Void> c = mi;
                            // A failure here is logged and the reader loop keeps serving later
                            // requests.
                            c.call();
                        } catch (Exception e) {
                            logger.log(Level.SEVERE, "", e);
                        }
                    } else {
                        MethodInvoker methodInvoker = new MethodInvoker(jsonString);
                        // A separate thread per request means a slow call does not hold up reading
                        // of later lines.
                        final Thread thread = new Thread(methodInvoker, MethodInvoker.class.getSimpleName());
                        thread.setDaemon(true);
                        thread.start();
                    }
	            }
	        }
        } catch(Exception jex) {
            logger.log(Level.SEVERE, "", jex);
        }
    }



    /**
     * Connects to localhost on the given port, UTF-8 in both directions; the autoflushing
     * PrintStream sends each println at once, starting with the "ready" line. On failure the
     * socket is closed, the cause logged and wrapped in a new Exception.
     */
    private void initialize() throws Exception {

        try {
            socket = new Socket("localhost", portNumber);
            in = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(),
                    Charset.forName("UTF-8")));
            out = new PrintStream(socket.getOutputStream(), true, "UTF-8");
            out.println("ready");
        } catch (UnknownHostException e) {
            if (socket != null) socket.close();
            logger.severe(e.getMessage());
            throw new Exception("UnknownHostException initializing engine socket", e);
        } catch (IOException e) {
            if (socket != null) socket.close();
            logger.severe(e.getMessage());
            throw new Exception("IOException initializing engine socket", e);
        }

        running = true;

    }
    

    class MethodInvoker implements Runnable {
        private String jsonString = "";
        
        MethodInvoker(String jsonString) {
            this.jsonString = jsonString;
        }
        
        public void run()
        {
            try {
                String responseString = invoke(jsonString);
                out.println(responseString);
            } catch (Exception e) {
                // A failure in invoke, such as an unparseable request, is only logged, so that
                // request gets no reply line.
                logger.severe(e.getMessage());
            }
        }
    }

    class RealtimeMethodInvoker implements Callable<Void> {
        private String jsonString = "";

        RealtimeMethodInvoker(String jsonString) {
            this.jsonString = jsonString;
        }

        @Override
        public Void call() throws Exception {
            try {
                String responseString = invoke(jsonString);
                out.println(responseString);
                return null;
            } catch (Exception e) {
                // Rethrown with context; run logs it and keeps reading later lines.
                throw new Exception("Exception calling RealtimeMethodInvoker: " + e.getMessage(), e);
            }
        }
    }
}
