package com.altevio.di.artifacts.execution;

import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;

import java.util.Date;

/**
 * Defines the runtime attributes of a job: identifiers, timing, status, runtime configuration
 * and result.
 */
public class Job {
  /**
   * A new job always starts as QUEUED; every other field stays null until set.
   */
  public Job() {
     this.status = JobStatusCode.QUEUED;
  }

  public String getId() {
     return id;
  }

  public void setId(String id) {
     this.id = id;
  }  
  
  /**
   * The JSON property names follow these getter names, so renaming a getter changes the serialized
   * form.
   */
  public String getScheduleId() {
     return schedId;
  }

  public void setScheduleId(String id) {
     this.schedId = id;
  }

  /**
   * The Date is stored and returned as given, so a caller that later mutates it also changes this
   * job's submission time.
   */
  public Date getSubmissionTime() {
     return enqueTime;
  }

  public void setSubmissionTime(Date submissionTime) {
     this.enqueTime = submissionTime;
  }

  public Date getExecStartTime() {
     return execStartTime;
  }

  public void setExecStartTime(Date execStartTime) {
     this.execStartTime = execStartTime;
  }

  public Date getExecEndTime() {
     return execEndTime;
  }

  public void setExecEndTime(Date execEndTime) {
     this.execEndTime = execEndTime;
  }
    
  public JobStatusCode getStatus() {
     return status;
  }

  public void setStatus(JobStatusCode status) {
     this.status = status;
  }


  public RuntimeConfig getRuntimeConfig() {
     return execParams;
  }

  /**
   * A null config is accepted; JobEventType.findJobEventType then yields EXECUTION_SERVICE.
   */
  public void setRuntimeConfig(RuntimeConfig rtconfig) {
     this.execParams = rtconfig;
  }

  public JobResult getResult() {
     return result;
  }

  public void setResult(JobResult jrt) {
     this.result = jrt;
  }

  public String getLogLocation() {
     return logUrl;
  }

  public void setLogLocation(String logLocation) {
     this.logUrl = logLocation;
  }

  public String getProfileOutputLocation() {
     return profileUrl;
  }

  public void setProfileOutputLocation(String profileLocation) {
     this.profileUrl = profileLocation;
  }

  /**
   * Field names differ from the property names, and Jackson reads the getters and setters, so the
   * JSON uses names like submissionTime rather than enqueTime.
   */
  private String id;               // job id
  private String schedId;          // id of the schedule the job belongs to
  private Date enqueTime;         // time when the job was submitted
  private Date execStartTime;     // time when the job execution started
  private Date execEndTime;       // time when the job execution ended

  private JobStatusCode status;    // Current Job status
  private RuntimeConfig execParams = null;  // runtime configuration of the job
  private JobResult result = null;          // result of the job execution
  private String logUrl;                    // location of the job execution log 
  private String profileUrl;                // location of the job execution profile output
}
