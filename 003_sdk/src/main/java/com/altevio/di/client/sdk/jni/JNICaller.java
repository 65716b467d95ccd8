package com.altevio.di.client.sdk.jni;

import com.altevio.di.client.sdk.JobProgress;

/**
 * An interface containing native callouts. 
 * 
 *
 */
public interface JNICaller {
	
	/**
	 * Notify the engine of a progress update
	 * @param progress the update to transmit to the engine
	 * @return true if the engine and job should continue, false if they should be stopped 
	 */
	public boolean notifyEngine(JobProgress progress);

}
