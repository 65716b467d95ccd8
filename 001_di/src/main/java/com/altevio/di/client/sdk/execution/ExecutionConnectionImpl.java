/*
 * Connects a client to an execution service and uses it to submit tasks, create and manage
 * schedules, look up jobs, and fetch job logs and profiles. Connection settings come from
 * Properties or from explicit credentials and are held in a Connection; connect builds an
 * ExecutionService from them. Submissions and schedules made with a listener are first registered
 * in jobMap or scheduledJobsMap, and a STOMP client subscribed to a job event topic feeds incoming
 * events through message to those registered objects. The STOMP link opens on the first listened
 * submission or schedule. It closes when both maps are empty after a job ends or a schedule is
 * deleted, or on disconnect.
 */
package com.altevio.di.client.sdk.execution;

import com.altevio.di.artifacts.execution.JobEvent;
import com.altevio.di.artifacts.execution.JobEventName;
import com.altevio.di.artifacts.execution.JsonJobEvent;
import com.altevio.di.client.sdk.CreateConnectionFailedException;
import com.altevio.di.client.sdk.Job;
import com.altevio.di.client.sdk.JobListener;
import com.altevio.di.client.sdk.JobStatusCode;
import com.altevio.di.client.sdk.SDKException;
import com.altevio.di.client.sdk.Schedule;
import com.altevio.di.client.sdk.ScheduledJobs;
import com.altevio.di.client.sdk.SchedulingConnection;
import com.altevio.di.client.sdk.SubmitTaskException;
import com.altevio.di.client.sdk.Task;
import com.altevio.di.client.sdk.TaskSchedule;
import com.altevio.di.client.sdk.shared.Connection;
import com.altevio.di.client.sdk.shared.ConnectionImpl;
import com.altevio.di.client.sdk.shared.JobInstance;
import com.altevio.di.client.sdk.shared.JobProgressInstance;
import com.altevio.di.client.sdk.shared.RemotelyConnectable;
import com.altevio.di.client.sdk.shared.ScheduleInstance;
import com.altevio.di.client.sdk.shared.ScheduledJobsInstance;
import com.altevio.di.common.secureHttp.ConnectException;
import com.altevio.di.common.secureHttp.DiCredentials;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.ser1.stomp.Client;
import net.ser1.stomp.Listener;

/**
 * This is the Connection implementation for working with Center.
 */
public class ExecutionConnectionImpl implements SchedulingConnection, RemotelyConnectable, Listener{

	/**
	 * Null until one of the connect overloads runs, and reset to null by disconnect. submitTask
	 * and scheduleTask connect on demand when it is null, but methods such as getJob, abort and
	 * getSchedules use it directly, so they need an earlier connect or submit.
	 */
	private ExecutionService service = null;
	
	/**
	 * Built in STOMPconnect and used only while stomp_connected is true.
	 */
	private Client client;
	
	/**
	 * Keeps STOMPconnect from building a second client, and makes STOMPsubscribe and
	 * STOMPdisconnect do nothing when false.
	 */
	private boolean stomp_connected = false;
	
	/**
	 * Fixed broker port; only the host is taken from the server URL.
	 */
	private final int port = 61613;
	/**
	 * System property names that, when set, override the default login and passcode in
	 * STOMPconnect.
	 */
	private static final String SN_DI_LISTENER_CLIENT_LOGIN   = "jms.client.user";
	private static final String SN_DI_LISTENER_CLIENT_PASSCODE = "jms.client.password";
	
	/**
	 * Defaults used when those system properties are absent.
	 */
	private final String jms_login = "di-client";
	private final String jms_passcode = "<jms-passcode>";
	/**
	 * One shared topic for all events; the selector header narrows each subscription to one job or
	 * schedule id.
	 */
	private final String topic = "/topic/pervasive.job.event.topic1";
	private final String selector = "selector";
	/**
	 * Prefixed to the id to form the selector value, e.g. id "job42" gives
	 * "pervasive-job-id=job42".
	 */
	private final String job_id_header = "pervasive-job-id=";
	private final String  schedule_id_header = "pervasive-schedule-id=";
	
	/**
	 * Keyed by job id. Filled by asynchronous submit and by every listener submit. An entry is
	 * removed only when message handles a JOB_ENDED event for that id.
	 */
	private Map<String,JobInstance> jobMap = new HashMap<String,JobInstance>();
	/**
	 * Keyed by schedule id. Filled by createSchedule with a listener and emptied per schedule by
	 * deleteSchedule, never by message.
	 */
	private Map<String, ScheduledJobsInstance> scheduledJobsMap = new HashMap<String, ScheduledJobsInstance>();
	
	/**
	 * Created eagerly so the constructor can populate it; setConnection may replace it, even with
	 * null, which the connect overloads handle by creating a new one.
	 */
	private Connection connection = ConnectionImpl.createInstance();
	
	/**
	* Create an instance of the connection which has the data
 	* required to connect to the Pervasive Center server.
 	* @param props 
 	*            (server, username, password, authentication scheme, truststore, truststorepwd).  
 	* @exception CreateConnectionFailedException
	*/
	public ExecutionConnectionImpl(Properties props) throws CreateConnectionFailedException {
		// Any populate failure is rethrown as CreateConnectionFailedException, so a
		// half-configured object is never returned.
		try {
			populate(props);
		} catch (SDKException sdke) {
			throw new CreateConnectionFailedException("Failed to create ExecutionConnection", sdke);
		}
	}
	

	/**
	 * Copies each recognised property key that is present onto the current Connection; absent keys
	 * leave that setting as it was.
	 */
	private void populate(Properties properties) throws SDKException {
		
       
		Connection conn = getConnection();
		
		// Both default to empty, so credentials are set on every call even when neither key is
		// present.
		String username = "";
		String password = "";
		
		try {
		
			if (properties.containsKey("com.altevio.di.client.sdk.server")) {
				conn.setServer((String) properties.get("com.altevio.di.client.sdk.server"));
			}
			if (properties.containsKey("com.altevio.di.client.sdk.username")) {
				username = (String) properties.get("com.altevio.di.client.sdk.username");
			}
			if (properties.containsKey("com.altevio.di.client.sdk.password")) {
				password = (String) properties.get("com.altevio.di.client.sdk.password");
			}
			// Username and password are applied together, after both lookups, so one missing key
			// yields an empty value for that half only.
			conn.setCredentials(username, password);
			
			if (properties.containsKey("com.altevio.di.client.sdk.authenticationscheme")) {
				conn.setAuthenticationScheme((String) properties.get("com.altevio.di.client.sdk.authenticationscheme"));
			}
		
			if (properties.containsKey("com.altevio.di.client.sdk.truststore")) {
				conn.setTruststore((String) properties.get("com.altevio.di.client.sdk.truststore"));
			}
		
			if (properties.containsKey("com.altevio.di.client.sdk.truststorepwd")) {
				conn.setTruststorePwd((String) properties.get("com.altevio.di.client.sdk.truststorepwd"));
			}
		
		} catch (Exception e) {
			// Any failure, including a ClassCastException from a property that is not a String,
			// becomes an SDKException.
			throw new SDKException(e);
		}
		
	}


	/**
	 * Receives job events over STOMP.
	 * The JSON body is unmarshalled into a JobEvent, which is passed on to the
	 * listeners of the matching scheduled jobs (if the event carries a schedule id)
	 * or of the matching submitted job. Events that cannot be unmarshalled or
	 * that match nothing are ignored.
	 * @param headers the Map of event properties
	 * @param body the JSON string representing the JobEvent
	 */
	@Override
	public void message(Map headers, String body) {
		
		JsonJobEvent jsonJobEvent;
		
		try {
			
			// Tries the wrapped JSON form first and falls back to the plain form; if both throw,
			// the outer catch drops the message silently.
			try {
				// Unmarshall the JSON into an object
				jsonJobEvent = JsonJobEvent.unmarshallWrappedJson(new StringReader(body));
			} catch (Exception e) {
				jsonJobEvent = JsonJobEvent.unmarshallJson(new StringReader(body));
			}				
		} catch (Exception e) {
			// Likely an unknown unmarshalling error.
			return;
		}
		
		JobEvent jobEvent = jsonJobEvent.getJobEvent();
		 
		// Every event starts as RUNNING; JOB_QUEUED switches it to QUEUED, and JOB_ENDED replaces
		// it with the refreshed job status below.
		JobProgressInstance uPm = new JobProgressInstance(jobEvent);
		uPm.setJobStatusCode(JobStatusCode.RUNNING);
		
		JobInstance job = null;
		
		if (jobEvent.getEventName() == JobEventName.JOB_QUEUED){
			uPm.setJobStatusCode(JobStatusCode.QUEUED);
		}
		// A null or empty schedule id routes the event to a submitted job; any other value routes
		// it to a schedule.
		if(jobEvent.getScheduleId() == null || "".equals(jobEvent.getScheduleId())){
			// event does not contain schedule id
			// check whether or not there is the job in the job list
			if(jobMap.isEmpty()){
				return;
			}
			// Events for jobs not registered here, e.g. jobs submitted synchronously without a
			// listener, find nothing and are dropped.
			job = jobMap.get(uPm.getJobId());
			if(job == null){
				return;
			}
			// Fetches the current job state from the service so that getJobStatus reflects the
			// outcome when the event is JOB_ENDED.
			try {
				refreshJob(job);
			} catch (SDKException sdke) {
				// refresh failure is ignored; listeners are still notified
			}
			
			// job completed
			if (uPm.getEvent().getEventName() == JobEventName.JOB_ENDED) {
				// Takes the final status from the refreshed job; if the refresh failed, the
				// previously stored status is used.
				uPm.setJobStatusCode(job.getJobStatus());
				// Once the last job and schedule are gone, the STOMP link is torn down; a later
				// listened submit builds a new client.
				jobMap.remove(uPm.getJobId());
				if(jobMap.isEmpty() && scheduledJobsMap.isEmpty()){
					STOMPdisconnect();
				}
			}
			// Listeners are notified for every event of a registered job, including the JOB_ENDED
			// one after its map entry is removed.
			job.notifyListeners(uPm);
		}else{
			// scheduled jobs
			if(scheduledJobsMap.isEmpty()){
				return;
			}
		    // Looked up by the event's schedule id; the entry stays after notifying, so a schedule
		    // keeps delivering until deleteSchedule.
		    ScheduledJobsInstance sj = scheduledJobsMap.get(uPm.getEvent().getScheduleId());
		    if(sj==null){
		    	return;
		    }
		    sj.notifyListeners(uPm);
		}
		

		
	} 

	
	/**
	 * Handles STOMP error frames by printing their body to standard output; nothing is rethrown.
	 */
	private class ErrorListener implements Listener {
		@Override
		public void message(Map headers, String body) {
			System.out.print("STOMP error: " + body + "\n");
		}
	}
	
	/*
	 * Setup connection (subscription only) with di.execution.  
	 * Returns true if connection established.  Right now this can only fail if
	 * there is something wrong with the parameters used to create the connection
	 */
	private synchronized boolean STOMPconnect(URL server, String id) throws Exception 
	{
		// With a client already open, only a new subscription is added, so all jobs and schedules
		// share one client.
		if (stomp_connected) {
			STOMPsubscribe(id);
			return stomp_connected;
		}
		
		String host = server.getHost();
		// The system property wins over the default; e.g. with jms.client.user unset, the default
		// login is used.
		String login = System.getProperty(SN_DI_LISTENER_CLIENT_LOGIN);
        if (login == null) login = jms_login;
        String passcode = System.getProperty(SN_DI_LISTENER_CLIENT_PASSCODE);
        if (passcode == null) passcode = jms_passcode;
        
        client = new net.ser1.stomp.Client(host, port, login, passcode);
     
        client.addErrorListener(new ErrorListener());
	
        // Set before subscribing, because STOMPsubscribe returns early while the flag is false.
        stomp_connected = true;
        
		STOMPsubscribe(id);
		
		// Returns true whenever no exception occurred; a failure in building the client propagates
		// to the caller, which wraps it.
		return stomp_connected;
	}
	
	/**
	 * Chooses the selector from the id prefix: "job..." uses the job header, "schedule..." the
	 * schedule header, and any other id adds no selector, subscribing to the whole topic.
	 */
	private void STOMPsubscribe(String id) {
		if (!stomp_connected)
		   return;
		
		Map<String, String> headers = new HashMap<String, String>();
		
		if (id.startsWith("job"))
		   headers.put(selector, job_id_header + id);
		else if (id.startsWith("schedule"))
		   headers.put(selector, schedule_id_header + id);
		
		// Registers this object as the listener, so matching events arrive in message.
		client.subscribe(topic, this, headers);
	}

	/**
	 * Builds the same headers as STOMPsubscribe so the broker can match the subscription; it
	 * expects client to exist.
	 */
	private void STOMPunsubscribe(String id) {
		Map<String, String> headers = new HashMap<String, String>();
		
		if (id.startsWith("job"))
		   headers.put(selector, job_id_header + id);
		else if (id.startsWith("schedule"))
		   headers.put(selector, schedule_id_header + id);
		client.unsubscribe(topic, headers);
	}

	/**
	 * Unsubscribes everything on the topic, disconnects, and clears the flag so the next
	 * STOMPconnect creates a fresh client.
	 */
	private void STOMPdisconnect() {
		if (!stomp_connected)
		   return;
		
		client.unsubscribe(topic);
	    client.disconnect();
	    stomp_connected = false;
	}

	@Override
	public Connection getConnection() {
		return connection;
	}


	@Override
	public void setConnection(Connection conn) {
		connection = conn;
	}


	
	/**
	 * Rebuilds service on every call, then connects the Connection only if it is not already
	 * connected, and returns its state.
	 */
	@Override
	public boolean connect() throws ConnectException {
		
		// A replaced null connection gets empty credentials and truststore settings, which selects
		// the service without a truststore below.
		if (connection == null) {
					
		    connection = ConnectionImpl.createInstance();
		    
		    connection.setCredentials(new DiCredentials("",""));
		    
		    connection.setTruststore("");
		    
		    connection.setTruststorePwd("");
	    }
		
		
		// If either the truststore or its password is empty, the truststore settings are ignored
		// entirely.
		if (connection.getTruststore().isEmpty() || connection.getTruststorePwd().isEmpty()) {
					
	        service = new ExecutionService(connection.getServer(), connection.getCredentials(), connection.getAuthenticationScheme());
		}
		else {
		    service = new ExecutionService(connection.getServer(), connection.getCredentials(), 
			                            connection.getTruststore(), connection.getTruststorePwd(),connection.getAuthenticationScheme());
		}
		
		if (! isConnected()) {
		    connection.connect();
		}
		
		return connection.isConnected();
	}
	
	/**
	 * Credentials are replaced on the Connection before the connected check, so they are already
	 * changed when the exception is thrown.
	 */
	public boolean connect (String username, String password) throws ConnectException {
		
	   	if (connection == null) {
	   		connection = ConnectionImpl.createInstance();
	    }
	
	   	connection.setCredentials(new DiCredentials(username, password));

	   	if (connection.isConnected()) {
	   		
			throw new ConnectException("Failed to disconnect when setting new credentials");
        	
	   	}
	   	else {
	   		connection.connect();
		
	   		// Built only after connection.connect succeeds and always without truststore settings,
	   		// even if the Connection holds some.
	   		service = new ExecutionService(connection.getServer(), connection.getCredentials(), connection.getAuthenticationScheme());
	   	}
	   	
	   	return connection.isConnected();
		
	}
	
	/**
	 * Same flow as the two-argument overload, but the truststore and its password are stored and
	 * passed to the service.
	 */
	public boolean connect (String username, String password, String truststore, String truststorePwd) throws ConnectException {
		
	   	if (connection == null) {
	   		connection = ConnectionImpl.createInstance();
	    }
	   	
	   	connection.setCredentials(new DiCredentials(username, password));
	   	connection.setTruststore(truststore);
	   	connection.setTruststorePwd(truststorePwd);
	   	
	   	if (connection.isConnected()) {
	   		
			throw new ConnectException("Failed to disconnect when setting new credentials");
        	
	   	}
	   	else {
	   		connection.connect();
		
	   		service = new ExecutionService(connection.getServer(), 
	   				                       connection.getCredentials(),
	   					                   connection.getTruststore(), 
	   					                   connection.getTruststorePwd(),
	   					                   connection.getAuthenticationScheme());
	   	}
	   	
	   	return connection.isConnected();
	}
	
	


	@Override
	public boolean isConnected() {
		
		// A null connection, possible after setConnection(null), counts as not connected.
		if (connection != null) {
		   return connection.isConnected();
		}
			
		return false;
		
	}

	
	/*
	* Submit a new job
	* This routine calls the Execution service with the appropriate parameters
	* If the job is to run asynchronous, this routine will return immediately
	* Otherwise the routine will poll the job status at the task's poll frequency
	* until the job has finished or was aborted
	*/
		
	private URL submitTask(Task task, boolean async, boolean listen) throws SubmitTaskException {
		
		// Connects lazily on first use; ConnectException is rewrapped so callers only see
		// SubmitTaskException.
		if (service == null) {
			try {
				connect();
			} catch (ConnectException ce) {
				throw new SubmitTaskException("Connect error: " + ce.getMessage(), ce);
			}
		}
		
		// The subscription for the task's job id is set up before the submit request is sent.
		if (listen) {
			try {
				STOMPconnect(connection.getServer(), task.getJobId());
			} catch (Exception e) {
				throw new SubmitTaskException("Unable to connect listener: " + e.getMessage(), e);
			}
		}
		
        URL jobURL = null;
    	try { 
   	        // The service returns the job location as a string; a malformed one is reported
   	        // through the second catch.
   	        jobURL = new URL(service.submit(task));
        } catch (SDKException sdke) {
            throw new SubmitTaskException("Submit task failed [1]: " + sdke.getMessage(), sdke);
        } catch (Exception e) {
        	throw new SubmitTaskException("Submit task failed [2]: " + e.getMessage(), e);
        }
        
    	// Asynchronous calls return right after submitting, without checking status.
    	JobStatusCode status = JobStatusCode.QUEUED;
    	if (!async) {
    	    // The loop sleeps before each check and stops only on ABORTED, FINISHED_ERROR or
    	    // FINISHED_OK. E.g. with a poll frequency of 1000 and a job ending between the second
    	    // and third check, it returns after about 3000 ms.
    	    long pollerPeriod = task.getPollFrequency();
    	    do {
    		   waitfor(pollerPeriod);
    		   try {
    		      status = service.getJobStatusCode(jobURL);
    		   } catch (SDKException sdke) {
    		      // A status lookup failure ends the wait with an exception even though the job
    		      // may still be running.
    		      throw new SubmitTaskException("Error getting job status code: " + sdke.getMessage(), sdke);
    		   }
    	    } while (status != JobStatusCode.ABORTED &&
    		    	        status != JobStatusCode.FINISHED_ERROR &&
    			            status != JobStatusCode.FINISHED_OK);

    	}
    
    	return jobURL;

    
	}
	
	
	@Override
	public Job submit(Task task, boolean async) throws SubmitTaskException {
		
		Job execJob = null;

		// Submits without a listener subscription, so no events are received for this job.
		URL jobURL = submitTask(task, async, false);
		
		com.altevio.di.artifacts.execution.Job job;
			
		try {
			// Fetches the job's state once after submission; for synchronous calls this is its
			// finished state.
			job = service.getJob(jobURL);
		} catch (Exception e) {
			throw new SubmitTaskException("Error getting job: " + e.getMessage(), e);
		}
		
		// guard against a missing job
		if (job != null) {
        	
			execJob = new JobInstance();
			((JobInstance)execJob).update(job);
			((JobInstance)execJob).setTask(task);
			// save this job when it is an asynchronous job
			if(async){
				jobMap.put(execJob.getJobId(), (JobInstance)execJob);
			}
        	
		}
		
	    return execJob;

	}

	
	@Override
	public Job submit(Task task, JobListener listener) throws SubmitTaskException
	{
		// A listener submit without an explicit mode runs asynchronously.
		return submit (task, true, listener);
	}
	
	@Override
	public Job submit(Task task, boolean async, JobListener listener) throws SubmitTaskException
	{
		
		URL jobURL = null;

		Job execJob = new JobInstance();
		
		// Rejected before anything is registered or sent.
		if (listener == null) {
			throw new SubmitTaskException("No Listener provided (listener = null)");
		}

		((JobInstance)execJob).setTask(task);
		((JobInstance)execJob).addListener(listener);
		((JobInstance)execJob).setId(task.getJobId());
		// Registered under the task's job id before submission, so events arriving during
		// submitTask can be matched.
		jobMap.put(execJob.getJobId(), (JobInstance)execJob);
        // With async false this still blocks in the polling loop while events are delivered to the
        // listener.
        jobURL = submitTask(task, async, true);
	  		
		try {
			// The returned JobInstance is the same object held in jobMap, so this update is
			// visible to later event handling.
			com.altevio.di.artifacts.execution.Job job = service.getJob(jobURL);
        	((JobInstance)execJob).update(job);
		} catch (Exception e) {
			throw new SubmitTaskException("Error getting job: " + e.getMessage(), e);
		}
        
        return execJob;
		
	}
	
	@Override
	public Job submit(String  scheduleName, boolean wait) throws SubmitTaskException
	{
	    // Returns null when no schedule has that name, without submitting anything.
	    Task task = scheduledTask(scheduleName);
	    if (task == null) 
	    	return null;
	    
		// wait is inverted into async, so wait true blocks until the job finishes.
		return submit(task, !wait);
	}
	
	@Override
	public Job submit(String scheduleName, JobListener listener) throws SubmitTaskException
	{
	    Task task = scheduledTask(scheduleName);
	    if (task == null) 
	    	return null;
		 
		return submit(task, listener);
	}
	
	/*
	 * The task of the schedule with the given name on the server, or null if there is none.
	 */
	private Task scheduledTask(String scheduleName) throws SubmitTaskException
	{
		// Scans every schedule on the server by name and builds a new Task from the matching
		// schedule's runtime configuration.
		try {
			Schedule schedule = findSchedule(scheduleName);
			if (schedule == null)
				return null;
			Task task = new Task();
			task.populate(schedule.getRuntimeConfig());
			return task;
		} catch (SDKException e) {
			throw new SubmitTaskException("Error finding schedule " + scheduleName + ": " + e.getMessage(), e);
		}
	}
/*
* Schedule a new Task
* This routine calls the Execution service with the appropriate parameters
* Unlike submit, this routine only schedules the task.  Control will be returned
* to the calling program immediately
*/
	
	private URL scheduleTask(TaskSchedule taskSchedule, boolean connectListener) throws SubmitTaskException {

		// Mirrors submitTask's lazy connect and listener setup, but subscribes by schedule id and
		// never polls.
		if (service == null) {
			try {
				connect();
			} catch (ConnectException e) {
				throw new SubmitTaskException("Connect error: " + e.getMessage(), e);
			}
		}
		
		if (connectListener) {
			try {
				STOMPconnect(connection.getServer(), taskSchedule.getScheduleId());
			} catch (Exception e) {
				throw new SubmitTaskException("Unable to connect listener: " + e.getMessage(), e);
			}
		}
		
        URL scheduleURL = null;
        
    	try { 
       	        // The service returns the schedule location as a string, converted here to a URL.
       	        scheduleURL = new URL(service.schedule(taskSchedule));
    	} catch (Exception e) {
           throw new SubmitTaskException("Schedule Task failed: " + e.getMessage(), e);
    	}
    
    	return scheduleURL;

	}
	
	@Override
	public URL createSchedule(TaskSchedule taskSchedule) throws SDKException {
		// No listener means no map entry and no subscription for this schedule.
		return scheduleTask(taskSchedule, false);
	}


	@Override
	public URL createSchedule(TaskSchedule taskSchedule, JobListener listener) throws SDKException {
		// A null listener is rejected before the schedule is registered or created.
		if (listener == null) {
			throw new SubmitTaskException("No Listener provided (listener = null)");
		}
		
		ScheduledJobsInstance  execScheduledJobs = new ScheduledJobsInstance();
		execScheduledJobs.setTaskSchedule(taskSchedule);
		execScheduledJobs.addListener(listener);
		String scheduleID = taskSchedule.getScheduleId();
		execScheduledJobs.setScheduleId(scheduleID);
		// Registered under the caller's schedule id before the request, and the same id is used
		// for the subscription selector.
		scheduledJobsMap.put(scheduleID,  execScheduledJobs);
		
		return scheduleTask(taskSchedule, true);		
	}
	

	@Override
	public ScheduledJobs getScheduledJobs(URL scheduleURL, Date start,
			Date end, int limit) throws SDKException {
		// The date range is passed as epoch milliseconds, and limit is passed through unchanged.
		ScheduledJobs  execScheduledJobs = new ScheduledJobsInstance();
		com.altevio.di.artifacts.execution.ScheduledJobs sj;
		try {
			sj = service.getScheduledJobs(scheduleURL, start.getTime(), end.getTime(), limit);
		} catch (Exception e) {
			throw new SDKException("Error getting scheduled jobs: " + e.getMessage(), e);
		}
		
		// The result carries a new, empty TaskSchedule rather than the one used to create the
		// schedule.
		TaskSchedule taskSchedule = new TaskSchedule();
		((ScheduledJobsInstance)execScheduledJobs).setScheduleId(sj.getScheduleId());
		((ScheduledJobsInstance)execScheduledJobs).setTaskSchedule(taskSchedule);
		((ScheduledJobsInstance)execScheduledJobs).setScheduledJobs(sj);	
		
		return execScheduledJobs;
	}
	
	@Override
	public void deleteSchedule(URL scheduleURL, boolean runningJobs, boolean force) throws SDKException 
	{
		try {
			service.deleteSchedule(scheduleURL, runningJobs, force);
		} catch (Exception e) {
			throw new SDKException(e.getMessage(), e);
		}
		
		// Takes the last path segment of the URL as the schedule id, e.g.
		// ".../schedules/schedule7" gives "schedule7", which must match the key used in
		// createSchedule for the entry to be removed.
		String scheduleID = scheduleURL.toString().substring(scheduleURL.toString().lastIndexOf("/") + 1);
		scheduledJobsMap.remove(scheduleID);
		// Runs only after the service delete succeeded; an empty pair of maps closes the STOMP
		// link.
		if (scheduledJobsMap.isEmpty() && jobMap.isEmpty()) {
			STOMPdisconnect();
		}
	}
	
	@Override
	public void activateSchedule(URL scheduleURL) throws SDKException {
		try {
			// Status values are sent as fixed strings, ACTIVE here and SUSPENDED in
			// suspendSchedule.
			service.updateSchedule(scheduleURL, "ACTIVE");
		} catch (Exception e) {
			throw new SDKException(e.getMessage(), e);
		}

	}

	@Override
	public void suspendSchedule(URL scheduleURL) throws SDKException {
		try {
			service.updateSchedule(scheduleURL, "SUSPENDED");
		} catch (Exception e) {
			throw new SDKException(e.getMessage(), e);
		}
	}
	

	@Override
	public Schedule getSchedule(URL scheduleURL) {

		ScheduleInstance sj = new ScheduleInstance();

		// Only SDKException turns into a null return; other runtime errors propagate.
		try {
			sj.setSchedule(service.getSchedule(scheduleURL));
			return sj;
		} catch (SDKException sdke) {
			return null;
		}

	}

	@Override
	public URL findScheduleURL(String schedulename) throws SDKException {
		// Issues one getSchedule request per listed URL until a name matches, and returns the
		// first match or null.
		List<String> urls = service.getScheduleUrls();
		ScheduleInstance sj = new ScheduleInstance();
		for (String url : urls) {
			try {
				sj.setSchedule(service.getSchedule(new URL(url)));
				if (sj.getName().equals(schedulename)) {
					return new URL(url);
				}
			} catch (MalformedURLException mue) {
				// A malformed URL from the listing stops the whole scan instead of skipping that
				// entry.
				throw new SDKException("Bad URL returned from getScheduleURLS()");
			}
		}
		return null;
	}

	@Override
	public Schedule findSchedule(String schedulename) throws SDKException {
		List<String> urls = service.getScheduleUrls();
		// One ScheduleInstance is reused across iterations; the returned object holds the matching
		// schedule.
		ScheduleInstance sj = new ScheduleInstance();
		for (String url : urls) {
			try {
				sj.setSchedule(service.getSchedule(new URL(url)));
				if (sj.getName().equals(schedulename)) {
					return sj;
				}
			} catch (MalformedURLException mue) {
				throw new SDKException("Bad URL returned from getScheduleURLS()");
			}
		}
		return null;
	}

	@Override
	public List<Schedule> getSchedules() throws SDKException {
		List<String> urls = service.getScheduleUrls();
		List<Schedule> ret = new ArrayList<Schedule>();
		for (String url : urls) {
			try {
				// A new instance per URL keeps each list entry distinct.
				ScheduleInstance sj = new ScheduleInstance();
				sj.setSchedule(service.getSchedule(new URL(url)));
				ret.add(sj);
			} catch (MalformedURLException mue) {
				throw new SDKException("Bad URL returned from getScheduleURLS()");
			}
		}
		return ret;
	}

	
	@Override
	public void disconnect() 
	{
	    // Closes STOMP first, then logs out and clears service so the next submit reconnects, then
	    // disconnects the Connection.
	    STOMPdisconnect();
		if(service!=null){
			service.logout();
			service = null;
		}
		if(connection != null){
		   connection.disconnect();
		}
	}
	
	/* 
	 * Abort a job if it is queued or running.
	 * Returns true if it was able to abort job false otherwise.
	 */
	@Override
	public boolean abort(Job job, boolean force) throws SDKException {
		// The job must be a JobInstance, or the cast throws ClassCastException.
		JobInstance ijob = (JobInstance) job;
	
	   URL jobURL = null;
	   try{
		   jobURL = jobUrlFromID(job.getJobId());
	   }catch( Exception e){
		   throw new SDKException("cancel couldn't find job: " + e.getMessage(), e);
	   }
	   // The status is read by a separate request; only QUEUED or RUNNING jobs are aborted, and
	   // the passed job is updated with the returned state.
	   JobStatusCode statusCode = getJobStatusCode(jobURL);
	   if(statusCode == JobStatusCode.QUEUED || statusCode == JobStatusCode.RUNNING) {
		   ijob.update(service.abortJob(jobURL, force));
		   return true;
	   }
	    return false;
	}

	
	
	@Override
	public boolean cancel (Job job) throws SDKException
	{
		// A cancel is a non-forced abort.
		return abort(job, false);
	}
	
	


	public JobStatusCode getJobStatusCode(URL jobURL) throws SDKException {
		return service.getJobStatusCode(jobURL);
	}
      

	public Job getJobFromList(String jobId){
				
		// Returns null for unknown ids; only jobs registered in jobMap are found.
		if(!jobMap.isEmpty()){
			return jobMap.get(jobId);
		}
		return null;
	}

	
	public Job getJob(URL jobURL) throws SDKException
	{
		com.altevio.di.artifacts.execution.Job job = service.getJob(jobURL);
		// Always wraps the fetched job in a new JobInstance, unrelated to any entry in jobMap.
		Job execJob = new JobInstance();
		((JobInstance)execJob).update(job);	
		return execJob;
	}

	public Job getJob(String jobId) throws SDKException
	{
		URL jobURL = null;
		try{
		   // Uses the same layout as jobUrlFromID: server, service location, "/batch/jobs/" and
		   // the id.
		   jobURL = new URL(connection.getServer()+service.getServiceLocation()
			    		      + "/batch/jobs/" + jobId);
		}catch(MalformedURLException e){
			throw new SDKException(e.getLocalizedMessage(), e);
		}
		return getJob(jobURL);
	}

	/**
	 * Updates the given JobInstance in place with the latest state from the service.
	 */
	private void refreshJob(JobInstance job) throws SDKException {
	     URL jobURL = null;
        try{
		    jobURL = jobUrlFromID(job.getJobId());
	     }catch (MalformedURLException e){
		   throw new SDKException("Malformed URL: " + e.getLocalizedMessage(), e);
	     }
		 com.altevio.di.artifacts.execution.Job newJobState = service.getJob(jobURL);
		 job.update(newJobState);
	}	
	
    @Override
    public String getLog(Job job) throws Exception{
	   String logContentString = "";
          
	   // Uses the job's own log location if set; otherwise it builds one, e.g. job id "job42"
	   // gives server + service location + "/batch/jobs/job42/log".
	   String logURLString = job.getLogLocation();
	   if (logURLString == null || logURLString.length() == 0 ) {
	       String file = service.getServiceLocation() +"/batch/jobs/";
	       logURLString = connection.getServer() + file + job.getJobId()+"/log";
	   }
	   URL logURL = null;
	   logURL = new URL(logURLString);
	   
	   if(logURL != null){
	     logContentString = service.getJobLog(logURL);
	   }
       return logContentString;
      } 
	
	
	/**
	 * This is the wrapper function to write logs to a file
	 * @param job the job whose log is written
	 * @param fileName of file for output
	 */
	
	@Override
	public void writeLogFile(Job job, String fileName) throws SDKException{
		try{
		    String logContent = getLog(job);
		    // An empty log writes nothing, so an existing file at that path is left untouched;
		    // otherwise FileWriter replaces its content using the platform default charset.
		    if(!logContent.isEmpty()){ 
			   File file = new File(fileName);
			   FileWriter writer = new FileWriter(file);
			   writer.write(logContent);
			   writer.close();
			}
		}catch (Exception e) {
			throw new SDKException("Error writing log: " + e.getMessage(), e);
		}
		
	}

	@Override
	public byte[] getProfile(Job job) throws Exception {

		// Same fallback as getLog, ending in "/profile" instead of "/log".
		String profileURLString = job.getProfileLocation();

		if (profileURLString == null || profileURLString.length() == 0) {
			String file = service.getServiceLocation() + "/batch/jobs/";
			profileURLString = connection.getServer() + file + job.getJobId() + "/profile";
		}

		URL profileURL = null;
		profileURL = new URL(profileURLString);

		ByteArrayOutputStream os = null;
		if (profileURL != null) {
			os = service.getJobProfileBytes(profileURL);
		}

		// The bytes are copied out of the stream the service returned.
		return os.toByteArray();
	}
	

	@Override
	public void writeProfileFile(Job job, String fileName) throws SDKException {
		try {

			byte[] profile = getProfile(job);
			// Overwrites any existing file with the raw profile bytes.
			if (profile != null) {
				File file = new File(fileName);
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(profile);
				fos.close();
			}
		} catch (Exception e) {
			throw new SDKException("Error writing profile: " + e.getMessage(), e);
		}

	}

	/**
	 * An interrupt is swallowed and only shortens the current wait; the polling loop keeps going.
	 */
	private void waitfor(long waittime) {
		try {
			Thread.sleep(waittime);
		} catch (InterruptedException e) {
		}
	}

    /**
     * Package-private helper used by abort and refreshJob; e.g. "job42" gives server + service
     * location + "/batch/jobs/job42".
     */
    URL jobUrlFromID(String jobID) throws MalformedURLException {
    	String file = service.getServiceLocation() +"/batch/jobs/";
        return new URL(connection.getServer().toString()+file+jobID);	
    }

 

}
