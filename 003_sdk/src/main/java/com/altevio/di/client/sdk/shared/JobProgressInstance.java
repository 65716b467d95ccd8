/*
 * Writes job id, status and event into the progress object inherited from JobProgress, so SDK code
 * can build progress values.
 */
package com.altevio.di.client.sdk.shared;

import com.altevio.di.artifacts.execution.JobEvent;
import com.altevio.di.client.sdk.JobProgress;
import com.altevio.di.client.sdk.JobStatusCode;

public class JobProgressInstance extends JobProgress{
	public JobProgressInstance() {
	}
	
	public JobProgressInstance(JobEvent evt) {
		this.progress.setEvent(evt);
	}
	
	public void setJobId(String jobID) {
		this.progress.setJobId(jobID);
	}
		
	public void setJobStatusCode(JobStatusCode sc) {
		// The SDK status is mapped to the internal status by constant name, so both status types
		// must share names.
		this.progress.setJobStatusCode(com.altevio.di.artifacts.execution.JobStatusCode.valueOf(sc.name()));
	}
	
	public JobEvent getEvent() {
		return this.progress.getEvent();
	}

	public void setEvent(JobEvent event) {
		this.progress.setEvent(event);
	}
}
