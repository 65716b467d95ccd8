/*
 * Wraps the design SDK's map and process engines behind one object that loads a spec, applies
 * runtime settings, runs it and exposes its variables and messages. A caller normally calls
 * loadExecution, which sets macros, initializes messages, configures and loads the spec, and seeds
 * variables, and then calls run; releaseAll tears everything down. State is shared across calls:
 * the engine objects, the lazily created SystemContext, the held spec URL and the specLoaded flag
 * decide whether a later configuration reuses the loaded spec or closes it and reloads. The spec
 * type from the EngineContext picks the engine, and the spec's file suffix picks the artifact
 * version.
 */
package com.altevio.di.client.sdk.remote;

import com.actian.di.designsdk.ArtifactVersion;
import com.actian.di.designsdk.DesignSdkException;
import com.actian.di.designsdk.EngineFactory;
import com.actian.di.designsdk.Logging;
import com.actian.di.designsdk.MacroConfiguration;
import com.actian.di.designsdk.MapRep;
import com.actian.di.designsdk.ProcessRep;
import com.actian.di.designsdk.SystemContext;
import com.actian.di.designsdk.UserVariable;
import com.actian.di.designsdk.map.UserVariables;
import com.actian.di.designsdk.map.WarnOnType;
import com.actian.di.designsdk.process.VariablesContainer;
import com.altevio.cosmos.messaging.Message;
import com.altevio.di.artifacts.runtimeconfig.LogLevel;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.altevio.di.artifacts.shared.NameValuePair;
import com.altevio.di.artifacts.shared.TransformOptions;
import com.altevio.di.artifacts.shared.WarnLevel;
import com.altevio.di.client.sdk.remote.event.EventSender;
import com.altevio.di.client.sdk.remote.event.MapListener;
import com.altevio.di.client.sdk.remote.event.ProcessListener;
import com.altevio.di.client.sdk.shared.ESException;
import com.altevio.di.client.sdk.shared.EngineErrorCodeEnum;
import com.altevio.di.client.sdk.shared.RTCUtil;
import com.altevio.di.client.sdk.shared.Variable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

class ExecutionEngine {
    private final Logger logger; 
    private final EngineContext engineContext; 
    private final MessagesHelper messageHelper;
    private final MapListener mapListener;
    private final ProcessListener processListener;
    
    /**
     * Created lazily in loadSpec and recreated only when the spec's artifact version changes; null
     * again after release.
     */
    private MapRep mapEngine = null;
    private ProcessRep processEngine = null;
    
    /**
     * Created on the first getSystemContext call and kept across release, so it outlives an engine
     * reload; only releaseAll drops it.
     */
    private SystemContext systemContext = null;
    /**
     * When true, every configExecution closes the engines and reloads the spec even if the spec
     * URL is unchanged.
     */
    private boolean alwaysReloadSpec = false;
    
    /**
     * Set after a successful load and cleared by release; while it is true, loadSpec skips loading
     * and only reapplies options.
     */
    private boolean specLoaded = false;
    /**
     * URL of the spec currently held; the empty string means none is held.
     */
    private String specUrl = "";
    /**
     * Options copied from the last RuntimeConfig by configExecution and applied in loadSpec; null
     * leaves the engine's own setting untouched.
     */
    private LogLevel logLevel = null; 
    private TransformOptions tfOptions = null; 
    private Boolean profiling = null; 
    private Integer profileMask = null;
    
    ExecutionEngine(EngineContext context, Properties ps) throws ESException {
        logger = context.getLogger();
        engineContext = context;
        messageHelper = new MessagesHelper(engineContext);

        mapListener = new MapListener();
        processListener = new ProcessListener();
        
        // The factory instance is obtained only when a local engine ini file path property is
        // present; any failure is rethrown through the context as an ESException.
        try {
            if (ps.getProperty("local.engine.ini.file.path") != null) {
                EngineFactory.instance();
            }
        } catch (Exception e) {
            engineContext.throwESException(e);
        }
    }
    
    /**
     * Both listeners need their sender before run, because run passes them to the engines' execute
     * calls.
     */
    void initListeners(EventSender eventSender, Properties ps) throws Exception {
        mapListener.setupSender(eventSender, ps);
        processListener.setupSender(eventSender, ps);
    }
    
    void setAlwaysReloadSpec(boolean bval) {
        alwaysReloadSpec = bval;
    }

    /**
     * Order matters: macros are set before messages are initialized against the shared
     * SystemContext, the spec is loaded inside configExecution, macros are then cleared and set
     * again from the same file and config, and variables come last because findOrAddVariable needs
     * the loaded engine.
     */
    void loadExecution(String owner_id, RuntimeConfig config, Properties ps) throws ESException {
        if (RTCUtil.isDi9IsSdk(config.getPackageVersion())) 
            logger.info("Received loadExecution request from ISSDK client");
        
        setMacros(ps, config);
        messageHelper.initMessages(owner_id, config, getSystemContext());
        configExecution(config, ps);
        setMacros(ps, config);
        addVariables(owner_id, config);
    }

    private void setMacros(Properties ps, RuntimeConfig config) throws ESException {
        MacroConfiguration mc = getSystemContext().getMacroConfiguration();
        // Rebuilds the macro set from scratch each time: the file is loaded first, then config
        // definitions are added, then the config's macroset names are selected.
        mc.clearMacros();
        
        File macrosetsFile  = getMacrosetsFile(ps);
        try {
            if (macrosetsFile != null) {
                mc.load(macrosetsFile.getAbsolutePath());
            }
            
            List<NameValuePair> macroDefs = config.getMacroDefinitions();
            if (macroDefs != null) {
                for(NameValuePair pair : macroDefs) {
                    String name = pair.getName();
                    String value = pair.getValue();
                    // A null value is stored as an empty string, while a definition with a null
                    // name is skipped.
                    if (value == null)
                        value = "";
                    
                    if (name != null) {
                        mc.addMacro(name,  value);
                    }
                }
            }
            
            mc.setMacrosets(config.getMacroSetNames());
        } catch (DesignSdkException e) {
            // SDK failures become an ESException carrying only the message text.
            throw new ESException("Error setting macros: " + e.getMessage());
        }
    }

    /**
     * Returns null when there are no properties or the macrosetsFile property is missing or empty;
     * a path that does not exist is an error, not ignored.
     */
    private File getMacrosetsFile(Properties ps) throws ESException {
        if (ps == null)
            return null;
        
        String filePath = ps.getProperty("macrosetsFile");
        if (filePath == null || filePath.isEmpty())
            return null;
        
        File file = new File(filePath);
        if (!file.exists()) {
            throw new ESException("Macrosets file '" + filePath + "' does not exist");
        }
        
        return file;
    }

    private void loadSpec(SystemContext sc) throws ESException {
        // TODO: can probably consolidate more of this between 
        // MAP and PROCESS - just use super class of spec type 
        // for operations in common !
        
        Logging logging;
        
        try {
            // Set profiling info
            String profileOutFile = null;
            String logFile = engineContext.getLogFilePath();
            // The profile file sits next to the log file, with the name cut at the last ".log":
            // "jobs/run.log" gives "jobs/run.profile", "a.log.bak" gives "a.profile", and
            // "run.txt" gives "run.txt.profile". With profiling off or no log file, no profile
            // settings are applied.
            if (profiling != null && profiling && logFile != null) {
                int idx = logFile.lastIndexOf(".log");
                String baseName = idx >= 0 ? logFile.substring(0, idx) : logFile;
                profileOutFile = baseName + ".profile";
            }
            
            // This local shadows the field inside the try only; the catch blocks below are outside
            // its scope, so each of them clears the field.
            String specUrl = engineContext.getSpecUrl();
            String origSpec = null;

            switch (engineContext.getSpecType()) {
            case MAP:
                // A map spec ending in ".tf.xml" uses the V9 engine and any other uses V10;
                // switching between them replaces the cached engine.
                ArtifactVersion version = specUrl.endsWith(".tf.xml") ? 
                    ArtifactVersion.V9 : ArtifactVersion.V10;
                
                if (mapEngine == null || mapEngine.getVersion() != version) {
                    mapEngine = EngineFactory.instance().createMap(version);
                }
                
                // The system context is attached on every call, including when the spec is already
                // loaded.
                mapEngine.setSystemContext(sc);
                
                if (!specLoaded) {
                    // For a V10 spec with a config location, that location is what gets loaded and
                    // the spec URL is passed as the original; otherwise the second argument is
                    // null.
                    if (version == ArtifactVersion.V10 && engineContext.getConfigLocation() != null) {
                        origSpec = specUrl;
                        specUrl = engineContext.getConfigLocation();
                    }
                    
                    logger.info("Loading: " + specUrl);
                    mapEngine.load(specUrl, origSpec);
                    specLoaded = true;
                    logger.info("Loaded: " + specUrl);
                }
                                
                // Each warning option is applied only when present, so an absent option keeps the
                // engine's current handling.
                if (tfOptions != null) {
                    WarnLevel wlNull   = tfOptions.getNullOption();
                    WarnLevel wlOflow  = tfOptions.getOverflowOption();
                    WarnLevel wlTrunc  = tfOptions.getTruncationOption();
                    
                    if (wlNull != null)
                        mapEngine.setNullHandling(warnLevelNew2Old(wlNull));
                    
                    if (wlOflow != null)
                        mapEngine.setOverflowHandling(warnLevelNew2Old(wlOflow));
                    
                    if (wlTrunc != null)
                        mapEngine.setTruncationHandling(warnLevelNew2Old(wlTrunc));
                }
                
                // turn on profiling
                if (profileOutFile != null) {
                    // profiling is non-null and true here, because profileOutFile is set only in
                    // that case.
                    mapEngine.getOptions().getProfileSettings().setProfiling(profiling);

                    if (profileMask != null) {
                        mapEngine.getOptions().getProfileSettings().setProfileFilterMask(profileMask);
                    }
                    
                    mapEngine.getOptions().getProfileSettings().setProfileOutputFile(profileOutFile);
                }

                logging = mapEngine.getOptions().getLogSettings();
                break;

            case PROCESS:
                // Process specs ending in ".ip.xml" use V9 and all others use V10, as in the map
                // branch; process specs receive no transform warning options.
                version = specUrl.endsWith(".ip.xml") ? 
                    ArtifactVersion.V9 : ArtifactVersion.V10;
                
                if (processEngine == null || processEngine.getVersion() != version) {
                    processEngine = EngineFactory.instance().createProcess(version);
                }
                
                processEngine.setSystemContext(sc);
                
                if (!specLoaded) {
                    if (version == ArtifactVersion.V10 && engineContext.getConfigLocation() != null) {
                        origSpec = specUrl;
                        specUrl = engineContext.getConfigLocation();
                    }
                    
                    logger.info("Loading: " + specUrl);
                    processEngine.load(specUrl, origSpec);
                    specLoaded = true;
                    logger.info("Loaded: " + specUrl);
                }
                
                // turn on profiling
                if (profileOutFile != null) {
                    processEngine.getOptions().getProfileSettings().setProfiling(profiling);

                    if (profileMask != null) {
                        processEngine.getOptions().getProfileSettings().setProfileFilterMask(profileMask);
                    }
                    
                    processEngine.getOptions().getProfileSettings().setProfileOutputFile(profileOutFile);
                }

                logging = processEngine.getOptions().getLogSettings();
                
                break;
            
            default:
                // Any spec type other than MAP or PROCESS is rejected here.
                throw new ESException("Need to handle process or djar in loadSpec");
            }
            
            // The mask is applied only when a level was configured. It starts at 15 and stays
            // there for any level not listed; traced: OFF gives 0, DEBUG gives 15 | 16 = 31,
            // WARNING gives 14, SEVERE gives 12.
            if (logLevel != null && logging != null) {
                int logMask = 15; 
                if (logLevel.equals(LogLevel.OFF)) 
                    logMask = 0;
                else if (logLevel.equals(LogLevel.DEBUG)) 
                    logMask |= 16;
                else if (logLevel.equals(LogLevel.WARNING)) 
                    logMask = 14;
                else if (logLevel.equals(LogLevel.SEVERE)) 
                    logMask = 12;
                
                logging.setLogMask(logMask);
                logger.info("LogLevel set to " + logLevel + " (logMask=" + logMask + ")");
            }
           
        } catch (DesignSdkException ece) {
            specUrl = "";
            engineContext.throwESException(ece);
        } catch (ESException e) {
            specUrl = "";
            throw e;
        } catch (Exception t) {
            this.specUrl = "";
            engineContext.throwESException(t);
        }
    }
    
    /**
     * IGNORE and WARN map across directly, and every other value becomes ERROR; callers only pass
     * non-null levels.
     */
    private static WarnOnType warnLevelNew2Old(WarnLevel newWL) {
        if (WarnLevel.IGNORE.equals(newWL)) 
            return WarnOnType.IGNORE;
        
        else if (WarnLevel.WARN.equals(newWL))
            return WarnOnType.WARN;
        
        return WarnOnType.ERROR;

    }

    void configExecution(RuntimeConfig runtimeConfig, Properties ps) throws ESException {
        SystemContext sc = getSystemContext();
        
        // release resets specUrl to "", so right after a release any non-empty context URL counts
        // as a change.
        boolean specChanged = !specUrl.equals(engineContext.getSpecUrl());
        if (alwaysReloadSpec || specChanged) {
            release();
            specUrl = engineContext.getSpecUrl();
        }
        
        // These are assigned after release, which would null them, and before loadSpec reads them.
        // loadSpec runs even when the spec is already loaded, so new options take effect without a
        // reload.
        logLevel = runtimeConfig.getLogLevel();
        tfOptions = runtimeConfig.getTransformOptions();
        profiling = runtimeConfig.getProfiling();
        profileMask = runtimeConfig.getProfileMask();
        
        loadSpec(sc);
        // These settings run after loadSpec because they only reach engines that exist at this
        // point.
        setThirdPartyExecutableProperties(ps);
        setArtifactOverridePaths(runtimeConfig);            
    }
    
    /**
     * A missing or empty path list leaves any paths set earlier on the engines unchanged.
     */
    private void setArtifactOverridePaths(RuntimeConfig runtimeConfig) {
    	if (runtimeConfig == null 
    		|| runtimeConfig.getArtifactsDirPathList() == null 
    		|| runtimeConfig.getArtifactsDirPathList().isEmpty()) {
    		return;
    	}    	    	

    	if (mapEngine != null) {
        	mapEngine.setArtifactPath(runtimeConfig.getArtifactsDirPathList());    		
    	}

    	if (processEngine != null) {
        	processEngine.setArtifactPath(runtimeConfig.getArtifactsDirPathList());
    	}    	
    }

    private void setThirdPartyExecutableProperties(Properties ps) {
        // Null or empty properties leave the engines' executable settings untouched.
        if (ps == null || ps.size() == 0) {
            return;
        }
        
        boolean bAllowAll = false;

        String allowAllExecutables = ps.getProperty("allowAllExecutables");
        // Only the exact string "true" enables allow-all. In that case the white list is not
        // applied; otherwise a missing white list is passed as an empty string.
        if(allowAllExecutables != null && allowAllExecutables.equals("true")) {
            bAllowAll = true;
        }
        
        if (mapEngine != null) {
            mapEngine.setAllowAllExecutables(bAllowAll);
        }
        
        if (processEngine != null) {
            processEngine.setAllowAllExecutables(bAllowAll);
        }
                
        if (bAllowAll) {
            return;
        }
        
        String allowedList = ps.getProperty("executableWhiteList");
        if (allowedList == null) {
            allowedList = "";
        }
        
        if (mapEngine != null) {
            mapEngine.setAllowedExecutables(allowedList);
        }
        
        if (processEngine != null) {
            processEngine.setAllowedExecutables(allowedList);
        }
    }
        
    // Run the execution according to the spec type.
    int run() throws ESException {
        int returnCode = 0;            
        SystemContext sc = getSystemContext();

        // After release, this reload uses the options release set to null, so the engine keeps its
        // defaults for them.
        if (!specLoaded) {
            loadSpec(sc);
        }
        
        String logFile = engineContext.getLogFilePath();
        
        switch (engineContext.getSpecType()) {
        case MAP:
            // if a log file has been configured, turn on logging
            if (logFile != null && logFile.length() != 0) {
                mapEngine.getOptions().getLogSettings().setLogFile(logFile);
            }
            
            try {
                mapEngine.execute(mapListener);
            } catch (DesignSdkException ece) {
                int code = ece.getErrorCode();
                
                // user abort / user stop codes
                if (code == 25551 || code == 25030) {
                	// Either code is returned as the MAP_USER_ABORT code rather than thrown.
                	logger.log(Level.INFO,"["+Thread.currentThread().getStackTrace()[1].getLineNumber()+ "] User Stop " + code + ": returning " + EngineErrorCodeEnum.MAP_USER_ABORT.getErrorCode());
                    return EngineErrorCodeEnum.MAP_USER_ABORT.getErrorCode();
                } else {
                    logger.severe(ece.getMessage());
                    engineContext.throwESException(ece);
                }
            } catch (Exception t) {
                // Errors that are not SDK exceptions are logged and rethrown as an ESException.
                logger.log(Level.SEVERE, "",   t);
                engineContext.throwESException(t);
            }
            break;
        case PROCESS:
        // DJAR specs run through the process engine.
        case DJAR:
            // if a log file has been configured, turn on logging
            if (logFile != null && logFile.length() != 0) {
                processEngine.getOptions().getLogSettings().setLogFile(logFile);
            }
            
            try {
                processEngine.execute(processListener);
            } catch (DesignSdkException ece) {
                // A process abort returns the SDK's own error code, which equals
                // PROJECT_USER_ABORT; other SDK errors are logged and rethrown.
                if (ece.getErrorCode() == EngineErrorCodeEnum.PROJECT_USER_ABORT.getErrorCode()) {
                	logger.log(Level.INFO,"["+Thread.currentThread().getStackTrace()[1].getLineNumber()+ "] User Abort: returning " + ece.getErrorCode() );
                    return ece.getErrorCode();                	
                } else {
                    logger.severe(ece.getMessage());
                    engineContext.throwESException(ece);
                }
            } catch (Exception t) {
                logger.log(Level.SEVERE, "",   t);
                engineContext.throwESException(t);
            }
            break;
        default:
            break;
        }
        
        // A normal finish and an unlisted spec type both return 0.
        return returnCode;
    }
    
    /**
     * Unlike release, this also clears the messages and drops the system context, so the next
     * getSystemContext call creates a new one.
     */
    void releaseAll() {
        if (systemContext != null) {
            systemContext.clearMessages();
            systemContext = null;
        }
        
        release();
    }

    /**
     * Closes both engines and resets all spec state and options, so the next configExecution or
     * run loads the spec again; the system context is kept.
     */
    private void release() {        
        if (mapEngine != null) {
            mapEngine.close();
        }
        
        if (processEngine != null) {
            processEngine.close();
        }
        
        mapEngine = null;
        processEngine = null;
        
        specUrl = "";
        specLoaded = false;
        logLevel = null; 
        tfOptions = null; 
        profiling = null; 
        profileMask = null;
        
        logger.info("Engine released.");
    }
    
    /**
     * Needs the engine for the current spec type to be loaded. An existing variable is returned as
     * it is, keeping its datatype, and a new one is created as Variant: map variables are added
     * and then named, and process variables are added by name.
     */
    private UserVariable findOrAddVariable(String name) throws DesignSdkException, ESException {
        UserVariable var = null;
        
        switch (engineContext.getSpecType()) {
        case MAP:
            UserVariables uv = mapEngine.getGlobalVariables();
            var = uv.find(name);
            if (var == null) {
                var = uv.addVariable();
                var.setName(name);
                var.setDatatype(UserVariable.Datatype.Variant);
            }
            break;
        case PROCESS:
        case DJAR:
            VariablesContainer vc = processEngine.getGlobalVariables();
            var = vc.get(name);
            if (var == null) {
                var = vc.add(name);
                var.setDatatype(UserVariable.Datatype.Variant);
            }                    
            break;
        default:
            throw new ESException("Error setting variable: Unknown engine type " + engineContext.getSpecType());
        }

        return var;
    }
    
    /**
     * Each listed value becomes the variable's initial value, and missing variables are created;
     * if a name appears twice, the later value wins because the same variable is found again.
     */
    private void addVariables(String owner_id, RuntimeConfig runtimeConfig) throws ESException {
        List<NameValuePair> vars = runtimeConfig.getVariableInitialValues();
        
        if (vars == null || vars.isEmpty()) {
            return;
        }

        try {
            for (NameValuePair newv: vars) {
                UserVariable var = findOrAddVariable(newv.getName());
                var.setInitialValue(newv.getValue());
            }
        } catch (DesignSdkException e) {
            throw new ESException(e);
        }
    }
    
    /**
     * Builds a new array from the engine's global variables; for spec types other than map,
     * process or DJAR it is empty.
     */
    Variable[] getVariables(String owner_id) throws ESException {
        List<Variable> vars = new ArrayList<>();
        
        try {
            switch (engineContext.getSpecType()) {
            case MAP:
                for(UserVariable uv : mapEngine.getGlobalVariables().getVars()) {
                    vars.add(variableFromUserVariable(uv));
                }
                break;
            case PROCESS:
            case DJAR:
                for(UserVariable uv: processEngine.getGlobalVariables()) {
                    vars.add(variableFromUserVariable(uv));
                }
                break;
            default:
                break;
            }
        } catch (DesignSdkException e) {
            throw new ESException("Error retrieving variables: " + e.getMessage(),	e);
        }
        
        Variable[] varray = new Variable[vars.size()];
        return vars.toArray(varray);
    }

    private Variable variableFromUserVariable(UserVariable uv) {
        // The datatype is given by its enum constant name, e.g. "Variant" for variables made by
        // findOrAddVariable.
        return new Variable(uv.getName(), uv.getDatatype().name(), 
                uv.getDescription(), uv.getInitialValue());
    }
    
    /**
     * Signals each engine that exists, whatever the current spec type.
     */
    void abortExec() {
        if (mapEngine != null) {
            mapEngine.abortExecution();
        }
        
        if (processEngine != null) {
            processEngine.abortExecution();
        }
    }
    
    /**
     * Clears only the messages; engines, spec state and options are kept.
     */
    void reset() {
        getSystemContext().clearMessages();
    }
    
    /**
     * Lazy creation means callers never get null, even after releaseAll.
     */
    private SystemContext getSystemContext() {
        if (systemContext == null) {
            systemContext = SystemContext.newInstance();
        }
        return systemContext;
    }
    
    // Prepare input messages for execution
    void prepareMessages(String owner_id, RuntimeConfig rtc) throws ESException {
        // Uses the same SystemContext that loadSpec attaches to the engines.
        messageHelper.prepareMessages(owner_id, rtc, getSystemContext());
    }
    
    List<Message> getOutputMessages() throws ESException {
        // Reads from that shared context, so output stays available until reset or releaseAll
        // calls clearMessages.
        return messageHelper.getMessages(getSystemContext());
    }
}
