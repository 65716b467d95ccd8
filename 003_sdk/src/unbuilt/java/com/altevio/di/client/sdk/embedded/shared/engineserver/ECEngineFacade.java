/*
 * Drives the embedded EC engine for a job, using a MapEngine for MAP specs and a Project for
 * PROCESS and DJAR specs, as chosen by engineContext.getSpecType(). loadExecution sets macros,
 * prepares messages on the shared expression context, configures the run and seeds variables.
 * configExecution releases the engine when the spec URL or dataset configs change, or when
 * alwaysReloadSpec is set. loadSpec then loads the spec once, guarded by specLoaded, and reapplies
 * log, transform and profiling options. run loads the spec if needed, attaches a listener for the
 * run, and returns user aborts as a code. The shared expression context survives release and is
 * dropped only by releaseAll.
 */
package com.altevio.di.client.sdk.embedded.shared.engineserver;

import DataJunction.ec.ECException;
import DataJunction.ec.ILogManager;
import DataJunction.ec.ISharedExpressionContext;
import DataJunction.ec.IVariables;
import DataJunction.ec.MapEngine;
import DataJunction.ec.Project;
import DataJunction.ec.SharedExpressionContext;

import com.altevio.cosmos.messaging.Message;
import com.altevio.di.artifacts.runtimeconfig.DatasetConfigs;
import com.altevio.di.artifacts.runtimeconfig.LogLevel;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.altevio.di.artifacts.shared.NameValuePair;
import com.altevio.di.artifacts.shared.TransformOptions;
import com.altevio.di.artifacts.shared.WarnLevel;
import com.altevio.di.client.sdk.embedded.event.EventSender;
import com.altevio.di.client.sdk.embedded.shared.escommon.ESException;
import com.altevio.di.client.sdk.embedded.shared.escommon.Variable;
import com.altevio.di.client.sdk.embedded.support.util.JXUtil;
import com.altevio.di.client.sdk.embedded.support.util.RTCUtil;

import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

class ECEngineFacade {

    private final Logger logger;
    private final EngineContext engineContext;
    private final ECVariablesHelper variablesHelper;
    private final ECMessagesHelper messageHelper;
    private final ECMapListener mapListener;
    private final ECProcessListener processListener;
    private final DataJunction.ec.Engine engine;
    /**
     * Created on demand by loadSpec and nulled by release; the spec type decides which one is
     * used.
     */
    private MapEngine mapEngine = null;
    private Project projectEngine = null;
    private ISharedExpressionContext sharedExpressionContext = null;
    
    /**
     * When true, every configExecution releases and reloads the spec even if nothing changed.
     */
    private boolean alwaysReloadSpec = false;
    /**
     * True once Load has succeeded on the current engine; release resets it, so the next loadSpec
     * loads again.
     */
    private boolean specLoaded = false;
    /**
     * URL of the loaded spec; empty means none, so any real URL counts as changed in
     * configExecution.
     */
    private String specUrl = "";
    /**
     * Serialized dataset configs used for the current load, compared as strings to detect changes.
     */
    private String datasetConfigs = null;
    private com.altevio.di.artifacts.runtimeconfig.LogLevel logLevel = null;
    private TransformOptions tfOptions = null;
    /**
     * Copied from the last RuntimeConfig, cleared by release, and applied by each loadSpec.
     */
    private Boolean profiling = null;
    private Integer profileMask = null;

    ECEngineFacade(EngineContext engineContext, Properties ps) throws ESException {
        logger = engineContext.getLogger();
        this.engineContext = engineContext;
        variablesHelper = new ECVariablesHelper(this.engineContext);
        messageHelper = new ECMessagesHelper(this.engineContext);
        engine = new DataJunction.ec.Engine();
        if (engine == null) {
            throw new ESException("Failed to create DJEngine.");
        }
        mapListener = new ECMapListener();
        processListener = new ECProcessListener();
        try {
            // The engine reads its initialization from the engine.ini path in the properties;
            // failures are handed to engineContext.throwESException.
            engine.setInitializationFile(ps.getProperty("local.engine.ini.file.path"));
        } catch (Exception e) {
            engineContext.throwESException(e);
        }
    }

    void initListeners(EventSender eventSender, Properties ps) throws Exception {
        this.mapListener.setupSender(eventSender, ps);
        this.processListener.setupSender(eventSender, ps);
    }

    void setAlwaysReloadSpec(boolean bval) {
        alwaysReloadSpec = bval;
    }

    void loadExecution(String owner_id, RuntimeConfig config, Properties ps) throws ESException {
        
        if (RTCUtil.isDi9IsSdk(config.getPackageVersion())) {
            logger.info("Received loadExecution request from ISSDK client");
        }
            
        // Macros are set before the spec is configured and loaded, and variables are added after,
        // because addVariables reads them from the loaded engine.
        ECMacroHelper.setMacros(ps, config);
        messageHelper.initMessages(owner_id, config, getExpressionContext());
        configExecution(config, ps);
        addVariables(owner_id, config);
    }

    private void loadSpec(ISharedExpressionContext sec) throws ESException {
        try {
            ILogManager logMgr = null;
            String profileOutFile = null;
            String logFile = engineContext.getLogFilePath();

            // For "job.log" this gives "job.profile". If the name has no ".log", ".profile" is
            // appended to the whole name.
            if (profiling != null && profiling.booleanValue() == true && logFile != null) {
                // lastIndexOf finds the last .log anywhere in the path, so a.log.txt gives
                // a.profile.
                int idx = logFile.lastIndexOf(".log");
                profileOutFile = (idx >= 0 ? logFile.substring(0, idx) : logFile) + ".profile";
            }

            String specUrl = engineContext.getSpecUrl();
            // MAP uses the map engine; PROCESS and DJAR share the project engine.
            switch (engineContext.getSpecType()) {
            case MAP:
                if (mapEngine == null) {
                    mapEngine = new MapEngine();
                }
                if (!specLoaded) {
                    // The shared context is attached to the engine before Load.
                    sec.attach(mapEngine);
                    logger.info("Loading: " + specUrl);
                    logger.info("DatasetConfigs:\n" + datasetConfigs);
                    mapEngine.Load(specUrl, datasetConfigs);
                    specLoaded = true;
                    logger.info("Loaded: " + specUrl);
                }
                logMgr = mapEngine.getMessageLog();
                // The transform, profiling and log options below are applied on every call, even
                // when the spec was already loaded.
                if (tfOptions != null) {
                    WarnLevel wlNull = tfOptions.getNullOption();
                    WarnLevel wlOflow = tfOptions.getOverflowOption();
                    WarnLevel wlTrunc = tfOptions.getTruncationOption();
                    
                    if (wlNull != null) {
                        // warnLevelNew2Old maps each option to the engine's integer level.
                        mapEngine.setNullHandling(warnLevelNew2Old(wlNull));
                    }
                    
                    if (wlOflow != null) {
                        mapEngine.setOverflowHandling(warnLevelNew2Old(wlOflow));
                    }
                    
                    if (wlTrunc != null) {
                        mapEngine.setTruncationHandling(warnLevelNew2Old(wlTrunc));
                    }                    
                }
                // Profiling settings are applied only when profiling is on and a log path exists
                // from which to derive the profile file.
                if (profileOutFile != null) {
                    mapEngine.setProfiling(profiling);
                    if (profileMask != null) {
                        mapEngine.setProfileMask(profileMask);
                    }
                    mapEngine.setProfileOutputFile(profileOutFile);
                }
                break;
            case PROCESS:
                // fall through
            case DJAR:
                if (projectEngine == null) {
                    projectEngine = new Project();
                }
                if (!specLoaded) {
                    sec.attach(projectEngine);
                    // The project gets dataset configs before Load, while the map engine receives
                    // them as a Load argument.
                    if (datasetConfigs != null) {
                        projectEngine.setDatasetConfigs(datasetConfigs);
                    }
                    logger.info("Loading: " + specUrl);
                    projectEngine.Load(specUrl);
                    specLoaded = true;
                    logger.info("Loaded: " + specUrl);
                    // The project log file name is cleared after loading; run sets the real log
                    // file only when logging is enabled.
                    projectEngine.getMessageLog().setFileName("");
                }
                logMgr = projectEngine.getMessageLog();
                if (profileOutFile != null) {
                    projectEngine.setProfiling(profiling);
                    if (profileMask != null) {
                        projectEngine.setProfileMask(profileMask);
                    }
                    projectEngine.setProfileOutputFile(profileOutFile);
                }
                break;
            default:
                break;
            }
            // Levels other than OFF, DEBUG, WARNING and SEVERE keep the default mask 15.
            if (logLevel != null && logMgr != null) {
                // message type bit masks for the engine log manager
                int logMask = 15;
                if (logLevel.equals(LogLevel.OFF)) {
                    logMask = 0;
                } else if (logLevel.equals(LogLevel.DEBUG)) {
                    logMask = 31;
                } else if (logLevel.equals(LogLevel.WARNING)) {
                    logMask = 14;
                } else if (logLevel.equals(LogLevel.SEVERE)) {
                    logMask = 12;
                }
                logMgr.setMessageTypeMask(logMask);
                logger.info("LogLevel set to " + logLevel + " (logMask=" + logMask + ")");
            }
        } catch (ECException ece) {
            // The local specUrl is out of scope in this catch, so these clear the fields; the next
            // configExecution then sees a changed spec and releases and reloads.
            specUrl = "";
            datasetConfigs = null;
            engineContext.throwESException(ece);
        } catch (Exception t) {
            specUrl = "";
            datasetConfigs = null;
            logger.log(Level.SEVERE, "", t);
            engineContext.throwESException(t);
        }
    }

    private static int warnLevelNew2Old(WarnLevel newWL) {
        // IGNORE gives 0, WARN gives 1, and ERROR or any other value gives 2.
        if (WarnLevel.IGNORE.equals(newWL)) {
            return 0;
        } else if (WarnLevel.WARN.equals(newWL)) {
            return 1;
        } else { // WarnLevel.ERROR and anything else
            return 2;
        }
    }

    void configExecution(RuntimeConfig runtimeConfig, Properties ps) throws ESException {
        setThirdPartyExecutableProperties(ps);

        setArtifactOverridePaths(runtimeConfig);
        
        ISharedExpressionContext sec = getExpressionContext();
        String newDatasetConfigs = getDatasetConfigs(runtimeConfig);
        boolean dscsChanged = false;
        // Change rules: null after null is unchanged, null after a value is changed, and a value
        // that differs from the cached string is changed.
        if (newDatasetConfigs == null) {
            if (datasetConfigs != null) {
                dscsChanged = true;
            }
        } else if (!newDatasetConfigs.equals(datasetConfigs)) {
            dscsChanged = true;
        }
        boolean specChanged = !specUrl.equals(engineContext.getSpecUrl());
        // release clears the engines, specLoaded and the options, so loadSpec below loads again
        // with the new URL and dataset configs.
        if (alwaysReloadSpec || specChanged || dscsChanged) {
            release();
            specUrl = engineContext.getSpecUrl();
            datasetConfigs = newDatasetConfigs;
        }
        // Read after any release, which would otherwise wipe them, and before loadSpec, which
        // applies them.
        logLevel = runtimeConfig.getLogLevel();
        tfOptions = runtimeConfig.getTransformOptions();
        profiling = runtimeConfig.getProfiling();
        profileMask = runtimeConfig.getProfileMask();
        // Called on every configExecution; when the spec is already loaded it only reapplies the
        // options.
        loadSpec(sec);
    }

    // artifact path overrides
    private void setArtifactOverridePaths(RuntimeConfig runtimeConfig) {
        // A null config leaves the engine's artifact path as it was.
        if (runtimeConfig==null) {
            return;
        }
        
        List<String> pathList = runtimeConfig.getArtifactsDirPathList();
        // only override when a non-empty path list is given
        if (pathList != null && !pathList.isEmpty()) { 
            engine.setArtifactPath(runtimeConfig.getArtifactsDirPathList());
        }
    }    
    
    // third party executable settings from the properties
    private void setThirdPartyExecutableProperties(Properties ps) {
        // With no properties, the engine's executable settings are left unchanged.
        if (ps==null || ps.size() == 0) {
            return;
        }

        // allow all third party executables when configured
        boolean bAllowAll = false;
        String allowAllExecutables = ps.getProperty("allowAllExecutables");
        // Only the exact, case-sensitive value true enables it; any other value or an absent
        // property disables it.
        if (allowAllExecutables != null && allowAllExecutables.equals("true"))
            bAllowAll = true;
        engine.setAllowAllExecutables(bAllowAll);
        // When all executables are allowed, the whitelist is not set.
        if (bAllowAll) {
            return;
        }

        String executableWhiteList = ps.getProperty("executableWhiteList");
        // Without the property, any whitelist already on the engine is kept.
        if (executableWhiteList != null) {
            engine.setWhitelist(executableWhiteList);
        }
    }

    /**
     * Extract datasetconfig from runtime configuration
     * @param runtimeConfig
     * @return
     * @throws ESException
     */
    private String getDatasetConfigs(RuntimeConfig runtimeConfig) throws ESException {
        JXUtil jxu = null;
        try {
            jxu = JXUtil.getInstance();
        } catch (Exception e) {
            engineContext.throwESException(e);
        }
        DatasetConfigs dscs = runtimeConfig.getDatasetConfigs();
        // Null here makes configExecution treat the job as having no dataset configs.
        if (dscs == null) {
            return null;
        }
        return jxu.toString(dscs, true);
    }

    /**
     * Returns 0, or the engine's user-abort code. Other exceptions become ESException; non-EC
     * exceptions are also logged.
     */
    int run() throws ESException {
        int returnCode = 0;
        ISharedExpressionContext sec = getExpressionContext();
        // Handles a run after release with no configExecution in between; the load then uses no
        // log, transform or profiling options, since release cleared them.
        if (!specLoaded) {
            loadSpec(sec);
        }
        String logFile = engineContext.getLogFilePath();
        switch (engineContext.getSpecType()) {
        case MAP:
            // Run map engine
            mapEngine.addConversionListener(mapListener);
            // An empty log path leaves the engine's log file setting as it is.
            if (logFile.length() != 0) {
                ILogManager lm = mapEngine.getMessageLog();
                lm.setFileName(logFile);
            }
            // The finally removes the listener added above, so repeated runs never stack
            // listeners.
            try {
                mapEngine.Run();
            } catch (ECException ece) {
                // A user abort is not an error: its code becomes the return value instead of an
                // exception.
                if (ece.getErrorCode() == EngineErrorCodeEnum.MAP_USER_ABORT.getErrorCode()) {
                    // Stack trace element 1 is normally this run frame, so the message carries the
                    // current source line.
                    logger.log(Level.INFO, "[" + Thread.currentThread().getStackTrace()[1].getLineNumber()
                            + "] User Abort: returning " + ece.getErrorCode());
                    returnCode = ece.getErrorCode();
                } else {
                    logger.severe(ece.getMessage());
                    engineContext.throwESException(ece);
                }
            } catch (Exception t) {
                logger.log(Level.SEVERE, "", t);
                engineContext.throwESException(t);
            } finally {
                mapEngine.removeConversionListener(mapListener);
            }
            break;
        case PROCESS:
        case DJAR:
            // Run process engine
            projectEngine.addProjectListener(processListener);
            // The project log file is set only when logging is enabled and a path is present.
            if (projectEngine.getEnableLogging() && logFile.length() != 0) {
                 ILogManager lm = projectEngine.getMessageLog();
                 lm.setFileName(logFile);
            }
            try {
                projectEngine.Run(true);
            } catch (ECException ece) {
                // The project branch checks the project abort code, not the map one.
                if (ece.getErrorCode() == EngineErrorCodeEnum.PROJECT_USER_ABORT.getErrorCode()) {
                    logger.log(Level.INFO, "[" + Thread.currentThread().getStackTrace()[1].getLineNumber()
                                   + "] User Abort: returning " + ece.getErrorCode());
                    returnCode = ece.getErrorCode();
                } else {
                    logger.severe(ece.getMessage());
                    engineContext.throwESException(ece);
                }
            } catch (Exception t) {
                logger.log(Level.SEVERE, "", t);
                engineContext.throwESException(t);
            } finally {
                projectEngine.removeProjectListener(processListener);
            }
            break;
        default:
            break;
        }

        return returnCode;
    }

    /**
     * Release the expression context and the engine resources.
     */
    void releaseAll() {
        // Unlike release, releaseAll also resets and drops the shared context, so the next
        // getExpressionContext builds a new one.
        if (sharedExpressionContext != null) {
            sharedExpressionContext.reset();
            sharedExpressionContext = null;
        }
        release();
    }

    private void release() {
        if (mapEngine != null) {
            mapEngine.release();
        }
        if (projectEngine != null) {
            projectEngine.release();
        }
        // datasetConfigs is left in place, so the next configExecution still compares against it.
        mapEngine = null;
        projectEngine = null;
        specUrl = "";
        specLoaded = false;
        logLevel = null;
        tfOptions = null;
        profiling = null;
        profileMask = null;
        logger.info("Engine released.");
    }

    /**
     * Calls to set variables from RTC
     *
     * @param owner_id
     * @param runtimeConfig
     * @throws ESException
     */
    private void addVariables(String owner_id, RuntimeConfig runtimeConfig) throws ESException {
        List<NameValuePair> vars = runtimeConfig.getVariableInitialValues();
        // Nothing is set when the config has no variables or when no engine exists yet.
        if (vars != null) {
            IVariables ivs = getVariables();
            if (ivs != null) {
                variablesHelper.setVariables(ivs);
                for (NameValuePair newv : vars) {
                    // Each pair becomes a Variable of type Variant, and checkID runs before every
                    // add.
                    Variable oldv = new Variable();
                    oldv.setName(newv.getName());
                    oldv.setValue(newv.getValue());
                    oldv.setType("Variant");
                    engineContext.checkID(owner_id);
                    variablesHelper.addVariable(specLoaded, ivs, oldv);
                    logger.fine("OK");
                }
            }
        }
    }

    

    /**
     * Get variables from Engine
     * 
     * @param owner_id
     * @return
     */
    Variable[] getVariables(String owner_id) throws ESException {
        engineContext.checkID(owner_id);
        IVariables ivs = getVariables();
        // With no engine, an empty array is returned rather than null.
        if (ivs == null) {
            return new Variable[0];
        }
        Variable[] vs = variablesHelper.getVariables(specLoaded, ivs);
        logger.fine("OK");
        return vs;
    }

    private IVariables getVariables() {
        // The project engine takes precedence when both exist.
        if (projectEngine != null) {
            return projectEngine.getVariables();
        } else if (mapEngine != null) {
            return mapEngine.getGlobalVariables();
        }
        return null;
    }

    void abortExec() {
        // Aborts whichever engines exist; with none, nothing happens.
        if (mapEngine != null) {
            mapEngine.Abort();
        }
        if (projectEngine != null) {
            projectEngine.Abort();
        }
    }

    /**
     * Reset expression context (SharedExpressionContext object).
     * 
     * @throws ESException
     */
    void resetExpressionContext() throws ESException {
        try {
            // Messages are removed and the context reset, but the same object is kept, unlike in
            // releaseAll.
            if (sharedExpressionContext != null) {
                sharedExpressionContext.removeMessages();
                sharedExpressionContext.reset();
            }
        } catch (Exception ece) {
            engineContext.throwESException(ece);
        }
    }

    
    //----------------------------Receipt of Messages -------------//
    private ISharedExpressionContext getExpressionContext() {
        // Created lazily and shared by the message helper and loadSpec until releaseAll drops it.
        if (sharedExpressionContext == null) {
            sharedExpressionContext = new SharedExpressionContext();
        }
        return sharedExpressionContext;
    }

    /**
     * Prepare messages based on the runtime configuration.
     *
     * @param owner_id
     * @param rtc
     * @throws ESException
     */
    void prepareMessages(String owner_id, RuntimeConfig rtc) throws ESException {
        messageHelper.prepareMessages(owner_id, rtc, getExpressionContext());
    }

    /**
     * Returns the output messages.
     *
     * @return messages available on sharedExpressionContext
     * @throws ESException
     */
    List<Message> getOutputMessages() throws ESException {
        return messageHelper.getMessages(getExpressionContext());
    }

}
