package com.altevio.di.client.sdk;

import com.altevio.di.artifacts.runtimeconfig.DiMessage;

import java.util.Set;

/**
 * JobResult represents the results of a completed transformation or action.
 */

public abstract class JobResult
{
    /** JobResult default constructor */
	public JobResult() {};
	
	/**
	 * The output messages and error detail stay null with this constructor.
	 */
	public JobResult(JobServiceReturnCode svcCode, int engErrorCode, String errorMsg)
	{
		this.svcCode = svcCode;
		this.engErrorCode = engErrorCode;
		this.errorMsg = errorMsg;
	};
    
    /**
     * Get task return code value.
     * @return The service return code for this job
     */
    public JobServiceReturnCode getServiceReturnCode() { return svcCode; }

    /**
     * Get engine error code for this JobResult.
     * @return The engine error code for this job
     */
    public int getEngineErrorCode() { return engErrorCode; }

    /**
     * Get error message for this JobResult.
     * @return The error message for this job, might be null
     */
    public String getErrorMessage() { return errorMsg; }

    /**
     * Get output messages set for this JobResult.
     * @return The output messages for this job, might be null
     */
    public Set<DiMessage> getOutMessages() { return dimsgs; }

    /**
     * Get error detail for this JobResult.
     * @return The error detail for this job, might be null
     */
    public String getErrorDetail() { return errorDetail; }
    
    /**
     * Defaults are UNKNOWN, an engine error code of 0 and null messages, which is what a job
     * without a result reports.
     */
    protected JobServiceReturnCode svcCode = JobServiceReturnCode.UNKNOWN;
    protected int engErrorCode = 0;
    protected String errorMsg = null;
    protected Set<DiMessage> dimsgs;
    protected String errorDetail = null;
}
