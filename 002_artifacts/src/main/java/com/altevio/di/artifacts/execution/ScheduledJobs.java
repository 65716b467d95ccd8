package com.altevio.di.artifacts.execution;

import java.util.Date;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a set of job start times for a schedule over a certain interval
 * of time. It is used as the output object for marshalling JSON text describing
 * the scheduled jobs.
 */
@XmlType(namespace="urn:com.altevio.di.execution.support")
public class ScheduledJobs {
	
	/** The schedule id for these jobs. */
	public String getScheduleId() {
		return scheduleId;
	}
	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}
	
	/** The first date-time (millisecond) of the interval. */
	public Date getIntervalBegin() {
		return begin;
	}
	public void setIntervalBegin(Date dt) {
		this.begin = dt;
	}
	
	/** The final date-time (millisecond) of the interval. */
	public Date getIntervalEnd() {
		return end;
	}
	public void setIntervalEnd(Date dt) {
		this.end = dt;
	}
	
	/** The set of start times for jobs of this schedule between begin and end times.
	 */
	@XmlElement(name = "jobStartTime")
	public Set<Date> getJobStartTimes() {
		return scheduled;
	}
	public void setJobStartTimes(Set<Date> scheduled) {
		this.scheduled = scheduled;
	}
	
	/** Whether there are more jobs in the interval than those returned. */
	public boolean getHasMoreJobs() {
		// True when the job list was cut short, so callers should request a later interval for the
		// rest.
		return hasMore;
	}
	public void setHasMoreJobs(boolean b) {
		this.hasMore = b;
	}
	
	
	private String scheduleId;
	/**
	 * Being a Set, duplicate start times collapse to a single entry.
	 */
	private Set<Date> scheduled;
	private Date begin;
	private Date end;
	private boolean hasMore = false;
}
