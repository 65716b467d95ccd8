package com.altevio.di.client.sdk;

/*
 * JobListener defines the contract that an application must fulfill in order to participate in the event notification of
 * job execution.
 *  
 * When execution is started using the ExecutionConnection.submit method, 
 * it can provide the instance of the JobListener to receive the events.
 * 
 * If more than one JobListener instance is registered, all of the events are sent to all of the listeners. 
 */
public interface JobListener 
{
    /*
     * jobProgress
     * Called with each progress event of a job.
     */
   void jobProgress(JobProgress evt); 
}
