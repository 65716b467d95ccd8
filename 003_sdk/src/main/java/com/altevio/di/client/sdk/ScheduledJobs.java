package com.altevio.di.client.sdk;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public abstract class ScheduledJobs {
    /**
     * Listeners are kept in registration order and may repeat; remove drops only the first equal
     * entry.
     */
    protected com.altevio.di.artifacts.execution.ScheduledJobs scheduledJobs = new com.altevio.di.artifacts.execution.ScheduledJobs();
    protected List<JobListener> listeners = new ArrayList<JobListener>();

    protected TaskSchedule taskSchedule;

    /**
     * Gets the scheduleId of this <code>ScheduledJobs</code>.
     */
    public String getScheduleId() {
        return scheduledJobs.getScheduleId();
    }

    /**
     * Gets the begin interval of this <code>ScheduledJobs</code>.
     */
    public Date getIntervalBegin() {
        return scheduledJobs.getIntervalBegin();
    }

    /**
     * Gets the end interval of this <code>ScheduledJobs</code>.
     */
    public Date getIntervalEnd() {
        return scheduledJobs.getIntervalEnd();
    }

    /**
     * Gets the job start times of this <code>ScheduledJobs</code>.
     */
    public Set<Date> getJobStartTimes() {
        return scheduledJobs.getJobStartTimes();
    }

    /**
     * Add a listener to the completion of a job.
     *
     * @param listener
     *            The listener.
     */
    public void addListener(JobListener listener) {
        listeners.add(listener);
    }

    /**
     * remove a listener to the completion of a job.
     *
     * @param listener
     *            The listener.
     */
    public void removeListener(JobListener listener) {
        listeners.remove(listener);
    }

    /**
     * Gets the TaskSchedule which created these jobs
     *
     * @return The TaskSchedule object
     */
    public TaskSchedule getTaskSchedule() {
        return this.taskSchedule;
    }
}
