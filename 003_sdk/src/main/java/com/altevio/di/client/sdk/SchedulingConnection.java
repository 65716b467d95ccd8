package com.altevio.di.client.sdk;

import java.net.URL;
import java.util.Date;
import java.util.List;

/***************************************************************************
 * Provides access to a DE server.
 *
 *
 **/
public interface SchedulingConnection extends ExecutionConnection {
    /**
     * Creates a Schedule from a TaskSchedule.
     * See the TaskSchedule class for more information
     * on creating a TaskSchedule.
     *
     * @param taskSchedule The Schedule
     * @throws SDKException
     * @return The URL identifying the created schedule.
     */
    public URL createSchedule(TaskSchedule taskSchedule) throws SDKException;

    /**
     * Creates a Schedule from a TaskSchedule.
     * See the TaskSchedule class for more information
     * on creating a TaskSchedule.
     *
     * @param taskSchedule The Schedule
     * @param listener the job listener
     * @throws SDKException
     * @return The URL identifying the created schedule.
     */
    public URL createSchedule(TaskSchedule taskSchedule, JobListener listener) throws SDKException;

    /**
     * Called to retrieve the scheduled jobs that are being executed or will be executed at a future time.
     *
     * @param iURL   The url identifying the schedule to return jobs.
     * @param iFrom  The date and time at which to start retrieving runs
     * @param iTo    The date and time at which to stop retrieving runs
     * @param iLimit The maximum number of runs to return.
     * @throws SDKException If there is an error communicating with DE server.
     * @return A ScheduledJobs object.
     */
    public ScheduledJobs getScheduledJobs(URL iURL, Date iFrom, Date iTo, int iLimit) throws SDKException;

    /**
     * Deletes a schedule with the given URL.
     *
     * @param iURL The url identifying the schedule to delete.
     * @param deleteArtifacts whether associated artifacts are deleted too
     * @param deleteJobs whether scheduled jobs are deleted too
     * @throws com.altevio.di.client.sdk.SDKException
     *
     **/
     public void deleteSchedule(URL iURL, boolean deleteArtifacts, boolean deleteJobs) throws SDKException;

    /**
     * Activates a Schedule with the given URL
     *
     * @param iURL The url identifying the schedule to activate
     * @throws com.altevio.di.client.sdk.SDKException
     */
     public void activateSchedule(URL iURL) throws SDKException;

    /**
     * Suspends a Schedule with the given URL
     *
     * @param iURL The url identifying the schedule to suspend
     * @throws com.altevio.di.client.sdk.SDKException
     */
    public void suspendSchedule(URL iURL) throws SDKException;

    /**
     * Gets a Schedule with the given URL
     *
     * @param iURL The url identifying the schedule
     * @throws com.altevio.di.client.sdk.SDKException
     * @Return The Schedule object
     */
    public  Schedule getSchedule(URL iURL) throws SDKException;

    /**
     * Gets a ScheduleURL for a Schedule with the provided name.
     * The name is optional, but only if no other schedule has no name.
     *
     * @param name The name of the schedule to find
     * @throws com.altevio.di.client.sdk.SDKException
     * @Return URL pointing to the Schedule w/ the provided name
     */
    public URL findScheduleURL(String name) throws SDKException;

    /**
     * Gets a Schedule by name.  The name is optional, but only if no other schedule has no name.
     *
     * @param name The name of the schedule to find
     * @throws com.altevio.di.client.sdk.SDKException
     * @Return The Schedule object w/ the provided name
     */
    public  Schedule findSchedule(String name) throws SDKException;

    /**
     * Gets all the Schedules
     * @Return a List of Schedule objects
     */
    public List<Schedule> getSchedules() throws SDKException;

    /**
     * Submits the named task, optionally waiting for it.
     */
    public Job submit(String iName, boolean wait) throws SubmitTaskException;

    /**
     * Submits the named task, notifying the given listener.
     **/
    public Job submit(String iName, JobListener listener) throws SubmitTaskException;
}
