/*
 * Carries calls to an engine over one socket as lines of JSON and hands each reply back to the
 * caller that is waiting for it. start reads and drops one line, opens the output stream and
 * starts a daemon ResponseReader thread. That thread decodes each reply line into a
 * JsonResponseObject and puts it on the queue kept for its method name. send writes a call and
 * blocks on that method's queue. The reader and sendAbort use pushOnAllQueues to wake every
 * waiting caller with a marker string. close tells the reader it is closing before shutting the
 * streams.
 */
package com.altevio.di.client.sdk.embedded.control;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.altevio.di.client.sdk.remote.event.JsonInvokerObject;
import com.altevio.di.client.sdk.shared.InvokerObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Two-way socket to/from the engine
 * 
 *    
 */
public class EngineServerSocket
{
    /**
     * Constructor with a connected client socket
     * 
     * @param socket
     */
    public EngineServerSocket(Socket socket)
    {
        // The socket must already be connected; nothing is read or written until start is called.
        engineSocket = socket;
    }
    
    /**
     * Initialize socket to/from the engine
     * 
     * @throws Exception
     */
    private void initialize() throws Exception
    {
        try {
            in = new BufferedReader(new InputStreamReader(
                                      engineSocket.getInputStream(),
                                      Charset.forName("UTF-8")));
            // The first line the engine sends is read and discarded before the reader thread
            // begins, so it is never treated as a reply.
            in.readLine();
            out = new PrintStream(engineSocket.getOutputStream(),
                                  true, "UTF-8");
            
            responseReader = new ResponseReader();
            // The thread is a daemon, so a reader blocked on the socket does not keep the JVM
            // alive.
            messageReceiver = new Thread(responseReader);
            messageReceiver.setDaemon(true);
            messageReceiver.start();
        }
        catch (UnknownHostException e) {
            // close socket
            if (engineSocket != null) {
                // On failure the socket is closed before the exception is rethrown, so the
                // connection is not left open.
                engineSocket.close();
            }
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw new Exception
                ("UnknownHostException initializing engine server socket", e);
        }
        catch (IOException e) {
            // close socket
            if (engineSocket != null) {
                engineSocket.close();
            }
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw new Exception
                ("IOException initializing engine server socket", e);
        }
    }
    
    /**
     * Start socket: create input, output streams and the response reader
     * 
     * @return true if socket starts, false otherwise
     */
    public boolean start()
    {
        boolean success = true;
        try {
            // Any failure from initialize is reduced to false; the logged cause is the only detail
            // kept.
            initialize();
        }
        catch(Exception e) {
            success = false;
        }
        return success;
    }
    
    public Object sendAbort(InvokerObject abortInvokerObject) {

        Object object = null;
        String jsonString = "";
        try {

            JsonInvokerObject jsonInvokerObject =
                new JsonInvokerObject(abortInvokerObject);
            // The abort call is encoded the same way as any other call.
            jsonString = jsonInvokerObject.marshallJson();

        }
        catch (JsonParseException e) {
            logger.log(Level.SEVERE, "JsonParseException on EngineServerSocket prepare ("
                                     + abortInvokerObject.getMethodName() + "): " + e.getMessage(), e);
            return null;
        }
        catch (JsonMappingException e) {
            logger.log(Level.SEVERE, "JsonMappingException on EngineServerSocket prepare ("
                                     + abortInvokerObject.getMethodName() + "): " + e.getMessage(), e);
            return null;
        }
        catch (IOException e) {
            logger.log(Level.SEVERE, "IOException on EngineServerSocket prepare ("
                                     + abortInvokerObject.getMethodName() + "): " + e.getMessage(), e);
            return null;
        }

        // Every waiting caller, of any method, is woken with the abort message before the abort
        // line goes out. A blocked loadAndExecute, for example, then returns "Process aborted".
        pushOnAllQueues(ABORT_EXCEPTION_MESSAGE);
        out.println(jsonString);

        // object is never assigned, so a forced abort returns null without waiting for the
        // engine's reply.
        return object;
    }
    
    void pushOnAllQueues(Object responseObject) {
        for (Map.Entry<String, BlockingQueue<JsonResponseObject>> queue : queues.entrySet()) {
            // Each entry gets its own JsonResponseObject tagged with that queue's method name. A
            // queue with no waiter keeps the item until the next send for that method clears it.
            queue.getValue().add(new JsonResponseObject(queue.getKey(), responseObject));
        }
        
    }

    /**
     * send()
     * 
     * @param objectToSend
     * @return Object returned from the engine
     */
    public Object send(InvokerObject objectToSend) {

        // After end of stream, a read error or a bad reply, every call returns null at once.
        if (crashDetected) {
            return null;
        }

        Object object = null;

        String methodName = objectToSend.getMethodName();
        // There is one queue per method name, created on first use; putIfAbsent keeps a queue that
        // another thread made in the meantime.
        if (!queues.containsKey(methodName)) {
            queues.putIfAbsent(methodName, new LinkedBlockingDeque<JsonResponseObject>());
        }
        BlockingQueue<JsonResponseObject> queue = queues.get(methodName);

        if (methodName.equals("abortExec")) {
            // second parameter of abortExec is the force flag
            Boolean force = (Boolean)objectToSend.getParameters()[1];
            // The flag is unboxed here. A forced abort takes the sendAbort path and skips the wait
            // below, while a gentle abort is sent and awaited like any other call.
            if (force) {
                return sendAbort(objectToSend);
            }
        }

        String jsonString = "";
        try {

            JsonInvokerObject jsonInvokerObject = 
                new JsonInvokerObject(objectToSend);
            jsonString = jsonInvokerObject.marshallJson();

        }
        catch (JsonParseException e) {
            logger.log(Level.SEVERE, "JsonParseException on EngineServerSocket prepare ("
                                     + methodName + "): " + e.getMessage(), e);
            // An encoding failure returns "" here, which callers in EngineInvoker treat as a
            // String reply, while an IOException returns null.
            return "";
        }
        catch (JsonMappingException e) {
            logger.log(Level.SEVERE, "JsonMappingException on EngineServerSocket prepare ("
                                     + methodName + "): " + e.getMessage(), e);
            return "";
        }
        catch (IOException e) {
            logger.log(Level.SEVERE, "IOException on EngineServerSocket prepare ("
                                     + methodName + "): " + e.getMessage(), e);
            return null;
        }

        // Replies left over from an earlier call (a forced abort wakes every queue) are dropped.
        queue.clear();
        out.println(jsonString);

        //waiting response
        try {
            // take blocks with no timeout until the reader or pushOnAllQueues puts a reply on this
            // queue.
            object = queue.take().getResponseObject();
            // This must run before the shutdown check: a "Throw RuntimeException: " marker becomes
            // an unchecked exception thrown to the caller.
            maybeThrowRuntimeException(object);
            if (checkJVMShutdown(object)) {
                object = null;
            }
        }
        catch (InterruptedException e) {
            // An interrupted wait yields "", which callers see as a String reply.
            object = "";
        }

        return object;
    }

    boolean checkJVMShutdown(Object object) {
        if (object instanceof String) {
            String s = (String)object;
            // Example: after end of stream the reader pushes "Remote JVM has shut down", and send
            // returns null for it.
            if (REMOTE_SHUTDOWN_MESSAGE.equals(s)) {
                return true;
            }
        }
        return false;
    }

    void maybeThrowRuntimeException(Object object) {
        if (object instanceof String) {
            String s = (String)object;
            if (s.startsWith(THROW_EXCEPTION_MESSAGE)) {
                // Example: "Throw RuntimeException: IOException on ..." gives the message
                // "IOException on ...".
                String msg = s.substring(THROW_EXCEPTION_MESSAGE.length());
                throw new RuntimeException(msg);
            }
        }
    }

    /**
     * close()
     * 
     */
    public void close() {
        try {
            // game over.
            if (responseReader != null) {
                // This is set first so that the IOException the reader gets once the streams close
                // is not recorded as a crash.
                responseReader.setClosing(true);
            }
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            // Closing the socket makes the reader's blocked readLine end with an exception.
            engineSocket.close();
            if (messageReceiver != null) {
                messageReceiver.interrupt();
            }
        }
        catch (Exception e) {
            logger.log(Level.WARNING, "Engine server socket close failed: " + e.getMessage(), e);
            // ignore error...
        }
        finally {
            // The streams are cleared even if closing failed.
            out = null;
            in = null;
        }
    }
    
    // private definitions
    
    private class ResponseReader implements Runnable {            
        
        @Override
        public void run() {
            String jsonString = "";
            while (true) {
                try {
                    // Each reply is expected on exactly one line.
                    jsonString = in.readLine();
                    //end of stream
                    if (jsonString == null){
                        crashDetected = true;
                        // Waiting callers get the shutdown marker, which send turns into null.
                        pushOnAllQueues(REMOTE_SHUTDOWN_MESSAGE);
                        return;
                    }
                }
                catch (IOException e) {
                    // When close caused the failure, the reader exits quietly without marking a
                    // crash.
                    if (!closing) {
                        if (e instanceof SocketException) {
                            crashDetected = true;
                            pushOnAllQueues(REMOTE_SHUTDOWN_MESSAGE);
                        } else {
                            logger.log(Level.SEVERE,
                                "IOException on EngineServerSocket receive: " + e.getMessage(), e);
                            crashDetected = true;
                            pushOnAllQueues(REMOTE_SHUTDOWN_MESSAGE);
                        }
                    }
                    return;
                }

                try {
                    JsonResponseObject jsonResponseObject =
                            JsonResponseObject.unmarshallWrappedJson(new StringReader(jsonString));
                    // Replies are routed by the method name they carry; a reply for a method that
                    // no one has called is dropped.
                    BlockingQueue responseQueue = queues.get(jsonResponseObject.getMethodName());
                    if (responseQueue != null) {
                        responseQueue.add(jsonResponseObject);
                    }
                }
                catch (JsonParseException e){
                    // A bad reply line stops the reader for good; later sends then return null
                    // at once.
                    logAndThrow("JsonParseException on EngineServerSocket response: " + e.getMessage(), e);
                    return;
                }
                catch (JsonMappingException e){
                    logAndThrow("JsonMappingException on EngineServerSocket response: " + e.getMessage(), e);
                    return;
                }
                catch (IOException e){
                    logAndThrow("IOException on EngineServerSocket response: " + e.getMessage(), e);
                    return;
                }
            }
        }
        
        public void setClosing(boolean closing) {
            this.closing = closing;
        }

        private void logAndThrow(String msg, Exception e) {
            logger.log(Level.SEVERE, msg, e);
            crashDetected = true;
            // The prefix makes each woken send throw a RuntimeException with this text.
            pushOnAllQueues(THROW_EXCEPTION_MESSAGE + msg);
        }
        
        /**
         * This field is written by the closing thread and read by the reader thread.
         */
        private boolean closing = false;
    };
  
    // private members

    private Socket engineSocket = null;
    private PrintStream out = null;
    private BufferedReader in = null;
    
    public static final String ABORT_EXCEPTION_MESSAGE = "Process aborted";
    public static final String REMOTE_SHUTDOWN_MESSAGE = "Remote JVM has shut down";
    public static final String THROW_EXCEPTION_MESSAGE = "Throw RuntimeException: ";

    /**
     * The top frame of a new Throwable here is this class's static initializer, so the logger is
     * named after EngineServerSocket.
     */
    private static final Logger logger = Logger.getLogger((new Throwable()).getStackTrace()[0].getClassName());
    
    /**
     * A concurrent map used from both the caller threads and the reader thread.
     */
    private Map<String, BlockingQueue<JsonResponseObject>> queues =
        new ConcurrentHashMap<String, BlockingQueue<JsonResponseObject>>();
    private Thread messageReceiver = null;
    private ResponseReader responseReader;
    
    /**
     * Once true, the flag is never reset; send checks it before writing anything.
     */
    private boolean crashDetected = false;
}
