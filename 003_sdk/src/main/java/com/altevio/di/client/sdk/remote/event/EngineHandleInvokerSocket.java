/*
 * Dispatches socket requests to an EngineHandle: the inherited reader passes each decoded call
 * here, and the method name, matched case-insensitively, selects prepare or shutdown. Each
 * ESException from the handle is wrapped in a plain Exception, so InvokerSocket.invoke turns it
 * into an error reply instead of ending the reader loop.
 */
package com.altevio.di.client.sdk.remote.event;

import com.altevio.di.client.sdk.remote.EngineHandle;
import com.altevio.di.client.sdk.shared.Configuration;
import com.altevio.di.client.sdk.shared.ESException;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

public class EngineHandleInvokerSocket extends InvokerSocket {

    private EngineHandle engineHandle = null;
    private Logger logger;

    public EngineHandleInvokerSocket(int portNumber, EngineHandle engine, Logger logger) {
        super (portNumber, logger);
        this.engineHandle = engine;
        this.logger = logger;
    }

    @Override
    public Object invokeMethod(String methodName, Object[] parameters, String[] types) throws Exception {
        Object responseObject = null;
        // Every call, including an unrecognised method name, reads parameters[0] as the handle
        // string; an unknown name then falls through and returns null.
        String handle = (String)parameters[0];

        if (methodName.equalsIgnoreCase("prepare")) {
            String ownerid = (String)parameters[1];
            Configuration config = new Configuration();
            config.setServerConfigFile((String)parameters[2]);
            // parameters[3] must be a Map of String keys to String values, copied into Properties
            // for the configuration.
            config.setConfigurationProperties(createConfigurationProperties(parameters[3]));

            try {
                engineHandle.prepare(handle, ownerid, config);
            } catch (ESException e) {
                throw new Exception(e);
            }
        } else if (methodName.equalsIgnoreCase("shutdown")) {
            Boolean forceShutdown = (Boolean)parameters[1];

            try {
                engineHandle.shutdown(handle, forceShutdown);
            } catch (ESException e) {
                throw new Exception(e);
            }
        }

        return responseObject;
    }

    /**
     * A non-String key or value raises ClassCastException and a null map raises
     * NullPointerException; either becomes an error reply in invoke.
     */
    private Properties createConfigurationProperties(Object parameter) {
        Map lhm = (Map)parameter;
        Properties props = new Properties();
        for (Iterator iterator = lhm.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String)entry.getKey();
            String value = (String)entry.getValue();
            props.setProperty(key, value);
        }

        return props;
    }

}
