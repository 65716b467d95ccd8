package com.altevio.di.client.sdk.shared;

import com.altevio.di.client.sdk.JobListener;
import com.altevio.di.client.sdk.JobProgress;
import com.altevio.di.client.sdk.ScheduledJobs;
import com.altevio.di.client.sdk.TaskSchedule;

import java.util.List;

/**
 * The Class ScheduledJobsInstance.
 */
public class ScheduledJobsInstance extends ScheduledJobs {


	/**
	 * Update.
	 *
	 * @param readInfo
	 *            the read info
	 */
	public void update(
			com.altevio.di.artifacts.execution.ScheduledJobs readInfo) {
		// A null read keeps the previous jobs rather than clearing them.
		if (readInfo != null) {
			scheduledJobs = readInfo;
		}

	}


	/**
	 * Sets the scheduled jobs.
	 *
	 * @param schedJobs the new scheduled jobs
	 */
	public void setScheduledJobs(
			com.altevio.di.artifacts.execution.ScheduledJobs schedJobs) {
		// Unlike update, this accepts null, after which setScheduleId would throw.
		this.scheduledJobs = schedJobs;

	}


	/**
	 * Gets the scheduled jobs.
	 *
	 * @return the scheduled jobs
	 */
	public com.altevio.di.artifacts.execution.ScheduledJobs getScheduledJobs() {
		return scheduledJobs;
	}


	/**
	 * Gets the listeners.
	 *
	 * @return the listeners
	 */
	public List<JobListener> getListeners() {
		return listeners;
	}


	/**
	 * Notify listeners.
	 *
	 * @param jobProgress the job progress
	 */
	public void notifyListeners(JobProgress jobProgress) {
		// Listeners run synchronously in list order on the caller's thread. One that throws stops
		// the rest from being notified.
		for (JobListener jl : listeners) {
			jl.jobProgress(jobProgress);
		}
		
	}


	/**
	 * Sets the schedule id.
	 *
	 * @param schedId the new schedule id
	 */
	public void setScheduleId(String schedId) {
		// Requires scheduledJobs to have been set first, or this throws.
		this.scheduledJobs.setScheduleId(schedId);
		
	}


	/**
	 * Sets the task schedule.
	 *
	 * @param taskSchedule the new task schedule
	 */
	public void setTaskSchedule(TaskSchedule taskSchedule) {
		this.taskSchedule=taskSchedule;
	}
}
