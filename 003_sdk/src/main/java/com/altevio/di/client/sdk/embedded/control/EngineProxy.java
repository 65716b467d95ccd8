package com.altevio.di.client.sdk.embedded.control;

import com.altevio.di.client.sdk.remote.EngineStateObject;
import com.altevio.di.client.sdk.shared.ESException;
import com.altevio.di.client.sdk.shared.Variable;

import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Engine proxy: abstraction of the connection to the DI engine
 * 
 * 
 */
public class EngineProxy {
    /**
     * Prefix of the message checkProcess throws when the stderr monitor reports a failure.
     */
    public static final String PROCESS_CRASHED_MESSAGE =
        "Remote process terminated abnormally";
    public static final String VALIDATION_FAILED_MESSAGE = "validation failed";

    /**
     * Create engine and its proxy
     * 
     * @param properties
     * @return engine proxy
     * @throws ESException
     */
    public static EngineProxy createEngineProxy(Properties properties) throws ESException {
        // Launches and prepares the engine, then wires the invoker and the stdout/stderr monitors;
        // prepareEngine failures propagate before any monitor starts.
        EngineControl ec = new EngineControl(properties);

        EngineInfo engineInfo = ec.createEngine("Engine_");

        Logger.getLogger(EngineProxy.class.getName()).info("Preparing " + engineInfo.getEngineId());
        EngineControl.prepareEngine(engineInfo);

        EngineInvoker engineInvoker = new EngineInvoker(engineInfo);

        EngineProxy engineProxy = new EngineProxy(engineInvoker);
        engineProxy.setEngineInfo(engineInfo);

        return engineProxy;
    }

    /**
     * Kill the engine and destroy it
     * 
     * @param engineProxy
     * @throws Exception
     */
    public static void destroyEngine(EngineProxy engineProxy) throws Exception {
        EngineInfo engineInfo = engineProxy.getEngineInfo();
        EngineControl.destroyEngine(engineInfo, true);
    }

    public EngineInfo getEngineInfo() {
        return engineInfo;
    }

    /**
     * Calling this twice starts a second pair of monitors without stopping the first.
     */
    public void setEngineInfo(EngineInfo engineInfo) {
        this.engineInfo = engineInfo;

        // Rebinds the invoker to the new engine's owner id and socket so both stay on the same
        // process.
        if (engineInvoker != null) {
            engineInvoker.setConnectionId(engineInfo.getOwner());
            engineInvoker.setEngineServerSocket(engineInfo
                    .getEngineInvokerSocket());
        }

        // create stdout and stderr monitors
        stdoutMonitor = new ProcessMonitor(ProcessMonitor.StreamType.STREAM_TYPE_STDOUT);
        stdoutMonitor.setProcess(engineInfo.getProcess());
        stdoutMonitor.setDispose(true);
        stdoutMonitor.start();

        stderrMonitor = new ProcessMonitor(ProcessMonitor.StreamType.STREAM_TYPE_STDERR);
        stderrMonitor.setProcess(engineInfo.getProcess());
        stderrMonitor.setDispose(true);
        stderrMonitor.start();
    }

    /**
     * Get the variables of the execution (target the engine run on)
     *
     * @return array of variables
     * @throws ESException
     */
    public Variable[] getVariables() throws ESException {
        if (this.engineInvoker == null) {
            throw new ESException(NO_CONNECTION);
        }

        Variable[] vs = null;
        try {
            vs = engineInvoker.getVariables();
        }
        catch(Exception e) {
            throw new ESException(e.getMessage(), e);
        }

        // Runs after the call so a crash noticed during the call is reported even when a result
        // came back.
        checkProcess();
        
        return vs;
    }

    /**
     * Load the target into the engine and run it
     * 
     * @param runtimeConfig target to run
     * @param ps properties for the run
     * @return results from the execution
     * @throws ESException
     */
    public List execute(String runtimeConfig, Properties ps) throws ESException {
        List result = null;

        if (engineInvoker == null) {
            throw new ESException(NO_CONNECTION);
        }

        try {
            // Only the string "true", case ignored, keeps the loaded execution; any other value
            // uses loadAndExecute. A non-String value throws ClassCastException.
            if (ps.containsKey("com.altevio.di.client.sdk.dontunloadexecution") &&
                ((String)ps.get("com.altevio.di.client.sdk.dontunloadexecution")).equalsIgnoreCase("true")) {
                result = engineInvoker.execute(runtimeConfig, ps);
            }
            else {
                result = engineInvoker.loadAndExecute(runtimeConfig, ps);
            }
        }
        catch(Exception e) {
            throw new ESException(e.getMessage(), e);
        }

        checkProcess();
        
        return result;
    }

    /**
     * Load a target into the engine. Then the target could be executed or
     * validated
     * 
     * @param runtimeConfig target to load
     * @param ps properties for the load
     * @throws ESException
     */
    public void loadExecution(String runtimeConfig, Properties ps)
                                                    throws ESException {
        if (engineInvoker == null) {
            throw new ESException(NO_CONNECTION);
        }

        try {
            engineInvoker.loadExecution(runtimeConfig, ps);
        }
        catch(Exception e) {
            throw new ESException(e.getMessage(), e);
        }

        checkProcess();
    }

    /**
     * Abort the currently running target
     * 
     * @param force true to abort "harshly", false "gracefully"
     * @throws ESException
     */
    public void abortExec(boolean force) throws ESException {
        // Abort skips checkProcess, so a crash during abort is not reported here.
        if (engineInvoker == null) {
            throw new ESException(NO_CONNECTION);
        }

        try {
            engineInvoker.abortExec(force);
        }
        catch(Exception e) {
            throw new ESException(e.getMessage(), e);
        }
    }

    /**
     * Get the state of the engine
     * 
     * @return object representing the state of the engine
     * @throws ESException
     */
    public EngineStateObject getEngineState() throws ESException {
        if (engineInvoker == null) {
            throw new ESException(NO_CONNECTION);
        }

        EngineStateObject es = null;
        // Never reached: the check just above already threw.
        if (engineInvoker == null) {
            return es;
        }

        try {
            es = engineInvoker.getState();
        }
        catch(Exception e) {
            throw new ESException(e.getMessage(), e);
        }

        checkProcess();
        
        return es;
    }
    
    // private
    
    protected EngineProxy(EngineInvoker einvoker) {
        this.engineInvoker = einvoker;
    }

    /**
     * Needs setEngineInfo to have run; otherwise stderrMonitor is null.
     */
    private void checkProcess() throws ESException {
        if (stderrMonitor.checkFailed()) {
            String message = PROCESS_CRASHED_MESSAGE;
            if (!stderrMonitor.getErrorMessage().isEmpty()) {
                message += ": " + stderrMonitor.getErrorMessage();
            }
            throw new ESException(message);
        }
    }

    // private members

    ProcessMonitor stderrMonitor = null;
    ProcessMonitor stdoutMonitor = null;

    private EngineInvoker engineInvoker = null;
    private String NO_CONNECTION = "Engine not connected: ";

    private EngineInfo engineInfo = null;
}
