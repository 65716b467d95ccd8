package com.altevio.di.client.sdk;

/**
 * Connection
 */

public interface ExecutionConnection
{
    /**
     * Submit a task for execution. If there are unsatisfied prerequisites, then a null response
     * is returned.
     * 
     * @param task The Task that identifies the transformation to execute.  See the task construction classes
     * for more information.
     * 
     * @param async If true, returns once the job is submitted; if false, waits until the job ends.
     * 
     * @return Job or null if the submission fails
     *  
     * @throws SubmitTaskException If the exception occurs during task submission
     */
    Job submit( Task task  , boolean async ) throws SubmitTaskException;

    /**
     * Submit a task for execution with a JobListener object.
     * @param task The Task that identifies the transformation to execute.  See the task construction classes
     * for more information.
     *
     * @param listener The object that receives the events.  The JobListener will start receiving the
     * events when the execution actually starts.
     * 
     * @return A Job object that represents the running transformation. Or null if the submission fails. 
     * @throws SubmitTaskException
     */
    Job submit( Task task, JobListener listener ) throws SubmitTaskException;

    /**
     * Submit a task for execution with a JobListener object.
     * @param task The Task that identifies the transformation to execute.  See the task construction classes
     * for more information.
     *
     * @param async If true, returns once the job is submitted; if false, waits until the job ends.
     * 
     * @param listener The object that receives the events. The JobListener will start receiving the
     * events when the execution actually starts.
     * 
     * @return A Job object that represents the running transformation. Or null if the submission fails. 
     * @throws SubmitTaskException
     */
    Job submit( Task task, boolean async, JobListener listener ) throws SubmitTaskException;

    /**
     * Cancel a job scheduled to run.
     * 
     * @param job A Job object, returned by a previous call to submit
     * @return true if canceled, false if not for any reason
     * @throws SDKException 
     */
    boolean cancel( Job job ) throws SDKException;
    
    /**
     * Abort a running job
     * 
     * @param job Job object, returned by a previous call to submit
     * @return true if aborted, false if not for any reason
     * @throws SDKException 
     */
    boolean abort( Job job, boolean immediately ) throws SDKException;
	
    /**
     * Get the log of a specified job.
     * 
     * @param job A Job object, returned by a previous call to submit
     * @return Job log as a String
     * @throws Exception
     */
    String getLog ( Job job ) throws Exception;
    
    /**
     * Get the contents of the data profile.
     * 
     * @param job A Job object, returned by a previous call to submit
     * @return Job data profile as a byte array
     * @throws Exception
     */
    byte[] getProfile ( Job job ) throws Exception;
    
    /**
     * Get the log of a specified job and write that to a file.
     * 
     * @param job A Job object, returned by a previous call to submit
     * @param fileName The file where this job's log is to be written.
     * @throws SDKException
     */
    void writeLogFile( Job job, String fileName ) throws SDKException;

    /**
     * Get the contents of the data profile and write that to a file.
     * 
     * @param job A Job object, returned by a previous call to submit
     * @param fileName The file where data profile contents for this job is to be written.
     * @throws SDKException
     */    
    void writeProfileFile( Job job, String fileName ) throws SDKException;
    
    
    /**
     * Disconnect a connection
     */

    void disconnect();
}
