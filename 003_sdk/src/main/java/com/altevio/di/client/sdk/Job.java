package com.altevio.di.client.sdk;

import com.altevio.di.client.sdk.embedded.JobResultInstance;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Job
 */
public abstract class Job
{
	/**
	 * Listeners are kept in registration order and duplicates are allowed; null is never added.
	 */
	protected List<JobListener> listeners = new ArrayList<JobListener>();
	protected Task task;
	/**
	 * Backing artifact that every getter reads from; it is never null after construction unless a
	 * subclass replaces it.
	 */
	protected com.altevio.di.artifacts.execution.Job job = new com.altevio.di.artifacts.execution.Job();

	protected Job () { }
	
	/**
	 * Get the End Time for the job.
	 * @return Date The job's end date
	 */
	public Date getEndTime()
	{
		return job.getExecEndTime();
	}
	
	public String getJobId()
	{
		return job.getId();
	}

	/**
	 * Get the Execution Status for the job.
	 * @return JobStatusCode The current status of this job
	 */
	public JobStatusCode getJobStatus()
	{
		return JobStatusCode.translatedValueOf( job.getStatus() );
	}
	
	/**
	 * Get the job log location for this job.
	 * @return String The current log location of this job
	 */
	public String getLogLocation()
	{
		return job.getLogLocation();
	}
	
	/**
	 * Get the job profile location for this job.
	 * @return String The current profile location of this job
	 */
	public String getProfileLocation()
	{
		return job.getProfileOutputLocation();
	}
	
	public String getScheduleId()
	{
		return job.getScheduleId();
	}

	/**
	 * Get the Start Time for the job.
	 * @return Date The job start date
	 */
	public Date getStartTime()
	{
		return job.getExecStartTime();
	}

	/**
	 * Get the submission time for the job.
	 */
	public Date getSubmissionTime()
	{
		return job.getSubmissionTime();
	}

	/*
	 * Add a JobListener instance to the list of listeners
	 */
	public void addListener(JobListener listener)
	{
		if ( listener == null )
		{
			return;
		}
		listeners.add( listener );
	}

	/*
	 * Retrieve the list of registered listeners
	 */
	public List<JobListener> getListeners()
	{
		return listeners;
	}


	/*
	 * Remove one listener instance from the list.
	 * @param listener The listener object previously registered.
	 */
	public void removeListener(JobListener listener)
	{
		// The list is created at construction, so this guard only matters if a subclass sets it to
		// null. Only the first matching entry is removed.
		if ( listeners == null )
		{
			return;
		}

		listeners.remove(listener);

	}

	/*
	 * Get the task that this job is running.
	 */
	public Task getTask()
	{
    	return task;
	}
	
	/**
	 * Always returns a new result object. When the artifact has no result, the returned object
	 * keeps its defaults instead of being null.
	 */
	public JobResult getResult()
	{
		JobResultInstance jresult = new JobResultInstance();
		com.altevio.di.artifacts.execution.JobResult result = job.getResult();
		if ( result != null )
		{
			jresult.setEngineErrorCode( result.getEngineErrorCode() );
			jresult.setErrorDetail( result.getErrorDetail() );
			jresult.setErrorMessage( result.getErrorMessage() );
			jresult.setOutMessages( result.getOutMessages() );
			// valueOf by name throws IllegalArgumentException for a name missing from this enum
			// rather than returning null, so the UNKNOWN fallback below only covers a null return.
			// A null service return code maps to UNKNOWN.
			JobServiceReturnCode scode = JobServiceReturnCode.translatedValueOf( result.getServiceReturnCode() );
			if ( scode == null )
			{
				scode = JobServiceReturnCode.UNKNOWN;
			}
			jresult.setServiceReturnCode( scode );
		}
		return jresult;
	}
}
