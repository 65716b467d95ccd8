/*
 * Exchanges one-line JSON messages with an engine over a socket. send turns an InvokerObject into
 * JSON, writes it as a line and blocks on a queue kept per method name. The daemon ResponseReader
 * thread reads reply lines, turns each into a JsonResponseObject and adds it to the queue named by
 * its method. When the stream ends, a read fails or a reply cannot be parsed, the reader sets
 * crashDetected and pushes a marker string onto every queue so that waiting callers wake. start
 * must succeed before send is used, since it opens the streams and starts the reader.
 */
package com.altevio.di.client.sdk.embedded.control;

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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

public class EngineServerSocket
{
  private Socket engineSocket = null;
  private PrintStream out = null;
  private BufferedReader in = null;
  public static final String ABORT_EXCEPTION_MESSAGE = "Process aborted";
  public static final String REMOTE_SHUTDOWN_MESSAGE = "Remote JVM has shut down";
  public static final String THROW_EXCEPTION_MESSAGE = "Throw RuntimeException: ";
  /**
   * The logger is named after the class running the static initializer, which is this class.
   */
  private static final Logger logger = Logger.getLogger((new Throwable()).getStackTrace()[0].getClassName());
  
  /*
   * use a map message queues to push responses at client thread.
   */
  private Map<String, BlockingQueue<JsonResponseObject>> queues = new ConcurrentHashMap<String, BlockingQueue<JsonResponseObject>> ();
  
  private Thread messageReceiver = null;
  private ResponseReader responseReader;
  /**
   * Set only by the reader thread and never reset, so after a crash every send returns null
   * without writing.
   */
  private boolean crashDetected = false;
  
  public EngineServerSocket(Socket socket)
  {
    engineSocket = socket;
  }
  
  private void initialize() throws Exception
  {
    try
    {
      in = new BufferedReader(
          new InputStreamReader(engineSocket.getInputStream(),Charset.forName("UTF-8")));
      // The engine's first line is read and thrown away before the reader thread exists, so it is
      // never parsed as a reply; this blocks until that line arrives.
      in.readLine();
      // Autoflush is on, so each println reaches the socket at once.
      out = new PrintStream(engineSocket.getOutputStream(), true, "UTF-8");
      responseReader = new ResponseReader();
      messageReceiver = new Thread(responseReader);
      // Runs as a daemon, so a reader still blocked on the socket does not keep the JVM alive.
      messageReceiver.setDaemon(true);
      messageReceiver.start();
    }
    catch(UnknownHostException e)
    {   
      if (engineSocket != null) engineSocket.close();
      logger.log(Level.SEVERE, e.getMessage(), e);
      throw new Exception( "UnknownHostException initializing engine server socket", e);
    }
    catch (IOException e)
    {
      if (engineSocket != null) engineSocket.close();
      logger.log(Level.SEVERE, e.getMessage(), e);
      throw new Exception ( "IOException initializing engine server socket", e);
    }

  }

  /**
   * On an I/O failure, initialize has already closed the socket and logged the error; start
   * returns false for that and for any other exception.
   */
  public boolean start()
  {
    boolean success= true;
    try
    {
        initialize();
    }
    catch (Exception e)
    {
      success = false;
    }
    return success;
  }
  
  /**
   * Immediate method will ignore waiting for response 
   *  
   */
  public Object sendAbort(InvokerObject abortInvokerObject)
  {
    Object object = null;
    String jsonString = "";
    try
      {
        JsonInvokerObject jsonInvokerObject = new JsonInvokerObject(abortInvokerObject);
        jsonString = jsonInvokerObject.marshallJson();

      }
    catch (JsonParseException e)
      {
        logger.log(Level.SEVERE,
            new StringBuilder()
            .append("JsonParseException on EngineServerSocket prepare (")
            .append(abortInvokerObject.getMethodName())
            .append("): ")
            .append(e.getMessage()).toString(),
            e);
        return null;
      }
    catch (JsonMappingException e)
      {
        logger.log(Level.SEVERE,
                   new StringBuilder()
                       .append("JsonMappingException on EngineServerSocket prepare (")
                       .append(abortInvokerObject.getMethodName())
                       .append("): ")
                       .append(e.getMessage()).toString(),
            e);
        return null;
      }
    catch (IOException e)
      {
        logger.log(Level.SEVERE,
                   new StringBuilder()
                       .append("IOException on EngineServerSocket prepare (")
                       .append(abortInvokerObject.getMethodName())
                       .append("): ")
                       .append(e.getMessage()).toString(),
            e);
        return null;
      }
    // Every queue gets the abort message before the request goes out, so callers blocked in send
    // for other methods wake and return the String Process aborted, which EngineInvoker throws as
    // an ESException. This method returns null on all paths.
    pushOnAllQueues(ABORT_EXCEPTION_MESSAGE);
    out.println(jsonString);
    return object;
  }
  
  /**
   * Each queue gets its own entry, tagged with that queue's key; only methods already sent at
   * least once have a queue to receive it.
   */
  void pushOnAllQueues(Object responseObject)
  {
    for (Map.Entry<String, BlockingQueue<JsonResponseObject>> queue : queues.entrySet())
    {
      queue.getValue().add( new JsonResponseObject(queue.getKey(),responseObject));
    }
  }
  
  /* 
   * send message and wait for answer.
   */
  public Object send(InvokerObject objectToSend)
  {
    if ( crashDetected)
        return null;
    
    String methodName = objectToSend.getMethodName();
    // Queues are made lazily, one per method name, so replies are matched by name alone.
    if ( ! queues.containsKey(methodName))
    {
      queues.put(methodName, new LinkedBlockingDeque<JsonResponseObject>());
    }
    BlockingQueue<JsonResponseObject> queue = queues.get(methodName);

    if ( methodName.equals("abortExec"))
    {
        // Precondition: abortExec requests carry a Boolean at index 1, as EngineInvoker.abortExec
        // sends {id, force}; with force false, the abort waits for its reply like any other call.
        Boolean force = (Boolean) objectToSend.getParameters()[1];
        if ( force )
        {
            /* immediate method will ignore waiting for response */
            return sendAbort(objectToSend);
        }
    }
    /*
     * send the request
     */
    String jsonString = "";
    try
      {
        JsonInvokerObject jsonInvokerObject = new JsonInvokerObject(objectToSend);
        jsonString = jsonInvokerObject.marshallJson();

      }
    catch (JsonParseException e)
      {
        logger.log(Level.SEVERE,
            new StringBuilder()
            .append("JsonParseException on EngineServerSocket prepare (")
            .append(methodName)
            .append("): ")
            .append(e.getMessage()).toString(),
            e);
        // A parse or mapping failure returns an empty String, which EngineInvoker turns into an
        // ESException, while an IOException returns null, which no EngineInvoker call treats as an
        // error.
        return "";
      }
    catch (JsonMappingException e)
      {
        logger.log(Level.SEVERE,
                   new StringBuilder()
                       .append("JsonMappingException on EngineServerSocket prepare (")
                       .append(methodName)
                       .append("): ")
                       .append(e.getMessage()).toString(),
            e);
        return "";
      }
    catch (IOException e)
      {
        logger.log(Level.SEVERE,
                   new StringBuilder()
                       .append("IOException on EngineServerSocket prepare (")
                       .append(methodName)
                       .append("): ")
                       .append(e.getMessage()).toString(),
            e);
        return null;
      }

    /*
     *  wait while response thread push data
     */
    // Replies left over from an earlier call (a forced abort wakes every queue) are dropped.
    queue.clear();
    out.println(jsonString);
    try
      {
        // Blocks with no timeout until the reader or pushOnAllQueues adds an entry. A Throw
        // RuntimeException: prefix becomes a RuntimeException, the shutdown marker becomes null,
        // and any other value, including Process aborted, is returned as is.
        Object responseObject = queue.take().getResponseObject();
        maybeThrowRuntimeException(responseObject);
        if (checkJVMShutdown(responseObject))
          return null;
        return responseObject;
        
      }
    catch (InterruptedException e)
      {
        // Interruption returns an empty String, which EngineInvoker reports as an error.
        return "";
      }
  }
  
  boolean checkJVMShutdown(Object responseObject)
  {
    if (responseObject instanceof String)
      {
        String response = (String)responseObject;
        if (REMOTE_SHUTDOWN_MESSAGE.equals(response))
          {
            return true;
          }
      }
      return false;
  }
  
  
  void maybeThrowRuntimeException(Object responseObject)
  {
    if (responseObject instanceof String)
      {
        String response = (String)responseObject;
        if (response.startsWith(THROW_EXCEPTION_MESSAGE))
          {
            // For Throw RuntimeException: IOException on EngineServerSocket response: x, the
            // exception message is IOException on EngineServerSocket response: x.
            String message = response.substring(THROW_EXCEPTION_MESSAGE.length());
            throw new RuntimeException(message);
          }
      }
  }
  
  public void close()
  {
    try
    {
        // closing is set before the streams close, so the reader's resulting IOException ends the
        // thread without being counted as a crash.
        if( responseReader != null)
            responseReader.setClosing(true);
        if (out != null) out.close();
        if (in != null) in.close();
        engineSocket.close();
        // close socket to exit message receiver
        if (messageReceiver != null) 
            messageReceiver.interrupt();
    }
    catch (Exception e) 
    {
        logger.log(Level.WARNING,"Engine server socket close failed: "+e.getMessage(), e);
    }
    finally
    {
        out = null;
        in = null;
    }
  }
  
  /*
   * Message receiver.
   * Necessary to determine if remote process terminated abnormally
   */
  private class ResponseReader implements Runnable
  {
    private boolean closing = false;

    @Override
    public void run()
    {
      while (true)
        {
          String jsonString;
          try
            {
              jsonString = in.readLine();
              // A null line means the engine closed its end of the stream.
              if (jsonString == null)
                {
                  crashDetected = true;
                  pushOnAllQueues(REMOTE_SHUTDOWN_MESSAGE);
                  return;
                }

            }
          catch (IOException e)
            {  
              if (!closing)
                {
                  // While not closing, any read failure counts as a crash; IOExceptions other
                  // than a SocketException are also logged.
                  if ( e instanceof SocketException)
                    {
                      crashDetected = true;
                      pushOnAllQueues(REMOTE_SHUTDOWN_MESSAGE);
                    }
                  else
                    {
                      logger.log(Level.SEVERE, "IOException on EngineServerSocket receive: " + e.getMessage(), e);   
                      crashDetected = true;
                      pushOnAllQueues(REMOTE_SHUTDOWN_MESSAGE);
                    }
                }
              // During close, any IOException just ends the thread.
              return;
            }

          try
            {
              JsonResponseObject jsonResponseObject =
                  JsonResponseObject.unmarshallWrappedJson(new StringReader(jsonString));
              BlockingQueue<JsonResponseObject> responseQueue = queues.get(jsonResponseObject.getMethodName());
              // A reply for a method nobody has called yet has no queue and is dropped.
              if (responseQueue != null) 
                  responseQueue.add(jsonResponseObject);
            }
          catch (JsonParseException e)
            {
              logAndThrow("JsonParseException on EngineServerSocket response: " + e.getMessage(), e);
              // After a bad response the reader stops, and later calls return null at once.
              return;
            }
          catch (JsonMappingException e)
            {
              logAndThrow("JsonMappingException on EngineServerSocket response: " + e.getMessage(), e);
              return;
            }
          catch (IOException e)
            {
              logAndThrow("IOException on EngineServerSocket response: " + e.getMessage(), e);
              return;
            }
        }
    }
    
    public void setClosing(boolean closing)
    {
      this.closing = closing;
    }

    
    /**
     * Does not throw itself: it marks a crash and pushes the message with the Throw
     * RuntimeException: prefix onto every queue, so each waiting send throws it as a
     * RuntimeException.
     */
    private void logAndThrow(String message, Exception e)
    {
      logger.log(Level.SEVERE, message, e);
      crashDetected = true;
      pushOnAllQueues(THROW_EXCEPTION_MESSAGE+message);
    }
  }

  
}
