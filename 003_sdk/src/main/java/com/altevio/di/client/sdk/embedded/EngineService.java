package com.altevio.di.client.sdk.embedded;

import com.altevio.di.artifacts.execution.JobEvent;
import com.altevio.di.artifacts.execution.JobEventName;
import com.altevio.di.artifacts.execution.JobEventType;
import com.altevio.di.artifacts.execution.JobResult;
import com.altevio.di.artifacts.runtimeconfig.ExecutionOptions;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.altevio.di.artifacts.shared.NameValuePair;
import com.altevio.di.client.sdk.Job;
import com.altevio.di.client.sdk.JobListener;
import com.altevio.di.client.sdk.JobServiceReturnCode;
import com.altevio.di.client.sdk.JobStatusCode;
import com.altevio.di.client.sdk.SDKException;
import com.altevio.di.client.sdk.Task;
import com.altevio.di.client.sdk.embedded.util.FileUtil;
import com.altevio.di.client.sdk.shared.ESException;
import com.altevio.di.client.sdk.shared.RTCUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;

/**
 * Runs queued jobs one at a time on the thread that calls run(). submit() and the cancel and abort
 * calls may come from other threads; the queue and the volatile fields are what those threads
 * share.
 */
class EngineService implements Runnable {

    private JVMOptionsValidator jvmOptionsValidator=null;
    private static final Logger logger = Logger
            .getLogger(LocalConnectionImpl.class.getName());
    private volatile boolean started = false;
    private LocalEngine localEngine = null;
    private BlockingQueue<JobInstance> jobQueue = new LinkedBlockingQueue<JobInstance>();
    private String workDirectory = ".";
    private String engineInifilePath = ".";
    private String engineInstallPath = ".";
    private String engineJVMOptions = "";
    private String executableName = "";
    private String serverLogLevel = "";
    private String serverLogSize = "";
    private String macrosetsFile = "";
    private volatile String engineLastClasspath = null;
    private volatile String engineLastLibdir = null;
    private boolean allowAllExecutables = true; //default: allow all executables to run.
    private String whitelist = "";
    private volatile boolean finished = false;
    private boolean dontUnload = false;
    private volatile AttachmentManager attachmentManager = null;

    //Factories for the attachment manager and the local engine,
    //settable through the package-private constructor.
    private AttachmentManagerFactory attachmentManagerFactory;
    private LocalEngineFactory localEngineFactory;

    /**
     * Instantiates a new EngineService.
     */
    public EngineService()
    {
    	this(new AttachmentManagerFactory(), new LocalEngineFactory());
    }
    
    /**
    	      * Constructor with explicit factories.
    	      *
    	      * @param attman 
    	      *   Creates a new AttachmentManager instance.
    	      *
    	      * @param locEng 
    	      *   Creates a new LocalEngine instance.
    	      */
    EngineService(
    	AttachmentManagerFactory attman,
    	LocalEngineFactory locEng
    ){
       attachmentManagerFactory = attman;
       localEngineFactory=locEng;
    }
    

    JobInstance submit(Task task, String packageLocation,
            JobListener... listeners)
    {
        JobInstance job = new JobInstance();
        job.setId(task.getJobId());
        job.setScheduleId("");
        job.setTask(task);

        for (JobListener listener : listeners)
        {
            if (listener != null)
                job.addListener(listener);
        }

        // the package location may be a package file or a directory
        job.setPackageLocation(resolvePackageLocation(packageLocation, task));
        job.setSubmissionTime(new Date());
        logger.info("Adding task " + task.getJobId() + " to the queue as job "
                + job.getJobId());
        // The job is on the queue before listeners hear JOB_QUEUED, so the worker may already have
        // taken it when the event is sent.
        jobQueue.add(job);
        sendJobQueuedEvent(job);
        return job;
    }

    /*
     * Send a job queued event to all registered job listeners
     */
    private void sendJobQueuedEvent(JobInstance job) {
        
        if (job.getListeners() != null && !job.getListeners().isEmpty()) {
            JobEvent event = new JobEvent();
            event.setJobId(job.getJobId());
            // generateRuntimeConfig() is called here only to pick the event type. The result is
            // not kept.
            event.setEventType(JobEventType.findJobEventType(job.getTask().generateRuntimeConfig()));
            event.setEventName(JobEventName.JOB_QUEUED);
            event.setTimeStamp(new Date().getTime());
            //Set the event source
            try {
                event.setEventSource(InetAddress.getLocalHost().getHostName() + "/" + InetAddress.getLocalHost().getHostAddress());
            }
            catch(Exception ex) {
                //ignore
            }
            
            JobProgressInstance jobProgress = new JobProgressInstance(event);
            jobProgress.setJobStatusCode(job.getJobStatus());
            jobProgress.setJobId(job.getJobId());
            job.notifyListeners(jobProgress);
        }
       
    }
    
    /*
     * Send a job ended event to all registered job listeners
     */
    private void sendJobEndedEvent(JobInstance job) {
        
        if (job.getListeners() != null && !job.getListeners().isEmpty()) {
            JobEvent event = new JobEvent();
            event.setJobId(job.getJobId());
            event.setScheduleId(job.getScheduleId());
            event.setTimeStamp(new Date().getTime());
            event.setEventType(JobEventType.findJobEventType(job.getTask().generateRuntimeConfig()));
            event.setEventName(JobEventName.JOB_ENDED);
            //Set the event source
            try {
                event.setEventSource(InetAddress.getLocalHost().getHostName() + "/" + InetAddress.getLocalHost().getHostAddress());
            }
            catch(Exception ex) {
                //ignore
            }
            Map<String,String> data = new HashMap<String,String>();

            //Key/value pairs describing the ended job
            data.put("scheduled", "false");
            data.put("package_name", job.getTask().getPackageName());
            data.put("package_version", job.getTask().getPackageVersion());
            data.put("entry_point", job.getTask().getEntryPoint());
            if (job.getLogLocation()!=null && !job.getLogLocation().isEmpty()){
                data.put("pervasive_execution_log", job.getLogLocation());
            }
            if (job.getProfileLocation() != null	&& !job.getProfileLocation().isEmpty()){
                data.put("pervasive_execution_profile", job.getProfileLocation());
            }
            data.put("executed_by_id", "1");
            data.put("execution_type", "manual");
            
            Date startTime = job.getStartTime();
            // A job that never started, for example one rejected before execution, has no start or
            // end time. The current time is used so both entries are always present.
            if (startTime == null) startTime = new Date();
            
            data.put("execution_start_time", Long.toString(startTime.getTime()) );
            
            Date endTime = job.getEndTime();
            if (endTime == null) endTime = new Date();
            
            data.put("execution_end_time", Long.toString(endTime.getTime()));
            
            JobStatusCode jobStatus = job.getJobStatus();
            if (jobStatus == null)
              	jobStatus = JobStatusCode.UNKNOWN;
            
            data.put("job_status", jobStatus.toString());
            
            event.setData(data); 
          
            
            JobProgressInstance jobProgress = new JobProgressInstance(event);
            // The progress carries the raw status, which may be null. The "job_status" entry in
            // the data uses UNKNOWN in its place.
            jobProgress.setJobStatusCode(job.getJobStatus());
            jobProgress.setJobId(job.getJobId());
                        
            //wait until the job's latest status is updated.
            //an aborted job whose result is not yet ERROR_ABORTED is waited for without limit;
            //otherwise wait at most one second.
            if (jobStatus == JobStatusCode.ABORTED && job.getResult().getServiceReturnCode() != JobServiceReturnCode.ERROR_ABORTED)
            {
            	logger.fine("Waiting forever for job " + job.getJobId() + " to finish");
            	job.waitForFinish(-1);
            }
            else
            {
            	logger.fine("Waiting up to 1 second for job " + job.getJobId() + " to finish");
            	job.waitForFinish(1000);
            }
            
            job.notifyListeners(jobProgress);
        }
       
    }
    
    /**
     * Starts the engine service
     *
     * @throws Exception
     */
    public void startEngineService() throws Exception {
        //set up the engine properties and create localEngine

        Properties props = new Properties();
        props.put("com.altevio.di.client.sdk.localworkdirectory", workDirectory); // pass it on to the engine
        props.put("com.altevio.di.client.sdk.localengineinstallpath",
                engineInstallPath); // pass it on to the engine
        props.put("com.altevio.di.client.sdk.inifilepath",
                (engineInifilePath));// copying to working dir.
        props.put("com.altevio.di.client.sdk.dontunloadexecution",
        		Boolean.toString(dontUnload));
        props.put("allowAllExecutables", Boolean.toString(isAllowAllExecutables()));
        props.put("macrosetsFile", macrosetsFile);
        if(getWhitelist()!=null)
        	props.put("executableWhiteList", getWhitelist());

        if (!serverLogLevel.isEmpty()) {
            props.put("com.altevio.di.client.sdk.serverloglevel",
                    serverLogLevel);
        }
        if (!serverLogSize.isEmpty()) {
            props.put("com.altevio.di.client.sdk.serverlogsize",
                    serverLogSize);
        }

        // JVM options given at start-up go through the validator. The validator is kept, so later
        // jobs compare their options against it in setJvmOptions.
        if ((engineJVMOptions != null) && !engineJVMOptions.isEmpty()) {
            jvmOptionsValidator= new JVMOptionsValidator(engineJVMOptions);
            engineJVMOptions=jvmOptionsValidator.toString();
            props.put("com.altevio.di.client.sdk.localengineremotejvmargs",
                    engineJVMOptions);
        }

        if ((executableName != null) && !executableName.isEmpty()) {
            props.put("com.altevio.di.client.sdk.localengineexecutablename",
                    executableName);
        }

        //attempt to construct a LocalEngine and start the Engine.
        try {
            //this factory causes the LocalEngine to be created.
            localEngine = localEngineFactory.create(props);
        } catch (Exception ex) {
            logger.log(Level.SEVERE,
                    "Couldn't instantiate LocalEngine: " + ex.getMessage());
            throw new Exception (ex);
        }

        // The service counts as started only if the ini file copy succeeds, or if there is nothing
        // to copy.
        started = copyIniFileToWorkingDirectory(engineInifilePath, workDirectory);
        if (!started)
        {
        	logger.log(Level.SEVERE, "Failed to copy the cosmos.ini file to the working directory: " + workDirectory);
        	logger.log(Level.SEVERE,"EngineService not started.");
        	return;
        }

    }

    /**
     * Enum denotes OS info
     */
    enum OS {

        WINDOWS, LINUX
    }


    /**
     * This method copies the cosmos ini file (passed as the optional property com.altevio.di.client.sdk.inifilepath)
     * to the given working directory. If there is no such file, nothing happens.
     *
     * @return false if the copy failed, else true.
     */
    synchronized    boolean copyIniFileToWorkingDirectory(String cinifilePath, String cwd) {
        // cinifile path is not there then return true.
        boolean success = false;
        File origIniFile = new File(cinifilePath);
        // An empty path, a missing file or a directory counts as nothing to copy, and this returns
        // true.
        if (cinifilePath.isEmpty() || !origIniFile.exists()
                || origIniFile.isDirectory()) {
            return true;
        }
        File newIniFile = new File(cwd, "cosmos.ini");
        if (newIniFile.toPath().toAbsolutePath().normalize().equals(origIniFile.toPath().toAbsolutePath().normalize())) {
            return true;
        }
        // Any other cosmos.ini already in the working directory is removed and replaced.
        if (newIniFile.exists()) {
            newIniFile.delete();
        }
        try {
            logger.log(Level.FINER, "Copying file:" + origIniFile.getAbsolutePath() + " to "
                    + newIniFile.getAbsolutePath());
            FileUtils.copyFile(origIniFile, newIniFile);
            // Success requires the copy to be visible within 5 seconds. Otherwise false is
            // returned even if no exception was thrown.
            if (FileUtils.waitFor(newIniFile, 5))
            {
            	success = true;
            }
        } catch (IOException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
        return success;
    }

    @Override
    public void run()
    {
        try
        {
            do
            {
                JobInstance execJob = null;

                try
                {
                    // take() blocks until a job arrives. Setting finished does not wake it, so
                    // stop() or shutdown() on an idle service ends the loop only after the next
                    // job arrives or the thread is interrupted.
                    execJob = jobQueue.take();
                    executeTask(execJob);
                } catch (InterruptedException e)
                {
                    // we are done, do end of processing in finally clause
                    finished = true;
                    // In a do-while, continue jumps to the loop condition, so jobs still in the
                    // queue are run before the loop ends. An empty queue ends it at once.
                    continue;
                }

                try
                {
                    // This is reached after every executeTask call, including ones that ended
                    // early through handlePreExecutionError, so listeners always get JOB_ENDED for
                    // a job that was taken off the queue.
                    sendJobEndedEvent(execJob);
                }
                catch(RuntimeException ex)
                {
                    logger.log(Level.SEVERE, "Failed to send job ended event" + ((execJob != null) ? " for job " + execJob.getJobId() : ""), ex);
                    // The exception is rethrown after logging. It ends the worker loop, and the
                    // finally block below still shuts the engine down.
                    throw ex;
                }
            } while (!jobQueue.isEmpty() || !finished);
        } finally
        {

            /*
             * Shut down the engine and the attachment manager
             */
            try
            {
		if (localEngine != null)
		{
		    // The engine is destroyed first and then its worker process is awaited. The attachment
		    // manager is stopped only after the process has exited.
		    localEngine.destroy();

		    try
		    {
		        if (localEngine.engineProxy != null)
		        {
		            localEngine.engineProxy.getEngineInfo().getProcess().waitFor();
		        }
		    } catch (InterruptedException ex)
		    {
		        logger.log(Level.WARNING, "Interupted while waiting for the worker JVM to close.", ex);
		    }
		}

                // The engine is cleared even if destroy() threw. The outer finally still runs, so
                // started is reset in every case.
                localEngine = null;
                if (attachmentManager != null)
                {
                    try {
                        attachmentManager.stop();
                    } catch (SDKException ex) {
                        logger.log(Level.WARNING,
                                "Error removing attachment directory: " + ex.getLocalizedMessage(), ex);
                    }
                    attachmentManager = null;
                }
            } finally
            {
                /*
                 * if exceptions get thrown above,
                 * the service is marked stopped anyway.
                 */
                started = false;
            }
        }
    }
    public void load(Task task, String packageLocation) throws SDKException
    {
        String jobId = task.getJobId();
        RuntimeConfig rtc = task.generateRuntimeConfig();
        try
        {
            // The attachment manager is created only once here. An existing one is kept even if it
            // belongs to a different package.
            if (attachmentManager == null)
            {
                /*
                 * it is a different object now; fixRTC would fix it up.
                 */
                RuntimeConfig myrtc = task.generateRuntimeConfig();
                fixRTC(myrtc, packageLocation);
                attachmentManager = attachmentManagerFactory.create(
                    myrtc, workDirectory, packageLocation);

                /*
                 * Set up the attachment directory (or do whatever else
                 * the manager is set up to do).
                 */
                attachmentManager.start();
            }
        } catch (SDKException e)
        {
            // ignore for now; deal with it at execute time.
        }
        try
        {
            setAndCheckNeedsRestart(rtc);
	
            // load() always restarts the engine, whatever setAndCheckNeedsRestart returned.
            localEngine.restartEngine(true);
        } catch (ESException e)
        {
            throw new SDKException(e);
        }
        localEngine.load(jobId, rtc, packageLocation);
    }
    
    /*
     * Sets the JVM options to be used when the engine is started.
     * Since some JVM options are not allowed, they are validated and filtered prior to use.
     */
    private boolean setJvmOptions(RuntimeConfig rtc){
    	boolean setJvmOptions = false;
    	ExecutionOptions	eo	=	rtc.getExecutionOptions();
    	// A null useJvmargs counts as true. If execution options are absent, nothing is set and
    	// false is returned.
    	if (eo != null && (eo.getUseJvmargs() == null || eo.getUseJvmargs()))
    	{ 
    		String jvmOptions=rtc.getExecutionOptions().getJvmargs();
    		if (jvmOptionsValidator == null){
    			jvmOptionsValidator= new JVMOptionsValidator(jvmOptions);
    			setJvmOptions=true;
    		}else
    			setJvmOptions=!jvmOptionsValidator.equals(jvmOptions);
    	
    		// Blank or null options never reach the engine and return false, even when the options
    		// otherwise count as changed.
    		if (jvmOptions!=null && !jvmOptions.trim().isEmpty() && setJvmOptions){
    			jvmOptions = jvmOptionsValidator.validate(jvmOptions);
    			rtc.getExecutionOptions().setJvmargs(jvmOptions);
    			
    			localEngine.setProperty("com.altevio.di.client.sdk.localengineremotejvmargs",jvmOptions);
    			return true;
    		}
    		return false;
    	}
    	return setJvmOptions;
    }

    /**
     * Resolves the package name of the specified RuntimeConfig or, if it has
     * none, its entry point against the package directory.
     *
     * @param runtimeConfig
     *            specified RuntimeConfig
     * @param djarDir
     *            package directory; if empty, the engine's internal repository is used
     * @throws SDKException
     */
    private void fixRTC(RuntimeConfig runtimeConfig, String djarDir)
            throws SDKException
    {
        String pkgDir = djarDir, pkgName, entrySpec;


        // An empty or null package directory falls back to the engine's internal repository.
        if (pkgDir == null || pkgDir.length() == 0)
        {
            pkgDir = localEngine.getIntRepo();
        }

        pkgName = runtimeConfig.getPackageName();
        entrySpec = runtimeConfig.getEntryPoint();
        if ((pkgName == null || pkgName.length() == 0)
                && (entrySpec == null || entrySpec.length() == 0))
        {
            String em = "No packageName and entryPoint in the RuntimeConfig";

            throw new SDKException(em);
        }

        // The package name takes precedence. The entry point is rewritten only when there is no
        // package name.
        if (pkgName != null && pkgName.length() != 0)
            runtimeConfig.setPackageName(LocalEngine.fixPath(pkgDir, pkgName));

        else
            runtimeConfig.setEntryPoint(LocalEngine.fixPath(pkgDir, entrySpec));

    }

    /**
     * Marks a job that failed before it reached the engine: an UNKNOWN result with the message,
     * status ABORTED, and the finish lock released so threads waiting in waitForFinish return.
     */
    void handlePreExecutionError(String leadIn, Exception ex, JobInstance job)
    {
        String failMsg = leadIn;
        // A null exception gives the lead-in alone as the message and sets no error detail.
        if (ex != null)
            failMsg = leadIn + ": " + ex.getLocalizedMessage();
        logger.log(Level.SEVERE, failMsg);

        JobResult result = new JobResult(com.altevio.di.artifacts.execution.JobServiceReturnCode.UNKNOWN, 0,
                failMsg);
        if (ex != null)
            result.setErrorDetail(ex.toString());
        job.setResult(result);
        job.setStatus(JobStatusCode.ABORTED);
        job.releaseFinishLock();
    }

    void executeTask(JobInstance execJob)
    {
        Task task = execJob.getTask();
        Logger.getLogger(getClass().getName()).info("Executing "
                + task.getJobId());
        String execId = task.getJobId();
        String packageLocation = execJob.getPackageLocation();
        RuntimeConfig rtc = task.generateRuntimeConfig();
        rtc.setName(execId); // XXX Not obvious we should do this, but what the hell.


        boolean attachmentManChanged = false;
        // The previous manager is kept so it can be stopped once the engine has been restarted.
        AttachmentManager oldam = attachmentManager;

        /*
         * Set up runtime config and check the availability of the specified
         * package.
         */
        try
        {
            // The order matters: the config is fixed up first, then the package is checked for
            // existence, then for having been built. The first failure aborts the job.
            fixRTC(rtc, packageLocation);
        } catch (SDKException e)
        {
            handlePreExecutionError("Unable to fix up the runtime config", e,
                    execJob);
            return;
        }

        try
        {
            checkPackageExists(RTCUtil.specName(rtc, packageLocation));
        } catch (SDKException ex)
        {
            handlePreExecutionError("Could not execute job: ", ex, execJob);
            return;
        }

        try
        {
            checkBuiltPackage(rtc);
        } catch (SDKException ex)
        {
            handlePreExecutionError("Could not execute job", ex, execJob);
            return;
        }

        /*
         * If appropriate, set up the engine to run the specified package.
         */
        try {
            AttachmentManager newam = attachmentManagerFactory.create(
                    rtc, workDirectory, packageLocation);
            if (newam != null || oldam != null) {
                // A new manager replaces the old one only when the package differs or there was no
                // old one. When the factory returns null and an old one exists, the old one is
                // replaced by null.
                if (oldam == null || newam == null || !oldam.getPackage().equals(newam.getPackage())) {
                    attachmentManager = newam;
                    if (newam != null) {
                        newam.start();
                    }
                    attachmentManChanged = true;
                }
            }
        } catch (SDKException ex) {
            logger.info("Attachment manager creation failed.  Attachment support disabled.");
        }

        // This runs before setAndCheckNeedsRestart, so the engine gets the macro together with the
        // classpath of the current manager.
        if (attachmentManager != null) {
            addAttachmentsDirMacro(rtc);
        }

        /*
         * We have to restart the engine if the JVM args, the classpath or
         * the library path have changed.
         */
        boolean startParamsChanged = setAndCheckNeedsRestart(rtc);

        try
        {
            localEngine.restartEngine(startParamsChanged);
        } catch (Exception e1)
        {
            handlePreExecutionError("Unable to restart engine", e1, execJob);
            return;
        }

        try
        {
            // The old manager is stopped only after the restart attempt, and only if it was
            // replaced. A failed restart returns before this, so the old manager is not stopped.
            if (oldam != null && attachmentManChanged)
            {
                oldam.stop();
            }
        } catch (Exception ex)
        {
            logger.log(Level.WARNING,
                    "Unable to stop old attachment manager: "
                    + ex.getMessage(), ex);
        }

        // A restart that throws nothing may still leave the engine unusable. This check catches
        // that case before execute is called.
        if (!localEngine.engineOK())
        {
            handlePreExecutionError(
                    "Local engine failed to start/restart", null, execJob);
            return;
        }

        localEngine.execute(execId, rtc, packageLocation, execJob);
    }

    /**
     * Checks that whatever the spec refers to exists. Could be a djar file
     * or a path inside a package.
     *
     */
    void checkPackageExists(String spec) throws SDKException
    {
        ZipFile zf;

        // Unpackaged IP, TF and djar specs skip this check.
        if (spec.toLowerCase().endsWith(".ip.xml")
                || spec.toLowerCase().endsWith(".tf.xml")
                || spec.toLowerCase().endsWith(".djar"))
            return;

        File sfile = new File(spec), prevFile = null, ofile = sfile;

        // sfile can be a directory or the djar itself.
        if (sfile.exists())
            return; // it's real. Well... as real as we can determine after this long.
        /*
         * step it upwards until something exists; prevFile is
         * the step below it, the offending thing.
         */
        while (sfile != null && !sfile.exists())
        {
            prevFile = sfile;
            sfile = sfile.getParentFile();
        }

        /*
         * A directory or the package itself must exist.
         */
        if (sfile == null || sfile.getName().isEmpty())
            throw new SDKException("Deployment package for " + spec
                    + " not found");

        if (sfile.isDirectory())
        {
            // prevFile equals ofile when only the last element is missing, so the spec itself is
            // reported as an unpackaged artifact.
            if (prevFile != null && prevFile != ofile)
            {
                throw new SDKException("Deployment package "
                        + prevFile.getAbsolutePath() + " not found");
            } else
                throw new SDKException("Unpackaged artifact " + spec
                        + " not found");
        }

        /*
         * if we're still here, we have a non-directory thing that exists
         * where we do.
         */

        /*
         * ensure it's a zip file
         */
        zf = null;
        try
        {
            // An existing ancestor that is a file must open as a zip, or the job is rejected.
            zf = new ZipFile(sfile);
        } catch (IOException ex)
        {
            throw new SDKException("Deployment package "
                    + sfile.getAbsolutePath() + " is not a valid package", ex);
        }

    }

    /**
     * Determine whether the specified RuntimeConfig needs to be rebuilt. If the
     * specified RuntimeConfig is a djar file, this test succeeds if that is a
     * djar that has the Manifest. (If there is no Manifest, the pkg needs to be
     * built). If the RuntimeConfig is not a djar, the IP itself is presumed to
     * exist; if not, the caller has gotten the package name wrong.
     *
     * On the other hand... if the runtime config is a TF or IP, we do not
     * need to check for a djar - the job wants to load up an IP anyway.
     *
     */
    void checkBuiltPackage(RuntimeConfig rtc) throws SDKException
    {
        checkBuiltPackage(rtc, "");
    }

    private void checkBuiltPackage(RuntimeConfig rtc, String pkgLocation)
            throws SDKException
    {
        String specname = RTCUtil.specName(rtc, pkgLocation);

        /*
         * The pvsw_di9_issdk package version needs no built package.
         */

        if ("pvsw_di9_issdk".equals(rtc.getPackageVersion())
                        || specname.toLowerCase().endsWith(".ip.xml")
                        || specname.toLowerCase().endsWith(".tf.xml")
                        || specname.toLowerCase().endsWith(".djar"))
            return;

        File sfile = new File(specname);
        if ((specname.endsWith(".map") || specname.endsWith(".process"))
                        && sfile.exists()
                        && (rtc.getPackageName() == null || rtc
                                        .getPackageName().isEmpty()))
            /*
             * An existing unpackaged map or process; no djar needed here.
             */
            return;

        /*
         * step it upwards until something exists.
         */
        while (sfile != null && !sfile.exists())
        {
            sfile = sfile.getParentFile();
        }

        // If no file ancestor exists, the package cannot be inspected, and that is not treated as
        // an error.
        if (sfile == null || sfile.isDirectory())
            return; /* Can't inspect */

        /*
         * if we're still here, we have a non-directory thing that exists
         * where we do; It's the djar, after all.
         */

        /*
         * ensure it's a djar
         */
        JarFile jar;
        try
        {
            jar = new JarFile(sfile);

            Manifest mf = jar.getManifest();

            // A jar without a manifest is taken to be unbuilt.
            if (mf == null)
                throw new SDKException("Package " + sfile.getName()
                        + " has not been properly built");

        } catch (IOException ex)
        {
            throw new SDKException("Package " + sfile.getAbsolutePath()
                    + " is not a valid DI package");
        }

    }

    /**
     * Determine whether the specified RuntimeConfig with its attachment
     * classpath and library path changes the JVM options, CLASSPATH or
     * library path of the engine; if it does, pass the new values on to
     * the engine and return true; otherwise return false.
     *
     */
    boolean setAndCheckNeedsRestart(RuntimeConfig rtc)
    {
        boolean needsRestart = false;

        // set jvmOption and determine if needs restart        
        needsRestart=setJvmOptions(rtc);

        /*
         * Check and append, if appropriate. Return true if the engine needs to
         * restart.
         */
        String baseClasspath = rtc.getExecutionOptions().getClasspath();
        // A non-empty classpath list replaces the plain classpath string.
        if (rtc.getExecutionOptions().getClasspathList() != null
                && rtc.getExecutionOptions().getClasspathList().size() > 0)
        {
            baseClasspath = FileUtil.pathListt(rtc.getExecutionOptions().getClasspathList());
        }
        String[] toAttach = attachmentManager == null ? null
                : attachmentManager.addToClasspath();
        String newClassPath = appendPaths(baseClasspath, toAttach);
        // A blank path is treated as null, so "no path" always compares equal to a previous null.
        if (newClassPath != null && newClassPath.trim().isEmpty())
        {
            newClassPath = null;
        }

        // The engine property is set only when the value differs from the last one sent, so an
        // unchanged path never forces a restart.
        if (!equals(newClassPath, engineLastClasspath))
        {
            engineLastClasspath = newClassPath;
            localEngine.setProperty(
                    "com.altevio.di.client.sdk.localengineremoteclasspathappend",
                    newClassPath);
            needsRestart = true;
        }

        String newLibDir = (attachmentManager == null) ? null
                : attachmentManager.addToLibraryPath();
        if (newLibDir != null && newLibDir.trim().isEmpty())
        {
            newLibDir = null;
        }

        if (!equals(newLibDir, engineLastLibdir))
        {
            engineLastLibdir = newLibDir;
            localEngine.setProperty(
                    "com.altevio.di.client.sdk.localengineremoteadditionallibdir",
                    newLibDir);
            needsRestart = true;
        }

        return (needsRestart);
    }

    /**
     * A null-safe equality check: two nulls are equal, and null is never equal to a non-null
     * value.
     */
    private static boolean equals(Object o1, Object o2)
    {
        if (o1 == o2)
            return true;
        if (o1 == null)
            return false;
        return o1.equals(o2);
    }

    /**
     * The initial path comes first and the additional entries follow in order. For example, "a"
     * plus {"b","c"} is pathList {"a","b","c"}. A blank initial path is dropped, and no additional
     * entries return initial unchanged, even if it is null.
     */
    private static String appendPaths(String initial, String[] additional)
    {
        if (additional == null || additional.length == 0)
        {
            return initial;
        }
        if (initial == null || initial.trim().isEmpty())
        {
            return FileUtil.pathList(additional);
        }
        String[] builtArray = new String[additional.length + 1];
        builtArray[0] = initial;
        System.arraycopy(additional, 0, builtArray, 1, additional.length);
        return FileUtil.pathList(builtArray);
    }

    /**
	 * Shuts down the Engine Service cleanly, and forces it to
	 * run the current job (if any) to its conclusion.
	 */
	public void shutdown()
	{
	  // The queued jobs are dropped, but a running job is not touched. Dropped jobs get no
	  // JOB_ENDED event.
	  jobQueue.clear(); // XXX Refactor -- use thread.interrupt?
	  finished = true;
	}
	
	/**
	 * Stops the worker thread but does not cancel any submitted tasks 
	 * that are currently running or are yet to run 
	 */
	public void stop()
	{
	    // The remaining queued jobs still run before the loop ends.
	    finished = true;
	}

	/**
	 * Determines whether the job queue is empty
	 *
	 * @return true if no jobs are waiting in the queue, false otherwise
	 */
    public boolean isFinished()
    {
	// This reports only that the queue is empty. It does not read the finished flag.
	return jobQueue.isEmpty();
    }

	/**
	 * Sets the EngineService to finished
	 */
    public void setFinish()
    {
	finished = true;
    }
    
    public boolean isStarted()
    {
        return this.started;
    }
    
    void cancelJob(Job job)
    {
        JobInstance jobInstance = (JobInstance)job;
        // A successful removal means the job had not started, so marking it ABORTED is enough.
        // Otherwise the engine is told to cancel only if the job is RUNNING or QUEUED.
        if (!jobQueue.remove(jobInstance))
        {
            /* this will need to be enhanced to obtain status values */
            JobStatusCode code = jobInstance.getJobStatus();
            
            if(code == JobStatusCode.RUNNING || code == JobStatusCode.QUEUED)
            {
                try
                {
                    // The status is set to ABORTED before the engine check, so it stays ABORTED
                    // even when the IllegalStateException is thrown.
                    jobInstance.setStatus(JobStatusCode.ABORTED);
                    if (this.localEngine == null)
                    {
                        String message = "Local engine is not running, cannot send cancel for job \"" + job.getJobId() + "\"";
                        logger.severe(message);
                        throw new IllegalStateException(message);
                    }
                    localEngine.cancelJob();
                } catch (SDKException e)
                {
                    logger.log(Level.SEVERE, e.getMessage(), e);
                }
            }
        }
        else
        {
            jobInstance.setStatus(JobStatusCode.ABORTED);
        }
    }
    
    void abortJob(Job job)
    {
        JobInstance jobInstance = (JobInstance)job;
        // This mirrors cancelJob but sends an abort to the engine instead.
        if (!jobQueue.remove(jobInstance))
        {
            /* this will need to be enhanced to obtain status values */
            JobStatusCode code = jobInstance.getJobStatus();
            
            if(code == JobStatusCode.RUNNING || code == JobStatusCode.QUEUED)
            {
                try
                {
                    jobInstance.setStatus(JobStatusCode.ABORTED);
                    if (this.localEngine == null)
                    {
                        String message = "Local engine is not running, cannot send abort for job \"" + job.getJobId() + "\"";
                        logger.severe(message);
                        throw new IllegalStateException(message);
                    }
                    localEngine.abortJob();
                } catch (SDKException e)
                {
                    logger.log(Level.SEVERE, e.getMessage(), e);
                }
            }
        }
        else
        {
            jobInstance.setStatus(JobStatusCode.ABORTED);
        }
    }

    /**
     * @param workDirectory the workDirectory to set
     */
    void setWorkDirectory(String workDirectory) {
        this.workDirectory = workDirectory;
    }

    /**
     * @return the workDirectory
     */
    String getWorkDirectory() {
        return workDirectory;
    }

    /**
     * @param engineInstallPath the engineInstallPath to set
     */
    void setEngineInstallPath(String engineInstallPath) {
        this.engineInstallPath = engineInstallPath;
    }

    /**
     * @return the engineInstallPath
     */
    String getEngineInstallPath() {
        return engineInstallPath;
    }

    /**
     * @param engineJVMArgs the engineJVMArgs to set
     */
    void setEngineJVMArgs(String engineJVMArgs) {
        this.engineJVMOptions = engineJVMArgs;
    }

    /**
     * @return the engineJVMArgs
     */
    String getEngineJVMArgs() {
        return engineJVMOptions;
    }

    /**
     * @param executableName the executableName to set
     */
    void setExecutableName(String executableName) {
        this.executableName = executableName;
    }
    /**
     * @return the executableName
     */
    String getExecutableName() {
        return executableName;
    }

    /**
     * @param engineInifilePath the engineInifilePath to set
     */
    void setInifilePath(String engineInifilePath) {
        this.engineInifilePath = engineInifilePath;
    }

    /**
     * @return the engineInifilePath
     */
    String getInifilePath() {
        return engineInifilePath;
    }

    /**
     * @return the dontUnload
     */
    boolean getDontUnload() {
        return dontUnload;
    }

    /**
     * @param dul the dontUnload to set
     */
    void setDontUnload(boolean dul) {
        this.dontUnload = dul;
    }

    /**
     * @return the serverLogLevel
     */
    String getServerLogLevel() {
        return serverLogLevel;
    }

    /**
     * @param serverLogLevel the serverLogLevel to set
     */
    void setServerLogLevel(String serverLogLevel) {
        this.serverLogLevel = serverLogLevel;
    }

    /**
     * @return the serverLogSize
     */
    String getServerLogSize() {
        return serverLogSize;
    }

    /**
     * @param serverLogSize the serverLogSize to set
     */
    void setServerLogSize(String serverLogSize) {
        this.serverLogSize = serverLogSize;
    }

	public boolean isAllowAllExecutables()
	{
		return allowAllExecutables;
	}

	public void setAllowAllExecutables(boolean allowAllExecutables)
	{
		this.allowAllExecutables = allowAllExecutables;
	}

	public String getMacrosetsFile() {
		return macrosetsFile;
	}

	public void setMacrosetsFile(String macrosetsFile) {
		this.macrosetsFile = macrosetsFile;
	}
	
	public String getWhitelist() {
		return whitelist;
	}

	public void setWhitelist(String whitelist) {
		this.whitelist = whitelist;
	}

    private String resolvePackageLocation(String relativePackageLocation, Task task)
	{
        // Example: "/workfolder/foo.djar" sets the package name to "foo" and the version to "",
        // and returns "/workfolder". A directory is returned in canonical form with the task left
        // unchanged.
        File file = new File(relativePackageLocation);
        String absolutePackageLocation = "";
        // If canonicalisation fails, the path is "" and counts as not a directory. The task's
        // package name becomes that whole string.
        try {
            absolutePackageLocation = file.getCanonicalPath();
        } catch (IOException e) {
        }
        //If package location points to a file like - /workfolder/foo.djar, then set it to point to its parent folder /workfolder
        //workfolder is the root location, foo.djar will be executed
        if(!(new File(absolutePackageLocation)).isDirectory()) {
        	String pname = absolutePackageLocation.substring(absolutePackageLocation.lastIndexOf(File.separator)+1);
        	if(pname.toLowerCase().endsWith(".djar"))
        		task.setPackageName(pname.substring(0, pname.length() - 5));
        	else 
        		task.setPackageName(pname);
        	task.setPackageVersion("");
        	file = new File(absolutePackageLocation.substring(0, absolutePackageLocation.lastIndexOf(File.separator)+1));
        }
        String packageLocation = relativePackageLocation;
        try {
            // If this fails, the location as given by the caller is returned.
            packageLocation=file.getCanonicalPath();
        } catch (IOException e) {
        }

        return packageLocation;
	}

	/**
	 * Adds the attachment dir macro to the provided RTC.
	 * Anything that was in the attachments dir macro goes away.
	 * If the manager is null, the RTC is left unchanged.
	 * @param rc the rtc.
	 */
	
	private void addAttachmentsDirMacro(RuntimeConfig rc) {
		if (attachmentManager == null) {
			return;
		}
		String attachmentDir = attachmentManager.getDirectoryName();
		if (attachmentDir == null) {
			attachmentDir = "";
		}
                // Only the first ATTACHMENTS_DIR entry is overwritten. If there is none, one is
                // added. A null directory name becomes "".
                for (NameValuePair nvp: rc.getMacroDefinitions())
                {
                    if ("ATTACHMENTS_DIR".equals(nvp.getName()))
                    {
                        nvp.setValue(attachmentDir);
                        return;
                    }
                }
		rc.addMacroDefinition("ATTACHMENTS_DIR", attachmentDir);
	}

	/**
	 * Creates attachment managers; can be replaced through the constructor.
	 */
    static class AttachmentManagerFactory
    {
        AttachmentManager create(RuntimeConfig runtimeConfig, String workDirectory,String pkgLocation) throws SDKException
        {
            String specname = RTCUtil.specName(runtimeConfig, pkgLocation);
            // A null returned here means the package has no attachments. executeTask checks for
            // it.
            return AttachmentManager.factory
                                   .attachmentManagerFor(specname, workDirectory);
        }
    }

	/**
	 * Creates local engines; can be replaced through the constructor.
	 */
    static class LocalEngineFactory
    {
        LocalEngine create(Properties props) throws Exception
        {
            return new LocalEngine(props);
        }
    }
}
