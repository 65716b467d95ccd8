package com.altevio.di.client.sdk;

import java.util.Map;

/*
 * JobProgress defines the object model of the progress event received by an instance that implements the JobListener.
 */

public abstract class JobProgress
{
	/**
	 * Every getter except getJobStatusCode reads the nested event, which must be non-null.
	 */
	protected com.altevio.di.artifacts.execution.JobProgress progress = new com.altevio.di.artifacts.execution.JobProgress();

    protected JobProgress()
    {
    }
    
    /**
     * Get the jobId from this JobProgress object.
     */
    public String getJobId()
    {
    	return progress.getEvent().getJobId();
    }

    /**
     * Get the scheduleId from this JobProgress object.
     */
    public String getScheduleId()
    {
    	// Never returns null: a missing schedule id becomes the empty string.
    	if ( progress.getEvent().getScheduleId() != null )
    	{
    		return progress.getEvent().getScheduleId();
    	}
    	else
    	{
    		return "";
    	}
    
    }

    /**
     * Get the status code from this JobProgress object.
     */
    public JobStatusCode getJobStatusCode()
    {
    	return JobStatusCode.translatedValueOf( progress.getJobStatusCode() );
    }

    /**
     * Get the event type from this JobProgress object.
     */
    public JobEventType getEventType()
    {
    	JobEventType type = null;
    	// A null artifact type maps to UNKNOWN. A name that is not declared here throws
    	// IllegalArgumentException.
    	com.altevio.di.artifacts.execution.JobEventType eventType = progress.getEvent().getEventType();
    	if ( eventType == null )
    	{
    		type = JobEventType.UNKNOWN;
    	}
    	else
    	{
    		type = JobEventType.valueOf( eventType.name() );
    	}
    	return type;
    }

    /**
     * Get the event name from this JobProgress object.
     */

    public JobEventName getEventName()
    {
    	JobEventName name = null;
    	// A null artifact name maps to UNKNOWN. A name that is not declared here throws
    	// IllegalArgumentException.
    	com.altevio.di.artifacts.execution.JobEventName eventName = progress.getEvent().getEventName();
    	if ( eventName == null )
    	{
    		name = JobEventName.UNKNOWN;
    	}
    	else
    	{
    		name = JobEventName.valueOf( eventName.name() );
    	}
    	return name;
    }

    /**
     * Get the timestamp from this JobProgress object.
     */
    public long getEventTimeStamp()
    {
    	return progress.getEvent().getTimeStamp();
    }

    /**
     * Get the event source from this JobProgress object.
     */
    public String getEventSource()
    {
    	return progress.getEvent().getEventSource();
    }

    /**
     * Get the event data from this JobProgress object.
     */
    public Map<String,String> getEventData()
    {
    	return progress.getEvent().getData();
    }

}
