package com.altevio.di.client.sdk.embedded.shared.engineserver;

import com.altevio.cosmos.messaging.Message;
import com.altevio.di.artifacts.execution.JobEventName;
import com.altevio.di.artifacts.execution.JobEventType;
import com.altevio.di.client.sdk.embedded.event.EngineInvokerSocket;
import com.altevio.di.client.sdk.embedded.event.EventSender;
import com.altevio.di.client.sdk.embedded.event.EventSenderFactory;
import com.altevio.di.client.sdk.embedded.event.JobEventSender;
import com.altevio.di.client.sdk.embedded.shared.escommon.ESException;

import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class Engine.
 * <p>
 * The Engine launches the EngineInvokerSocket that listens for and
 * processes calls to be executed within the engine server. Its public
 * methods don't throw; on failure they log a warning and return the
 * error message instead.
 * <p>
 * The Engine also creates an EventSender used to send job events such as
 * "about to run" and "ended".
 * 
 */
public class Engine {

	/**
	* Always fails; instances are created through the package-private
	* constructor.
	* 
	* @throws ESException
	*         always
	*         
	*/
    public Engine() throws ESException {
        // The public no-arg constructor always throws, so outside this package callers cannot
        // create an Engine and the package-private constructor below is the only working path.
        throw new ESException("Singleton object already created");
    }

    /**
    * Creates an new instance of the engine.
    * 
    * @param re   an engine executor instance 
    * @param realTime   passed on to the engine invoker socket
    *        	
    */    
    Engine(EngineExeImpl re, boolean realTime) {
        eximpl = re;
        doRealtime = realTime;
    }

    /**
    * Creates and starts an event sender.
    * 
    * @throws Exception
    *         An exception
    *         
    */
    void createEventSender() throws Exception {
        // The event sender and the invoker socket are both given the port from the executor.
        int port = eximpl.getPortNumber();
        eSender = EventSenderFactory.createEventSender(port, eximpl.getLogger());
        eSender.start();
    }

    /**
    * Creates a socket to listen for and process engine calls.
    * 
    * @throws Exception
    *         An exception
    *         
    */           
    void createEngineSocket() throws Exception {
        int port = eximpl.getPortNumber();

        iSocket = new EngineInvokerSocket(port, this, eximpl.getLogger(), 
                doRealtime);
        iSocket.start();    
    }

    /**
    * Stops and and destroys the engine event sender.
    * 
    */              
    void destroyEventSender() {
        // Throws if no event sender was created or it was already destroyed, since eSender is then
        // null.
        eSender.stop();
        eSender = null;
    }

    /**
    * Returns the base of a job id.  This will be everything in the 
    * string prior to the first curly brace {, or null if there is none
    * or it is the first character.
    * 
    * @param jobOID   	job object id 
    * 
    * @return base from project oid
    *         
    */      
    static String extractIDBase(String jobOID) {
        String base = null;

        // For example "abc{1}" gives "abc"; "{1}" gives null because the brace is at index 0, and
        // a string with no brace gives null because indexOf returns -1.
        int start =  jobOID.indexOf('{');
        if (start > 0) {
            base = jobOID.substring(0, start);
        }

        return base;
    }

    /**
    * Returns an object's variables.
    * 
    * @param jobOID   	job object id 
    * 
    * @return	Object the variables, or the error message on failure
	*        
    */     
    public Object getVariables(String jobOID) {
    	
        Object r = null;
        try        {
            r = eximpl.getVariables(jobOID);
        }
        catch (ESException e)        {
        	logWarning(e);
            r = e.getMessage();
        }
        return r;
    }

    /**
    * Loads then executes a data server object.
    * 
    * @param jobOID   	job object id 
    * @param objectSpec	runtime configuration
    * @param runtimeDataSource runtime properties
    * 
    * @return	Object the resulting messages, or the error message on failure
    *        
    */     
    public Object loadAndExecute(String jobOID, String objectSpec, Properties runtimeDataSource) {
        try {
        	// A new JobEventSender is built on every load, even when eSender is null, and it
        	// replaces the one used by a later execute call.
        	jobEventSender = new JobEventSender(eSender, JobEventType.EXECUTION_SERVICE, runtimeDataSource);
            if (eSender != null) {
                // Listeners are only set up when an event sender exists; without one the job still
                // runs.
                eximpl.initListeners(eSender, runtimeDataSource);
            }

			// JOB_ENDED is sent only after a normal return; if loading or execution throws, the
			// catch returns the message and no ended event is sent.
			jobEventSender.send(JobEventName.JOB_ABOUT_TO_RUN, null, null, null);
			List<Message> messages = eximpl.loadAndExecute(jobOID, objectSpec, runtimeDataSource);
			jobEventSender.send(JobEventName.JOB_ENDED, null, null, null); 
 
			return messages;
			
        }
        catch(Exception e) {
        	logWarning(e);
            return e.getMessage();
        }
    }

    /**
    * Loads a data server object. 
    * 
    * @param jobOID   	job object id 
    * @param objectSpec	runtime configuration
    * @param runtimeDataSource runtime properties
    * 
    * @return	Object object message or null
    *        
    */     
    public Object loadExecution(String jobOID, String objectSpec, Properties runtimeDataSource) {
        try {
        	// execute relies on this field, so loadExecution has to run first; otherwise execute
        	// hits a null jobEventSender and returns that exception's message.
        	jobEventSender = new JobEventSender(eSender, JobEventType.EXECUTION_SERVICE, runtimeDataSource);
            if (eSender != null) {
                eximpl.initListeners(eSender, runtimeDataSource);
            }

            eximpl.loadExecution(jobOID, objectSpec, runtimeDataSource);
        }
        catch(Exception e) {
        	logWarning(e);
            // Success returns null, so any non-null result means the load failed.
            return "Couldn't load execution: "+e.getMessage();
        }
        return null;
    }
    
    /**
    * Execute an already loaded data server object. 
    * 
    * @param jobOID   	job object id 
    * @param jobSpecDocument	runtime configuration
    * @param runtimeProperties runtime properties
    * 
    * @return	Object the resulting messages, or the error message on failure
    *        
    */
    public Object execute(String jobOID, String jobSpecDocument, Properties runtimeProperties) {
        try {
			// Uses the job event sender created by the last loadExecution or loadAndExecute call,
			// which may belong to a different job.
			jobEventSender.send(JobEventName.JOB_ABOUT_TO_RUN, null, null, null); 
			List<Message> messages = eximpl.execute(jobOID, jobSpecDocument, runtimeProperties);
			jobEventSender.send(JobEventName.JOB_ENDED, null, null, null); 
 
			return messages;			
        }
        catch(Exception e) {
        	logWarning(e);
            return e.getMessage();
        }
    }
    /**
    * Returns a data server object state.
    * 
    * @param jobOID   	job object id 
    * 
    * @return	Object object state, or the error message on failure.
    *        
    */
    public Object getState(String jobOID) {
        Object states = null;
        try {
            states = eximpl.getState(jobOID);
        }
        catch (ESException e) {
            logWarning(e);
            states = e.getMessage();
        }
        return states;
    }

    /**
    * Aborts a data server object. 
    * 
    * @param jobOID   	job object id 
    * 
    * @return	Object object message or null
    *        
    */     
    public Object abortExec(String jobOID) {
        try {
            eximpl.abortExec(jobOID);
        }
        catch (ESException e) {
            logWarning(e);
            return e.getMessage();
        }
        return null;
    }
    
    /**
    * Cleans up data server object resources. 
    * 
    * @param jobOID   	job object id 
    * 
    * @return	Object object message or null
    *        
    */     
    public Object cleanup(String jobOID) {
        try {
            eximpl.cleanup(jobOID);
        }
        catch(ESException e) {
        	logWarning(e);
            return e.getMessage();
        }
        return null;
    }
    
    /**
    * Releases the given object in the engine executor, if there is one.
    * 
    * @param jobOID   	job object id 
    *           
    */  
    public void release(String jobOID) {
        // The only public call that checks eximpl for null; the other methods assume it is set.
        if (eximpl != null) {
            eximpl.release(jobOID);
        }
    }
    
    /**
    * Logs the exception at WARNING level, if a logger is set.
    *    
    * @param e	An exception
    *           
    */    
    private void logWarning(Exception e) {
        Logger logger = eximpl.getLogger();
        if (logger != null) {
            // Logged with an empty message, so only the exception carries the details.
            logger.log(Level.WARNING, "", e);
        }
    }

    private EngineExeImpl eximpl = null;
    private EventSender eSender = null;
    private JobEventSender jobEventSender = null;
    private EngineInvokerSocket iSocket;
    private boolean doRealtime = false;
}
