/*
 * Fills in a job result by assigning the parent JobResult's return code, engine error code, error
 * message, output messages and error detail fields through plain setters.
 */
package com.altevio.di.client.sdk.embedded;

import com.altevio.di.artifacts.runtimeconfig.DiMessage;
import com.altevio.di.client.sdk.JobResult;
import com.altevio.di.client.sdk.JobServiceReturnCode;

import java.util.Set;

public class JobResultInstance extends JobResult{
    
    public void setServiceReturnCode(JobServiceReturnCode code){        
        this.svcCode = code;        
    }
    
    public void setEngineErrorCode(int ec){        
        this.engErrorCode = ec;        
    }
    
    public void setErrorMessage(String em){        
        this.errorMsg = em;        
    }
    
    public void setOutMessages(Set<DiMessage> dimsgs){        
        // Keeps a reference to the caller's set rather than a copy, so later changes to that set
        // show up here.
        this.dimsgs = dimsgs;        
    }
    
    public void setErrorDetail(String errorDetail)
    {
    	this.errorDetail = errorDetail;
    }
}
