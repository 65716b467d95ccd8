/*
 * Runs a job in a local engine process through an EngineProxy, then records the outcome on a
 * JobInstance and its JobResult. The constructor resolves the integration repository directory and
 * keeps the engine properties. restartEngine must run before load, execute or doExecute, because
 * it creates engineProxy and starts the EventReceiver. execute passes the JSON form of the
 * RuntimeConfig to MonitoredExecutor, which runs the proxy call on its own thread and polls the
 * engine process. Failures are sorted by exception message, engine state and engine error code,
 * and out messages are filtered by name into DiMessages. postEvent either releases the job's
 * finish lock or forwards progress to the job's listeners.
 */
package com.altevio.di.client.sdk.embedded;

import com.altevio.di.artifacts.execution.JobEvent;
import com.altevio.di.artifacts.execution.JobEventName;
import com.altevio.di.artifacts.execution.JobResult;
import com.altevio.di.artifacts.execution.JobServiceReturnCode;
import com.altevio.di.artifacts.runtimeconfig.DiMessage;
import com.altevio.di.artifacts.runtimeconfig.PropertyValue;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.altevio.di.client.sdk.JobListener;
import com.altevio.di.client.sdk.JobStatusCode;
import com.altevio.di.client.sdk.SDKException;
import com.altevio.di.client.sdk.embedded.control.EngineProxy;
import com.altevio.di.client.sdk.embedded.control.EngineServiceException;
import com.altevio.di.client.sdk.embedded.control.SocketFactory;
import com.altevio.di.client.sdk.remote.EngineStateObject;
import com.altevio.di.client.sdk.shared.ESException;
import com.altevio.di.client.sdk.shared.EngineErrorCodeEnum;
import com.altevio.di.client.sdk.shared.JsonUtil;
import com.altevio.di.client.sdk.shared.MessageUtil;
import com.altevio.di.client.sdk.shared.Variable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;

/**
 * This class is used to run an engine process in the local file system.
 * 
 */
class LocalEngine {
    /**
     * The first stack frame of a Throwable made in a static initializer belongs to that class, so
     * the logger is named after LocalEngine's fully qualified name.
     */
    private static final Logger logger = Logger.getLogger(new Throwable().getStackTrace()[0].getClassName());
	
    /**
     * Stays null until restartEngine runs; cancelJob and abortJob poll until it is set.
     */
    EngineProxy		engineProxy = null;
    /**
     * Holds the same Properties object passed to the constructor, so setProperty also changes the
     * caller's object.
     */
    Properties		engProps = null;
    /**
     * Set by execute; findJobStatusCode and postEvent read its status, listeners and finish lock.
     */
    private JobInstance		job = null;
	/**
	 * True when dontunloadexecution parses as true. In that case a failed execute does not add the
	 * engine log to the error detail.
	 */
	private boolean realtime = false;

	/**
	 * Replaced on each startEventReceiver call, and the old receiver is closed first.
	 */
	private EventReceiver eventReceiver = null;

	LocalEngine(
		Properties props)
		throws Exception {
		
		// When integration_repository is missing or empty, this falls back to
		// "<localworkdirectory>/specs", so that property is assumed to be set. For example,
		// "C:\work" becomes "C:\work/specs", while "C:\work\" becomes "C:\work\specs".
		intRepo = props.getProperty("integration_repository");
		if (intRepo == null || intRepo.length() == 0){
			String wdir = props.getProperty("com.altevio.di.client.sdk.localworkdirectory");
			if (wdir.endsWith(F_SLASH) == false && wdir.endsWith(B_SLASH) == false){
				wdir = wdir + F_SLASH;
			}
			intRepo = wdir + "specs";
		}
		if (intRepo != null && intRepo.length() != 0){
			// The repository directory is created here if it does not exist, so later path
			// resolution in load points at a real location.
			File f = new File(intRepo);
			if (f.exists() == false){
				f.mkdirs();
			}
		}

	    engProps = props;
		// Boolean.parseBoolean returns true only for "true" in any case; any other value leaves
		// realtime false.
		if (engProps.containsKey("com.altevio.di.client.sdk.dontunloadexecution") == true){
			realtime = Boolean.parseBoolean(engProps.getProperty("com.altevio.di.client.sdk.dontunloadexecution"));
		}
	}
		
	/**
	 * A null value removes the key because Properties, being a Hashtable, rejects null values. The
	 * change affects later doLoad and doExecute calls and the log paths, but not an engine proxy
	 * that already exists.
	 */
	public void setProperty(String key, String value){
		if (value == null){
			engProps.remove(key);
		} else {
			engProps.put(key, value);
		}
	}

	public String getIntRepo(){
		return intRepo;
	}

	/**
	 * if the engine proxy does not yet exist, or if force is true, 
	 * 	then restart the engine
	 */
	public void restartEngine(boolean force) 
		throws 
			ESException, 
			SDKException{

		// Locking the object returned by SocketFactory.getInstance() serializes restarts from
		// every LocalEngine that gets the same factory, so two callers cannot both create a proxy
		// and receiver.
		SocketFactory socketFactory = SocketFactory.getInstance();
		synchronized(socketFactory){
			if (engineProxy == null || force){
				if (engineProxy != null){
					// The old engine is torn down before its replacement is made. destroy does not
					// null the field; the assignment below overwrites it.
					destroy();
				}
				engineProxy = getEngineProxy(engProps);
		    	
		    	try {
		    		// The receiver is started only after the proxy exists. If it fails,
		    		// engineProxy stays set and the failure is wrapped in an SDKException.
		    		startEventReceiver(socketFactory);
		    	} catch(Exception e) {
		    		throw new SDKException(e);
		    	}
			}
		}
	}
	
	/**
	 * create a new engine proxy
	 */
	private EngineProxy getEngineProxy(Properties properties) 
		throws 
			ESException,
			SDKException {
		
		EngineProxy proxy = null;
		
		try {
			// A creation failure is logged at SEVERE and rethrown unchanged, so callers still see
			// the ESException type.
			proxy = EngineProxy.createEngineProxy(properties);
			
		} catch (ESException e) {
			logger.log(Level.SEVERE, "", e);
			throw e;
		}
		return proxy;
	}
	
	/**
	 * check to see if the engine is okay
	 */
	public boolean engineOK(){
		// Returns true only when a proxy, its engine info and its process exist, and the process
		// has not exited.
		boolean engineOk = false;
		if (engineProxy == null){return false;}
		if (engineProxy.getEngineInfo() == null){return false;}
		if (engineProxy.getEngineInfo().getProcess() == null){return false;}
		// the following depends on an exception being thrown to detect that the process is still running
		try{
			// Process.exitValue throws IllegalThreadStateException while the process runs. A
			// normal return means the process has ended, and the method then reports false.
			engineProxy.getEngineInfo().getProcess().exitValue();
		}catch(IllegalThreadStateException itse){
			engineOk = true;
		}
		return engineOk;
	}

	void destroy(){
		// Any failure while destroying is logged and swallowed, so restartEngine goes on to create
		// a new proxy.
		try{
			if (engineProxy != null){
				EngineProxy.destroyEngine(engineProxy);
			}				
		}catch(Exception e){
			logger.log(Level.SEVERE, 
				"Exception destroying engine proxy: " + e.getMessage(), e);
		}
	}

	/**
	 * create an aborted job
	 */
	static JobInstance abortedJob(String execId, String schedId){
		// Builds a standalone job already marked ABORTED, with an end time of now. It has no start
		// time and no JobResult.
		JobInstance job = new JobInstance();
		job.setId(execId);
		job.setScheduleId(schedId);
		job.setStatus(JobStatusCode.ABORTED);
		job.setExecEndTime(new Date());

		return job;
	}

	void load(
		String jobId,
		RuntimeConfig runtimeConfig,
		String djarDir) 
	throws SDKException{
		// Validates the config, resolves the package or entry point against djarDir (or intRepo if
		// djarDir is empty), then loads it into the engine. The RuntimeConfig passed in is
		// modified in place.
		if (runtimeConfig == null){
			String em = "RuntimeConfig is null";
			logger.log(Level.SEVERE, em);
			throw new SDKException(em);
		}
		String pkgDir = djarDir;
		if (pkgDir == null || pkgDir.length() == 0){
			pkgDir = intRepo;
		}
		String pkgName = runtimeConfig.getPackageName();
		String entrySpec = runtimeConfig.getEntryPoint();
		if ((pkgName == null || pkgName.length() == 0) && (entrySpec == null || entrySpec.length() == 0)){
			String em = "No packageName and entryPoint in the RuntimeConfig";
			logger.log(Level.SEVERE, em);
			throw new SDKException(em);
		}
		// A package name takes precedence, and the entry point is resolved only when no package
		// name is given. For example, djarDir null, intRepo "/w/specs" and package "a.djar" give
		// "/w/specs/a.djar", unless "a.djar" already exists as a file.
		if (pkgName != null && pkgName.length() != 0){
			runtimeConfig.setPackageName(fixPath(pkgDir, pkgName));
		}else{
			runtimeConfig.setEntryPoint(fixPath(pkgDir, entrySpec));
		}
		// No schedule id is ever passed from here, so doLoad never adds pervasive_schedule_id on
		// this path.
		String scheduleId = null;
	    
	    try {
	        doLoad(runtimeConfig, jobId, scheduleId);
	    } catch (ESException ese) {
	    	String em = "Error loading runtime config for engine: " + ese.getMessage();
	    	logger.log(Level.SEVERE, em);
	        throw new SDKException(em, ese);
	    }
	}

	/**
	 * A sentinel meaning that no exit value has been seen from the engine process yet.
	 */
	private static final int JOB_STILL_EXECUTING_RETURNCODE = -10001;
	
	/**
	 * Implement a monitored remote engine execution
	 * 
	 */
	class MonitoredExecutor {
	    
	    /**
	     * The proxy whose process is polled and whose execute call runs on the Executor thread.
	     */
	    private EngineProxy proxy = null;
	    private Executor executor = null;

	    MonitoredExecutor(EngineProxy proxy){
	        this.proxy = proxy;
	    }

	    /**
	     * run the remote engine 
	     */
	    public List execute(String rtcString, Properties ps)
	        throws
	            ESException {

	        // executing mirrors Executor.isExecuting, and rc keeps the sentinel until the engine
	        // process reports an exit value.
	        boolean executing = true;
	        int rc = JOB_STILL_EXECUTING_RETURNCODE;
	        
	        // grab the engine's process so we can poll for exceptions
	        Process process = proxy.getEngineInfo().getProcess();
	        
	        // make an executor that is ready to run
	        // then start the executor thread 
	        executor = new Executor(proxy, rtcString, ps);
	        // This is a non-daemon thread, so an execution still running keeps the JVM alive even
	        // after the monitor returns.
	        Thread executorThread = new Thread(executor, "MonitoredExecutor");
	        executorThread.setDaemon(false);
	        executorThread.start();
	        
	        // poll both the engine and the thread
	        try {
	            // The loop polls every 50 ms. If the process is still running, the Executor state
	            // is refreshed. If the process has exited, rc takes its exit value, but polling
	            // goes on until the Executor finishes. Any other failure sets rc to -1 (if still
	            // unset), records the failure and stops polling.
	            while(executing){
	                
	                // wait a short period
	                Thread.sleep(50);
	                
	                // check for an engine exception
	                // if the engine is dead, exit immediately
	                try{
	                    rc = process.exitValue();
	                }catch(IllegalThreadStateException itse){
	                	executing = executor.isExecuting();
	                    continue;
	                }catch(Exception e){
	                    if (rc == JOB_STILL_EXECUTING_RETURNCODE){
	                        rc = -1;
	                    }
	                    executor.setExecutionException(e);
	                    break;
	                }
	                executing = executor.isExecuting();
	            }
	            // rc becomes 0 when the engine process never exited during polling. For example,
	            // if the Executor finishes after 120 ms while the engine keeps running, rc goes
	            // from -10001 to 0 and the list is returned. An exit value of 3 instead leads to
	            // the abnormal-termination exception.
	            rc = (rc == JOB_STILL_EXECUTING_RETURNCODE) ? 0 : rc;
	        } catch(Exception e) {
	            // An interrupt during the sleep is recorded as the execution failure instead of
	            // escaping.
	            executor.setExecutionException(e);
	        } finally {
	            // The Executor thread is interrupted in every case, including after it has already
	            // finished.
	            executorThread.interrupt();
	        }
	        
	        // no exception so return the list, otherwise throw the appropriate exception
	        if (rc == 0 && executor.getExecutionException() == null){
	            return executor.getReturnList();
	        }else{
	            ESException ese = null; 
	            if (executor.getExecutionException() == null){
	                String exceptionMessage = "MonitoredExecutor::execute: Remote process terminated abnormally";
	                logger.log(Level.SEVERE, 
	                    exceptionMessage);
	                ese = new ESException(exceptionMessage);
	            }else{
	                logger.log(Level.SEVERE, 
	                    "MonitoredExecutor::execute: " + executor.executionException.getMessage());
	                // A failure whose message is "Process aborted" in any case becomes an
	                // ExecutionAbortedException. execute later uses that class to set ABORTED
	                // status.
	                if (executor.executionException.getMessage().equalsIgnoreCase("Process aborted")){
	                    ese = new ExecutionAbortedException(executor.getExecutionException().getMessage(), executor.getExecutionException());
	                }else{
	                    ese = new ESException(executor.getExecutionException());
	                }
	            }
	            throw ese;
	        }
	    }
	}
	    
	/**
	 * Makes exactly one proxy.execute call and stores either the returned list or the thrown
	 * exception for MonitoredExecutor to read.
	 */
	class Executor implements Runnable {

	    private EngineProxy proxy = null;
	    private String rtcString = "";
	    private Properties ps = null;
	    private List returnList = null;
	    private Exception executionException = null;
	    private boolean executing = true;
	    
	    Executor(EngineProxy proxy, String rtcString, Properties ps){
	        this.proxy = proxy;
	        this.rtcString = rtcString;
	        this.ps = ps;
	    }
	    
	    public void run(){
	        try{
	            returnList = proxy.execute(rtcString, ps);
	        }catch(Exception e){
	            executionException = e;
	        }
	        // executing is cleared after both success and failure, so the monitor loop ends in
	        // either case.
	        executing = false;
	    }
	    
	    Exception getExecutionException(){
	        return executionException;
	    }
	    
	    /**
	     * Lets the monitor replace the thread's own failure with a polling failure. The last
	     * writer wins.
	     */
	    void setExecutionException(Exception e){
	        executionException = e;
	    }
	    
	    boolean isExecuting(){
	    	return executing;
	    }
	    
	    List getReturnList(){
	    	return returnList;
	    }
	}
	    
	/**
	 * cancel the job
	 */
	void cancelJob()
			throws SDKException{
		// Sleeps 25 ms at a time until restartEngine has set a proxy. Being interrupted while
		// waiting ends the wait with an SDKException. This passes false to abortExec, where
		// abortJob passes true.
		while(engineProxy == null){
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new SDKException("Unable to cancel job, no engine proxy available");
			}
		}
		try {
			engineProxy.abortExec(false);
		} catch (ESException e) {
			throw new SDKException("Execption canceling job: " + e.getMessage(), e);
		}
	}	

	/**
	 * abort the job
	 */
	void abortJob()
			throws SDKException{
		// Waits for a proxy in the same way as cancelJob, but calls abortExec with true.
		while(engineProxy == null){
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new SDKException("Unable to abort job, no engine proxy available");
			}
		}
		try {
			engineProxy.abortExec(true);
		} catch (ESException e) {
			throw new SDKException("Execption aborting job: " + e.getMessage(), e);
		}
	}	

	/**
	 * execute the job
	 */
	void execute(
		String execId,
		RuntimeConfig runtimeConfig,
		String djarDir,
		JobInstance jobToExecute) {
		// The job is stored in the field first, because findJobStatusCode and postEvent read
		// this.job.
		this.job = jobToExecute;

		String scheduleId = null;
		
		job.setExecStartTime(new Date());
		// A job whose underlying status is already ABORTED keeps that status instead of being
		// marked RUNNING.
		if (job.getJob().getStatus() != com.altevio.di.artifacts.execution.JobStatusCode.ABORTED)	{
			job.setStatus(JobStatusCode.RUNNING);
		}
		
		JobResult jobResult = new JobResult();
		// The result starts as UNKNOWN and is attached before any work, so every return path
		// leaves a JobResult on the job.
		jobResult.setServiceReturnCode(JobServiceReturnCode.UNKNOWN);
		job.setResult(jobResult);
		if (runtimeConfig == null) {
			String em = "RuntimeConfig is null";
			jobResult.setErrorMessage(em);
			jobResult.setServiceReturnCode(JobServiceReturnCode.ERROR_BAD_PARAMETERS);
			logger.log(Level.SEVERE, em);
			job.setExecEndTime(new Date());
			job.setStatus(JobStatusCode.FINISHED_ERROR);
			return;
		}
		// When the package version equals this literal, engine variables are gathered after a run,
		// and all out messages are kept without name filtering.
		boolean forDi9IsSdk = "pvsw_di9_issdk".equals(runtimeConfig.getPackageVersion());
		
		Variable[] cvars = null;
		List outMessages = null;
		
		try {
			EngineStateObject es = null;
			String errorDetail = "";
		
			// doExecute can return null only when the proxy's execute returned null. That case is
			// handled as a crash: state and file locations are collected, then the exception
			// thrown here is caught below.
			outMessages = doExecute(runtimeConfig, execId, scheduleId);
			
			if (outMessages == null){
				// no out messages means the engine process did not finish normally
				try{
					es = engineProxy.getEngineState();
					setJobResultFromEngineStateObject(es, jobResult, errorDetail);
				}catch(Exception e){
					logger.log(Level.INFO, "Unable to get engine state after execution");
				}
				String tmp = getExecutionLogLocation(execId);
				// On this path the log and profile locations are recorded only if those files
				// exist.
				if (tmp != null && new File(tmp).exists()){
					job.setLogLocation(tmp);
				}
				tmp = getExecutionProfileLocation(execId);
				if (tmp != null && new File(tmp).exists()){
					job.setProfileOutputLocation(tmp);
				}
				logger.log(Level.INFO, "Throwing PROCESS_CRASHED_MESSAGE");
				throw new ESException("Remote process terminated abnormally");
			}

			if (forDi9IsSdk == true){
				cvars = engineProxy.getVariables();
			}
			// SUCCEEDED is a default. setJobResultFromEngineStateObject below changes it to
			// ERROR_EXECUTION or ERROR_ABORTED when the engine state carries an error code.
			jobResult.setServiceReturnCode(JobServiceReturnCode.SUCCEEDED);
			String tmp = getExecutionLogLocation(execId);
			job.setLogLocation(tmp);
			tmp = getExecutionProfileLocation(execId);
			job.setProfileOutputLocation(tmp);

			try{
				es = engineProxy.getEngineState();
				// errorDetail is still empty here, so the state cannot set an error detail on the
				// success path.
				setJobResultFromEngineStateObject(es, jobResult, errorDetail);
			} catch (Exception stateEx) {
				if (stateEx.getMessage() != null){
					errorDetail = stateEx.getMessage();
				}
				logger.log(Level.WARNING, "Exception thrown while getting engine state", stateEx);
			}
			
		} catch (Exception ese) {
			// Every failure, including the crash thrown above, is classified here. Status,
			// messages and the finish lock are all settled before returning.
			logger.log(Level.WARNING, "Got " + ese.getClass().getSimpleName() + " during engine execution.");
			String errorDetail = "";
			job.setLogLocation(getExecutionLogLocation(execId));
			job.setProfileOutputLocation(getExecutionProfileLocation(execId));
			String eseMessage = ese.getMessage() == null ? "" : ese.getMessage();
			// Parses a code that follows a standalone "=" in the exception message. Engine state
			// read next may overwrite it.
			jobResult.setEngineErrorCode(getErrorCodeFromMessage(eseMessage));
			EngineStateObject es = null;
			try{
				es = engineProxy.getEngineState();
				setJobResultFromEngineStateObject(es, jobResult, errorDetail);
			}catch(Exception stateEx){
				if (stateEx.getMessage() != null){
					errorDetail = stateEx.getMessage();
				}
				logger.log(
					Level.WARNING, 
					stateEx.getClass().getSimpleName() + " thrown while getting engine state", 
					stateEx);
			}

			// These message checks override any return code set from engine state. An exact
			// "Process aborted" gives ERROR_ABORTED. A message containing abnormal termination or
			// "validation failed" gives ERROR_UNRECOVERABLE. Anything else gives ERROR_EXECUTION.
			// When there is no state and no parsed code, GENERAL_ERROR is added.
			if (eseMessage.equals("Process aborted")){
				jobResult.setServiceReturnCode(JobServiceReturnCode.ERROR_ABORTED);
				if (es == null && jobResult.getEngineErrorCode() == 0){
					jobResult.setEngineErrorCode(EngineErrorCodeEnum.GENERAL_ERROR.getErrorCode());
				}
			}else if (eseMessage.contains("Remote process terminated abnormally") ||
				eseMessage.contains("validation failed")){
				jobResult.setServiceReturnCode(JobServiceReturnCode.ERROR_UNRECOVERABLE);
				if (es == null && jobResult.getEngineErrorCode() == 0){
					jobResult.setEngineErrorCode(EngineErrorCodeEnum.GENERAL_ERROR.getErrorCode());
				}
			}else{
				jobResult.setServiceReturnCode(JobServiceReturnCode.ERROR_EXECUTION);
			}

			// The detail becomes the state failure message (or empty), then a space, then the
			// exception message. For example, "" and "validation failed" give " validation
			// failed".
			errorDetail = errorDetail + " " + ese.getMessage();

			String engineId = null;
			// An EngineServiceException carries its own engine id; otherwise the current proxy's
			// engine id is used to find the engine log.
			if (ese instanceof EngineServiceException){
				engineId = ((EngineServiceException)ese).getEid();
			}else if (engineProxy != null){
				engineId = engineProxy.getEngineInfo().getEngineId();
			}
			// When realtime is false, the last section of the engine log for this execution is
			// added to the detail.
			if (realtime == false){
				errorDetail = errorDetail + "\n" + readEngineLogFor(engineId, execId);
			}
			// With engine state, the engine's message (or a generic one) becomes the error
			// message, and the collected text is kept separately as the detail. Without state, the
			// collected text itself becomes the error message.
			if (es != null){
				String engErrMsg = es.getErrorMessage();
				if (engErrMsg != null && engErrMsg.length() != 0){
					jobResult.setErrorMessage(engErrMsg);
				}else{
					jobResult.setErrorMessage("Error occured running engine.");
				}
				jobResult.setErrorDetail(errorDetail);
			}else{
				jobResult.setErrorMessage(errorDetail);
			}
			logger.log(Level.SEVERE, "", ese);
			job.setExecEndTime(new Date());

			// The class is compared exactly, so only ExecutionAbortedException itself, not a
			// subclass, forces ABORTED. Other failures take their status from the engine error
			// code.
			if (jobResult.getServiceReturnCode().equals(JobServiceReturnCode.ERROR_ABORTED) || ese.getClass() == ExecutionAbortedException.class) {
				job.setStatus(JobStatusCode.ABORTED);				
			} else {
			    job.setStatus(findJobStatusCode(JobStatusCode.translatedValueOf(job.getJob().getStatus()), jobResult.getEngineErrorCode()));
			}

			// free the finished lock
			job.releaseFinishLock();
			
			// return unsuccesfully
			return;
		}

		// get the out message names... if they are null or empty... we
		// cannot possibly return "out messages"
		List<String> outMessageNames = runtimeConfig.getOutMessageNames();
		// Outside the literal-version mode, a run with no requested out message names or no
		// returned messages finishes here, with status taken from the engine error code.
		if (forDi9IsSdk == false &&
			(outMessageNames == null ||
			 outMessageNames.isEmpty() ||
			 (outMessages == null || outMessages.isEmpty()))) {
			job.setExecEndTime(new Date());
			job.setStatus(findJobStatusCode(JobStatusCode.translatedValueOf(job.getJob().getStatus()), jobResult.getEngineErrorCode()));
			return;
		}
		
		// okay ... so there are out messages
		HashSet<DiMessage> dimsgs = new HashSet<DiMessage>();
		// The set is attached before it is filled, so a conversion failure still leaves the
		// messages converted so far on the result.
		jobResult.setOutMessages(dimsgs);
		
		try{
			// Engine variables are packed into one DiMessage named with the same literal, with
			// each variable's value wrapped in a PropertyValue under its name. If names repeat,
			// the last one wins in the HashMap.
			if (forDi9IsSdk == true &&
				cvars != null &&
				cvars.length > 0){
				DiMessage outVars = new DiMessage();
				outVars.setName("pvsw_di9_issdk");
				dimsgs.add(outVars);
				Map<String, PropertyValue> divars = new HashMap<String, PropertyValue>();
				outVars.setProperties(divars);
				for (int j = 0; j < cvars.length; j++){
					PropertyValue pv = new PropertyValue();
					pv.setValue(cvars[j].getValue());
					divars.put(cvars[j].getName(), pv);
				}
			}
			
			// The label lets a matched message skip the remaining names, so each returned message
			// is added at most once.
			outMessageLoop:
			for (int i = 0; outMessages != null && i < outMessages.size(); i++){
				// Each returned element is treated as a Map with a "name" entry. A cast failure is
				// caught below like any other conversion failure.
				Map map = (Map)outMessages.get(i);
				String name = (String)map.get("name");

				if (forDi9IsSdk == false){
					Iterator<String> nameIterator = outMessageNames.iterator();
					while(nameIterator.hasNext()){
						String name2 = nameIterator.next();
						if (name2.equals(name)){
							dimsgs.add(MessageUtil.Map2DiMsg(map));
							continue outMessageLoop;
						}
					}
				}else{
					dimsgs.add(MessageUtil.Map2DiMsg(map));
				}
			}
		}catch(Exception convertEx){
			// A conversion failure sets the return code and message, but the job status below
			// still comes from the engine error code.
			jobResult.setServiceReturnCode(JobServiceReturnCode.ERROR_CONVERT_MSG_COSMOS2DI);
			jobResult.setErrorMessage(convertEx.getMessage());
			logger.log(Level.SEVERE, "", convertEx);
		}

		job.setExecEndTime(new Date());
		job.setStatus(findJobStatusCode(JobStatusCode.translatedValueOf(job.getJob().getStatus()), jobResult.getEngineErrorCode()));
	}
	
    private JobStatusCode findJobStatusCode(JobStatusCode origCode, int engineErrorCode) {
        // The status depends only on engineErrorCode: either user-abort code gives ABORTED, any
        // code other than NO_ERROR gives FINISHED_ERROR, and NO_ERROR gives FINISHED_OK.
        JobStatusCode newCode = origCode;
        
        if (newCode != JobStatusCode.RUNNING) {
            newCode = job.getJobStatus();
        }
        
        if (engineErrorCode == EngineErrorCodeEnum.MAP_USER_ABORT.getErrorCode() ||
            engineErrorCode == EngineErrorCodeEnum.PROJECT_USER_ABORT.getErrorCode()) {
            newCode = JobStatusCode.ABORTED;
        }
        else if (engineErrorCode != EngineErrorCodeEnum.NO_ERROR.getErrorCode()) {
            newCode = JobStatusCode.FINISHED_ERROR;
        }
        else {
            newCode = JobStatusCode.FINISHED_OK;
        }

        return newCode;
    }
	
	private void setJobResultFromEngineStateObject(EngineStateObject es, JobResult jobResult, String errorDetail){
		// Does nothing when the state is null or reports NO_ERROR. Otherwise it copies the code
		// and message, adds the detail only if it is non-empty, and picks ERROR_ABORTED for user
		// aborts or ERROR_EXECUTION otherwise.
		if (es != null &&
			es.getErrorCode() != EngineErrorCodeEnum.NO_ERROR.getErrorCode()){
			jobResult.setEngineErrorCode(es.getErrorCode());
			if (es.getErrorMessage() != null){
				jobResult.setErrorMessage(es.getErrorMessage());
			}
			if (errorDetail != null && errorDetail.isEmpty() == false){
				jobResult.setErrorDetail(errorDetail);
			}
			if (es.getErrorCode() == EngineErrorCodeEnum.MAP_USER_ABORT.getErrorCode() || 
				es.getErrorCode() == EngineErrorCodeEnum.PROJECT_USER_ABORT.getErrorCode()){
				jobResult.setServiceReturnCode(JobServiceReturnCode.ERROR_ABORTED);
			}else{
				jobResult.setServiceReturnCode(JobServiceReturnCode.ERROR_EXECUTION);
			}
		}	
	}
	private int getErrorCodeFromMessage(String errorMessage) {
		// Returns 0 when no whitespace-separated "=" token is followed by another token. Only the
		// first such "=" is used. "failed (code = 25)" gives 25, "code=25" gives 0, and "code =
		// 25):" strips only ":" so "25)" fails to parse and GENERAL_ERROR's code is returned.
		int errorCode = 0;
		StringTokenizer tokenizer = new StringTokenizer(errorMessage);
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (token.equals("=") && tokenizer.hasMoreTokens()) {
				token = tokenizer.nextToken();
				// Remove trailing characters ), :, or any other mirrored
				if (token.length() > 0 && 
					(token.endsWith(")") ||
							token.endsWith(":") ||
							Character.isMirrored(token.charAt(token.length() - 1)))) {
					token = token.substring(0, token.length() - 1);
				}
				try {
					errorCode = Integer.parseInt(token);
				}
				catch (NumberFormatException nfe) {
					logger.log(Level.WARNING, "Cannot extract error code from error message \"" + errorMessage + "\"", nfe);
					errorCode = EngineErrorCodeEnum.GENERAL_ERROR.getErrorCode();
				}
				break;
			}
		}
		return errorCode;
	}

	/**
	 * The whitelist is sent only when allowAllExecutables is exactly "false", ignoring case.
	 */
	private void doLoad(RuntimeConfig runtimeConfig, String jobId, String scheduleId) throws ESException {
		// Sends the JSON form of the config plus per-run properties. allowAllExecutables is
		// lowercased, so "FALSE" is sent as "false" and the whitelist is included. doExecute
		// builds the same property set.
		String rtcString = JsonUtil.getInstance().toString(runtimeConfig);
		Properties ps = new Properties();
		if (jobId != null){
			ps.put("pervasive_job_id", jobId);
		}
		if (scheduleId != null){
			ps.put("pervasive_schedule_id", scheduleId);
		}

		String allowAllExecutables = engProps.getProperty("allowAllExecutables");
		if (allowAllExecutables != null){
			ps.put("allowAllExecutables", allowAllExecutables.toLowerCase());
		}
		if ("false".equalsIgnoreCase(allowAllExecutables)){
			String executableWhiteList = engProps.getProperty("executableWhiteList");
			if (executableWhiteList != null){
				ps.put("executableWhiteList", executableWhiteList);
			}
		}
		if (engProps.getProperty("macrosetsFile") != null){
			ps.put("macrosetsFile", engProps.getProperty("macrosetsFile"));
		}
		if (engProps.containsKey("com.altevio.di.client.sdk.dontunloadexecution") == true){
			ps.put("com.altevio.di.client.sdk.dontunloadexecution", engProps.get("com.altevio.di.client.sdk.dontunloadexecution"));
		}
		// Needs engineProxy from restartEngine; load wraps any ESException from here in an
		// SDKException.
		engineProxy.loadExecution(rtcString, ps);
	}

	List doExecute(RuntimeConfig runtimeConfig, String execId, String scheduleId) throws ESException {
		JsonUtil jsonUtil = JsonUtil.getInstance();
		// Builds the same properties as doLoad, keyed by the execution id. The call then blocks in
		// MonitoredExecutor until the engine call finishes or polling fails.
		String rtcString = jsonUtil.toString(runtimeConfig);
		
		Properties ps = new Properties();
		if (execId != null){
			ps.put("pervasive_job_id", execId);
		}
		if (scheduleId != null){
			ps.put("pervasive_schedule_id", scheduleId);
		}

		String allowAllExecutables = engProps.getProperty("allowAllExecutables");
		if (allowAllExecutables != null){
			ps.put("allowAllExecutables", allowAllExecutables.toLowerCase());
		}
		if ("false".equalsIgnoreCase(allowAllExecutables)){
			String executableWhiteList = engProps.getProperty("executableWhiteList");
			if (executableWhiteList != null){
				ps.put("executableWhiteList", executableWhiteList);
			}
		}
		if (engProps.getProperty("macrosetsFile") != null){
			ps.put("macrosetsFile", engProps.getProperty("macrosetsFile"));
		}
		if (engProps.containsKey("com.altevio.di.client.sdk.dontunloadexecution") == true){
			ps.put("com.altevio.di.client.sdk.dontunloadexecution", engProps.get("com.altevio.di.client.sdk.dontunloadexecution"));
		}
		MonitoredExecutor executor = new MonitoredExecutor(engineProxy);
		List returnList = executor.execute(rtcString, ps);
		return returnList;
	}

	private void startEventReceiver(SocketFactory socketFactory) throws Exception {
		try {			
			// Closes any previous receiver so only one listens per LocalEngine. The new one is a
			// daemon thread so it does not keep the JVM running.
			if (eventReceiver != null) {				
				eventReceiver.close();
			}
			
			eventReceiver = new EventReceiver(this, socketFactory.getSocket());
			eventReceiver.setName("EventReceiver");
			eventReceiver.setDaemon(true);
			eventReceiver.start();
			
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Failed creating event receiver for job" + (job == null ? "" : job.getJobId()), e);
			throw e;
		}  
	}
	
	public void postEvent(JobEvent event) {
		// JOB_ENDED releases the job's finish lock. Every other event becomes a progress object
		// stamped with the current job status and goes to each listener in turn on the calling
		// thread.
		if (event.getEventName() == JobEventName.JOB_ENDED) {
            job.releaseFinishLock();
        } 
		else {
            JobProgressInstance progress = new JobProgressInstance(event);
            progress.setJobStatusCode(job.getJobStatus());

            for (JobListener listener : job.getListeners()) {
                listener.jobProgress(progress);
            }
        }

	}

	/**
	 * retrieve and return engine log for the given engineId and execId
	 */
	String readEngineLogFor(String engineId, String execId){
		
		// Returns the engine log from the last line that mentions execId to the end, or the whole
		// file if no line mentions it. For lines A, B(id), C, D(id), E, the result is "D\nE\n". A
		// missing file gives a short message instead, and null arguments give null.
		if (engineId == null || execId == null){
			return null;
		}

		String workdir = engProps.getProperty("com.altevio.di.client.sdk.localworkdirectory");
		
		// The engine log lives at <localworkdirectory>/log/<engineId>.log.
		File logfile = new File(workdir + "/log", engineId + ".log");
		if (!logfile.exists()){
			return "No engine log file for " + execId;
		}

		StringBuilder sBuilder = new StringBuilder();
		BufferedReader br = null;
		try{
			br = new BufferedReader(new InputStreamReader(new FileInputStream(logfile)));
			String line = null;
			while ((line = br.readLine()) != null){
				// Each matching line discards what was collected before, so only the last matching
				// section survives.
				if (line.indexOf(execId) >= 0){
					// found it so just start over
					sBuilder = new StringBuilder();
				}
				sBuilder.append(line).append("\n");
			}
		}catch(IOException ioe){
			// return whatever was read so far
		}finally{
			try{
				if (br != null){
					br.close();
				}
			}catch(Exception e){}
		}
		return sBuilder.toString();
	}

	/**
	 * Aborts and ignores any failure, including when no proxy exists yet.
	 */
	void abortEngine(){
		try{
			engineProxy.abortExec(true);
		}catch(Exception e){}
	}

	String getExecutionLogLocation(String execId){
		// Returns <localworkdirectory>/log/ec/<execId>.log only if that file exists, otherwise
		// null.
		if (execId == null){
			return null;
		}
		String workdir = engProps.getProperty("com.altevio.di.client.sdk.localworkdirectory");
		String fileLoc = workdir + "/log/ec/" + execId + ".log";
		File logfile = new File(fileLoc);
		if (!logfile.exists()){
			return null;
		}
		return fileLoc;
	}

	String readExecutionLog(String execId){
		// Reads the whole execution log in 1024-char chunks. Any read failure returns whatever
		// text was collected so far.
		if (execId == null){
			return null;
		}
		String workdir = engProps.getProperty("com.altevio.di.client.sdk.localworkdirectory");
		File logfile = new File(workdir + "/log/ec", execId + ".log");
		if (!logfile.exists()){
			return null;
		}
		StringBuilder sBuilder = new StringBuilder();
		
		try{
			int nRead = -1;
			char[] buf = new char[1024];
			BufferedReader br = new BufferedReader(new FileReader(logfile));
			// The loop ends only at end of stream (-1); a zero-length read just repeats.
			while(true){
				nRead = br.read(buf, 0, buf.length);
				if (nRead > 0){ // most of the time
					sBuilder.append(buf, 0, nRead);
				}else if (nRead < 0){
					br.close();
					break;
				}
			}
		}catch(Exception e){
			
		}
		return sBuilder.toString();
	}

	String getExecutionProfileLocation(String execId){
		// Same rule as the log location, but with the .profile extension.
		if (execId == null){
			return null;
		}
		String workdir = engProps.getProperty("com.altevio.di.client.sdk.localworkdirectory");
		String fileLoc = workdir + "/log/ec/" + execId + ".profile";
		File profile = new File(fileLoc);
		if (!profile.exists()){
			return null;
		}
		return fileLoc;
	}

	/**
	 * read the execution profile and return it Base64 encoded
	 */
	String readExecutionProfile(String execId){
		// Returns the profile as Base64 text, or null when execId is null, the file is missing,
		// the file is empty, or reading fails.
		if (execId == null){
			return null;
		}
		String workdir = engProps.getProperty("com.altevio.di.client.sdk.localworkdirectory");
		File profile = new File(workdir + "/log/ec", execId + ".profile");
		if (!profile.exists()){
			return null;
		}
		FileInputStream fis = null;
		try{
			long len = profile.length();
			// The buffer is sized from the file length, and the loop below keeps reading until the
			// buffer is full or the stream ends.
			byte[] buffer = new byte[(int)len];
			fis = new FileInputStream(profile);
			
			int offset = 0;
			int numRead = 0;
			while(offset < buffer.length && (numRead = fis.read(buffer, offset, buffer.length - offset)) >= 0){
				offset += numRead;
			}
			
			if (buffer != null && buffer.length != 0) {
				byte[] encoded = Base64.encodeBase64(buffer);
				return new String(encoded);
			}
	        
			
		}catch(Exception e){
			return null;
		}finally{
			try{ if (fis != null){fis.close();} }catch(Exception e){}
		}
		return null;
	}

	/**
	 * make a complete path from the directory name (dir) and base
	 * file or directory name (filename)
	 */
	static String fixPath(String dir, String filename){
		// An empty dir returns the filename unchanged. Otherwise backslashes in dir become "/". A
		// filename that already exists as a file is returned as is, and any other is joined with a
		// single "/". For example, "C:\pkgs" and "a.djar" give "C:/pkgs/a.djar".
		if (dir == null || dir.length() == 0){
			return filename;
		}
		String fsep = F_SLASH;
		String mydir = dir.replace(B_SLASH.charAt(0), F_SLASH.charAt(0));
		if (filename == null || filename.length() == 0){
			return mydir;
		}
		File f = new File(filename);
		if (f.exists() && f.isFile()){
			return filename;
		}else if (mydir.endsWith(fsep)){
			return mydir + filename;
		}else{
			return mydir + fsep + filename;
		}
	}

	/**
	 * Set once in the constructor and read by load and getIntRepo.
	 */
	private String intRepo = null;

	/**
	 * Path separators used to build and normalize paths, whatever the platform.
	 */
	final static String F_SLASH = "/";
	final static String B_SLASH = "\\";
}
