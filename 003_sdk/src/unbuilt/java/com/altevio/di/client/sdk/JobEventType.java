package com.altevio.di.client.sdk;

public enum JobEventType 
{
	/*
	 * The values parallel those in com.altevio.di.artifacts.execution.JobEventType
	 */
	UNKNOWN,
	/**
	 * Must match the artifact enum names exactly, because conversion is done by name.
	 */
	TRANSFORM,
	PROCESS,
	EXECUTION_SERVICE;
}
