/*
 * Base for SDK job handles that wrap an execution-artifact Job record and expose its times,
 * identifiers, status, locations and result through getters. It also keeps a listener list that
 * callers and subclasses manage. The record is created empty, so until it is filled, every getter
 * returns whatever an empty record holds.
 */
package com.altevio.di.client.sdk;

import com.altevio.di.client.sdk.shared.JobResultInstance;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class Job {
	protected Task task;
	protected com.altevio.di.artifacts.execution.Job job = new com.altevio.di.artifacts.execution.Job();
	protected List<JobListener> listeners = new ArrayList<JobListener>();

	protected Job(){}

	public Date getEndTime() {
		return job.getExecEndTime();
	}

	public String getJobId() {
		return job.getId();
	}

	public JobStatusCode getJobStatus() {
		return JobStatusCode.translatedValueOf(job.getStatus());
	}

	public String getLogLocation() {
		return job.getLogLocation();
	}

	public String getProfileLocation() {
		return job.getProfileOutputLocation();
	}

	public String getScheduleId() {
		return job.getScheduleId();
	}

	public Date getStartTime() {
		return job.getExecStartTime();
	}

	public java.util.Date getSubmissionTime() {
		return job.getSubmissionTime();
	}
	public void addListener(JobListener listener){
		// Null listeners are dropped silently, but duplicates are kept, so a listener added twice
		// appears twice in the list.
		if (listener==null) {
			return;
		}
		listeners.add(listener);
	}
	/**
	 * Returns the live list, so changes made through it change this job's listeners.
	 */
	public List<JobListener> getListeners() {
		return listeners;
	}

	public void removeListener(JobListener listener) {
		if (listeners!=null) {
			listeners.remove(listener);
		}
	}
	/**
	 * @return the task
	 */
	public Task getTask() {
		return task;
	}

	public JobResult getResult(){
		// A new result object is built on every call; when the record has no result, it is
		// returned with no fields set.
		JobResultInstance jobResult = new JobResultInstance();
		com.altevio.di.artifacts.execution.JobResult result =job.getResult();
		if (result != null){
			jobResult.setEngineErrorCode(result.getEngineErrorCode());
			jobResult.setErrorDetail(result.getErrorDetail());
			jobResult.setErrorMessage(result.getErrorMessage());
			jobResult.setOutMessages(result.getOutMessages());

			// A missing return code maps to UNKNOWN.
			JobServiceReturnCode code = JobServiceReturnCode.translatedValueOf(result.getServiceReturnCode());
			if(code == null){
				code = JobServiceReturnCode.UNKNOWN;
			}
			jobResult.setServiceReturnCode(code);
		}

		return jobResult;
	}
}
