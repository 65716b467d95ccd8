/*
 * Gives SDK code setters for the result fields inherited from JobResult: service return code,
 * engine error code, error message, error detail and output messages.
 */
package com.altevio.di.client.sdk.shared;

import com.altevio.di.artifacts.runtimeconfig.DiMessage;
import com.altevio.di.client.sdk.JobResult;
import com.altevio.di.client.sdk.JobServiceReturnCode;

import java.util.Set;

public class JobResultInstance extends JobResult {
	
	public void setServiceReturnCode(JobServiceReturnCode code) {
		this.svcCode = code;
	}
	
	public void setEngineErrorCode(int ec) {
		this.engErrorCode = ec;
	}
	
	public void setErrorMessage(String em) {
		this.errorMsg = em;
	}
	
	public void setOutMessages(Set<DiMessage> dimsgs) {
		// Keeps the caller's set itself, so later changes to that set show in this result.
		this.dimsgs = dimsgs;
	}
	
	public void setErrorDetail(String errorDetail) {
		this.errorDetail = errorDetail;
	}
}
