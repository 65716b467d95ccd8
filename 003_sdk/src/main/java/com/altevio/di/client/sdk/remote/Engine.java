/*
 * Fronts an EngineExeImpl, and only package code can build one, because the public constructor
 * always throws. Setup methods open an event sender and an invoker socket on the implementation's
 * port. Each public operation delegates to the implementation, logs any exception as a warning and
 * returns its message in place of the result, so callers must check the type of what they get
 * back. The JobEventSender created by loadAndExecute or loadExecution stays in a field, and
 * execute reuses it to send start and end events. For that reason, one of those load methods must
 * run before execute.
 */
package com.altevio.di.client.sdk.remote;

import com.altevio.cosmos.messaging.Message;
import com.altevio.di.artifacts.execution.JobEventName;
import com.altevio.di.artifacts.execution.JobEventType;
import com.altevio.di.client.sdk.remote.event.EngineInvokerSocket;
import com.altevio.di.client.sdk.remote.event.EventSender;
import com.altevio.di.client.sdk.remote.event.EventSenderFactory;
import com.altevio.di.client.sdk.remote.event.JobEventSender;
import com.altevio.di.client.sdk.shared.ESException;

import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * A proxy class that exposes a limited set of shared methods, thus preventing the 
 * Engine singleton object being used for other purposes.
 */
public class Engine
{

	public Engine() throws ESException
	{
		throw new ESException("Singleton object already created");
	}

	Engine(EngineExeImpl engineExeImpl, boolean doRealtime)
	{
		this.engineExeImpl = engineExeImpl;
		this.doRealtime = doRealtime;
	}

	/**
	 * Until this runs, eventSender stays null. The load methods still build a JobEventSender from
	 * it, but they register listeners only when it is set.
	 */
	void createEventSender() throws Exception
	{
		int portNumber = engineExeImpl.getPortNumber();
		eventSender = EventSenderFactory.createEventSender(portNumber, engineExeImpl.getLogger());
		eventSender.start();
	}

	void createEngineSocket() throws Exception
	{
		int portNumber = engineExeImpl.getPortNumber();
		engineSocket = new EngineInvokerSocket(portNumber, this, engineExeImpl.getLogger(), doRealtime);
		engineSocket.start();
	}

	/**
	 * Needs an earlier createEventSender; with no sender, stop throws a NullPointerException.
	 */
	void destroyEventSender()
	{
		eventSender.stop();
		eventSender = null;
	}
	
	/**
	 * Returns the text before the first '{', or null when there is no brace or the brace comes
	 * first. For example, "job{7}" gives "job" and "{7}" gives null.
	 */
	static String extractIDBase(String id)
	{
		String idbase = null;
		int idx = id.indexOf('{');

		if (idx > 0)
			idbase = id.substring(0, idx);
		
		return idbase;
	}
	
	/**
	 * On success it returns the variables, and on an ESException it returns the exception's
	 * message string.
	 */
	public Object getVariables(String oid)
	{
		Object rt = null;
		try
		{
			rt = engineExeImpl.getVariables(oid);

		} 
		catch (ESException ese)
		{
			logWarning(ese);
			rt = ese.getMessage();
		}

		return rt;
	}

	public Object loadAndExecute(String oid, String runtimeConfig, Properties ps)
	{
		try
		{
			// Each load creates a new JobEventSender and replaces the previous one. execute uses
			// the one kept here.
			jobEventSender = new JobEventSender(eventSender, JobEventType.EXECUTION_SERVICE, ps);
			
			// Create a listener
			if (eventSender != null)
			{
				engineExeImpl.initListeners(eventSender, ps);
			}
			
			// JOB_ABOUT_TO_RUN is sent before the run and JOB_ENDED after it. If the execution
			// throws, JOB_ENDED is skipped.
			jobEventSender.send(JobEventName.JOB_ABOUT_TO_RUN, null, null, null);

			List<Message> messages = engineExeImpl.loadAndExecute(oid, runtimeConfig, ps);
			
			jobEventSender.send(JobEventName.JOB_ENDED, null, null, null);
			
			return messages;
		} 
		catch (Exception e)
		{
			// Log the error
			logWarning(e);

			return e.getMessage();
		}
	}

	/**
	 * Prepares the execution without running it. It returns null on success, or a message starting
	 * "Couldn't load execution: " on failure.
	 */
	public Object loadExecution(String oid, String runtimeConfig, Properties ps) 
	{
		try
		{
			jobEventSender = new JobEventSender(eventSender, JobEventType.EXECUTION_SERVICE, ps);
			
			// Create a listener
			if (eventSender != null)
			{
				engineExeImpl.initListeners(eventSender, ps);
			}
			
			engineExeImpl.loadExecution(oid, runtimeConfig, ps);
		}
		catch (Exception e)
		{
			logWarning(e);
			return "Couldn't load execution: " + e.getMessage();
		}
		
		return null;
	}

	public Object execute(String oid, String runtimeConfig, Properties ps)
	{
		try
		{
			// Uses the JobEventSender stored by the most recent load call.
			jobEventSender.send(JobEventName.JOB_ABOUT_TO_RUN, null, null, null);

			List<Message> messages = engineExeImpl.execute(oid, runtimeConfig, ps);
			
			jobEventSender.send(JobEventName.JOB_ENDED, null, null, null);
			
			return messages;
		} 
		catch (Exception e)
		{
			// Log the error
			logWarning(e);

			return e.getMessage();
		}
	}

	public Object getState(String oid)
	{
		Object rt = null;
		try
		{
			rt = engineExeImpl.getState(oid);

		} 
		catch (ESException ese)
		{
			logWarning(ese);
			rt = ese.getMessage();
		}

		return rt;
	}

	/**
	 * Returns null when the abort succeeds, otherwise the ESException message.
	 */
	public Object abortExec(String oid)
	{
		try
		{
			engineExeImpl.abortExec(oid);

		} 
		catch (ESException ese)
		{
			logWarning(ese);
			return ese.getMessage();
		}

		return null;
	}

	/**
	 * Returns null when cleanup succeeds, otherwise the ESException message.
	 */
	public Object cleanup(String oid)
	{
		try
		{
			engineExeImpl.cleanup(oid);

		} 
		catch (ESException ese)
		{
			logWarning(ese);
			return ese.getMessage();
		}

		return null;
	}

	/**
	 * Releases the execution with the given id, if an implementation is present.
	 */
	public void release(String oid)
	{
		if (engineExeImpl != null)
			engineExeImpl.release(oid);
	}
	
	/**
	 * Logs at WARNING with an empty message and the exception attached. Nothing is logged when the
	 * implementation has no logger.
	 */
	private void logWarning(Exception e)
	{
		Logger logger = engineExeImpl.getLogger();
		
		if (logger != null)
		{
			logger.log(Level.WARNING, "", e);
		}		
	}
	
	private EngineExeImpl engineExeImpl = null;
	private EventSender eventSender = null;
	private JobEventSender jobEventSender = null;
	private EngineInvokerSocket engineSocket;
	/**
	 * Passed to EngineInvokerSocket when the engine socket is created.
	 */
	private boolean doRealtime = false;
}
