/*
 * Runs one engine process's execution lifecycle: the owning client, checked through engineContext
 * on most calls, prepares the engine, loads and executes an integration spec through
 * ECEngineFacade, polls its state and finally releases it. Execution goes through exec, which
 * marks the engine busy and calls runSpec to turn the facade's return code or exception into an
 * EngineStateObject. It then calls postExec, which carries out any cleanup or shutdown request
 * that came in while the engine was busy. A JMX Timer polls the EngineHandle every second and
 * shuts the process down on request. Logging uses a per-engine file logger set up in the
 * constructor and again in prepare, while EC logs go to a per-owner or per-job file under an "ec"
 * subdirectory.
 */
package com.altevio.di.client.sdk.embedded.shared.engineserver;

import com.altevio.cosmos.messaging.Message;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.altevio.di.client.sdk.embedded.event.EventSender;
import com.altevio.di.client.sdk.embedded.shared.escommon.Configuration;
import com.altevio.di.client.sdk.embedded.shared.escommon.ESException;
import com.altevio.di.client.sdk.embedded.shared.escommon.EngineState;
import com.altevio.di.client.sdk.embedded.shared.escommon.EngineStateObject;
import com.altevio.di.client.sdk.embedded.shared.escommon.Variable;
import com.altevio.di.client.sdk.embedded.support.ExecutionType;
import com.altevio.di.client.sdk.embedded.support.util.JXUtil;
import com.altevio.di.client.sdk.embedded.support.util.RTCUtil;
import com.altevio.di.client.sdk.embedded.wrapper.ServerLogFormatter;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.timer.Timer;

class EngineExeImpl
{
    private Configuration initialConfiguration;
    private boolean executing;
    /**
     * Facade over the EC engine; each load, run, abort, variable and message call is delegated to
     * it.
     */
    final private ECEngineFacade ecEngine;
    /**
     * Shared context holding the owner, spec URL and type, EC log path and engine handle; its
     * checkID and checkShutdown calls guard the public entry points.
     */
    final private EngineContextImpl engineContext;
    private EngineStateObject currentState;
    /**
     * Full path of the owner's temporary .djar file, built in prepare as temp.directory plus the
     * owner name; it stays empty until then.
     */
    private String tempDjar;
    private Timer timer;
    private NotificationListener timerListener;
    private static final String TIMER_EVENT = "timer.event";
    private Logger logger;
    private FileHandler fileHandler;
    private String logFile;
    /**
     * Static, so a server.log.size read by one setupLogger call becomes the size compared against
     * on the next call.
     */
    private static int logSize = 10 * 1024 * 1024;
    private EngineExeProxy engineExeAgent;
    private Engine engine;
    private int portNumber;

    /**
     * Reads the config file and then deletes it, so the file cannot be read a second time. The
     * logger is set up before EngineContextImpl is built because the context is handed that
     * logger. The timer is started last, once every field its listener reads has been set.
     */
    EngineExeImpl(String exeuri, String cf, String inifile) throws ESException
    {
        initialConfiguration = null;
        executing = false;
        currentState = null;
        tempDjar = "";
        timer = null;
        timerListener = new TimerListener();
        logger = null;
        fileHandler = null;
        logFile = "";
        engineExeAgent = null;
        engine = null;
        portNumber = 0;

        exeUri = exeuri;
        executing = false;
        cleanupRequested = false;
        shutdownRequested = false;
        currentState = new EngineStateObject(this, EngineState.IDLE, 0, "");
        initialConfiguration = new Configuration();
        // Read the config file
        try
        {
            initialConfiguration.setConfigFile(cf);
        }
        catch (IOException ioe)
        {
            throw new ESException(ioe.getMessage(), ioe);
        }
        try
        {
            File deleteMe = new File(cf);
            deleteMe.delete();
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Couldn't delete config file " + cf + ":"
                    + e.getMessage());
        }
        // setup our own logger
        setupLogger(exeuri, initialConfiguration);
        Properties ps = setupEngineProperties(initialConfiguration);
        engineContext = new EngineContextImpl(logger);
        ecEngine = new ECEngineFacade(engineContext, ps);
        // ecEngine has set up EC logger by now
        // these here marks the first log entry
        // for the engine
        logger.log(Level.INFO, exeuri + " created");

        // The timer fires every second so the listener can check
        // for shutdown requests asynchronously.
        timer = new Timer();
        timer.setSendPastNotifications(false);
        timer.addNotificationListener(timerListener, null, null);
        // The literal must equal TIMER_EVENT, because the listener ignores every other
        // notification type; the period is 1000 ms, starting now.
        timer.addNotification(
                "timer.event", "", null, new Date(), 1000L);
        timer.start();
    }

    /**
     * Copies only the two local engine paths from the configuration into the Properties given to
     * ECEngineFacade.
     */
    private Properties setupEngineProperties(Configuration config)
    {
        Properties props = new Properties();

        props.put("local.engine.ini.file.path",
                  config.getConfigValue("local.engine.ini.file.path"));

        props.put("local.engine.install.path",
                  config.getConfigValue("local.engine.install.path"));

        return props;
    }

    public void setPortNumber(int p)
    {
        portNumber = p;
    }

    public int getPortNumber()
    {
        return portNumber;
    }

    void initListeners(EventSender eventSender, Properties ps)
            throws Exception
    {
        ecEngine.initListeners(eventSender, ps);
    }

    Configuration getInitConfiguration()
    {
        return initialConfiguration;
    }

    Logger getLogger()
    {
        return logger;
    }

    /**
     * Validates that a spec with a known type has been set, marks the engine busy and runs it.
     * postExec is called before any error is raised, so the executing flag is cleared and a
     * deferred shutdown or cleanup still runs when the spec fails. A non-zero engine return code
     * does not produce an error message here; it is only visible in the state set by runSpec.
     */
    private void exec(String owner_id) throws ESException
    {
        String specUrl = engineContext.getSpecUrl();
        ExecutionType specType = engineContext.getSpecType();

        if (specType == ExecutionType.UNKNOWN)
        {
            engineContext.throwESException("Unknown spec type: " + specUrl);
        }

        if (specUrl.length() == 0)
        {
            engineContext.throwESException("Integration Spec not set "
                    + "(or not loaded)");
        }
        executing = true;
        currentState = new EngineStateObject(this, EngineState.EXECUTING, 0, "");
        String error_msg = runSpec();
        postExec();
        if (error_msg.length() != 0)
        {
            engineContext.throwESException(error_msg);
        }
        logger.info("OK");
    }

    /**
     * Starts a run for a caller that has already loaded the spec. The ISSDK check and
     * configExecution read the runtimeConfig field that an earlier loadExecution stored. The
     * freshly parsed rtc is used only for prepareMessages, after the expression context has been
     * reset.
     */
    List<Message> execute(String owner_id,
            String runtimeConfigString,
            Properties ps)
        throws ESException
    {
        engineContext.checkID(owner_id);
        engineContext.checkShutdown();
        if (executing)
        {
            engineContext.throwESException("Engine is executing a spec");
        }
        configureJobID(ps);
        if (RTCUtil.isDi9IsSdk(runtimeConfig.getPackageVersion()))
        {
            logger.info("Received execution request from ISSDK client");
        }
        RuntimeConfig rtc = parseRuntimeConfig(runtimeConfigString);
        ecEngine.resetExpressionContext();
        ecEngine.prepareMessages(owner_id, rtc);
        ecEngine.configExecution(runtimeConfig, ps);
        // the first part of the execution work (before exec())
        // is delegated to executeLoadedSpec(), so we can re-use
        // it for the case in "loadAndExecute()"
        return executeLoadedSpec(owner_id);
    }

    private RuntimeConfig runtimeConfig = null;

    /**
     * Parses the runtime configuration and keeps it in runtimeConfig for a later execute. It also
     * sets the spec URL from it, which exec requires to be non-empty before it will run.
     */
    void loadExecution(String owner_id, String runtimeConfigString, Properties ps) throws ESException
    {
        engineContext.checkID(owner_id);
        engineContext.checkShutdown();
        if (executing)
        {
            engineContext.throwESException("Engine is executing a spec");
        }
        configureJobID(ps);
        runtimeConfig = parseRuntimeConfig(runtimeConfigString);
        engineContext.setSpecUrl(RTCUtil.specName(runtimeConfig));
        ecEngine.loadExecution(owner_id, runtimeConfig, ps);
    }

    // configure pervasive_job_id
    private void configureJobID(Properties ps)
    {
        // When a job id is given, the EC log is redirected to a per-job file, so log output for
        // that job is kept separate from the owner's log.
        String jobId = getJobID(ps);
        if (jobId != null)
        {
            setLogForOwner(jobId);
            logger.log(Level.INFO, "Job about to run: {0}", jobId);
        }
    }

    /**
     * Returns null for a null Properties object and for a missing or empty pervasive_job_id, so
     * configureJobID then leaves the log path unchanged.
     */
    private String getJobID(Properties ps)
    {
        if (ps != null)
        {
            String jobId = ps.getProperty("pervasive_job_id");
            if (jobId != null && jobId.length() != 0)
            {
                return jobId;
            }
        }
        return null;
    }

    private static final String EC_LOG_SUBDIR = "ec";
    private String engineLogdir = null;
    /**
     * Builds engineLogdir/owner.log. If the name would escape that directory, the previous EC log
     * path is kept. For example, engineLogdir /logs/ec with owner job1 gives /logs/ec/job1.log,
     * which is accepted, while owner ../x resolves to /logs/x.log and is rejected with a warning.
     */
    private void setLogForOwner(String owner)
    {
        String filesep = System.getProperty("file.separator");
        String engineLogPath = engineLogdir + filesep + owner + ".log";
        if (!isInsideDirectory(String.valueOf(engineLogdir), engineLogPath))
        {
            logger.log(Level.WARNING,
                       "EC log file for {0} is outside the EC log directory",
                       owner);
            return;
        }
        engineContext.setLogFilePath(engineLogPath);
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. The trailing
     * separator stops /logs/ec from matching /logs/ecx/a.log by prefix alone. Any IOException
     * while resolving the paths counts as outside.
     */
    private static boolean isInsideDirectory(String dir, String path)
    {
        try
        {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if (!base.endsWith(File.separator))
            {
                base += File.separator;
            }
            return target.startsWith(base);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    // returns empty array for DFL so we don't assume it's a case of
    // exception.
    Variable[] getVariables(String owner_id) throws ESException
    {
        if (engineContext.getSpecType() == ExecutionType.DFL)
        {
            return new Variable[0];
        }
        // For every other spec type the variables come from the facade.
        return ecEngine.getVariables(owner_id);
    }

    // assume the spec is already loaded with a successful execution
    // loadExecution() by the same owner_id. Here we start the execution
    // based on earlier setup.
    private List<Message> executeLoadedSpec(String owner_id) throws ESException
    {
        // The checks are repeated here because loadAndExecute reaches this method directly,
        // without going through execute.
        engineContext.checkID(owner_id);
        engineContext.checkShutdown();
        if (executing)
        {
            engineContext.throwESException("Engine is executing a spec");
        }
        exec(owner_id);
        if (engineContext.getSpecType() == ExecutionType.DFL)
        {
            // DFL runs produce no output messages, so an empty list is returned instead of asking
            // the facade.
            return Collections.emptyList();
        }
        return ecEngine.getOutputMessages();
    }

    /**
     * Converts the serialized string into a RuntimeConfig with JXUtil, and reports any parsing
     * failure through engineContext as an ESException.
     */
    private RuntimeConfig parseRuntimeConfig(String rtcString)
        throws ESException
    {
        RuntimeConfig rtc = null;
        try
        {
            JXUtil jxu = JXUtil.getInstance();
            rtc = (RuntimeConfig) jxu.fromString(rtcString, RuntimeConfig.class);
        }
        catch (Exception ex)
        {
            engineContext.throwESException(ex);
        }
        return rtc;
    }

    /**
     * Unlike execute, this path does not reset the expression context and does not call
     * prepareMessages or configExecution; the facade's loadExecution is the only setup step.
     */
    List<Message> loadAndExecute(String owner_id,
            String runtimeConfigString,
            Properties ps)
            throws ESException
    {
        loadExecution(owner_id, runtimeConfigString, ps);
        return executeLoadedSpec(owner_id);
    }

    EngineStateObject getState(String owner_id) throws ESException
    {
        engineContext.checkID(owner_id);
        return currentState;
    }

    /**
     * An abort during a run stops the facade at once. Otherwise the request is recorded, so the
     * next runSpec skips the run and reports EXEC_ABORTED; postExec clears the flag after each
     * run.
     */
    void abortExec(String owner_id) throws ESException
    {
        engineContext.checkID(owner_id);
        if (executing)
        {
            executing = false;
            ecEngine.abortExec();
            currentState = new EngineStateObject(this, EngineState.EXEC_ABORTED, 0, "");
        }
        else
        {
            abortRequested = true;
        }
    }

    /**
     * While a run is in progress, cleanup is only recorded, and postExec carries it out once the
     * run ends, using the proxy owner as the id.
     */
    void cleanup(String owner_id) throws ESException
    {
        engineContext.checkID(owner_id);
        if (executing)
        {
            cleanupRequested = true;
        }
        else
        {
            cleanupRequested = false;
            ecEngine.resetExpressionContext();
            currentState = new EngineStateObject(this, EngineState.IDLE, 0, "");
            logger.info("OK");
        }
    }

    /**
     * If the id check fails, nothing is released and a warning is logged instead. Clearing the
     * proxy owner is what lets the timer act on a graceful shutdown request afterwards.
     */
    void release(String owner_id)
    {
        try
        {
            engineContext.checkID(owner_id);
        }
        catch (Exception e)
        {
            logger.warning(e.getMessage());
            return;
        }
        releaseAll();
        deleteTmpDJAR();
        engineContext.setProxyOwner("");
        currentState = new EngineStateObject(this, EngineState.IDLE, 0, "");
        boolean replace = false;
        // Because replace is false, the memory note always starts on a new indented line, for
        // example "Finish serving job1" then "(Java memory usage: 52428800)" on the next line.
        String dm = (replace? "" : "\n    ") + "(Java memory usage: ";
        // Heap in use, in bytes, worked out as total minus free memory at the time of release.
        long jm = Runtime.getRuntime().totalMemory() -
                    Runtime.getRuntime().freeMemory();
        dm += jm + ")";
        logger.log(Level.INFO, "Finish serving {0}{1}", new Object[] {owner_id, dm});
    }

    /**
     * Binds the engine to a new owner and derives that owner's EC log path, the engine log
     * settings and the temporary .djar path from the supplied configuration.
     */
    void prepare(String owner,
            Configuration config)
            throws ESException
    {
        engineContext.setProxyOwner(owner);
        String filesep = System.getProperty("file.separator");
        String logdir = config.getConfigValue("log.directory");
        logdir = Configuration.getPathname(logdir);
        String slevel = config.getConfigValue("server.log.level");
        String tmpdir = config.getConfigValue("temp.directory");

        tmpdir = Configuration.getPathname(tmpdir);

        // default is false, we need to set true only if the
        // caller tells us something different
        boolean dorealtime = false;
        // The spec is reloaded on every run unless the realtime system property parses as true.
        if (System.getProperty("realtime") != null)
        {
            dorealtime = Boolean.parseBoolean(System.getProperty("realtime"));
        }
        if (!dorealtime)
        {
            ecEngine.setAlwaysReloadSpec(true);
        }

        // With the server log level OFF, the EC log path is cleared; otherwise a log directory of
        // /var/log gives EC logs under /var/log/ec.
        if ("OFF".equalsIgnoreCase(slevel))
        {
            engineContext.setLogFilePath("");
        }
        else if (logdir != null && logdir.length() != 0)
        {
            engineLogdir = logdir;
            if (!engineLogdir.endsWith(filesep))
            {
                engineLogdir += filesep;
            }
            engineLogdir += EC_LOG_SUBDIR;
            File f = new File(engineLogdir);
            if (!f.exists())
            {
                // mkdir creates only the last directory level, so a missing parent directory
                // leaves the EC directory absent and a warning is logged.
                f.mkdir();
            }
            if (!f.exists())
            {
                logger.log(Level.WARNING,
                           "failed to create EC log directory: {0}",
                           f);
            }
            setLogForOwner(owner);
        }
        // Applies the owner's log directory, level and size to the engine's own logger, reopening
        // the file handler only when the file or size has changed.
        setupLogger(exeUri, config);

        if (tmpdir != null && tmpdir.length() != 0)
        {
            tempDjar = tmpdir;
            if (!tempDjar.endsWith(filesep))
            {
                tempDjar += filesep;
            }
            tempDjar += owner + ".djar";
        }

        config.getConfigValue("default.spec.repository");
        logger.log(Level.INFO, "Prepared to serve {0}", owner);
    }

    /**
     * The agent and engine stored here are used only by cleanupWrapper. The handle is what the
     * timer listener polls for shutdown requests.
     */
    void setAgent(EngineExeProxy engineExeAgent,
            Engine engine,
            EngineHandle engineHandle)
    {
        this.engineExeAgent = engineExeAgent;
        this.engine = engine;
        engineContext.setEngineHandle(engineHandle);
    }

    /**
     * Each part is null-checked, so this is safe to reach before setAgent has been called or
     * before the timer exists.
     */
    private void cleanupWrapper()
    {
        if (timer != null)
        {
            timer.stop();
        }
        if (engineExeAgent != null)
        {
            engineExeAgent.cleanup();
        }
        if (engine != null)
        {
            engine.destroyEventSender();
        }
    }

    /**
     * A shutdown requested during a run is deferred and carried out by postExec afterwards.
     * Otherwise resources are released, and the wrapper is cleaned up in finally even when that
     * release fails, before the JVM exits with status 0.
     */
    private void shutdown()
    {
        if (executing)
        {
            shutdownRequested = true;
            return;
        }
        logShutdown();
        try
        {
            releaseAll();
        }
        catch (Exception e)
        {
            logger.warning(e.getMessage());
        }
        finally
        {
            cleanupWrapper();
        }
        deleteTmpDJAR();
        System.exit(0);
    }

    private void logShutdown()
    {
        String msg = exeUri + " shut down";
        // If no reason has been set, the message reads "<exeUri> shut down by the Control".
        if (shutdownReason != null)
        {
            msg += ": "+shutdownReason;
        }
        else
        {
            msg += " by the Control";
        }
        logger.info(msg);
    }

    private void deleteTmpDJAR()
    {
        File f = new File(tempDjar);

        if (f.exists())
        {
            f.delete();
        }
    }

    /**
     * Never throws; the outcome is recorded in currentState and any exception message is returned.
     * A user abort recorded earlier skips the run entirely. Return code 0 gives EXEC_SUCCEEDED,
     * either user-abort code gives EXEC_ABORTED, and any other code gives EXEC_ERROR_OCCURED with
     * its error text.
     */
    private String runSpec()
    {
        String errorMsg = "";

        try
        {
            if (abortRequested)
            {
                logger.log(Level.INFO, "EngineExeImpl: User Abort");
                currentState = new EngineStateObject(this,EngineState.EXEC_ABORTED, 0, "");
            }
            else
            {
                int returnCode = ecEngine.run();
                logger.info("[" + Thread.currentThread().getStackTrace()[1].getLineNumber()
                        + "] Setting engine state engine return code to " + returnCode);

                EngineState engineState = EngineState.EXEC_SUCCEEDED;
                String errorText = "";

                // is it a User Abort
                if (returnCode == EngineErrorCodeEnum.MAP_USER_ABORT.getErrorCode() ||
                    returnCode == EngineErrorCodeEnum.PROJECT_USER_ABORT.getErrorCode())
                {
                    engineState = EngineState.EXEC_ABORTED;
                    logger.info("[" + Thread.currentThread().getStackTrace()[1].getLineNumber()
                            + "] Setting engine state to " + engineState.name());
                    errorText = EngineErrorCodeEnum.getErrorText(returnCode);
                    logger.info("[" + Thread.currentThread().getStackTrace()[1].getLineNumber()
                            + "] Setting errorText to " + errorText);
                }
                else
                {
                    // the run just returned and set the return code. We must
                    // distinguish between and error and a success.
                    if (returnCode != 0)
                    {
                        engineState = EngineState.EXEC_ERROR_OCCURED;
                        errorText = EngineErrorCodeEnum.getErrorText(returnCode);
                    }
                }

                currentState = new EngineStateObject(this,
                                                     engineState,
                                                     returnCode,
                                                     errorText);
            }
        }
        catch (ESException ese)
        {
            // The spec URL is appended to the message, and the numeric code is recovered from text
            // such as "... = 25)".
            errorMsg = ese.getMessage();
            String specUrl = engineContext.getSpecUrl();
            errorMsg += " (Integration Spec: " + specUrl + ") ";
            logger.log(Level.SEVERE, errorMsg);
            logger.info("[" + Thread.currentThread().getStackTrace()[1].getLineNumber()
                    + "] Setting engine state engine return code to " + getErrorCodeFromMessage(errorMsg));
            currentState = new EngineStateObject(this,
                                                 EngineState.EXEC_ERROR_OCCURED,
                                                 getErrorCodeFromMessage(errorMsg),
                                                 errorMsg);
        }
        catch (Exception e)
        {
            // Falls back to toString when the exception has no message, so the returned text is
            // non-empty and exec will raise it; the state code is -1.
            errorMsg = (e.getMessage() != null) ? e.getMessage() : e.toString();
            logger.info("[" + Thread.currentThread().getStackTrace()[1].getLineNumber()
                    + "] Setting engine state engine return code to -1");
            currentState = new EngineStateObject(this,
                                                 EngineState.EXEC_ERROR_OCCURED,
                                                 -1,
                                                 errorMsg);
        }
        return errorMsg;
    }

    /**
     * Determines the error code corresponding to the input error message by
     * searching for an equal sign (=) in the error message. The error code is
     * deemed to be the first token following the equal sign.
     *
     * @param errorMessage The error message
     * @return The error code or 0 if no error code could be determined.
     */
    private int getErrorCodeFromMessage(String errorMessage)
    {
        int errorCode = 0;

        StringTokenizer tokenizer = new StringTokenizer(errorMessage);

        while (tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken();
            if (token.equals("="))
            {
                // Be leniant - don't worry if
                // no token follows the equal sign
                if (tokenizer.hasMoreTokens())
                {
                    token = tokenizer.nextToken();
                    // We got the token following the equal sign
                    // but it was terminated by a closing bracket. Strip it.
                    if (token.length() > 0 && (token.endsWith(")") || token.endsWith(":") ||
                        Character.isMirrored(token.charAt(token.length() - 1))))
                    {
                        token = token.substring(0, token.length() - 1);
                    }
                    try
                    {
                        errorCode = Integer.parseInt(token);
                    }
                    catch (NumberFormatException nfe)
                    {
                        // Just in case the error message is deeply wrong, don't propagate the exception
                        logger.log(Level.WARNING, "Cannot extract error code from error message \"" + errorMessage + '"', nfe);
                        errorCode = 0;
                    }
                }
                break;
            }
        }

        return errorCode;
    }

    /**
     * Flags are reset first, so a run that fails still clears executing and any pending abort.
     * Shutdown takes precedence over cleanup and may end the JVM. Failures are only logged, so
     * exec's own error report still follows.
     */
    private void postExec()
    {
        executing = false;
        abortRequested = false;
        try
        {
            if (shutdownRequested)
            {
                shutdown();
            }
            else if (cleanupRequested)
            {
                cleanup(engineContext.getProxyOwner());
            }
        }
        catch (Exception e)
        {
            logger.warning(e.getMessage());
        }
    }

    /**
     * Strips everything up to the first colon of the URI when it is not at position 0. For
     * example, dir /logs with exeuri es:engine1 gives /logs/engine1.log.
     */
    private String esLogFile(String logdir, String exeuri)
    {
        String filesep = System.getProperty("file.separator");
        String dir = logdir;

        if (!dir.endsWith(filesep))
        {
            dir += filesep;
        }

        String fn = exeuri + ".log";
        int idx = fn.indexOf(":");

        if (idx > 0)
        {
            fn = fn.substring(idx+1);
        }

        return dir + fn;
    }

    /**
     * The logger is looked up once by name and reused on later calls. With level OFF the method
     * returns early, before any handler, level or size is changed.
     */
    private void setupLogger(String exeuri, Configuration config)
    {
        String dir = config.getConfigValue("log.directory");
        dir = Configuration.getPathname(dir);
        String slvl = config.getConfigValue("server.log.level");
        String ssize = config.getConfigValue("server.log.size");

        dir = dir.trim();
        if (slvl != null)
        {
            slvl = slvl.trim();
        }
        if (ssize != null)
        {
            ssize = ssize.trim();
        }
        if (logger == null)
        {
            logger = Logger.getLogger("com.altevio.engineserver." + exeuri);
        }
        if ("OFF".equalsIgnoreCase(slvl))
        {
            logger.setUseParentHandlers(false);
            return;
        }
        String newlf = esLogFile(dir, exeuri);
        int newls = logSize;

        if (ssize != null)
        {
            newls = Integer.parseInt(ssize);
        }

        // WARNING stays the level when none is configured or when parsing fails; the finally block
        // applies it to both the handler and the logger.
        Level level = Level.WARNING;

        try
        {
            if (fileHandler == null || !newlf.equals(logFile) || newls != logSize)
            {
                if (fileHandler != null)
                {
                    fileHandler.close();
                    logger.removeHandler(fileHandler);
                }
                logFile = newlf;
                logSize = newls;
                // A single rotating file of logSize bytes, opened in append mode, so log text from
                // earlier runs is kept.
                fileHandler = new FileHandler(logFile, logSize, 1, true);
                fileHandler.setFormatter(new ServerLogFormatter());
                logger.addHandler(fileHandler);
            }
            if (slvl != null)
            {
                // Any value starting with DEBUG maps to FINEST; other values go to Level.parse,
                // which accepts standard level names.
                if (slvl.startsWith("DEBUG"))
                {
                    level = Level.FINEST;
                }
                else
                {
                    level = Level.parse(slvl);
                }
            }
        }
        catch (Exception e)
        {
            if (logger != null)
            {
                logger.warning(e.getMessage());
            }
        }
        finally
        {
            if (fileHandler != null)
            {
                fileHandler.setLevel(level);
            }
            logger.setLevel(level);
            logger.setUseParentHandlers(false);
        }
    }

    private void releaseAll()
    {
        ecEngine.releaseAll();
    }

    /**
     * Synchronized, so overlapping timer notifications handle shutdown one at a time.
     * EngineHandle.shutdownRequested returns a flag pair: index 1 forces an exit with status -1,
     * releasing resources only when no run is in progress, and index 0 asks for a graceful
     * shutdown that happens only once no proxy owner is set.
     */
    private class TimerListener implements NotificationListener
    {
        @Override
        public synchronized void handleNotification(Notification notif,
                                                    Object handback)
        {
            String type = notif.getType();
            if (!type.equals(TIMER_EVENT))
            {
                return;
            }
            EngineHandle engineHandle = engineContext.getEngineHandle();

            if (engineHandle != null)
            {
                boolean[] sdr = engineHandle.shutdownRequested();

                if (sdr[1])
                {
                    logger.info("Engine forced shutdown.");
                    if (!executing)
                    {
                        releaseAll();
                    }
                    logShutdown();
                    cleanupWrapper();
                    System.exit(-1);
                }
                else if (sdr[0])
                {
                    String proxyOwner = engineContext.getProxyOwner();
                    if (proxyOwner == null || proxyOwner.length() == 0)
                    {
                        shutdown();
                    }
                }
            }
        }
    }

    private String exeUri;
    /**
     * Each of these three flags records a request made while a run was in progress; runSpec reads
     * abortRequested, and postExec clears it and acts on cleanupRequested and shutdownRequested.
     */
    private boolean cleanupRequested;
    private boolean abortRequested;
    private boolean shutdownRequested;
    private String shutdownReason;

}
