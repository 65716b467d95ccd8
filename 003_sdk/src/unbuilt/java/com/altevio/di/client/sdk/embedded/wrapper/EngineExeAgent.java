/*
 * Starts an engine process. It builds a separate class loader from a classpath system property,
 * creates an engine proxy object through that loader, and drives the proxy by reflection in a
 * fixed order: first the engine and its handle, then its sockets, then its event sender. If any of
 * these steps throws, the error is logged to a file named after the engine id and the process
 * exits with -1. That file sits next to the configuration file when the configuration path
 * contains "conf_{", and in the working directory otherwise.
 */
package com.altevio.di.client.sdk.embedded.wrapper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Entry point that loads the engine proxy through a separate class loader
 * and writes an error log file if starting the engine fails.
 */
public class EngineExeAgent {
    private static final Logger logger = Logger.getLogger(EngineExeAgent.class.getName());

    public static final String ENGINE_JVM_ERROR = "EngineJvmError_";

    private final Object engineProxy;
    private String engine_id = "";

    public static final String WRAPPER_CLASSPATH_PROPNAME = "com.altevio.di.client.sdk.wrapper_classpath";
    public static final String CUSTOM_CLASSPATH="di.custom.classpath";

    public EngineExeAgent(Object engineProxy) {
        this.engineProxy = engineProxy;
    }

    /**
     * The arguments are engine id, configuration file, ini file and port, in that order. The first
     * two are read before the try, so they must be present. A missing ini file or port argument,
     * or a non-numeric port, ends up in the error log.
     */
    public static void main(String[] args) {
        final String config_file = args[1];
        final String engineId = args[0];
        // set up a logger which logs to a file
        // start with a default in the current working directory
        // for now set maximum log size of 10Mb and limit number of logs to 1
        int logLimit = 10000000;
        int logCount = 1;
        String logFile = config_file;
        int idx = -1;

        // get the log file path
        if ((logFile != null) && (! logFile.isEmpty())) {
            idx = logFile.lastIndexOf("conf_{");
        }
        // The character just before "conf_{" is treated as a separator and dropped. For example,
        // "/data/eng/conf_{a}.xml" gives "/data/eng", and the log becomes
        // "/data/eng/EngineJvmError_<id>.log". An idx of 0 also falls back to the working
        // directory.
        if (idx > 0) {
            logFile = logFile.substring(0, idx - 1);
        } else {
            logFile = System.getProperty("user.dir");
        }
        logFile = logFile + "/" + ENGINE_JVM_ERROR + engineId + ".log";
        FileHandler fileHandler = null;
        EngineExeAgent engineExeAgent = null;
        boolean doRealtime = false;

        // Realtime mode stays off unless the realtime property parses as true.
        if (System.getProperty("realtime") != null)
            doRealtime = Boolean.parseBoolean(System.getProperty("realtime"));

        try {
            // remove any existing handlers
            final Handler[] oldHandlers = logger.getHandlers();
            // Removes handlers attached directly to this logger, so the file handler added on
            // failure is the only one on it.
            if (oldHandlers != null) {
                for (int i = 0; i < oldHandlers.length; i++)
                    logger.removeHandler(oldHandlers[i]);
            }

            SDKWrapperClassLoader cl = SDKWrapperClassLoader.createClassloader(System.getProperty(WRAPPER_CLASSPATH_PROPNAME));
            engineExeAgent = new EngineExeAgent(cl.createProxy());
            final String ini_file = args[2];
            final int portNumber = Integer.parseInt(args[3]);

            engineExeAgent.createEngineAndHandle(config_file, ini_file, engineId, portNumber, doRealtime);
            engineExeAgent.createEngineSockets();
            engineExeAgent.createEventSender();
        } catch (Throwable e) {
            try {
                // set up a file handler that uses the log file
                if (idx > 0) {
                    // remove any previous files
                    new File(logFile).delete();
                }
                // An old log is deleted only when it sits beside the configuration file. The
                // handler then appends to a single file capped at 10,000,000 bytes.
                fileHandler = new FileHandler(logFile, logLimit, logCount, true);
                fileHandler.setFormatter(new ServerLogFormatter());
                logger.addHandler(fileHandler);

                logger.log(Level.SEVERE, "", e);
                // Exits with -1 after logging. If setting up the log itself fails, that
                // exception's message goes to standard output and the exit code is the same.
                System.exit(-1);
            } catch (Exception ex0) {
                //give the error to caller
                System.out.println(ex0.getMessage());
                System.exit(-1);
            }

            if (engineExeAgent != null) {
                engineExeAgent.cleanup();
            }
        }
    }

    /**
     * Calls the proxy's own no-argument cleanup method. Reflection errors are ignored, including
     * an exception thrown by cleanup itself.
     */
    public void cleanup() {
        if (engineProxy != null) {
            try {
                Method m = engineProxy.getClass().getDeclaredMethod("cleanup");

                m.invoke(engineProxy);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            }
        }
    }

    private void createEngineAndHandle(String cf, String inifile, String engine_id, int portNumber, boolean doRealtime) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // The port is passed as Integer and realtime as a primitive boolean, so the proxy must
        // declare the method with exactly these parameter types. getDeclaredMethod does not find
        // inherited methods.
        Method m = engineProxy.getClass().getDeclaredMethod("createEngineAndHandle", String.class, String.class, String.class, Integer.class, Boolean.TYPE);

        m.invoke(engineProxy, cf, inifile, engine_id, portNumber, doRealtime);
    }

    private void createEventSender() throws Exception{
        Method m = engineProxy.getClass().getDeclaredMethod("createEventSender");

        m.invoke(engineProxy);
    }

    private void createEngineSockets() throws Exception {
        Method m = engineProxy.getClass().getDeclaredMethod("createEngineSockets");

        m.invoke(engineProxy);
    }
}
