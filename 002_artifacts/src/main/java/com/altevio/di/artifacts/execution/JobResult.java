package com.altevio.di.artifacts.execution;

import com.altevio.di.artifacts.runtimeconfig.DiMessage;

import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Defines the runtime result attributes of a processed job.
 */
@XmlRootElement
@XmlType(namespace = "urn:com.altevio.di.artifacts.execution")
public class JobResult {
  public JobResult() {
  }

  /**
   * Creates a result carrying a service code, an engine error code and a message, which is the
   * usual way to report a failed run.
   */
  public JobResult(JobServiceReturnCode code, int engineErrorCode, String errorMsg) {
     this.svcCode = code;
     this.engErrorCode = engineErrorCode;
     this.errorMsg = errorMsg;
  }

  public JobServiceReturnCode getServiceReturnCode() {
     return svcCode;
  }

  public void setServiceReturnCode(JobServiceReturnCode code) {
     this.svcCode = code;
  }

  /**
   * Defaults to 0 when never set.
   */
  public int getEngineErrorCode() {
     return engErrorCode;
  }

  public void setEngineErrorCode(int ec) {
    this.engErrorCode = ec;
  }

  public String getErrorMessage() {
     return errorMsg;
  }

  public void setErrorMessage(String em) {
    this.errorMsg = em;
  }

  /**
   * Returns the any out message's that was output as part of the job execution.
   *
   * @return the out Message, might be null
   */
  @XmlElement(name = "outMessage")
  public Set<DiMessage> getOutMessages() {
     return dimsgs;
  }

  /**
   * Sets the out messages that was output as part of the job execution.
   *
   * @param dimsgs the out message
   */
  public void setOutMessages(Set<DiMessage> dimsgs) {
     // The set is stored by reference and may be null; the getter returns the same instance.
     this.dimsgs = dimsgs;
  }

  public String getErrorDetail() {
    return errorDetail;
  }

  public void setErrorDetail(String errorDetail) {
    this.errorDetail = errorDetail;
  }

  /**
   * Results that are never given a code report UNKNOWN rather than null.
   */
  private JobServiceReturnCode svcCode = JobServiceReturnCode.UNKNOWN;
  private int engErrorCode = 0;                 // engine error code of the job run
  private String errorMsg = null;               // error message of the job run
  private Set<DiMessage> dimsgs;         // A set of message's that was output as part of the job execution
  private String errorDetail = null;            // error details, such as a trace
}
