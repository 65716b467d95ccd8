/*
 * Shared string constants: message property names for job and schedule ids, job events and engine
 * errors, file extensions, and a package-version marker that RTCUtil.isDi9IsSdk compares against.
 */
package com.altevio.di.client.sdk.shared;

/**
 * Various system constants.
 */
public interface ConstDefs
{
	public String PROPERTY_NAME_JOB_ID = "pervasive_job_id";
	public String PROPERTY_NAME_SCHEDULE_ID = "pervasive_schedule_id";
	public String ID_PREFIX_JOB = "job_";

	public String PROPERTY_NAME_JOB_EVENT_TYPE = "pervasive_job_event_type";
	public String PROPERTY_NAME_JOB_EVENT_NAME = "pervasive_job_event_name";
	public String PROPERTY_NAME_ENGINE_ERROR_MSG = "error_message";

	public String FILE_EXT_DJAR = ".djar";
	public String FILE_EXT_LOG = ".log";
	public String FILE_EXT_PROFILE = ".profile";

	public String DI9_ISSDK_INDICATOR = "pvsw_di9_issdk";
}
