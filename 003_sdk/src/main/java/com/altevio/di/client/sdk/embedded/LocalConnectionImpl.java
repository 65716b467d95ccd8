package com.altevio.di.client.sdk.embedded;

import com.altevio.di.client.sdk.CreateConnectionFailedException;
import com.altevio.di.client.sdk.ExecutionConnection;
import com.altevio.di.client.sdk.Job;
import com.altevio.di.client.sdk.JobListener;
import com.altevio.di.client.sdk.JobStatusCode;
import com.altevio.di.client.sdk.SDKException;
import com.altevio.di.client.sdk.SubmitTaskException;
import com.altevio.di.client.sdk.Task;
import com.altevio.di.client.sdk.embedded.control.SocketFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Implementation of SDK Connection interface.
 * 
 */
public class LocalConnectionImpl implements ExecutionConnection, LocallyConnectable {

    /**
     * Only jobs submitted with async=true are stored here; synchronous submits are never recorded,
     * so getJob returns null for them. The map is touched only from the synchronized submit and
     * the unsynchronized getJob.
     */
    private final Map<String, Job> jobmap = new HashMap<String, Job>(); // List of submitted
                                                                        // jobs

    private EngineService engineService = null; // Object that manages the DI Engine Service

    private Thread engineServiceThread = null; // Thread to run engine service in

    private String packageLocation = ""; //The logical path within the engine to the package location

    private String localWorkDirectory = ""; // The path in which the DI Engine Service will do its work

    private String localEngineInstallPath = ""; // The install path of the DI Engine Service's java instance

    private String localEngineJVMArgs = ""; // The JVM arguments to use when starting the DI Engine Service's
                                            // java instance

    private String executableName = ""; // The executable name

    private String iniFilePath = ""; // The path to the DI Engine Service's init file.

    /**
     * Defaults to true; the value is only handed to a newly created EngineService, so changing it
     * later does not affect a service that is already running.
     */
    private boolean allowAllExecutables = true;

    private String whitelist = "";

    private boolean disconnected = false;

    private boolean dontUnload = false; // Keep executions loaded

    private String serverLogLevel = ""; // Log level to pass to engine service

    private String serverLogSize = ""; // Log size limit

    private String macrosetsFile = ""; //Full path, including file name, to the location of the 
                                       // macrosets file to use for validation.

    private static SocketFactory socketFactory = null; // Creates listening socket for communicating between SDK and DI

    /**
     * Holds the registered shutdown hook of each live connection. ShutdownHook.run checks whether
     * this is empty to decide whether the shared socketFactory may be exited, so every add must be
     * matched by a remove in disconnect.
     */
    private static final Collection<ShutdownHook> hooks = Collections.synchronizedCollection(
				    new HashSet<ShutdownHook>());

    private ShutdownHook shutdownHook = null;

    private final EngineServiceThreadFactory engineServiceThreadFactory;

    /**
     * Package-private constructor that accepts a prepared EngineService. Because engineService is
     * then non-null, startEngineService skips pushing this connection's settings and skips
     * creating the socket factory.
     */
    LocalConnectionImpl(EngineServiceThreadFactory engineServiceThreadFactory, EngineService engineService) {
        this.engineService = engineService;
        this.engineServiceThreadFactory = engineServiceThreadFactory;
    }

    /**
     * Constructor takes a properties object, allowing the configuration of the various properties
     * controlling the structure of execution package path and local engine remote JVM arguments.
     * valid properties in the Properties object are as follows:
     * 
     * com.altevio.di.client.sdk.packagelocation - The path to where the execution archives are
     * located on the client when the connection is local.
     * 
     * com.altevio.di.client.sdk.localworkdirectory - The path to where the local engine service
     * does its work (such as unzipping the executable)
     * 
     * com.altevio.di.client.sdk.localengineinstallpath - The path to the Pervasive Integrator
     * Engine
     * 
     * com.altevio.di.client.sdk.localengineremotejvmargs - Optional, additional JVM arguments
     * passed to the development connection
     * 
     * @param props Properties object used to set properties, listed above, of the LocalConnection.
     * @throws CreateConnectionFailedException
     */
    public LocalConnectionImpl(Properties props)
        throws CreateConnectionFailedException {
        // The factory is assigned before populate so that the final field is set even when
        // populate throws.
        engineServiceThreadFactory = new EngineServiceThreadFactory();
        try {
            populate(props);
        } catch (SDKException e) {
            throw new CreateConnectionFailedException("Failed to create LocalConnection", e);
        }
    }

    /**
     * Populates private members with values from Properties
     * 
     * @param properties
     * @throws SDKException
     */
    private void populate(Properties properties)
        throws SDKException {

        // Extract data from Properties object and populate private variables
        try {
            if (properties.containsKey("com.altevio.di.client.sdk.packagelocation")) {
                setPackageLocation((String) properties.get(
                    "com.altevio.di.client.sdk.packagelocation"));
            }

            if (properties.containsKey(
                "com.altevio.di.client.sdk.localworkdirectory")) {
                setLocalWorkDirectory((String) properties.get(
                    "com.altevio.di.client.sdk.localworkdirectory"));
            }

            if (properties.containsKey(
                "com.altevio.di.client.sdk.localengineinstallpath")) {
                setLocalEngineInstallPath((String) properties.get(
                    "com.altevio.di.client.sdk.localengineinstallpath"));
            }

            // The port is not kept on this instance; it goes into a JVM-wide system property and
            // so affects every connection. A value that is not a number makes Integer.valueOf
            // throw, which populate wraps in an SDKException.
            if (properties.containsKey(
                "com.altevio.di.client.sdk.localenginelistenerport")) {
                setLocalEngineListenerPort(Integer.valueOf((String) properties.get(
                    "com.altevio.di.client.sdk.localenginelistenerport")).intValue());
            }

            if (properties.containsKey("com.altevio.di.client.sdk.localengineremotejvmargs")) {
                setLocalEngineJVMArgs((String) properties.get(
                    "com.altevio.di.client.sdk.localengineremotejvmargs"));
            }

            if (properties.containsKey("com.altevio.di.client.sdk.localengineexecutablename")) {
                setExecutableName((String) properties.get(
                    "com.altevio.di.client.sdk.localengineexecutablename"));
            }

            if (properties.containsKey("com.altevio.di.client.sdk.inifilepath")) {
                setIniFilePath((String) properties.get(
                    "com.altevio.di.client.sdk.inifilepath"));
            }

            if (properties
                .containsKey("com.altevio.di.client.sdk.allowAllExecutables")) {
                // Boolean.valueOf treats any text other than a case-insensitive "true" as false,
                // so a misspelled value quietly disables allowAllExecutables.
                setAllowAllExecutables(Boolean.valueOf((String) properties
                    .get("com.altevio.di.client.sdk.allowAllExecutables"))
                    .booleanValue());
            }

            // Unlike the other keys, this one has no com.altevio.di.client.sdk prefix.
            if (properties.containsKey("macrosetsFile")) {
                setMacrosetsFile((String) properties.get(
                    "macrosetsFile"));
            }

            if (properties.containsKey("com.altevio.di.client.sdk.executableWhiteList")) {
                setWhitelist((String) properties.get(
                    "com.altevio.di.client.sdk.executableWhiteList"));
            }

            if (properties.containsKey("com.altevio.di.client.sdk.dontunloadexecution")) {
                setDontUnload(Boolean.parseBoolean((String) properties.get(
                    "com.altevio.di.client.sdk.dontunloadexecution")));
            }

            if (properties.containsKey("com.altevio.di.client.sdk.serverloglevel")) {
                setServerLogLevel((String) properties.get(
                    "com.altevio.di.client.sdk.serverloglevel"));
            }
            if (properties.containsKey("com.altevio.di.client.sdk.serverlogsize")) {
                setServerLogSize((String) properties.get(
                    "com.altevio.di.client.sdk.serverlogsize"));
            }

        } catch (Exception e) {
            // Every failure here, including a ClassCastException from a value that is not a
            // String, comes out as an SDKException, and the constructor turns that into a
            // CreateConnectionFailedException.
            throw new SDKException(e);
        }
    }

    public boolean isDontUnload() {
        return dontUnload;
    }

    public void setDontUnload(boolean dul) {
        dontUnload = dul;
    }

    public String getServerLogLevel() {
        return serverLogLevel;
    }

    public void setServerLogLevel(String serverLogLevel) {
        this.serverLogLevel = serverLogLevel;
    }

    public String getServerLogSize() {
        return serverLogSize;
    }

    public void setServerLogSize(String serverLogSize) {
        this.serverLogSize = serverLogSize;
    }

    /**
     * Sets the com.altevio.di.client.sdk.localenginelistenerport System Property.
     */
    @Override
    public void setLocalEngineListenerPort(int port) {
        System.setProperty("com.altevio.di.client.sdk.localenginelistenerport", Integer
            .toString(port));
    }

    @Override
    public int getLocalEngineListenerPort() {
        // -1 means the system property has never been set. A value that cannot be parsed throws
        // NumberFormatException rather than returning -1.
        int port = -1;
        String portString = null;
        if ((portString = System
            .getProperty("com.altevio.di.client.sdk.localenginelistenerport")) != null) {
            port = Integer.parseInt(portString);
        }
        return port;
    }

    /**
     * Method startEngineService.
     * 
     * @throws CreateConnectionFailedException
     */
    private void startEngineService()
	    throws CreateConnectionFailedException {

	// Once disconnect has run, this connection cannot be restarted, so every later submit or load
	// fails.
	if (disconnected) {
	    throw new CreateConnectionFailedException(
			    "Could not start engine service, connection has been disconnected");
	    }
        // Settings are copied to the engine service only when the service is first created.
        // Setters called after that have no effect on the running service.
        if (engineService == null) {
            engineService = new EngineService();
            // Pass along all of our configurable local properties to the engine service
            engineService.setWorkDirectory(localWorkDirectory);
            engineService.setEngineInstallPath(localEngineInstallPath);
            engineService.setEngineJVMArgs(localEngineJVMArgs);
            engineService.setExecutableName(executableName);
            engineService.setInifilePath(iniFilePath);
            engineService.setDontUnload(dontUnload);
            engineService.setAllowAllExecutables(allowAllExecutables);
            engineService.setMacrosetsFile(macrosetsFile);
            engineService.setWhitelist(whitelist);
            engineService.setServerLogLevel(serverLogLevel);
            engineService.setServerLogSize(serverLogSize);

            if (socketFactory == null) {
                try {
                    // Start our listening sockets so the server can communicate back with us.
                    socketFactory = SocketFactory.getInstance();
                } catch (SDKException e) {
                      throw new CreateConnectionFailedException(
			"Couldn't start socket factory", e);

                }
            }
        }
        // The thread and the shutdown hook are created only when the service is not already
        // started. This stops repeated submits from registering extra hooks.
        if (!engineService.isStarted()) {
            try {
                engineService.startEngineService();
            } catch (Exception e) {
                throw new CreateConnectionFailedException(e);
            }

            // Run EngineService in its own thread
            engineServiceThread =
		engineServiceThreadFactory.create(engineService);
            // A daemon thread lets the JVM exit without waiting for the service; cleanup is left
            // to the shutdown hook.
            engineServiceThread.setDaemon(true);
            engineServiceThread.start();

            // make sure we cleanup when we exit
            shutdownHook = new ShutdownHook(this);

            // The hook goes into the static set before it is registered with the runtime, so
            // ShutdownHook.run never sees an empty set while this connection is still alive.
            hooks.add(shutdownHook);
            Runtime.getRuntime().addShutdownHook(shutdownHook);
        }
    }

    @Override
    public Job submit(Task task, boolean async)
        throws SubmitTaskException {
        return submit(task, async, null);
    }

    @Override
    public Job submit(Task task, JobListener listener)
	throws SubmitTaskException {
       // The two-argument form always runs asynchronously, so the outcome can only reach the
       // caller through the listener.
       if (listener == null) {
          throw new SubmitTaskException("No Listener provided (listener = null)");
       }

       return submit(task, true, listener);
    }

    @Override
    public synchronized Job submit(Task task, boolean async, JobListener listener)
        throws SubmitTaskException {

        Logger.getLogger(getClass().getName()).info("Task " + task.getJobId() + " submitted");

        WaitingJobListener waitingJobListener = null;
        try {
            startEngineService();
        } catch (CreateConnectionFailedException e) {
            throw new SubmitTaskException("Failed starting engine service", e);
        }

        // The waiting listener must be passed to engineService.submit; if it were created
        // afterwards, a job that finishes quickly could signal before anyone is listening.
        if (!async) {
          waitingJobListener = new WaitingJobListener();
        }

        Job job = engineService.submit(task, packageLocation, listener, waitingJobListener);

        if (async) {
            jobmap.put(job.getJobId(), job);
        } else {
            waitForJobEnded(waitingJobListener, job);
        }

        return (job);
    }

    public void load(Task task)
        throws SubmitTaskException, SDKException {

        try {
            startEngineService();
        } catch (CreateConnectionFailedException e) {
            throw new SubmitTaskException("Failed starting engine service", e);
        }

        engineService.load(task, packageLocation);
    }


    @Override
    public boolean cancel(Job job)
            throws SDKException {

        boolean cancelAttempted = false;
        Logger.getLogger(LocalConnectionImpl.class.getName()).info("LocalConnectionImpl got a cancel for job " + job.getJobId());
        JobStatusCode statusCode = job.getJobStatus();
        // Only QUEUED or RUNNING jobs are acted on; for any other status the method returns false
        // and calls nothing. If no service was ever started, engineService is null here.
        if ( statusCode == JobStatusCode.QUEUED || statusCode == JobStatusCode.RUNNING ) {
            engineService.cancelJob(job);
            cancelAttempted = true;
        }

        return cancelAttempted;
    }

    @Override
    public boolean abort(Job job, boolean force)
            throws SDKException {

        boolean cancelAttempted = false;
        Logger.getLogger(LocalConnectionImpl.class.getName()).info("LocalConnectionImpl got a" + (force?" forced ":"n ") +
            "abort for job " + job.getJobId());
        JobStatusCode statusCode = job.getJobStatus();
        if ( statusCode == JobStatusCode.QUEUED || statusCode == JobStatusCode.RUNNING ) {
            // Without force, abort behaves exactly like cancel.
            if (!force ) {
                engineService.cancelJob(job);
            }
            else {
                engineService.abortJob(job);
            }
            cancelAttempted = true;
        }
        return cancelAttempted;
    }

    /**
     * Get the {@link Job} corresponding to the given jobID.
     */
    public Job getJob(String jobID) {
        return jobmap.get(jobID);
    }

    /**
     * writeProfileFile writes the profile of the executed task.
     * 
     * @param fileName The name of the file to write
     * @throws SDKException
     */
    @Override
    public void writeProfileFile(Job job, String fileName)
        throws SDKException {
        try {
            JobInstance ji = (JobInstance) job;

            String fileLoc = ji.getJob().getProfileOutputLocation();
            if (fileLoc.startsWith("file:///")) fileLoc = fileLoc.substring(7);

            FileInputStream rdr = new FileInputStream(fileLoc);
            FileOutputStream wtr = new FileOutputStream(fileName);

            byte b[] = new byte[1024];
            int len = 0;

            while ( (len = rdr.read(b)) != -1) {
                wtr.write(b, 0, len);
            }

            rdr.close();
            wtr.close();
        } catch (Exception ex) {
            throw new SDKException("Error writing profile: " + ex.getMessage(), ex);
        }
    }

    /**
     * Get the profile of the job execution as a byte array.
     */
    @Override
    public byte[] getProfile(Job job)
        throws Exception {

        ByteArrayOutputStream os = new ByteArrayOutputStream(4096);

        JobInstance ji = (JobInstance) job;

        String fileLoc = ji.getJob().getProfileOutputLocation();
        if (fileLoc.startsWith("file:///")) fileLoc = fileLoc.substring(7);

        try {
            FileInputStream fis = new FileInputStream(fileLoc);

            byte b[] = new byte[1024];
            int len = 0;

            while ( (len = fis.read(b)) != -1) {
                os.write(b, 0, len);
            }

            fis.close();
        } catch (Exception ex) {
            throw new SDKException("Error writing profile: " + ex.getMessage(), ex);
        }

        return os.toByteArray();
    }

    /**
     * Get the execution log of the job as a String.
     */
    @Override
    public String getLog(Job job)
        throws Exception {

        String logString = "";
	
        // The buffer holds 1 MiB of chars and is allocated before the try block. The whole log
        // builds up in one String, which is why OutOfMemoryError is caught below.
        int maxReadSize = 1024 * 1024;
        char[] buffer = new char[maxReadSize];

        try {

            if (job == null) {
            throw new SDKException("Job cannot be null");
            }

            JobInstance ji = (JobInstance) job;

            com.altevio.di.artifacts.execution.Job j = ji.getJob();

            if ( j == null ) {
               throw new SDKException("JobInstance does not contain a valid Job object");
            }

            String fileLoc = j.getLogLocation();
            if( fileLoc == null || fileLoc.isEmpty() ) {
               throw new SDKException("Log location is empty");
            }

            if ( fileLoc.startsWith("file:///") ) {
               fileLoc = fileLoc.substring(7);
	    }
 
            BufferedReader rdr = new BufferedReader(new FileReader(fileLoc));

            int len = 0;

            while ( (len = rdr.read(buffer, 0, maxReadSize)) != -1) {
               logString += new String(buffer, 0, len);
            }
 
            rdr.close();
        } catch (Exception ex) {
            final String msg = ex.getClass().getSimpleName() +
	                       " error reading log: " + ex.getMessage();
            throw new SDKException(msg,ex);
        } catch (OutOfMemoryError ex) {
            throw new SDKException("Out of memory reading log: " + ex.getMessage(), ex);
        }

        return logString;
    }

    /**
     * writeLogFile writes the log of an executed task or job to a file.
     * 
     * @param fileName The name of the file to write
     * @throws SDKException
     */
    @Override
    public void writeLogFile(Job job, String fileName)
        throws SDKException {

        try {
            FileWriter wtr = new FileWriter(fileName);

            // The output file is opened before the log is read, so if the read fails an empty or
            // truncated file is left at fileName.
            String text = getLog(job);

            wtr.write(text);
            wtr.close();

        } catch (Exception ex) {
            throw new SDKException("Error writing log: " + ex.getMessage(), ex);
        }
    }

    /**
     * Get package location
     */
    @Override
    public String getPackageLocation() {
        return packageLocation;
    }

    @Override
    public void setPackageLocation(String packageLocation) {
        this.packageLocation = packageLocation;
    }

    @Override
    public void disconnect() {

        // The flag is set first so that a submit running at the same time fails in
        // startEngineService instead of starting the service again.
        disconnected = true;

        if (engineService != null) {

            engineService.shutdown();

            if (engineServiceThread != null) {
                // A thread that is not RUNNABLE (for example blocked or waiting) is interrupted,
                // and the method then polls every 100 ms until the service reports it has stopped,
                // with no timeout. A RUNNABLE thread is only told to finish, and the method does
                // not wait for it.
                if (Thread.State.RUNNABLE != engineServiceThread.getState()) {
                   engineServiceThread.interrupt();
                   while (engineService.isStarted()) {
                      waitFor(100);
                   }
                }
                else {
                   engineService.setFinish();
                }
            }
        }

        // Remove our instance from the license management file (if it is cached).
        LicenseManagement.instance().removeLicensedInstance();

        if (shutdownHook != null) {

            try {

                // Removing the hook from the static set lets the last hook to run see an empty set
                // and exit the shared socketFactory.
                hooks.remove(shutdownHook);
                Runtime.getRuntime().removeShutdownHook(shutdownHook);

            } catch (IllegalThreadStateException e) {
                // ignore -- thread is already started - probably would not happen
            } catch (IllegalStateException e) {
                // ignore - the VM is already shutting down
            }
            shutdownHook = null;
        }
    }

    /**
     * Disconnects its connection when the JVM exits. removeShutdownHook in disconnect throws
     * IllegalStateException while the JVM is shutting down, so the hook stays in hooks and the
     * socket factory is left for the last hook to handle.
     */
    static class ShutdownHook extends Thread {
       private LocalConnectionImpl connection = null;
 
       ShutdownHook(LocalConnectionImpl connection) {
           this.connection = connection;
       }

       @Override
       public void run() {
          if (connection != null) {
              connection.disconnect();
          }

          if (hooks.isEmpty() && socketFactory != null) {
              socketFactory.exit();
           }
       }
    }

    @Override
    public String getWhitelist() {
        return this.whitelist;
    }

    @Override
    public void setWhitelist(String whitelist) {
        this.whitelist = whitelist;
    }

    /* (non-Javadoc)
     * @see com.altevio.di.client.sdk.embedded.LocallyConnectable#setMacrosetsFile(java.lang.String)
     */
    @Override
    public void setMacrosetsFile(String macrosetsFile) {
        this.macrosetsFile = macrosetsFile;
    }

    /* (non-Javadoc)
     * @see com.altevio.di.client.sdk.embedded.LocallyConnectable#getMacrosetsFile()
     */
    @Override
    public String getMacrosetsFile() {
        return this.macrosetsFile;
    }

    /**
     * Method isAllowAllExecutables.
     * 
     * @return boolean
     */
    @Override
    public boolean isAllowAllExecutables() {
        return allowAllExecutables;
    }

    /**
     * Method setAllowAllExecutables.
     * 
     * @param allowAllExecutables boolean
     */
    @Override
    public void setAllowAllExecutables(boolean allowAllExecutables) {
        this.allowAllExecutables = allowAllExecutables;
    }

    /**
     * Method setIniFilePath.
     * 
     * @param iniFilePath String
     */
    @Override
    public void setIniFilePath(String iniFilePath) {
        this.iniFilePath = iniFilePath;
    }

    /**
     * Method getIniFilePath.
     * 
     * @return String
     */
    @Override
    public String getIniFilePath() {
        return iniFilePath;
    }

    /**
     * Method setWorkDirectory.
     * 
     * @param workDirectory String
     */
    @Override
    public void setLocalWorkDirectory(String workDirectory) {
        localWorkDirectory = workDirectory;
    }

    /**
     * Method getWorkDirectory.
     * 
     * @return String
     */
    @Override
    public String getLocalWorkDirectory() {
        return localWorkDirectory;
    }

    /**
     * Method setEngineInstallPath.
     * 
     * @param installPath String
     */
    @Override
    public void setLocalEngineInstallPath(String installPath) {
        localEngineInstallPath = installPath;
    }

    /**
     * Method getEngineInstallPath.
     * 
     * @return String
     */
    @Override
    public String getLocalEngineInstallPath() {
        return localEngineInstallPath;
    }

    /**
     * Sets extra JVM args that are passed to the DI Engine Service's JVM.
     * 
     * @param localEngineJVMArgs String
     */
    @Override
    public void setLocalEngineJVMArgs(String localEngineJVMArgs) {
        this.localEngineJVMArgs = localEngineJVMArgs;
    }

    /**
     * Gets extra JVM args that are passed to the DI Engine Service's JVM.
     * 
     * @return java.lang.String
     */
    @Override
    public String getLocalEngineJVMArgs() {
        return localEngineJVMArgs;
    }

    /**
     * This method sets the local engine service executable to use
     * 
     * @param executableName String
     */
    @Override
    public void setExecutableName(String executableName) {
        this.executableName = executableName;
    }

    /**
     * This method gets the local engine service executable to use
     * 
     * @return String
     */
    @Override
    public String getExecutableName() {
        return executableName;
    }

    /**
     * Exits the shared socket factory without clearing the static reference, so later connections
     * will reuse the instance that has already been exited.
     */
    public static void reset() {
        if (socketFactory != null) {
            socketFactory.exit();
        }
    }

    private void waitForJobEnded(WaitingJobListener waitingJobListener, Job job){
        // The loop runs again only if the wait is interrupted. Once waitForCompletion returns, the
        // method returns whatever the job's status is at that point.
        while (job.getJobStatus() != JobStatusCode.ABORTED &&
                job.getJobStatus() != JobStatusCode.FINISHED_ERROR &&
                job.getJobStatus() != JobStatusCode.FINISHED_OK) {
            try {
                waitingJobListener.waitForCompletion();
                return;
            } catch (InterruptedException e) {
                // NOP
            }
        }
    }

    /**
     * Interruption is swallowed, so the polling loop in disconnect keeps going even after the
     * thread is interrupted.
     */
    private void waitFor(int ms) {

        try {
           Thread.sleep(ms);
        } catch (InterruptedException e) {}
    }

    // Creates the thread the engine service runs in
    static class EngineServiceThreadFactory {
        Thread create(EngineService engineService) {
            return new Thread(engineService, "EngineService");
        }
    }
}
