package com.altevio.di.artifacts.execution;

/**
 * Progress and status information of a job, carried together with its job event.
 */
public class JobProgress {
  /**
   * Default constructor - creates a new job event.
   */
  public JobProgress() {
    // Each new progress object gets a fresh event stamped with the current time, so the id setters
    // below never hit a null event.
    this.jobEvent = new JobEvent();
  }

  /**
   * Constructor using the given job event.
   *
   * @param event
   */
	public JobProgress(JobEvent event) {
		// The event is taken as given; a null event makes the id accessors throw
		// NullPointerException.
		this.jobEvent = event;
	}

  public void setJobId(String jobID) {
    jobEvent.setJobId(jobID);
  }

  public String getJobId() {
    return jobEvent.getJobId();
  }

  public void setScheduleId(String scheduleID) {
    // Null is stored as "", so getScheduleId never returns null for ids set through this method.
    if (scheduleID != null)
      jobEvent.setScheduleId(scheduleID);
    else
      jobEvent.setScheduleId(""); //so outer layer getScheduleId does not have to check
  }

  public String getScheduleId() {
    // An event with a null schedule id, set directly on the event, also reads back as "".
    if (jobEvent.getScheduleId() != null)
      return jobEvent.getScheduleId();
    else
      return "";
  }

  public void setJobStatusCode(JobStatusCode status) {
    this.status = status;
  }

  public JobStatusCode getJobStatusCode() {
    return this.status;
  }

	public JobEvent getEvent() {
		return jobEvent;
	}

  public void setEvent(JobEvent event) {
    this.jobEvent = event;
  }

  /**
   * The status is kept apart from the event and starts as QUEUED, like Job.
   */
  private JobStatusCode status = JobStatusCode.QUEUED;    // Current Job status
	private JobEvent jobEvent = null;
}
