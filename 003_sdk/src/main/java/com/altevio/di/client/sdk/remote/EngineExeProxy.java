/*
 * Builds an engine implementation with its Engine and EngineHandle, then links them back to each
 * other and to this proxy. createEngineAndHandle must run first, because every other method uses
 * the engine or handle fields it sets.
 */
package com.altevio.di.client.sdk.remote;

public class EngineExeProxy {
	
	public void createEngineAndHandle(String cf, String inifile, String engine_id, Integer portNumber, boolean doRealtime) throws Exception {
		try {																
			engineExeImpl = new EngineExeImpl(engine_id, cf);
			// The handle's invoker socket later listens on this port.
			engineExeImpl.setPortNumber(portNumber);
			engine = new Engine(engineExeImpl, doRealtime);
			engineHandle = new EngineHandle(engine_id, engineExeImpl);
			// Gives the implementation this proxy, so that its shutdown path can call cleanup()
			// here.
			engineExeImpl.setAgent(this, engine, engineHandle);
		}
		catch (Exception e) {
			throw e;
		}
	}	
	
	public void cleanup() {
	    engine.destroyEventSender();
	}
	
	public void createEventSender() throws Exception {
	    engine.createEventSender();
	}
	
	public void createEngineSockets() throws Exception {
	    engine.createEngineSocket();
		engineHandle.createEngineHandleInvokerSocket();
	}
	
	private EngineExeImpl engineExeImpl = null;
	private Engine engine = null;
	private EngineHandle engineHandle = null;
}
