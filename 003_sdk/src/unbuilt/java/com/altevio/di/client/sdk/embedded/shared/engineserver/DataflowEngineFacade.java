/*
 * Runs a dataflow job by calling separately installed generator and executor libraries through
 * reflection. The constructor resolves and checks the DMS connector, DMS install and dataflow
 * install directories from the properties and engine.ini. loadExecution then splits the spec URL
 * into a deployment package and an entry point, asks the lazily created generator for a plan JSON,
 * and stores the config, job id and macro file. run hands all of these to the lazily created
 * executor, so it depends on the fields loadExecution fills. releaseAll drops the stored inputs
 * and both engine objects, so the next load and run create new ones.
 */
package com.altevio.di.client.sdk.embedded.shared.engineserver;

import com.altevio.cosmos.OptClassFactory;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.altevio.di.client.sdk.embedded.event.EventSender;
import com.altevio.util.IniHandler;
import com.altevio.util.IniHandlerException;
import com.altevio.util.IniHandlerImpl;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

class DataflowEngineFacade {

    // context
    private final Logger logger;
    private final EngineContext engineContext;

    // DMS paths
    private final File dmsConnectors;
    private final File dmsInstall;

    // dataflow engine
    private final File dataflowInstall;
    private final EventListener dataflowListener;
    /**
     * Created on first use by getGenerator and getExecutor and set back to null by releaseAll;
     * typed as Object because they are reached only by reflection.
     */
    private Object dataflowGenerator = null;
    private Object dataflowExecutor = null;

    // execution parameters, cleared by releaseAll()
    private File logFile = null;
    /**
     * Filled by loadSpec and generatePlan during loadExecution and read by executePlan; null
     * before that and after releaseAll.
     */
    private String planJson = null;
    private String jobID = null;
    private String macroDefs = null;
    private RuntimeConfig config = null;

    DataflowEngineFacade(EngineContext context, Properties ps) {
        logger = context.getLogger();
        engineContext = context;
        
        String engineIniPath = ps.getProperty("local.engine.ini.file.path");
        String dmsPath = "";
        try {
            // get DMSConnectors from engine.ini
            IniHandler handler = IniHandlerImpl.getIniHandler(engineIniPath);
            // If the ini lookup throws, the error is only logged and dmsPath stays empty, so the
            // fallback below is used.
            dmsPath = handler.getString("DMSConnectors");
        }
        catch (IniHandlerException e) {
            logger.severe("Couldn't get DMSConnector location from ini file");
        }
        if (dmsPath == null || dmsPath.isEmpty()) {  // backup - default location relative to engine.ini file location
            // For an ini at /rt/engine/engine.ini the fallback is /rt/engine/connectors.
            dmsPath = new File(engineIniPath).getParentFile().getAbsolutePath() 
                    + File.separatorChar + "connectors";
        }
        dmsConnectors = new File(dmsPath);

        logger.info("Looking for dmsConnectors at " + dmsConnectors.getAbsolutePath());
        // checkPath throws IllegalStateException, so a missing or wrong-kind directory aborts
        // construction.
        checkPath("DMS connectors", dmsConnectors, true /* dir */);

        String engineInstallPath = ps.getProperty("local.engine.install.path");
        
        // For install path /rt/engine this is /rt/engine/jars/opt/dms; it is later passed to the
        // executor factory.
        dmsInstall = new File(engineInstallPath, "jars" + File.separatorChar + "opt" + File.separatorChar + "dms");
        logger.info("Looking for dmsInstall at " + dmsInstall.getAbsolutePath());
        checkPath("DMS install", dmsInstall, true /* dir */);

        // dataflow engine lives beside the engine install directory
        File runtimeRoot = new File(engineInstallPath).getParentFile();
        String relativePath = "dqvengine";
        // With install path /rt/engine, runtimeRoot is /rt and the dataflow install is
        // /rt/dqvengine.
        dataflowInstall = new File(runtimeRoot, relativePath);
        logger.info("Looking for dataflowInstall at " + dataflowInstall.getAbsolutePath());
        checkPath("dataflow install", dataflowInstall, true /* dir */);
        
        // The listener is built once and is not cleared by releaseAll; initListeners connects it
        // to an EventSender, and executePlan passes it to the executor as the client.
        dataflowListener = new DataflowEngineListener();
    }


    void initListeners(EventSender eventSender, Properties ps) throws Exception {
        dataflowListener.setupSender(eventSender, ps);
    }

    
    /**
     * @param owner_id
     * @param config
     * @param ps
     */
    void loadExecution(String owner_id, RuntimeConfig config, Properties ps) {

        // The spec is loaded and the plan generated before config, jobID and macroDefs are stored,
        // so a generation failure throws and leaves those fields at their earlier values.
        String specUrl = engineContext.getSpecUrl();
        logger.info("Loading: " + specUrl);
        File engineLogFile = new File(engineContext.getLogFilePath());
        loadSpec(specUrl, engineLogFile);
        logger.info("Loaded: " + specUrl);

        this.config = config;
        this.jobID = owner_id;
        // Null when the property is absent; it is passed to the executor unchanged.
        macroDefs = ps.getProperty("macrosetsFile");
    }


    private void loadSpec(String specUrl, File logFile) {

        // 1. extract djar file path.
        //    djarPaths are of the form "<absolutepath>/A.djar/entry.etd".
        int i = specUrl.lastIndexOf(".djar") + ".djar".length();
        // For /d/p.djar/m.etd, lastIndexOf gives 4, i is 9, djarPath is /d/p.djar, and the entry
        // point below becomes m.etd because i+1 skips the separator.
        String djarPath = specUrl.substring(0, i);
        File deploymentPackage = new File(djarPath);
        // The deployment package must exist as a file, not as a directory.
        checkPath("Deployment package", deploymentPackage, false /* djar */);

        // 2. entry point is etd name
        // for the djar01.djar/a/simple/macro.etd example, this will be "a/simple/macro.etd"
        // i is index after ".djar" in specUrl
        String entryPoint = specUrl.substring(i+1);
        logDebug("Entry point is {0}", new Object[]{entryPoint});

        // Kept for executePlan, which passes it to the executor as the job's log file.
        this.logFile = logFile;
        // generatePlan throws when no plan comes back, so loadSpec returns only with planJson set.
        generatePlan(deploymentPackage, entryPoint);
    }
    
    void run() {
        // No checks here: the executor receives whatever loadExecution left in the fields, which
        // are all null after releaseAll.
        executePlan();
    }

    /**
     * Clears the execution parameters and the generator/executor objects.
     */
    void releaseAll() {
        logDebug("Release requested", new Object[0]);
        
        planJson = null;
        logFile = null;
        config = null;
        jobID = null;
        macroDefs = null;
        // Dropping the engine objects makes the next getGenerator or getExecutor build fresh ones
        // through reflection.
        dataflowGenerator = null;
        dataflowExecutor = null;
    }

    void abortExec() {
    }

    
    // PRIVATE METHODS
    
    private Object getGenerator() {
        // Built once and reused for later plans until releaseAll; the static create(File) factory
        // receives the plugins directory.
        if (dataflowGenerator == null) {
            File generatorInstall = new File(this.dataflowInstall, "generator/lib");
            checkPath("Dataflow Plan Generator", generatorInstall, true /* dir */);
            File dataflowPlugins = new File(this.dataflowInstall, "plugins");
            dataflowGenerator = createEngineObject(
                                generatorInstall,
                                /* classname*/  "com.altevio.di.dataflow.engine.generator.service.GeneratorService",
                                /* method   */  "create",
                                /* paramtyps*/  new Class[] {File.class},
                                /* params   */  new Object[] {dataflowPlugins});
        }

        return this.dataflowGenerator;
    }

    private Object getExecutor() {
        if (dataflowExecutor == null) {
            File executorInstall = new File(this.dataflowInstall, "executor/lib");
            checkPath("Dataflow Plan Executor", executorInstall, true /* dir */);
            File dataflowPlugins = new File(this.dataflowInstall, "plugins");
            // The executor factory takes the plugins directory and the DMS install directory, in
            // that order.
            dataflowExecutor = createEngineObject(
                               executorInstall, 
                               /* classname*/  "com.altevio.di.dataflow.engine.executor.service.ExecutorService",
                               /* method   */  "create",
                               /* paramtyps*/  new Class[] {File.class, File.class},
                               /* params   */  new Object[] {dataflowPlugins, dmsInstall});
        }

        return dataflowExecutor;
    }


    /**
     * Loads className from jarsDir through OptClassFactory and calls its static factory with a
     * null receiver. Any failure, such as a missing class or method, goes to fail, which logs it
     * and rethrows it wrapped in RuntimeException.
     */
    private Object createEngineObject(File jarsDir, String className, String methodName, Class[] paramTypes, Object[] params) {
        try {

            OptClassFactory ocf = OptClassFactory.getInstance(this);
            ocf.setOptDir(jarsDir);
            Class<?> clazz = ocf.getOptClass(className);   // throws ClassNotFoundException
            // getDeclaredMethod matches these exact parameter types, and only methods declared on
            // that class itself.
            Method factoryMethod = clazz.getDeclaredMethod(methodName, paramTypes);
            // Checked only when assertions are enabled; a non-static method would instead fail in
            // invoke because the receiver is null.
            assert Modifier.isStatic(factoryMethod.getModifiers());
            return factoryMethod.invoke(null, params);
        }
        catch (Exception e) {
            fail("Unable to create dataflow engine object", e);
        }
        // Not reached, since fail always throws; the return exists only because the method must
        // return a value.
        assert false;
        return null;
    }

    private void generatePlan(File djarFile, String entryPoint) {
        
        Object generator = getGenerator();
    
        planJson = useEngineObject(generator,
                                   /* method   */ "generatePlan",
                                   /* returnType*/ String.class,
                                   /* paramTyps*/ new Class[] {File.class, String.class},
                                   /* params   */ new Object[] {djarFile, entryPoint});
        // A null plan counts as failure: the generator's problem list is logged and an
        // IllegalStateException is thrown.
        if (planJson == null) {
            reportPlanGenerationErrors(generator);
        } else {
            logDebug("Plan for job {0} is {1}", new Object[] {jobID, this.planJson});
        }
    }


    private void reportPlanGenerationErrors(Object generator) {
        List problems = useEngineObject(generator,
                                        /* method   */ "getProblems",
                                        /* returnType*/ List.class,
                                        /* paramTyps*/ new Class[] {},
                                        /* params   */ new Object[] {});
        for (Object problem: problems) {
            logSevere("Artifact validation error {0}", new Object[] {problem});
        }
        // Problems are cleared before throwing, so a later generatePlan on the reused generator
        // does not report them again.
        useEngineObject(generator,
                        /* method   */ "clearProblems",
                        /* returnType*/ Void.class,
                        /* paramTyps*/ new Class[] {},
                        /* params   */ new Object[] {});
        throwBadState("Plan generation for job {0} failed!", new Object[] {jobID});
    }


    private void executePlan() {
        Object executor = getExecutor();
        // The previous context loader is saved so the finally block can restore it even when the
        // executor throws.
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        try {

            // set context loader to the class loader of the executor
            ClassLoader child = executor.getClass().getClassLoader();
            // Code in the executor that looks up classes through the thread context loader then
            // resolves them from the executor's own loader.
            Thread.currentThread().setContextClassLoader(child);

            logDebug("Macrosets for job {0} at {1}", new Object[] {jobID, this.macroDefs });
            
            // These parameter types must match the executor's declared executePlan exactly,
            // including Object for the listener, because useEngineObject looks the method up with
            // getDeclaredMethod.
            useEngineObject(executor,
                            /* method   */ "executePlan",
                            /* returnType*/ Void.class,
                            /* paramTyps*/ new Class[] {
                                /* config*/ RuntimeConfig.class,
                                /* jobid */ String.class,
                                /* plan  */ String.class,
                                /* macros*/ String.class,
                                /* logFile*/ File.class,
                                /* client*/ Object.class },
                            /* params   */ new Object[] {
                                /* config*/ this.config,
                                /* jobid */ this.jobID,
                                /* plan  */ this.planJson,
                                /* macros*/ this.macroDefs,
                                /* logFile*/ this.logFile,
                                /* client*/ this.dataflowListener} );
        }
        finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
    }

    /**
     * Looks up methodName with exact parameter types on the object's runtime class only, since
     * getDeclaredMethod skips inherited methods. It invokes the method and casts the result to
     * returnType; a void method yields null, which Void.class accepts.
     */
    private <T> T useEngineObject(Object engineObject, 
                                  String methodName, 
                                  Class<T> returnType, 
                                  Class[] paramTypes, 
                                  Object[] params) {
        try {
            Class<?> clazz = engineObject.getClass();
            Method method = clazz.getDeclaredMethod(methodName, paramTypes);
            assert !Modifier.isStatic(method.getModifiers());
            Object result = method.invoke(engineObject, params);
            // A result of the wrong type raises ClassCastException, which the second catch turns
            // into a failure.
            return returnType.cast(result);
        }
        catch (InvocationTargetException e) {
            // An exception thrown inside the engine method arrives wrapped, so its cause is
            // unwrapped and the log and RuntimeException carry the engine's own error.
            fail("Failure in call to dataflow engine", e.getCause());
        }  catch (Exception e) {
            fail("Unable to call dataflow engine", e);
        }
        assert false;
        return null;
    }

    /**
     * Throws IllegalStateException when the path is missing or its kind differs from
     * expectDirectory; for example, expectDirectory true with a regular file gives the
     * expected-directory message.
     */
    private void checkPath(String description, File file, boolean expectDirectory) {
        String[] args = new String[] {description, file.getAbsolutePath()};
        if (!file.exists()) {
            throwBadState("Did not find {0} at {1}", args);
        }
        else if (expectDirectory != file.isDirectory()) {
            if (expectDirectory) {
                throwBadState("For {0}, expected directory but found non-directory at {1}", args );
            }
            else {
                throwBadState("For {0}, expected non-directory but found directory at {1}", args); 
            }
        }
        else {
            logDebug("Path of {0} is {1}", args);
        }
    }
    
    //
    // shorthand tools for logging and exceptions
    private void logDebug(String msg, Object[] params) {
        // Logs at INFO, so these messages appear whenever INFO logging is enabled.
        logger.log(Level.INFO, MessageFormat.format(msg, params));
    }

    private void throwBadState(String msg, Object[] params) {
        // The message is logged at SEVERE first, and the same formatted text becomes the exception
        // message.
        throw new IllegalStateException(logSevere(msg, params));
    }

    @SuppressWarnings("unused")
    private void throwUnsupported(String operationName) {
        String msg = "Dataflow engine does not yet support {0}";
        Object[] params = {operationName};
        throw new UnsupportedOperationException(logSevere(msg, params));
    }

    private String logSevere(String msg, Object[] params) {
        String formatted = MessageFormat.format(msg, params);
        logger.log(Level.SEVERE, formatted);
        return formatted;
    }

    private void fail(String msg, Throwable cause) {
        // msg is only logged with the cause; the thrown RuntimeException carries just the cause,
        // not msg.
        logger.log(Level.SEVERE, msg, cause);
        throw new RuntimeException(cause);
    }
}
