/*
 * Starts and manages separate engine JVM processes that run EngineExeAgent, and writes the
 * configuration file those processes use. The constructor reads the init Properties in
 * initConfiguration and writes a per-instance XML file from the sconf template. It then loads that
 * file into config, creates the log and temp directories, and builds one EngineEnvironmentCreator
 * that holds the command line and environment. createEngine launches a process, retrying up to
 * three times, and pairs it with two EngineServerSocket connections from SocketFactory.
 * prepareEngine and destroyEngine then send "prepare" and "shutdown" calls as InvokerObject
 * messages over the handle socket. Construction must finish, so that the config file exists,
 * before any engine is created, and prepareEngine needs an EngineInfo returned by createEngine.
 */
package com.altevio.di.client.sdk.embedded.control;

import com.altevio.di.client.sdk.SDKException;
import com.altevio.di.client.sdk.embedded.util.FileUtil;
import com.altevio.di.client.sdk.shared.Configuration;
import com.altevio.di.client.sdk.shared.ESException;
import com.altevio.di.client.sdk.shared.InvokerObject;
import com.altevio.di.client.sdk.wrapper.EngineExeAgent;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EngineControl {

    private static final Logger logger = Logger.getLogger(EngineProxy.class.getName());
    /**
     * Default listener port, replaced by the localenginelistenerport system property in
     * initConfiguration; it is passed as the last command-line argument of every engine JVM.
     */
    private int portNumber = 4445;
    /**
     * Built once in the constructor and reused for every launch, so every engine gets the same
     * command line apart from its engine id.
     */
    private final EngineEnvironmentCreator environmentCreator;
    
    /**
     * Both paths are relative to engineInstallDirectory: jars under "jars" form the engine JVM
     * class path, and jars under the longer path form the wrapper_classpath system property.
     */
    private static final String REMOTE_JVM_JARS_CORE="jars";
    private static final String REMOTE_JVM_JARS_FULL="jars/opt/client-sdk";

    /**
     * Chooses the separator (";" or ":") and which library search variable (PATH or
     * LD_LIBRARY_PATH) the engine environment extends.
     */
    enum OS { WINDOWS, LINUX };

    /**
     * Immutable settings holder that turns the engine settings into the launch command string and
     * the child process environment; it touches no process or socket itself.
     */
    static class EngineEnvironmentCreator {

        private static final String WINDOWS_PATH = "PATH";

        private final OS os;
        private final File engineDir;
        private final File jreHome;
        private final List<String> classpathResources;
        private final boolean unload;
        private final File serverConfig;
        private final File cosmosIni;
        private final int portNumber;
        private final String engineJavaOptions;
        private final String wrapperClasspath;
        private final String customClasspath;
        private File additionalLibraryDir;

        /**
         * Rejects a null or non-directory engineDir and a non-directory additionalLibraryDir.
         * jreHome, serverConfig and cosmosIni are not checked here; a null serverConfig or
         * cosmosIni fails only when executableParameters builds the command.
         */
        EngineEnvironmentCreator(OS os, 
                File engineDir, 
                File jreHome,
                File serverConfig,
                File cosmosIni,
                String engineJavaOptions,
                File additionalLibraryDir,
                String customClasspath,
                List<String> classpathResources,
                boolean unload,
                int portNumber,
                String wrapperClasspath) {
            if (engineDir == null) {
                throw new NullPointerException("engineDir must not be null");
            }
            if (!engineDir.isDirectory()) {
                throw new IllegalArgumentException("The engine directory, " + engineDir.getAbsolutePath() + " does not exist or is  not a directory.");
            }
            if (additionalLibraryDir != null && !additionalLibraryDir.isDirectory()) {
                throw new IllegalArgumentException("Cannot add the additional library directory, " + additionalLibraryDir.getAbsolutePath() + " to the lib path because it is not a directory.");
            }
            this.os = os;
            this.engineDir = engineDir;
            this.jreHome = jreHome;
            this.serverConfig = serverConfig;
            this.cosmosIni = cosmosIni;
            // A null option string becomes empty so that it is not concatenated into the command
            // as the text "null".
            this.engineJavaOptions = engineJavaOptions == null ? "" : engineJavaOptions;
            this.additionalLibraryDir = additionalLibraryDir;
            // The caller's list is wrapped, not copied, so it cannot be changed through this
            // holder; a null list throws NullPointerException here.
            this.classpathResources = Collections.unmodifiableList(classpathResources);
            this.unload = unload;
            this.portNumber = portNumber;
            this.wrapperClasspath = wrapperClasspath;
            this.customClasspath = customClasspath;
        }

        /**
         * 
         * @param engineDir The directory where the local engine is installed
         * @param jreHome The JRE home directory where java can be found (could be the propery java.home)
         * @param serverConfig The file path to the djec server configuration file
         * @param cosmosIni The file path to the cosmos ini file
         * @param additionalLibraryDir A path containing libraries the Engine will need to connect to other services like ODBC
         * @param classpathResources A set of paths needed for any engine run.
         * @param unload This is used as the realtime parameter in the command line.
         */
        EngineEnvironmentCreator(File engineDir, 
                File jreHome,
                File serverConfig,
                File cosmosIni,
                String engineJavaOptions,
                File additionalLibraryDir,
                String customClasspath,
                List<String> classpathResources,
                boolean unload,
                int portNumber,
                String wrapperClasspath) {
            // Chooses the OS from os.name: WINDOWS when it contains "Windows", and LINUX for any
            // other value, including a missing property.
            this(System.getProperty("os.name") != null && System.getProperty("os.name").indexOf("Windows") >= 0 ? OS.WINDOWS : OS.LINUX,
                    engineDir, jreHome,serverConfig, cosmosIni, engineJavaOptions, additionalLibraryDir,customClasspath, classpathResources, unload,
                    portNumber,wrapperClasspath);
        }

        String processCommand(String engineId) throws ESException {
            // A null alternative executable means the java binary under jreHome is used.
            return processCommand(null, engineId);
        }

        String processCommand(String alternativeExecutable, String engineId) throws ESException {
            try {
                // The executable's absolute path and the parameters are joined by one space into
                // the single string that createEngineInstance passes to Runtime.exec.
                return executable(alternativeExecutable) + " " + executableParameters(engineId);
            } catch (FileNotFoundException e) {
                throw new ESException(e);
            }
        }

        Map<String,String> engineEnvironment() {
            return engineEnvironment(System.getenv());
        }
        
        /**
         * Copies the parent environment and remembers the exact spelling of the PATH key (for
         * example "Path"), so that on Windows the addition merges into the existing entry instead
         * of adding a second key. On Windows the engine directories come first, with backslashes,
         * followed by the old value: C:/eng with Path "C:\Windows" gives "C:\eng;C:\Windows".
         * Elsewhere LD_LIBRARY_PATH becomes the additions, then any non-empty old value, then any
         * non-empty java.library.path: "/opt/eng:/usr/lib:/lib".
         */
        Map<String, String> engineEnvironment(Map<String, String> parentEnvironment) {
            HashMap<String, String> newEnv = new HashMap<String, String>();
            String winpath = WINDOWS_PATH;
            for (Map.Entry entry : parentEnvironment.entrySet()) {
                newEnv.put((String) entry.getKey(), (String) entry.getValue());
                if (WINDOWS_PATH.equalsIgnoreCase(entry.getKey().toString())) {
                    winpath = entry.getKey().toString();
                }
            }
            switch (os) {
                case WINDOWS:
                    String path = pathAddition().replace("/", "\\");
                    if (newEnv.containsKey(winpath)) {
                        path += (";" + newEnv.get(winpath));
                    }
                    newEnv.put(winpath, path);
                    break;
                default:
                    String ldLibPath = pathAddition();
                    if (newEnv.containsKey(LD_LIBRARY_PATH) && newEnv.get(LD_LIBRARY_PATH).length() > 0) {
                        ldLibPath += (":" + newEnv.get(LD_LIBRARY_PATH));
                    }
                    String jlp = System.getProperty("java.library.path");
                    if (jlp != null && jlp.length() > 0) {
                        ldLibPath += (":" + System.getProperty("java.library.path"));
                    }
                    newEnv.put(LD_LIBRARY_PATH, ldLibPath);
                    // MALLOC_CHECK_ set to 0 tells glibc to ignore the heap inconsistencies it
                    // detects; these variables are set only in the child's map and not in this
                    // JVM.
                    newEnv.put("MALLOC_CHECK_", "0");
                    newEnv.put("II_APP_NO_SIG_HANDLE", "");
            }
            return newEnv;
        }

        /**
         * Returns the engine directory's absolute path, followed by the OS separator and the
         * additional library directory when one was given.
         */
        private String pathAddition() {
            String sep;
            switch (os) {
                case WINDOWS:
                    sep = ";";
                    break;
                default:
                    sep = ":";
            }
            String add = engineDir.getAbsolutePath();
            if (additionalLibraryDir == null) {
                return add;
            }
            return add + sep + additionalLibraryDir.getAbsolutePath();
        }

        /**
         * With no alternative, the default is jreHome/bin/java. If that path does not exist, the
         * same path with ".exe" appended must be a regular file; otherwise the
         * FileNotFoundException names both candidates.
         */
        private File executable(String alternativeExecutable) throws FileNotFoundException {
            String cmd;
            if (alternativeExecutable == null || alternativeExecutable.isEmpty()) {
                cmd = new File(jreHome, "bin/java").getAbsolutePath();
            } else {
                cmd = alternativeExecutable;
            }
            File f = new File(cmd);
            if (!f.exists()) {
                String exeCmd = cmd + ".exe";
                f = new File(exeCmd);
                if (!f.isFile()) {
                    throw new FileNotFoundException("Unable to create Engine: Neither " + cmd + " or " + exeCmd + " exist.");
                }
            }
            return f;
        }

        /**
         * Builds the arguments in a fixed order: class path option, JVM options, realtime flag,
         * wrapper_classpath, di.custom.classpath, main class, engine id, server config path, ini
         * path, port. Empty options just leave extra spaces between tokens.
         */
        private String executableParameters(String engineId) {
            
            // The class path option is left out entirely when the joined list is null or blank, so
            // the child JVM then gets no explicit class path.
            String pathList = FileUtil.pathListt(classpathResources);
            String classPathOption;
            if (pathList != null && !pathList.trim().isEmpty()) {
                classPathOption = "-Djava.class.path=" + pathList;
            } else {
                classPathOption = "";
            }

            String realtimeOption;
            // The constructor passes unload as the inverse of dontUnload, so
            // dontunloadexecution=true leads to -Drealtime=true.
            if (!this.unload) {
                realtimeOption = "-Drealtime=true";
            } else {
                realtimeOption = "";
            }

            String mainClass = EngineExeAgent.class.getName();
            String params = classPathOption+" "+engineJavaOptions+"  "+realtimeOption + " -Dcom.altevio.di.client.sdk.wrapper_classpath=" + wrapperClasspath
                    + " -Ddi.custom.classpath=" + customClasspath
                    + " " + mainClass + " "
                    + engineId + " "
                    + quoteWhiteSpace(serverConfig.getAbsolutePath()) + " "
                    + quoteWhiteSpace(cosmosIni.getAbsolutePath()) + " "
                    + portNumber;

            return params;
        }

        public File getServerConfig() {
            return serverConfig;
        }

        /**
         * Wraps a path in double quotes only when it contains a space: C:/Program Files/a.xml
         * becomes "C:/Program Files/a.xml" with quotes, and /opt/a.xml is unchanged.
         */
        private static String quoteWhiteSpace(String path) {
            String s = path;
            if (s.indexOf(' ') >= 0) {
                s = '"' + s + '"';
            }
            return s;
        }
    }
    
    
    /**
     * createEngine makes at most this many launch attempts in one call.
     */
    private final int MAX_ENGINE_CREATE_ATTEMPTS = 3;

    /**
     * The order of these steps matters. initConfiguration must write the XML file before
     * setConfigFile loads it, initDirs reads log.directory and temp.directory from that loaded
     * file, and the environment creator uses the fields that initConfiguration set.
     */
    EngineControl(Properties init) throws ESException {
        initConfiguration(init);
        try {
            config.setConfigFile(configurationPathname);
        } catch (IOException ioe) {
            String error = "Failed to load configuration from " + configurationPathname;
            error += (". " + ioe.getMessage());
            throw new ESException(error, ioe);
        }
        // When the loaded configuration reports engine.control.name, the trimmed value replaces
        // controlName, which prefixes every engine id.
        if (config.getConfigurationProperties().contains("engine.control.name")) {
            controlName = config.getConfigValue("engine.control.name");
            controlName = controlName.trim();
        }
        initDirs();

        String customClasspath = init.getProperty("com.altevio.di.client.sdk.localengineremoteclasspathappend");
        // An absent custom class path becomes empty so that the -Ddi.custom.classpath option never
        // carries "null".
        if(customClasspath==null) customClasspath="";
        String additionalLibDir = init.getProperty("com.altevio.di.client.sdk.localengineremoteadditionallibdir");
        
        // The engine JVM uses the same java.home as this JVM, and additionalLibDir is optional:
        // null skips the extra library path entry.
        this.environmentCreator = new EngineEnvironmentCreator(
                new File(engineInstallDirectory),
                new File(System.getProperty("java.home")),
                new File(config.getServerConfigFile()),
                new File(engineIniFile),
                engineJavaOptions,
                additionalLibDir!=null?new File(additionalLibDir):null,
                customClasspath,
                this.buildCoreClasspath(),
                (dontUnload) ? false : true,
                portNumber, this.buildWrapperClasspath());

    }
    
    
    /**
     * Collects the absolute paths of every jar under "jars" except those whose name starts with
     * "engprofiler", compared in lower case.
     */
    private List<String> buildCoreClasspath(){
        List<String> paths = new ArrayList<String>();
        File[] jars = listEngineJars(REMOTE_JVM_JARS_CORE);
        for(File jar : jars){            
            if(!jar.getName().toLowerCase().startsWith("engprofiler")){
                paths.add(jar.getAbsolutePath());
            }
        }
        return paths;
    }
    
    private String buildWrapperClasspath(){        
        // Every jar under the longer path is included, with no name filtering, and
        // FileUtil.pathList joins them into one string.
        File[] jars = listEngineJars(REMOTE_JVM_JARS_FULL);
        
        return FileUtil.pathList(jars);
    }
    
    /**
     * Returns an empty array when the directory is missing, and logs a warning whenever no jar was
     * found, without failing construction.
     */
    private File[] listEngineJars(String relativePath){
        File[] jars= new File[0];
        File jarsDir = new File(engineInstallDirectory, relativePath);
        if(jarsDir.exists() && jarsDir.isDirectory()){
            //got the jars dir            
            jars = jarsDir.listFiles(ALL_JARS);
        }
        if(jars.length==0){
            logger.warning("Failed to find Engine jar files in: "+jarsDir+".  Engine may not run!");
        }
        
        return jars;
    }
    
    /**
     * Accepts names ending in ".jar" in any letter case, so "A.JAR" is included.
     */
    private static FilenameFilter ALL_JARS = new FilenameFilter(){
        @Override
        public boolean accept(File dir, String name) {            
            return (name.toLowerCase().endsWith(".jar"));
        }
    };
    
    
    String getConfigFile() {
        return configurationPathname;
    }

    /**
     * Locks on engInfo so that two destroy calls for the same engine do not overlap. A
     * "shutdown"(engineId, force) call is sent over the handle socket, and any failure there is
     * only logged. The finally block still closes both sockets and kills the process, but only
     * when force is true; without force the process is not destroyed here.
     */
    public static void destroyEngine(EngineInfo engInfo, boolean force) {
        EngineServerSocket engineHandleInvoker = null;
        synchronized (engInfo) {
            try {
                engineHandleInvoker = engInfo.getEngineHandleInvokerSocket();
                if (engineHandleInvoker != null) {
                    String handle = engInfo.getEngineId();

                    Object[] args = {handle, force};
                    // The type names tell the remote side the parameter types: java.lang.String
                    // and the primitive "boolean".
                    String[] types = {handle.getClass().getName(), boolean.class.getName()};

                    InvokerObject invokerObject = new InvokerObject("shutdown", args, types);
                    engineHandleInvoker.send(invokerObject);
                }
            } catch (Exception e) {
                logger.log(Level.WARNING, "", e);
            } finally {
                EngineServerSocket socket = engInfo.getEngineInvokerSocket();
                if (socket != null) {
                    socket.close();
                }
                socket = engInfo.getEngineHandleInvokerSocket();
                if (socket != null) {
                    socket.close();
                }
                Process process = engInfo.getProcess();
                try {
                    if (process != null && force) {
                        process.destroy();
                    }
                } catch (Throwable t) {
                    logger.log(Level.FINE, "", t);
                }
                process = null;
            }
        }
        return;
    }

    /**
     * A base that contains '{' and has '}' after position 0 is taken as an existing id and
     * returned unchanged. Otherwise a random UUID in braces is appended, so "owner" becomes
     * "owner{<uuid>}"; a null base gives "null{<uuid>}".
     */
    public static String createID(String idbase) {
        if (idbase != null && idbase.indexOf('{') >= 0 && idbase.indexOf('}') > 0) //already an id?  for example "{2341324-2135532-33}"
        {
            return idbase;
        }
        String guid = UUID.randomUUID().toString();
        String id = idbase + "{" + guid + "}";
        return id;
    }

    /**
     * The engine id is controlName, a per-instance counter and the owner id, for example
     * "IS-1-owner{<uuid>}". The counter advances on every call, including calls that later fail.
     */
    public EngineInfo createEngine(String ownerIdBase) throws ESException {
        String owner_id = createID(ownerIdBase);
        String engine_id = controlName + "-" + maxIndexUsed++ + "-" + owner_id;
        File ecworkingdir = new File(workingDirectory);
        if (!ecworkingdir.isDirectory()) {
            throw new ESException("Unable to create Engine: " + ecworkingdir.getAbsolutePath() + " is not a directory (working directory");
        }
        SocketFactory socketFactory = null;
        try {
            socketFactory = SocketFactory.getInstance();
        } catch (SDKException e) {
            throw new ESException(e.getMessage(), e);
        }

        int create_attempts = 0;
        EngineInfo engineInfo = null;
        ESException es = null;
        // Only ESException triggers a retry, and attempts 1 and 2 each wait one second before the
        // next. If attempt 3 also fails, its exception is kept, the loop ends with engineInfo
        // still null, and that exception is thrown. Any other exception type ends the call at
        // once.
        do {
            create_attempts++;
            try {
                engineInfo = createEngineInstance(socketFactory, engine_id, owner_id, ecworkingdir);
            } catch (ESException e) {
                engineInfo = null;
                if (create_attempts < MAX_ENGINE_CREATE_ATTEMPTS) {
                    Logger.getLogger(EngineControl.class.getName()).warning("Engine creation failed, try " + create_attempts + " of " + MAX_ENGINE_CREATE_ATTEMPTS);
                    waitfor(1000L); //wait to try again
                } else {
                    es = e; //re-throw exception
                }
            }
        } while (engineInfo == null && create_attempts < MAX_ENGINE_CREATE_ATTEMPTS);
        if (engineInfo == null) {
            if (es == null) {
                es = new ESException("Unknown error attempting to create new engine.");
            }
            throw es;
        }
        return engineInfo;
    }

    /**
     * The factory lock is held across process launch and both socket calls, so another launch
     * using the same factory instance cannot take this process's sockets in between.
     */
    private EngineInfo createEngineInstance(SocketFactory socketFactory, String engine_id, String owner_id, File ecworkingdir) throws ESException {
        Process proc = null;
        EngineServerSocket engineInvokerSocket = null;
        EngineServerSocket engineHandleInvokerSocket = null;
        String command = "";
        synchronized (socketFactory) {
            try {
                // The environment is rebuilt from System.getenv on each launch, so environment
                // changes seen by this JVM reach the next engine.
                String[] envp = engineEnvironmentAsStrings();
                command = environmentCreator.processCommand(executableName, engine_id);
                this.logger.fine("Launching the external JVM with the following command "+command);
                Runtime rt = Runtime.getRuntime();
                proc = rt.exec(command, envp, ecworkingdir);
            } catch (Throwable e) {
                String msg = "Failed to create Engine - reason: " + e.getMessage();
                msg += System.getProperty("line.separator") + "Command line: " + command;
                logger.log(Level.SEVERE, msg);
                throw new ESException(msg, e);
            }

            try {
                // When no socket can be obtained for the new process, the process is destroyed
                // first, and the code then tries to report the most useful cause.
                engineInvokerSocket = new EngineServerSocket(socketFactory.getSocket(proc));
            } catch (Exception e) {                
                proc.destroy();
                String msg = "Failed to create engine JVM.  ";
                try{
                    // exitValue throws IllegalThreadStateException if the process has not yet
                    // ended; that exception and read errors are swallowed so they do not replace
                    // the original failure. If the exit code is non-zero and stdout has text, that
                    // text becomes the error message.
                    if(proc.exitValue()!=0){
                        String out = IOUtils.toString(proc.getInputStream());
                        if(!out.trim().isEmpty()){
                            msg+=System.getProperty("line.separator")+"Command line: "+command;
                            logger.severe(msg);
                            throw new ESException("Failed to create Engine - reason: " + out, e);
                        }
                    }
                }catch(IOException ioe){
                }catch(IllegalThreadStateException itse){
                    //shouldn't happen, but we don't want to throw and hide the original exception.
                }
                // Next comes the error log the agent may have written; when it exists, its text is
                // logged at SEVERE level and a generic message is thrown, and otherwise msg is
                // used.
                String remoteLog = remoteJvmErrorLog(engine_id);
                if(remoteLog != null){
                    msg+=System.getProperty("line.separator")+"Command line: "+command;
                    logger.severe(msg);
                    logger.severe("Remote JVM log: "+System.getProperty("line.separator")+remoteLog);
                    throw new ESException("Failed to create Engine",e);
                }else{
                    throw new ESException(msg, e);
                }                
            }

            // Both sockets are started only after the first connection succeeds; the handle socket
            // is obtained without passing the process.
            engineInvokerSocket.start();
            engineHandleInvokerSocket = new EngineServerSocket(socketFactory.getSocket());
            engineHandleInvokerSocket.start();
        }
        // Every EngineInfo shares this instance's Configuration object and gets no copy.
        return new EngineInfo(proc, engine_id, owner_id, engineInvokerSocket, engineHandleInvokerSocket, config);
    }
    
    /**
     * If the EngineExeAgent logs an exception to a special log file, read and
     * return it. There could be any of number things reasons the remote JVM didn't
     * start.  The user can be a little flummoxed.  So, we attempt to log what we can.
     */
    private String remoteJvmErrorLog(String engineId) {
        // Reads the whole file into a string with the platform default charset, and returns null
        // when the file is missing or unreadable, so the caller falls back to its own message.
        String logfile = this.tryToGetJVMLog(engineId);
        if(logfile==null){
            return null;
        }       
        InputStream is;
        try {
            is = new BufferedInputStream(new FileInputStream(logfile));
            return IOUtils.toString(is);
        } catch (FileNotFoundException ex) {
            return null;
        } catch (IOException ex) {
            return null;
        }        
    }
    
    /**
     * Where will the log file be if the EngineExeAgent were to create it?
     */
    private String tryToGetJVMLog(String engineId) {
        //it's going to be with the configuration file. 
        String config = environmentCreator.getServerConfig().getAbsolutePath();
        // The directory is taken from the server config path by finding "conf_{", the prefix that
        // initConfiguration gives the generated file. For /work/conf_{x}.xml the index is 6 and
        // substring(0, 5) is /work, which gives /work/EngineJvmError_<id>.log. When the prefix is
        // missing, or found at index 0, user.dir is used instead.
        int idx = 0;
        if (config != null && !config.isEmpty()) {
            idx = config.lastIndexOf("conf_{");
        }        
        String logFile;
        if (idx > 0) {
            logFile = config.substring(0, idx - 1);
        } else {        
            logFile = System.getProperty("user.dir");
        }        
        logFile += ("/EngineJvmError_"+engineId+".log");
        
        // Returns null unless the file already exists, so a missing log is a normal result rather
        // than an error.
        if(new File(logFile).exists()){
            return logFile;
        }else{
            return null;
        }
    }

    /**
     * Converts the environment map into the "KEY=VALUE" array that Runtime.exec expects; the order
     * follows the HashMap's iteration.
     */
    private String[] engineEnvironmentAsStrings() {
        Map<String, String> engEnv = environmentCreator.engineEnvironment();
        String[] rt = new String[engEnv.size()];
        int idx = 0;
        for (Map.Entry entry : engEnv.entrySet()) {
            rt[idx++] = (entry.getKey() + "=" + entry.getValue());
        }
        return rt;
    }

    /**
     * An engine already marked prepared is skipped. Otherwise "prepare" is sent with the engine
     * id, the owner, the server config file path and the configuration Properties.
     */
    static void prepareEngine(EngineInfo engInfo) throws ESException {
        if (engInfo.isPrepared()) {
            return;
        }
        try {
            EngineServerSocket engineInvoker = engInfo.getEngineHandleInvokerSocket();
            String ownerid = engInfo.getOwner();
            String key = engInfo.getEngineId();
            Configuration cfg = engInfo.getConfiguration();
            // Only a non-empty owner causes the call to be sent and the engine to be marked
            // prepared; with a null or empty owner nothing is sent, the flag stays false, and
            // later calls repeat the same check.
            if (ownerid != null && ownerid.length() != 0) {
                Object[] args = {key, ownerid, cfg.getServerConfigFile(), cfg.getConfigurationProperties()};
                String[] types = {key.getClass().getName(), ownerid.getClass().getName(), "java.lang.String", "java.util.Properties"};

                Logger.getLogger(EngineControl.class.getName()).info("Preparing " + key);
                InvokerObject invokerObject = new InvokerObject("prepare", args, types);
                engineInvoker.send(invokerObject);
                engInfo.setPrepared(true);
            }
            return;
        } catch (Exception e) {
            // Any failure, including a send error, is rethrown as ESException with the original
            // exception kept as its cause.
            ESException ese = new ESException(e.getMessage());
            ese.initCause(e);
            throw ese;
        }
    }

    /**
     * Creates the log and temp directories named in the loaded configuration when they do not
     * exist yet; the mkdirs result is not checked, and a later write fails if creation did not
     * succeed.
     */
    private void initDirs() {
        String dir = config.getConfigValue("log.directory");
        dir.trim();
        dir = Configuration.getPathname(dir);
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        dir = config.getConfigValue("temp.directory");
        dir.trim();
        dir = Configuration.getPathname(dir);
        f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    private void initConfiguration(Properties init) throws ESException {
        // A non-numeric port property makes Integer.parseInt throw NumberFormatException, which
        // ends construction.
        String port = System.getProperty("com.altevio.di.client.sdk.localenginelistenerport");
        if (port != null) {
            portNumber = Integer.parseInt(port);
        }
        String filesep = System.getProperty("file.separator");
        // The localworkdirectory property must be present, because workdir is dereferenced below
        // without a null check.
        String workdir = init.getProperty("com.altevio.di.client.sdk.localworkdirectory");
        engineJavaOptions = init.getProperty("com.altevio.di.client.sdk.localengineremotejvmargs");
        executableName = init.getProperty("com.altevio.di.client.sdk.localengineexecutablename");
        if (init.containsKey("com.altevio.di.client.sdk.dontunloadexecution")) {
            dontUnload = Boolean.parseBoolean(init.getProperty("com.altevio.di.client.sdk.dontunloadexecution"));
        }
        engineInstallDirectory = init.getProperty("com.altevio.di.client.sdk.localengineinstallpath");
        engineIniFile = init.getProperty("com.altevio.di.client.sdk.inifilepath");

        if (init.containsKey("com.altevio.di.client.sdk.serverloglevel")) {
            serverLogLevel = init.getProperty("com.altevio.di.client.sdk.serverloglevel");
        }

        if (init.containsKey("com.altevio.di.client.sdk.serverlogsize")) {
            serverLogSize = init.getProperty("com.altevio.di.client.sdk.serverlogsize");
        }

        // A working directory that contains "/" keeps "/" as its separator even where
        // file.separator differs, so C:/work becomes C:/work/ rather than C:/work\.
        if (workdir.indexOf("/") >= 0) {
            filesep = "/";
        }

        workingDirectory = workdir;
        File wd = new File(workingDirectory);
        if (!wd.exists()) {
            wd.mkdirs();
        }
        if (!workingDirectory.endsWith(filesep)) {
            workingDirectory += filesep;
        }
        // The "conf_{" prefix produced here is what tryToGetJVMLog searches for; each
        // EngineControl writes its own uniquely named file.
        configurationPathname = workingDirectory + createID("conf_") + ".xml";

        String elogdir = workingDirectory + "log";

        // Parses the sconf template, overwrites the matching property values, and writes the
        // document to configurationPathname through a default Transformer, using FileWriter's
        // platform charset. Any parse, transform or I/O failure becomes an ESException with that
        // cause.
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(sconf.getBytes());
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(bais);

            Element root = doc.getDocumentElement();
            NodeList nodes = root.getElementsByTagName("property");
            int cnt = nodes.getLength();
            for (int i = 0; i < cnt; i++) {
                Element ep = (Element) nodes.item(i);
                Attr an = ep.getAttributeNode("name");
                Attr av = ep.getAttributeNode("value");

                // This check stands apart from the else-if chain below; the value is replaced only
                // when controlName is non-empty, so the template default stays otherwise.
                if ("engine.control.name".equals(an.getValue())) {
                    if (controlName != null && !controlName.isEmpty()) {
                        av.setValue(controlName);
                    }
                }
                if ("djec.java.options".equals(an.getValue())) {
                    // A null options value leaves the template's value unchanged, while the other
                    // matched properties are always overwritten.
                    if (engineJavaOptions != null) {
                        av.setValue(engineJavaOptions);
                    }
                } else if ("log.directory".equals(an.getValue())) {
                    // Log files go under workingDirectory + "log", and temp files go in
                    // workingDirectory itself.
                    av.setValue(elogdir);
                } else if ("temp.directory".equals(an.getValue())) {
                    av.setValue(workingDirectory);
                } else if ("server.log.level".equals(an.getValue())) {
                    av.setValue(serverLogLevel);
                } else if ("server.log.size".equals(an.getValue())) {
                    av.setValue(serverLogSize);
                } else if ("local.engine.ini.file.path".equals(an.getValue())) {
                    av.setValue(engineIniFile);
                } else if ("local.engine.install.path".equals(an.getValue())) {
                    av.setValue(engineInstallDirectory);
                }
            }
            DOMSource source = new DOMSource(doc);
            FileWriter out = new FileWriter(configurationPathname);
            StreamResult result = new StreamResult(out);
            TransformerFactory tfFac = TransformerFactory.newInstance();
            Transformer transformer = tfFac.newTransformer();
            transformer.transform(source, result);
            out.close();
        } catch (Exception de) {
            ESException ese = new ESException();
            ese.initCause(de);
            throw ese;
        }
        return;
    }

    /**
     * Sleeps for the given milliseconds; an interrupt only shortens the wait, and it is caught and
     * not passed on to the caller.
     */
    private static void waitfor(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ie) {
        }
    }
    /**
     * Starts empty; the constructor loads the generated XML file into it, and it is then shared
     * with each EngineInfo this instance creates.
     */
    private Configuration config = new Configuration();
    /**
     * This and engineInstallDirectory are static but set by each instance's initConfiguration, so
     * all EngineControl objects see the values from the most recent construction.
     */
    private static String engineIniFile = "";
    private static String engineInstallDirectory = "";
    private String executableName = "";
    private boolean dontUnload = false;
    private String engineJavaOptions = "";
    private static final String JAVA_DEBUG_OPTIONS = "";
    /**
     * Default prefix for engine ids, replaced only when the loaded configuration supplies
     * engine.control.name.
     */
    private String controlName = "IS";


    /**
     * The first engine created by an instance gets index 1, and each createEngine call advances
     * it.
     */
    private long maxIndexUsed = 1;
    private String workingDirectory = null;
    private String configurationPathname = null;
    private static final String LD_LIBRARY_PATH = "LD_LIBRARY_PATH";

    private static final String defaultServerLogLevel = "WARNING";
    /**
     * These log settings are static too, so a level or size set by one instance stays in effect
     * for later instances that do not set them.
     */
    private static String serverLogLevel = defaultServerLogLevel;
    private static final String defaultServerLogSize = "10485760";
    private static String serverLogSize = defaultServerLogSize;
    /**
     * The template string is built once, when the class is initialized, from the static values at
     * that moment; initConfiguration overwrites the per-instance values in the parsed copy and
     * never in this string.
     */
    private static String sconf = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<es-configuration>"
            + "<property name=\"engine.control.name\" value=\"IS\"/>"
            + "<property name=\"djec.java.options\" value=\"" + JAVA_DEBUG_OPTIONS + "\"/>"
            + "<property name=\"log.directory\" value=\"\"/>"
            + "<property name=\"server.log.level\" value=\"" + serverLogLevel + "\"/>"
            + "<property name=\"server.log.size\" value=\"" + serverLogSize + "\"/>"
            + "<property name=\"local.engine.ini.file.path\" value=\"" + engineIniFile + "\"/>"
            + "<property name=\"local.engine.install.path\" value=\"" + engineInstallDirectory + "\"/>"
            + "<property name=\"temp.directory\" value=\"\"/>"
            + "</es-configuration>";


}
