package com.altevio.di.client.sdk.embedded.event;

import com.altevio.di.client.sdk.embedded.shared.engineserver.EngineHandle;
import com.altevio.di.client.sdk.embedded.shared.escommon.Configuration;
import com.altevio.di.client.sdk.embedded.shared.escommon.ESException;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

public class EngineHandleInvokerSocket extends InvokerSocket {

	public EngineHandleInvokerSocket(int portNumber, EngineHandle engineHandle,
			Logger logger) {
		super(portNumber, logger);

		this.engineHandle = engineHandle;
		this.logger = logger;

		return;
	}

	/**
	 * Element 0 of methodArgs is always cast to a String handle. Method names are matched ignoring
	 * case, and an unknown name returns null and does nothing.
	 */
	public Object invokeMethod(String methodName, Object[] methodArgs,
			String[] argTypes) throws Exception {
		Object responseObject = null;

		// All methods will include a property as the first
		// object indicating the identity of the Engine object.
		String handle = (String) methodArgs[0];
		Object methodArg1 = null;
		Object methodArg2 = null;
		Object methodArg3 = null;

		if (methodName.equalsIgnoreCase("prepare")) {

			// The remaining arguments are the owner id, the server config
			// file and a Map holding the configuration properties.
			methodArg1 = (String) methodArgs[1];
			methodArg2 = (String) methodArgs[2];
			methodArg3 = (Object) methodArgs[3];

			Configuration config = new Configuration();
			config.setServerConfigFile((String) methodArg2);
			config.setConfigurationProperties(createConfigurationProperties(methodArg3));
			try {
				engineHandle.prepare(handle, (String) methodArg1, config);
			} catch (ESException jex) {
				// ESException is wrapped in a plain Exception so it fits the invokeMethod
				// signature.
				throw new Exception(jex);
			}

		} else if (methodName.equalsIgnoreCase("shutdown")) {
			methodArg1 = (Boolean) methodArgs[1];
			try {
				engineHandle.shutdown(handle, (Boolean) methodArg1);
			} catch (ESException jex) {
				throw new Exception(jex);
			}
		}

		return responseObject;
	}

	/**
	 * Create the Properties object from the entries of the specified Map
	 * object.
	 */
	private Properties createConfigurationProperties(Object o) {
		// Properties cannot hold null, so a null key or value in the map makes setProperty throw.
		Map lhm = (Map) o;
		Properties ps = new Properties();
		Iterator i = lhm.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			String name = (String) entry.getKey();
			String value = (String) entry.getValue();
			ps.setProperty(name, value);
		}
		return ps;
	}

	private EngineHandle engineHandle = null;
	private Logger logger;
}
