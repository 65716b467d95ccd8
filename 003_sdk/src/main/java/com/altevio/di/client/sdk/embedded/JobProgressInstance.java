package com.altevio.di.client.sdk.embedded;

import com.altevio.di.artifacts.execution.JobEvent;
import com.altevio.di.client.sdk.JobProgress;
import com.altevio.di.client.sdk.JobStatusCode;

/**
 * Settable progress record that fills the base class's artifact progress object.
 */
public class JobProgressInstance extends JobProgress {
    
    public JobProgressInstance() {
    }
    
    public JobProgressInstance(JobEvent event) {
        super.progress.setEvent(event);
    }
    
    public void setJobId(String jobID) {
        super.progress.setJobId(jobID);
    }
    
    /**
     * This method relies on a non-public artifact class.
     */
    public void setJobStatusCode(JobStatusCode status) {
        // Maps by enum name, so the SDK and artifact status enums must share constant names.
        super.progress.setJobStatusCode(
                com.altevio.di.artifacts.execution.JobStatusCode.valueOf(status.name()));
        
    }
    
    /**
     * This method relies on a non-public artifact class.
     */
    public JobEvent getEvent() {
        return super.progress.getEvent();
    }
    
    /**
     * This method relies on a non-public artifact class.
     */
    public void setEvent(JobEvent event) {
        super.progress.setEvent(event);
    }
}
