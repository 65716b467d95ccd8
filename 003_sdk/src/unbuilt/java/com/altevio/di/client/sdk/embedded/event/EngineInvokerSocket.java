/*
 * Serves engine requests arriving on an InvokerSocket by dispatching each method name to the
 * matching Engine call. The first argument is cast to the engine object's id for every request,
 * and the Engine result is wrapped in a JsonResponseObject so the base class sends it unchanged.
 * The doRealtime flag passed in sets the base class field that makes requests run one at a time on
 * the reading thread.
 */
package com.altevio.di.client.sdk.embedded.event;

import com.altevio.di.client.sdk.embedded.control.JsonResponseObject;
import com.altevio.di.client.sdk.embedded.shared.engineserver.Engine;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

public class EngineInvokerSocket extends InvokerSocket {

	public EngineInvokerSocket(int portNumber, Engine engine, Logger logger,
			boolean doRealtime) {
		super(portNumber, logger);

		this.doRealtime = doRealtime;
		this.engine = engine;

		return;
	}

	public Object invokeMethod(String methodName, Object[] methodArgs,
			String[] argTypes) {

		Object responseObject = null;

		// All methods will include a property as the first
		// object indicating the identity of the Engine object.
		String oid = (String) methodArgs[0];
		Object methodArg1 = null;
		Object methodArg2 = null;
		Object methodArg3 = null;

		// Names match case-insensitively; an unknown name calls nothing and answers with a null
		// result.
		if (methodName.equalsIgnoreCase("getVariables")) {
			responseObject = engine.getVariables(oid);
		} else if (methodName.equalsIgnoreCase("loadAndExecute")) {
			methodArg1 = (String) methodArgs[1];
			methodArg2 = (Object) methodArgs[2];
			// The third argument must be a Map of String keys and values; it is copied into
			// Properties, and a non-String entry throws ClassCastException, which
			// InvokerSocket.invoke turns into an exception reply.
			Properties ps = new Properties();
			Map lhm = (Map) methodArg2;
			Iterator i = lhm.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				ps.setProperty((String) entry.getKey(),
						(String) entry.getValue());
			}
			responseObject = engine.loadAndExecute(oid, (String) methodArg1, ps);
		} else if (methodName.equalsIgnoreCase("loadExecution")) {
			methodArg1 = (String) methodArgs[1];
			methodArg2 = (Object) methodArgs[2];
			Properties ps = new Properties();
			Map lhm = (Map) methodArg2;
			Iterator i = lhm.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				ps.setProperty((String) entry.getKey(),
						(String) entry.getValue());
			}
			responseObject = engine.loadExecution(oid, (String) methodArg1, ps);
		} else if (methodName.equalsIgnoreCase("execute")) {
			methodArg1 = (String) methodArgs[1];
			methodArg2 = (Object) methodArgs[2];
			Properties ps = new Properties();
			Map lhm = (Map) methodArg2;
			Iterator i = lhm.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				ps.setProperty((String) entry.getKey(),
						(String) entry.getValue());
			}
			responseObject = engine.execute(oid, (String) methodArg1, ps);
		} else if (methodName.equalsIgnoreCase("abortExec")) {
			responseObject = engine.abortExec(oid);
		} else if (methodName.equalsIgnoreCase("getState")) {
			responseObject = engine.getState(oid);
		} else if (methodName.equalsIgnoreCase("cleanup")) {
			responseObject = engine.cleanup(oid);
		} else if (methodName.equalsIgnoreCase("release")) {
			// release returns nothing, so the reply carries a null result.
			engine.release(oid);
			responseObject = null;
		}

		// Returning a JsonResponseObject lets InvokerSocket.invoke skip its own wrapping.
		JsonResponseObject ro = new JsonResponseObject(methodName,
				responseObject);

		return ro;
	}

	private Engine engine = null;
}
