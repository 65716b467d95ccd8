package com.altevio.di.client.sdk.embedded.control;

import com.altevio.di.client.sdk.shared.ESException;

import java.util.Properties;
import java.util.logging.Logger;

/**
 * This class is used to create EngineProxy objects to perform execution
 * requests.
 * 
 */
public class EngineProxyFactory {

	/**
	 * Constructor requires a Properties object for initializing EngineControl.
	 * 
	 * @param embeddedProperties
	 *            The Properties object for initializing EngineControl.
	 * @throws ESException
	 *             Thrown if EngineControl fails constructing.
	 */
	public EngineProxyFactory(Properties embeddedProperties) throws ESException {
		engineControl = new EngineControl(embeddedProperties);
		return;
	}

	/**
	 * Returns a valid EngineProxy that can be used to perform execution
	 * requests.
	 * 
	 * @return An EngineProxy object.
	 * @throws ESException
	 *             Thrown if the EngineProxy cannot be created.
	 */
	public synchronized EngineProxy createEngineProxy() throws ESException {
		EngineInfo engineInfo = null;
		engineInfo = engineControl.createEngine("Engine_");
		Logger.getLogger(getClass().getName()).info("Preparing " + engineInfo.getEngineId());
		// The engine is prepared before an invoker is attached, so a proxy is never handed out for
		// an unprepared engine.
		EngineControl.prepareEngine(engineInfo);
		EngineInvoker invoker = new EngineInvoker(engineInfo);
		EngineProxy proxy = new EngineProxy(invoker);
		proxy.setEngineInfo(engineInfo);
		return proxy;
	}

	/**
	 * Destroys the engine for the specified EngineProxy
	 * 
	 * @param proxy
	 *            The proxy associated with the engine
	 * @throws Exception
	 *             Thrown if anything goes wrong with removing the engine
	 */
	public void destroyEngine(EngineProxy proxy) throws Exception {
		// The proxy must come from createEngineProxy, because only there is its EngineInfo set;
		// this call passes true to destroyEngine.
		EngineInfo engineInfo = proxy.getEngineInfo();
		EngineControl.destroyEngine(engineInfo, true);
	}

	private EngineControl engineControl = null;
}
