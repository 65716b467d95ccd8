/*
 * Maps socket requests onto Engine calls keyed by an owner id from parameters[0], matching method
 * names case-insensitively in a fixed if-else order. The three loading calls, loadAndExecute,
 * loadExecution and execute, also take a runtime configuration string in parameters[1] and a
 * String-to-String map in parameters[2], which is copied into Properties first. Every result,
 * including null for release or for an unrecognised name, is wrapped in a JsonResponseObject
 * tagged with the method name.
 */
package com.altevio.di.client.sdk.remote.event;

import com.altevio.di.client.sdk.embedded.control.JsonResponseObject;
import com.altevio.di.client.sdk.remote.Engine;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The EngineInvokerSocket class is a wrapper for socket communication.
 * It allows commands to be passed to the engine via an open socket, rather
 * than starting a new Thread for instance.
 */
public class EngineInvokerSocket extends InvokerSocket {

    private Engine engine = null;

    /**
     * doRealtime is the inherited flag: when true the reader loop handles requests one at a time
     * on its own thread, otherwise each request gets a new daemon thread.
     */
    public EngineInvokerSocket(int portNumber, Engine engine, Logger logger, boolean doRealtime) {
    	super(portNumber, logger);
    	this.doRealtime = doRealtime;
        this.engine = engine;
    }

    @Override
    public Object invokeMethod(String methodName, Object[] parameters, String[] types) {

        Object responseObject = null;
        // The owner id is read before the name is checked, so even unknown methods need at least
        // one parameter.
        String oid = (String)parameters[0];

        if (methodName.equalsIgnoreCase("getVariables")) {
            responseObject = this.engine.getVariables(oid);
        } else if (methodName.equalsIgnoreCase("loadAndExecute")) {
            String runtimeConfig = (String)parameters[1];
            @SuppressWarnings("rawtypes")
			Map lhm = (Map)parameters[2];
            Properties ps = new Properties();
            // Same copy as the other two loading calls; a non-String key or value raises
            // ClassCastException, which invoke turns into an error reply.
            for (@SuppressWarnings("rawtypes")
			Iterator iterator = lhm.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                ps.setProperty((String)entry.getKey(), (String)entry.getValue());
            }
            responseObject = this.engine.loadAndExecute(oid, runtimeConfig, ps);
        } else if (methodName.equalsIgnoreCase("loadExecution")) {
            String runtimeConfig = (String)parameters[1];
            @SuppressWarnings("rawtypes")
			Map lhm = (Map)parameters[2];
            Properties ps = new Properties();
            for (@SuppressWarnings("rawtypes")
			Iterator iterator = lhm.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                ps.setProperty((String)entry.getKey(), (String)entry.getValue());
            }
            responseObject = this.engine.loadExecution(oid, runtimeConfig, ps);
        } else if (methodName.equalsIgnoreCase("execute")) {
            String runtimeConfig = (String)parameters[1];
            @SuppressWarnings("rawtypes")
			Map lhm = (Map)parameters[2];
            Properties ps = new Properties();
            for (@SuppressWarnings("rawtypes")
			Iterator iterator = lhm.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                ps.setProperty((String)entry.getKey(), (String)entry.getValue());
            }
            responseObject = this.engine.execute(oid, runtimeConfig, ps);
        } else if (methodName.equalsIgnoreCase("abortExec")) {
            responseObject = this.engine.abortExec(oid);
        } else if (methodName.equalsIgnoreCase("getState")) {
            responseObject = this.engine.getState(oid);
        } else if (methodName.equalsIgnoreCase("cleanup")) {
            responseObject = this.engine.cleanup(oid);
        } else if (methodName.equalsIgnoreCase("release")) {
            // release yields no value, so the reply carries a null payload.
            this.engine.release(oid);
            responseObject = null;
        }
 
        // Returning a JsonResponseObject lets InvokerSocket.invoke use it as is instead of
        // wrapping it a second time.
        return new JsonResponseObject(methodName, responseObject);
    }

}
