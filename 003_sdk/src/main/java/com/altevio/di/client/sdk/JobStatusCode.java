package com.altevio.di.client.sdk;

/*
 * JobStatusCode reports the job status as received by a local application.
 */

public enum JobStatusCode 
{
	/*
	 * The values parallel those in com.altevio.di.artifacts.execution.JobStatusCode
	 */
	// copy from com.altevio.di.artifacts.execution.JobStatusCode
	QUEUED,	// A queued job
	RUNNING, // A running job
	FINISHED_OK, // successful completion of the job
	FINISHED_ERROR, // completion of the job with error
	ABORTED, // An aborted job
	UNKNOWN; // Status code unknown
	
	/**
	 * A null code maps to UNKNOWN. The ABORTED substring check after valueOf is reached only when
	 * code is null, because valueOf either succeeds or throws IllegalArgumentException for an
	 * undeclared name.
	 */
	public static JobStatusCode translatedValueOf ( com.altevio.di.artifacts.execution.JobStatusCode code )
	{
		JobStatusCode translatedCode = null;
		if ( code != null )
		{
			translatedCode = JobStatusCode.valueOf( code.name() );
		}
		if ( translatedCode == null )
		{
			if (code != null && code.name().contains("ABORTED")) {
				translatedCode = JobStatusCode.ABORTED;
			}
			else
				translatedCode = JobStatusCode.UNKNOWN;
		}
		return translatedCode;
	}
}
