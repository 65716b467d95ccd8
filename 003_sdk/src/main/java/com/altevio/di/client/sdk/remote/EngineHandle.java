package com.altevio.di.client.sdk.remote;

import com.altevio.di.client.sdk.remote.event.EngineHandleInvokerSocket;
import com.altevio.di.client.sdk.shared.Configuration;
import com.altevio.di.client.sdk.shared.ESException;

import java.util.logging.Logger;

/*
 * Engine handle
 */

/**
 * Bean used by the controller to control the engine.
 * 
 */
public class EngineHandle {
	/**
	 * Default constructor, which should never be called.
	 */
	public EngineHandle() throws ESException {
		throw new ESException("Singleton object already created");
	}

	EngineHandle(String handle, EngineExeImpl eei) {
		// create a singleton engine handle
		Logger.getLogger(this.getClass().getName()).info("Instantiating EngineHandle " + handle);
		this.handle = handle;
		this.engineExeImpl = eei;
	}
	
	
	void createEngineHandleInvokerSocket() throws Exception {
		int portNumber = engineExeImpl.getPortNumber();
		engineHandleInvokerSocket = new EngineHandleInvokerSocket(portNumber, this, engineExeImpl.getLogger());
		engineHandleInvokerSocket.start();
    }
    

	/**
	 * Engine.prepare()
	 */
	public synchronized void prepare(String key, String owner, Configuration config) throws ESException {
		try {
			checkHandle(key);
		}
		catch(Exception e) {
			throw new ESException("Exception executing \"prepare\": " + e.getMessage());
		}

		// Call the engine to do the work.
		if (engineExeImpl != null) {
			engineExeImpl.prepare(owner, config);
		}
	}
	
	/**
	 * Engine.shutdown()
	 */
	public synchronized void shutdown(String key, boolean force) throws ESException {
		try {
			checkHandle(key);
		}
		catch(Exception e) {
			throw new ESException("Exception executing \"shutdown\": " + e.getMessage());
		}
		// Set the shutdown flag. The timer will check the flag later and do the job.
		shutdown_requested = true;
		shutdown_forced = force;
	}
	
	/**
	 * Check if shutdown is requested. This is an ESSDK-internal engine service. It should only be
	 * called from the engine's timer.
	 */
	synchronized boolean[] shutdownRequested() {
		boolean[] rt = {shutdown_requested, shutdown_forced};
		return rt;
	}
	

	private void checkHandle(String key) throws ESException {
		if (handle == null || handle.length() == 0)
			throw new ESException("Engine not ready to do anything"); // not yet bound.
		
		if (! handle.equals(key))
			throw new ESException("Invalid engine handle: expected " + handle + ", got " + key);
	}
	
	private boolean shutdown_requested = false;
	private boolean shutdown_forced = false;
	
	////////////////////////////////
	// For notification passing
	////////////////////////////////
	static final String NOTIF_ENGINE_RESET = "engine.reset";
	static final String NOTIF_ENGINE_SELFDOWN = "engine.reset.selfshutdown";
	
	/*
	 * Implementation of EngineHandle
	 */
	private final String handle;
	private final EngineExeImpl engineExeImpl;

	private EngineHandleInvokerSocket engineHandleInvokerSocket = null;

}
