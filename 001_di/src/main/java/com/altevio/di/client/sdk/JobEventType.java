/*
 * Lists job event categories, with UNKNOWN as the fallback.
 */
package com.altevio.di.client.sdk;

public enum JobEventType {
	UNKNOWN,
	TRANSFORM,
	PROCESS,
	DATAFLOW,
	EXECUTION_SERVICE;
}
