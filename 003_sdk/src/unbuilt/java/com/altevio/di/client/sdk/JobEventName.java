package com.altevio.di.client.sdk;

/**
 * JobEventName
 * 
 */
public enum JobEventName 
{
	/*
	 * The values parallel those in com.altevio.di.artifacts.execution.JobEventName
	 */
	/** Unknown event **/
	UNKNOWN,  
	/**
	 * Names must match the artifact enum exactly, because JobProgress converts between them with
	 * valueOf by name.
	 */
	TRANSFORMATION_PROGRESS,
	ON_TRANSFORMATION_ERROR,
	SORT_PROGRESS,
	DOWNLOAD_PROGRESS,
	PROCESS_PROGRESS,
	ON_PROCESS_ERROR,
	PROCESS_STATUS,
	PROCESS_STEP_RESULT, // action execution
	TRANSFORMATION_STEP_PROGRESS, // transformation execution
	ON_TRANSFORMATION_STEP_ERROR, // transformation execution
	JOB_QUEUED,
	JOB_ABOUT_TO_RUN,
	JOB_ENDED;
}
