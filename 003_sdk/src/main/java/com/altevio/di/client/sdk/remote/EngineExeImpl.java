package com.altevio.di.client.sdk.remote;

import com.altevio.cosmos.messaging.Message;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.altevio.di.client.sdk.remote.event.EventSender;
import com.altevio.di.client.sdk.shared.Configuration;
import com.altevio.di.client.sdk.shared.ESException;
import com.altevio.di.client.sdk.shared.EngineErrorCodeEnum;
import com.altevio.di.client.sdk.shared.EngineState;
import com.altevio.di.client.sdk.shared.JsonUtil;
import com.altevio.di.client.sdk.shared.RTCUtil;
import com.altevio.di.client.sdk.shared.Variable;
import com.altevio.di.client.sdk.wrapper.ServerLogFormatter;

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

/**
 * This class represents the implementation of the Engine.
 * 
 */
class EngineExeImpl {
	
	/*
	 * Internal guts that drives the run
	 */
	private RuntimeConfig runtimeConfig = null;
	
	/*
	 * The configuration at the time when the engine is created
	 */
	private Configuration initialConfiguration = null;
	
	/**
	 * For an engine to take no more than one spec-execution request
	 * at a time. Set to true at the start of exec() and reset to false at
	 * the end.
	 */
	private boolean executing = false;
	
	/*
	 * When cleanup is requested while executing is true. The work will
	 * be done after exec finishes.
	 */
	private boolean cleanupRequested = false;
	
	/*
	 * When abort is requested while nothing is executing.
	 * The next run is then skipped and reported as aborted.
	 */
	private boolean abortRequested = false;
	
	/*
	 * When shutdown is requested while executing is true.
	 * The shutdown will be executed after exec finishes.
	 */
	private boolean shutdownRequested = false;
	private String shutdownReason = null;
	
	/*
	 * The directory of the EC logs. The fully qualified EC log file name is
	 * [engineLogdir]/[owner].log, so the log file name changes when different
	 * owners (or jobs) are using the EC.
	 */
	private String engineLogdir = null;
	
	/*
	 * The exe and exe proxy
	 */
	private final ExecutionEngine executionEngine;
	private final EngineContextImpl engineContext;
	
	/*
	 * State of the engine
	 */
	private EngineStateObject currentState = null;
	
	/*
	 * A temp file path on file system for storing a djar that caller wishes to be loaded by the exe
	 */
	private String tempDjar = "";
	
	/*
	 * Unique name for this engine
	 */
	private String exeUri = "";
	
	/*
	 * The timer that fires each second.
	 * It checks the "shutdown" flag in its engine handle and shuts down if requested.
	 */
	private Timer timer = null;
	private TimerListener timerListener = new TimerListener();
	private static final String TIMER_EVENT = "timer.event";
	
	/*
	 * The logger that defines logging for / reporting from the engine / spec execution
	 * and whose handler writes to the EC log.
	 */ 
	private Logger logger = null;
	
	/*
	 * Handler of the logger
	 */
	private FileHandler fileHandler = null;
	
	/*
	 * The file associated with the fileHandler
	 */
	private String logFile = "";
	
	/*
	 * Log file size
	 */
	private static int logSize = 10*1024*1024;  // 10 megabytes
	
	/*
	 * The agent and engine to clean up on shutdown.
	 */
	private EngineExeProxy engineExeProxy = null;
	private Engine engine = null;
	

	private static final String EC_LOG_SUBDIR = "ec";
	
	/**
	 * Default Constructor.
	 * @throws ESException If the configuration file cannot be read.
	 */
	EngineExeImpl(String exeuri, String cf) throws ESException {
		exeUri = exeuri;

		executing = false;	
		cleanupRequested = false;	
		shutdownRequested = false;
		
		currentState = new EngineStateObject(this, EngineState.IDLE, 0, "");

		initialConfiguration = new Configuration();
		try {
			initialConfiguration.setConfigFile(cf);
		} catch (IOException ioe) {
			throw new ESException(ioe.getMessage(), ioe);
		}

		// The config file is deleted as soon as it has been read, so its contents do not stay on
		// disk. Note that logger is still null at this point, so a failure here cannot be logged.
		try {
			File deleteMe = new File(cf);
			deleteMe.delete();		
		} catch(Exception e) {
			logger.log(Level.SEVERE, "Couldn't delete config file " + cf + ":" + e.getMessage());
		}

		// The logger must exist before EngineContextImpl is built, because the context is handed
		// this logger instance.
		setupLogger(exeuri, this.initialConfiguration);
		Properties ps = setupEngineProperties(initialConfiguration);
		engineContext = new EngineContextImpl(logger);
		executionEngine = new ExecutionEngine(engineContext, ps);
		
		logger.log(Level.INFO, exeuri + " created");

        // The timer fires every 1000 ms starting now; past notifications are not replayed, so a
        // stalled JVM does not get a burst of shutdown checks.
        timer = new Timer();
        timer.setSendPastNotifications(false);
        timer.addNotificationListener(timerListener, null, null);
        timer.addNotification(TIMER_EVENT, "", null, new Date(), 1000);
        timer.start();
	}
	
	private Properties setupEngineProperties(Configuration config) {
		Properties props = new Properties();
		props.put("local.engine.ini.file.path", config.getConfigValue("local.engine.ini.file.path"));

		// this value represents the path to the directory the engine is installed in
		props.put("local.engine.install.path", config.getConfigValue("local.engine.install.path"));
		return props;
	}

	/** The port number of the EC
	 *  @param p port number
	 */
	public void setPortNumber(int p) {
		portNumber = p;
	}
	
	/** Retrieve the port number of the EC
	 *  @return the port number of the EC
	 */
	public int getPortNumber() {
		return portNumber;
	}

	/**
	 * Initialize the listeners
	 * @param eventSender
	 * @throws Exception
	 */
	void initListeners(EventSender eventSender, Properties ps) throws Exception
	{
		executionEngine.initListeners(eventSender, ps);
	}

	/**
	 * Get the configuration used in construction.
	 */
	Configuration getInitConfiguration() {
		return initialConfiguration;
	}

	/**
	 * Get the logger used here, so that the engine handle socket can use the same one.
	 */
	Logger getLogger()
	{
		return logger;
	}
	
	/**
	 * The order is fixed: set executing, run, then postExec, and only after that rethrow any run
	 * error. This way deferred shutdown or cleanup still happens when the run fails.
	 */
	private void exec(String owner_id) throws ESException {
		String specUrl = engineContext.getSpecUrl();
		ExecutionType specType = engineContext.getSpecType();
		
		if (specType == ExecutionType.UNKNOWN) {
			engineContext.throwESException("Unknown spec type: " + specUrl);
		}
		
		// The spec is checked before executing is set, so a rejected request leaves the engine
		// free for the next call.
		if (specUrl.length() == 0) {
			engineContext.throwESException("Integration Spec not set (or not loaded)");
		}
		
		executing = true;
		currentState = new EngineStateObject(this, EngineState.EXECUTING, 0, "");

		// run whether it's INS or DFL
		String error_msg = runSpec();
			
		// clean up after the run
		postExec();
		
		if (error_msg.length() != 0)
			engineContext.throwESException(error_msg);
		
		logger.info("OK");
	}
	
	/**
	 * Run the specified execution with the baked-in configuration
	 * @param owner_id the unique id assigned to the owner of this EngineExeImpl
	 * @param runtimeConfigString the runtime config om String format for use in the run
	 * @param ps The properties file information for this spec
	 * @return a list of the output messages from this execution
	 * @throws ESException
	 */
    List<Message> execute(String owner_id, String runtimeConfigString, Properties ps) throws ESException {
		// Ownership is checked before shutdown and busy state, so a caller who is not the owner
		// learns nothing about the engine's state.
		engineContext.checkID(owner_id);
		engineContext.checkShutdown();		// shutdown after the previous execution
		
		if (executing) {
			engineContext.throwESException("Engine is executing a spec");
		}
		
		configureJobID(ps);

		// This reads the runtimeConfig loaded by an earlier loadExecution, not the string passed
		// here, so it needs a prior load.
		if (RTCUtil.isDi9IsSdk(runtimeConfig.getPackageVersion())) {
			logger.info("Received execution request from ISSDK client");
		}
		
		RuntimeConfig rtc = parseRuntimeConfig(runtimeConfigString);
		
		executionEngine.reset();
		executionEngine.prepareMessages(owner_id, rtc);
		// The stored runtimeConfig from loading is used for configuration, while the newly parsed
		// rtc only feeds message preparation.
		executionEngine.configExecution(this.runtimeConfig, ps);
		
		return executeLoadedSpec(owner_id);
	}
	
	/**
	 * Load the specified integration spec with configuration values.
	 * 
	 * @param owner_id the id provided by the caller to assert its ownership on the engine
	 * @param runtimeConfigString The runtime config om String format for use in the run
	 * @param ps The properties file information for this spec
	 * @throws ESException If unable to load or instantiate the spec. 
	 */
    void loadExecution(String owner_id, String runtimeConfigString, Properties ps) throws ESException {
		engineContext.checkID(owner_id);
		engineContext.checkShutdown();
		
		if (executing) {
			engineContext.throwESException("Engine is executing a spec");
		}
		
		configureJobID(ps);
		
        // The parsed config replaces any earlier one before the spec URL is set, so both always
        // describe the same spec.
        this.runtimeConfig = parseRuntimeConfig(runtimeConfigString);

		// set spec information into the context
		engineContext.setSpecUrl(RTCUtil.specName(this.runtimeConfig, "EngineExeImpl.loadExecution"), this.runtimeConfig.getConfigLocation());
		
		executionEngine.loadExecution(owner_id, this.runtimeConfig, ps);
	}
	
	private void configureJobID(Properties ps) {
		 String jobId = getJobID(ps);
		 
		 if (jobId != null) {
             setLogForOwner(jobId);
             logger.log(Level.INFO, "Job about to run: {0}", jobId);
         }
	}

	private String getJobID(Properties ps) {
		 String jobId = null;
		 
		 if (ps != null) {
			 jobId = ps.getProperty("pervasive_job_id");
			 
			 if (jobId != null && jobId.length() != 0) {
				 return jobId;
			 }
		 }
		 
		 return null;
	}	

	/**
	 * The owner or job id becomes a file name, so the resulting path is accepted only if it
	 * resolves inside engineLogdir. Otherwise the previous log path stays in effect.
	 */
	private void setLogForOwner(String owner) {
		String filesep = System.getProperty("file.separator");
		String engineLogPath = engineLogdir + filesep + owner + ".log";
		if (!isInEngineLogdir(engineLogPath)) {
			logger.log(Level.WARNING, "Log file path is outside the EC log directory: {0}", engineLogPath);
			return;
		}
		engineContext.setLogFilePath(engineLogPath);
		return;
	}

	/**
	 * Both paths are made canonical and the base gets a trailing separator, so "../" segments and
	 * sibling directories such as "ec2" next to "ec" do not pass the check. An I/O error counts as
	 * outside.
	 */
	private boolean isInEngineLogdir(String path) {
		try {
			String base = new File(String.valueOf(engineLogdir)).getCanonicalPath();
			if (!base.endsWith(File.separator)) base += File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Return the Variables of the current spec
	 * @param owner_id
	 * @return The Variables array
	 * @throws ESException
	 */
    Variable[] getVariables(String owner_id) throws ESException {
		// if this EC is in "default mode", then it has no spec loaded, so no variables to list
		if (engineContext.getSpecType() == ExecutionType.DFL)
			return new Variable[0];
		return executionEngine.getVariables(owner_id);
	}
    
	/**
	 * Execute the loaded Integration Spec.
	 * 
	 * @param owner_id the id provided by the caller to assert its ownership on the engine
	 * @throws ESException If the engine hasn't loaded any spec, if the execution fails, 
	 * 					   or if specified owner_id doesn't own this engine.
	 * @return a list of the output messages from this execution
	 */
	private List<Message> executeLoadedSpec(String owner_id) throws ESException {
		engineContext.checkID(owner_id);
		engineContext.checkShutdown();		// shutdown after the previous execution
		
		if (executing) {
			engineContext.throwESException("Engine is executing a spec");
		}
		
		exec(owner_id);
		
		// if this EC is in "default mode", then it has no output messages
		if (engineContext.getSpecType() == ExecutionType.DFL)
			return Collections.emptyList();
		
		List<Message> ret = executionEngine.getOutputMessages();
        return ret;
	}
	
    /**
     * Parse a runtime configuration String and return the produced RuntimeConfig.
     * @param rtcString
     * @return the RuntimeConfig built from the input String.
     * @throws ESException
     */
    private RuntimeConfig parseRuntimeConfig(String rtcString) throws ESException {
    	RuntimeConfig rtc = null;
    	try {

    		JsonUtil jxu = JsonUtil.getInstance();
    		rtc = (RuntimeConfig) jxu.fromString(rtcString, RuntimeConfig.class);
    	}
    	catch (Exception ex) {
    		engineContext.throwESException(ex);
    	}
    	return rtc;
    }
	
	/**
	 * Load the specified integration spec and execute it.
	 * 
	 * @param owner_id the id provided by the caller to assert its ownership on the engine
	 * @param runtimeConfigString the runtime config in String format for use in the run
	 * @param ps The properties file information for this spec
	 * @throws ESException If unable to load or instantiate the spec,
	 * 					   if the execution fails, 
	 * 					   or if specified owner_id doesn't own this engine.
	 * @return a list of the output messages from this execution
	 *
	 */
    List<Message> loadAndExecute(String owner_id, String runtimeConfigString, Properties ps) throws ESException {
		loadExecution(owner_id, runtimeConfigString, ps);	
		List<Message> ret = executeLoadedSpec(owner_id);
		return ret;
	}
	
	EngineStateObject getState(String owner_id) throws ESException {
		engineContext.checkID(owner_id);
		return currentState;
	}
	
	void abortExec(String owner_id) throws ESException {
		engineContext.checkID(owner_id);
		
		if (executing) {
			// The flag is cleared before the abort call, so a new execute can start while the
			// abort is still being handled. Cleanup is deliberately skipped.
			executing = false;  // so that it will not mixed up with a new execution

			executionEngine.abortExec();

			// We don't cleanup after abort
			
			currentState = new EngineStateObject(this, EngineState.EXEC_ABORTED, 0, "");
		}
		else
			abortRequested = true;
	}
	
	void cleanup(String owner_id) throws ESException {
		engineContext.checkID(owner_id);

		// A cleanup that arrives mid-run is deferred; postExec performs it for the proxy owner
		// once the run ends.
		if (executing) {
			cleanupRequested = true;
			return;
		}
		
		cleanupRequested = false;
		
		executionEngine.reset();

		currentState = new EngineStateObject(this, EngineState.IDLE, 0, "");
		logger.info("OK");
	}
	
	/**
	 * If the caller is not the owner, it is only logged and nothing is released.
	 */
	void release(String owner_id) {
		try {
			engineContext.checkID(owner_id);  // only the owner may release
		}
		catch (Exception e) {
			logger.warning(e.getMessage());
			return;
		}
		
		releaseAll();
			
		deleteTmpDJAR();
		// Clearing the owner lets the timer carry out a pending non-forced shutdown, which waits
		// until no owner remains.
		engineContext.setProxyOwner("");  
		
		currentState = new EngineStateObject(this, EngineState.IDLE, 0, "");
		
		boolean replace = false;
		String dm = "\n    (Java memory usage: ";
		// This is the heap currently in use (total minus free), not the maximum heap.
		long jm = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
		dm += jm + ")";
		logger.log(Level.INFO, "Finish serving {0}{1}", new Object[] { owner_id, dm });
	}
	
	void prepare(String owner, Configuration config) throws ESException {
		engineContext.setProxyOwner(owner);
		String filesep = System.getProperty("file.separator");
		
		String logdir = config.getConfigValue("log.directory");		
		logdir = Configuration.getPathname(logdir);		
		
		String slevel = config.getConfigValue("server.log.level");
		String tmpdir = config.getConfigValue("temp.directory");		
		tmpdir = Configuration.getPathname(tmpdir);		
		
		// Unless the system property realtime is "true", the spec is reloaded on every run.
		boolean dorealtime = false;
		if (System.getProperty("realtime") != null)
		{
			dorealtime = Boolean.parseBoolean(System.getProperty("realtime"));
		}
		if (dorealtime == false)
		{
			executionEngine.setAlwaysReloadSpec(true);
		}
		
		// Logging set to OFF disables the per-owner log path; setupLogger then detaches the parent
		// handlers without adding a file handler.
		if ("OFF".equalsIgnoreCase(slevel)) {
			engineContext.setLogFilePath("");
		}
		else {
			if (logdir != null && logdir.length() != 0) {
				engineLogdir = logdir;
				// Example: a log directory of "/var/log" gives "/var/log/ec", and the owner log
				// becomes "/var/log/ec/<owner>.log".
				if (! engineLogdir.endsWith(filesep)) engineLogdir += filesep;
				engineLogdir += EC_LOG_SUBDIR;

				// ensure we have a log path: if it doesn't exist, create it
				File f = new File(engineLogdir);
				if (! f.exists()) {
					// Only one directory level is created, so a missing parent leaves the
					// directory absent and the warning below is logged.
					f.mkdir();
				}
				if (! f.exists()) {
					logger.log(Level.WARNING, "failed to create EC log directory: {0}", f);
				}

				setLogForOwner(owner);
			}
		}

		setupLogger(exeUri, config);
		
		if (tmpdir != null && tmpdir.length() != 0) {           
			// The temp djar path is per owner, "<tmpdir>/<owner>.djar", and is deleted on release
			// and on shutdown.
			tempDjar = tmpdir;
			if (! tempDjar.endsWith(filesep)) tempDjar += filesep;
			tempDjar += owner+".djar";
		}
		
		config.getConfigValue("default.spec.repository");
		
		logger.log(Level.INFO, "Prepared to serve {0}", owner);
	}

	void setAgent(EngineExeProxy engineExeProxy, Engine engine, EngineHandle engineHandle) {
		this.engineExeProxy = engineExeProxy;
		this.engine = engine;
		engineContext.setEngineHandle(engineHandle);
	}
	
	/*
	 * My part of ending the job. EngineExeProxy will call destroyEventSender()
	 * to finish the EC side of things.
	 */
	private void cleanupWrapper() {
		if (timer != null) {			
			timer.stop();
		}

		if (engineExeProxy != null) {
			engineExeProxy.cleanup();
		}
		if (engine != null) {
			engine.destroyEventSender();
		}
	}
	
	/**
	 * Shutdown during a run only sets a flag; postExec calls this method again after the run.
	 * Resources are released and the wrapper cleaned up before the process exits.
	 */
	private void shutdown() {
		if (executing) {
			shutdownRequested = true;
			return;
		}
		
		logShutdown();

		try {
			releaseAll();
			
		} catch(Exception e) {
			logger.warning(e.getMessage());
		} finally {
			// The wrapper is cleaned up even if the release fails, so the timer and event sender
			// are always stopped before exit.
			cleanupWrapper();
		}
		
		deleteTmpDJAR();
		System.exit(0);
	}

	private void logShutdown() {
		String msg = exeUri + " shut down";

		if (shutdownReason != null)
			msg += ": " + shutdownReason;
		else
			msg += " by the Control";
		logger.info(msg);
	}
	
	private void deleteTmpDJAR() {
		File f = new File(tempDjar);
		if (f.exists()) {
			f.delete();
		}
	}
	
	private String runSpec()
	{
		String errorMsg = "";
		try
		{
			if (abortRequested)
			{
				logger.log(Level.INFO, "EngineExeImpl: User Abort");
				currentState = new EngineStateObject(this, EngineState.EXEC_ABORTED, 0, "");
			}
			else
			{
				int returnCode = executionEngine.run();
				logger.info("[" + Thread.currentThread().getStackTrace()[1].getLineNumber() + "] Setting engine state engine return code to " + returnCode);
				
				EngineState engineState = EngineState.EXEC_SUCCEEDED;
				String errorText = "";
				if ((returnCode == EngineErrorCodeEnum.MAP_USER_ABORT.getErrorCode()) || (returnCode == EngineErrorCodeEnum.PROJECT_USER_ABORT.getErrorCode()) )
				{
					engineState = EngineState.EXEC_ABORTED;
					logger.info("[" + Thread.currentThread().getStackTrace()[1].getLineNumber() + "] Setting engine state to " + engineState.name());
					errorText = EngineErrorCodeEnum.getErrorText(returnCode);
					logger.info("[" + Thread.currentThread().getStackTrace()[1].getLineNumber() + "] Setting errorText to " + errorText);
				}
				else if (returnCode != 0)
				{
					engineState = EngineState.EXEC_ERROR_OCCURED;
					errorText = EngineErrorCodeEnum.getErrorText(returnCode);
				}
				currentState = new EngineStateObject(this, engineState, returnCode, errorText);
			}
		}
		catch (ESException ese)
		{
			errorMsg = ese.getMessage();
			String specUrl = engineContext.getSpecUrl();
			errorMsg += " (Integration Spec: " + specUrl + ") ";
			logger.log(Level.SEVERE, errorMsg);
			logger.info("[" + Thread.currentThread().getStackTrace()[1].getLineNumber() + "] Setting engine state engine return code to " + getErrorCodeFromMessage(errorMsg));
			currentState = new EngineStateObject(this, EngineState.EXEC_ERROR_OCCURED, getErrorCodeFromMessage(errorMsg), errorMsg);
		}
		catch (Exception e)
		{
			errorMsg = (e.getMessage() != null) ? e.getMessage() : e.toString();
			logger.info("[" + Thread.currentThread().getStackTrace()[1].getLineNumber() + "] Setting engine state engine return code to -1");
			currentState = new EngineStateObject(this, EngineState.EXEC_ERROR_OCCURED, EngineErrorCodeEnum.GENERAL_ERROR.getErrorCode(), errorMsg);
		}
			
		return errorMsg;
	}

	/**
	 * This takes the first token after a standalone "=" token, strips one trailing ")", ":" or
	 * mirrored character, and parses it. For example "code = 42)" gives 42. With no such token the
	 * result is 0; a token that is not a number gives GENERAL_ERROR.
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
				if (tokenizer.hasMoreTokens())
				{
					token = tokenizer.nextToken();
					//remove any trailing ")" or ":" or unicode mirroring characters
					if (token.length() > 0)
					{
						if (token.endsWith(")") || token.endsWith(":") ||
							Character.isMirrored(token.charAt(token.length() - 1)))
							token = token.substring(0, token.length() - 1);
					}
					try
					{
						errorCode = Integer.parseInt(token);
					}
					catch (NumberFormatException nfe)
					{
						logger.log(Level.WARNING, "Cannot extract error code from error message \"" + errorMessage + "\"", nfe);
						errorCode = EngineErrorCodeEnum.GENERAL_ERROR.getErrorCode();
					}
					break;
				}
			}
		}
		return errorCode;
	}
	
	/**
	 * The flags are cleared first, so a shutdown or cleanup triggered from here does not see a run
	 * as still in progress.
	 */
	private void postExec() {
		executing = false;
		abortRequested = false;

		try {
			if (shutdownRequested) {
				shutdown();
			}
			else if (cleanupRequested) {
				cleanup(engineContext.getProxyOwner());
			}

		} catch(Exception e) {
			logger.warning(e.getMessage());
		}
	}

    /**
     * Any prefix up to the first colon is dropped from the uri. For example "exe:ec1" becomes
     * "ec1.log" in the log directory.
     */
    private String esLogFile(String logdir, String exeuri) {
        String filesep = System.getProperty("file.separator");
        String dir = logdir;
        if (! dir.endsWith(filesep)) dir += filesep;
        String fn = exeuri + ".log";
        int idx = fn.indexOf(":");
        if (idx > 0)
            fn = fn.substring(idx+1);
        return (dir + fn);
    }

		private int portNumber = 0;

    private void setupLogger(String exeuri, Configuration config) {
        String dir = config.getConfigValue("log.directory");
        dir = Configuration.getPathname(dir);
        String slvl = config.getConfigValue("server.log.level");
        String ssize = config.getConfigValue("server.log.size");
        // dir is trimmed without a null check, so a log.directory entry is required here.
        dir = dir.trim();
        if (slvl != null) slvl = slvl.trim();
        if (ssize != null) ssize = ssize.trim();

        if (logger == null) {
            logger = Logger.getLogger("com.altevio.engineserver." + exeuri);
        }

        if ("OFF".equalsIgnoreCase(slvl)) {
            logger.setUseParentHandlers(false);
            return;
        }

        String newlf = esLogFile(dir, exeuri);
        int newls = logSize;
        if (ssize != null) {
            // A non-numeric server.log.size throws NumberFormatException here, outside the try
            // block.
            newls = Integer.parseInt(ssize);
        }

        Level level = Level.WARNING;

        try {
            // The file handler is rebuilt only when the file or size limit changes, so repeated
            // prepare calls reuse the open handler. The handler keeps one file and appends to it.
            if (fileHandler == null || !newlf.equals(logFile) || newls != logSize) {
                if (fileHandler != null) {
                    fileHandler.close();
                    logger.removeHandler(fileHandler);
                }
                logFile = newlf;
                logSize = newls;
                fileHandler = new FileHandler(logFile, logSize, 1, true);
                fileHandler.setFormatter(new ServerLogFormatter());
                logger.addHandler(fileHandler);
            }

            if (slvl != null) {
                // Any level starting with "DEBUG" maps to FINEST; other names go through
                // Level.parse. A failure leaves the level at WARNING.
                if (slvl.startsWith("DEBUG")) {
                    level = Level.FINEST;
                }
                else {
                    level = Level.parse(slvl);
                }
            }
        }
        catch (Exception e) {
            if (logger != null)
                logger.warning(e.getMessage());
        }
        finally {
            if (fileHandler != null)
                fileHandler.setLevel(level);
            logger.setLevel(level);
            logger.setUseParentHandlers(false);
        }
    }

    private void releaseAll() {
        executionEngine.releaseAll();
    }

    private class TimerListener implements NotificationListener {

        @Override
        public synchronized void handleNotification(Notification notif, Object handback) {
            String type = notif.getType();
            if (! type.equals(TIMER_EVENT))
                return;
            
            EngineHandle engineHandle = engineContext.getEngineHandle();
            if (engineHandle != null) {
                boolean[] sdr = engineHandle.shutdownRequested();
                // Index 1 means forced: the process exits with -1 right away, even in the middle
                // of a run. Resources are released only when no run is active.
                if (sdr[1]) {
                	// forced shutdown without doing anything
                    logger.info("Engine forced shutdown.");
					if (!executing) {
						releaseAll();
					}
                    logShutdown();
                    cleanupWrapper();
                    System.exit(-1);
                }
                else if (sdr[0]) {
                    String proxyOwner = engineContext.getProxyOwner();
                    if (proxyOwner == null || proxyOwner.length() == 0) {
                        shutdown();
                    }
                }
            }
        }
    }
}
