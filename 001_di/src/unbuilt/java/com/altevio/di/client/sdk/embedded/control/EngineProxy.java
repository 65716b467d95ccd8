/*
 * Gives callers an engine interface on top of an EngineInvoker. Each operation first requires an
 * invoker, forwards the call, and wraps any exception in an ESException that keeps the message and
 * the cause. It then asks the stderr ProcessMonitor whether the engine process ended abnormally.
 * setEngineInfo creates the monitors, so it must run before any call that reaches checkProcess.
 */
package com.altevio.di.client.sdk.embedded.control;

import com.altevio.di.client.sdk.embedded.shared.escommon.ESException;
import com.altevio.di.client.sdk.embedded.shared.escommon.EngineStateObject;
import com.altevio.di.client.sdk.embedded.shared.escommon.Variable;

import java.util.List;
import java.util.Properties;

public class EngineProxy
{

  public static final String PROCESS_CRASHED_MESSAGE = "Remote process terminated abnormally";
  public static final String VALIDATION_FAILED_MESSAGE = "validation failed";
  /**
   * Both monitors stay null until setEngineInfo creates them.
   */
  ProcessMonitor stderrMonitor = null;
  ProcessMonitor stdoutMonitor = null;
  
  private EngineInvoker engineInvoker = null;
  private String NO_CONNECTION = "Engine not connected: ";
  private EngineInfo engineInfo = null;
    
  public EngineProxy (EngineInvoker engineInvoker)
  {
    this.engineInvoker = engineInvoker;
  }
  
  
  public EngineInfo getEngineInfo()
  {
    return engineInfo;
  }


  /**
   * Each call rebinds the invoker to the info's owner id and invoker socket, then creates and
   * starts a fresh pair of monitors on the info's process, replacing the fields.
   */
  public void setEngineInfo(EngineInfo engineInfo)
  {
    this.engineInfo = engineInfo;
    if (engineInvoker != null)
    {
      engineInvoker.setConnectionId(engineInfo.getOwner());
      engineInvoker.setEngineServerSocket(engineInfo.getEngineInvokerSocket());
    }
   stdoutMonitor = new ProcessMonitor(ProcessMonitor.StreamType.STREAM_TYPE_STDOUT);
   stdoutMonitor.setProcess(engineInfo.getProcess());
   stdoutMonitor.setDispose(true);
   stdoutMonitor.start();
 
   stderrMonitor = new ProcessMonitor(ProcessMonitor.StreamType.STREAM_TYPE_STDERR);
   stderrMonitor.setProcess(engineInfo.getProcess());
   stderrMonitor.setDispose(true);
   stderrMonitor.start();
  }


  public Variable[] getVariables() throws ESException
  {
    if (engineInvoker == null) throw new ESException (NO_CONNECTION);
    Variable[] vs = null;
    try
      {
        vs = engineInvoker.getVariables();
      }
    catch (Exception e)
      {
        throw new ESException(e.getMessage(), e);
      }


    // Reached only when the call succeeded; if the invoker threw, the crash check is skipped.
    checkProcess();
    return vs;
  }
  
  
  public List execute (String runtimeConfig, Properties ps) throws ESException
  {
    List result = null;
    if (engineInvoker == null) throw new ESException (NO_CONNECTION);
    try
      {
        // Only a String value equal to true, ignoring case, runs execute on what is already
        // loaded: TRUE picks execute, while an absent key or yes picks loadAndExecute. A
        // non-String value fails the cast and is wrapped like any other exception.
        String unload = "com.altevio.di.client.sdk.dontunloadexecution";
        if (ps.containsKey(unload)
            && ((String)ps.get(unload)).equalsIgnoreCase("true"))
          {
            result = engineInvoker.execute (runtimeConfig, ps);
          }
        else
          {
            result =  engineInvoker.loadAndExecute (runtimeConfig, ps);
          }
      }
    catch (Exception e)
      {
          throw new ESException (e.getMessage(), e);
      }
    checkProcess();
    return result;
  }
  
  
  public void loadExecution (String runtimeConfig, Properties ps) throws ESException
  {
    if (engineInvoker == null) throw new ESException (NO_CONNECTION);
    try
      {
        engineInvoker.loadExecution (runtimeConfig, ps);
      }
    catch (Exception e)
      {
          throw new ESException (e.getMessage(), e);
      }
    
    checkProcess();
    return;
  }
  
  
  /**
   * There is no checkProcess here, so an abort never reports a crashed process.
   */
  public void abortExec(boolean killImmediately) throws ESException
  {
    if ( engineInvoker == null)
        throw new ESException (NO_CONNECTION);
    try
    {
        engineInvoker.abortExec(killImmediately);
    }
      catch (Exception e)
      {
          throw new ESException (e.getMessage(), e);
      }
      
   return; 
  }
  
  public EngineStateObject getEngineState() throws ESException
  {
    if (engineInvoker == null) throw new ESException (NO_CONNECTION);
    EngineStateObject es = null;
    if (engineInvoker == null)
      return es;
    try 
      {
        es = engineInvoker.getState();
      } 
    catch (Exception e) 
      {
        throw new ESException (e.getMessage(), e);
      }
    checkProcess();
    return es;
  }
  
  public void cleanupEngine() throws ESException
  {
    try
      {
        // nothing to clean up without an invoker
        if (engineInvoker != null)
          {
            engineInvoker.cleanup();
          }
      }
    catch (Exception e)
      {
        throw new ESException (e.getMessage(), e);

      }
    // Runs even without an invoker; skipped when setEngineInfo was never called.
    if (stderrMonitor != null)
      checkProcess();
    return;
  }
  
  
  
  /**
   * Throws NullPointerException if setEngineInfo was never called. With an error text of X the
   * message becomes Remote process terminated abnormally: X; with empty text only the constant is
   * used.
   */
  private void checkProcess() throws ESException
  {
    // check error stream for abnormal process termination message
    if (stderrMonitor.checkFailed())
    {
        String message = PROCESS_CRASHED_MESSAGE;
        if (!stderrMonitor.getErrorMessage().isEmpty())
            message = message + ": " + stderrMonitor.getErrorMessage();
        throw new ESException (message);

    }
  }

}
