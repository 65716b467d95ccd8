/*
 * Turns engine operations into remote calls and interprets the replies. Each public method builds
 * an argument array whose first element is the connection id, plus a parallel array of the
 * arguments' runtime class names, and passes both through invoke to the EngineServerSocket.
 * Replies come back as plain decoded JSON values, so they are checked by type. A String reply
 * usually carries an engine error and becomes an ESException, while null means there is no result,
 * for instance after the engine has shut down. The id starts as the owner from EngineInfo and can
 * be replaced with setConnectionId.
 */
package com.altevio.di.client.sdk.embedded.control;

import com.altevio.di.client.sdk.remote.EngineStateObject;
import com.altevio.di.client.sdk.shared.ESException;
import com.altevio.di.client.sdk.shared.EngineState;
import com.altevio.di.client.sdk.shared.InvokerObject;
import com.altevio.di.client.sdk.shared.Variable;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Invoke engine methods
 * 
 */
public class EngineInvoker
{
    public EngineInvoker(EngineInfo einfo)
    {
        // The owner id doubles as the connection id sent as the first argument of every call.
        id = einfo.getOwner();
        engineServerSocket = einfo.getEngineInvokerSocket();
    }

    void setConnectionId(String id)
    {
        this.id = id;
    }

    /**
     * A List reply (variables over JSON) is converted; a String reply is an engine error message;
     * any other non-array reply, including null after a crash, yields null.
     */
    public Variable[] getVariables() throws Exception
    {
        Object[] args = new Object[] { id };
        // Types are runtime class names, so a String id yields "java.lang.String".
        String[] types = new String[] { id.getClass().getName() };
        Object obj = invoke("getVariables", args, types);
        Variable[] vs = null;
        if (obj instanceof Variable[]) {
            vs = (Variable[])obj;
        }
        else if (obj instanceof List) {
            // Jackson converts the decoded list element by element into Variable objects.
            vs = new ObjectMapper().convertValue(obj, Variable[].class);
        }
        else if (obj instanceof String) {
            throw new ESException((String)obj);
        }
        return vs;
    }
    
    public List loadAndExecute(String runtimeConfig, Properties ps)
        throws Exception
    {
        Object[] args = new Object[] { id, runtimeConfig, ps };
        String[] types = new String[]
            { id.getClass().getName(),
              runtimeConfig.getClass().getName(),
              ps.getClass().getName()
            };
        Object obj = invoke("loadAndExecute", args, types);
        // A null reply, such as after the engine JVM shut down, returns null rather than an empty
        // list.
        if (obj == null) {
            return null;
        }
        else if (obj instanceof List) {
            return (List)obj;
        }
        else if (obj instanceof String) {
            throw new ESException((String)obj);
        }
        return null;
    }
    
    public List execute(String runtimeConfig, Properties ps) throws Exception
    {
        Object[] args = new Object[] { id, runtimeConfig, ps };
        String[] types = new String[]
            { id.getClass().getName(),
              runtimeConfig.getClass().getName(),
              ps.getClass().getName()
            };
        Object obj = invoke("execute", args, types);
        if (obj == null) {
            return null;
        }
        else if (obj instanceof List) {
            List l = (List) obj;
            return l;
        }
        else if (obj instanceof String) {
            throw new ESException((String)obj);
        }
        return null;
    }
    
    public void loadExecution(String runtimeConfig, Properties ps)
        throws Exception
    {
        Object[] args = new Object[] { id, runtimeConfig, ps };
        String[] types = new String[]
            { id.getClass().getName(),
              runtimeConfig.getClass().getName(),
              ps.getClass().getName()
            };        
        Object obj = invoke("loadExecution", args, types);
        // Any reply that is not a String, including null, counts as success here.
        if (obj instanceof String) {
            throw new ESException((String)obj);
        }
    }
    
    public void abortExec(boolean force) throws Exception
    {
        // The flag is boxed so that its class name, java.lang.Boolean, can be sent, and so that
        // the socket can read the force flag back as the second parameter.
        Boolean f = force;
        Object[] args = new Object[] { id, f };
        String[] types = new String[]
            { id.getClass().getName(), f.getClass().getName() };
        Object obj = invoke("abortExec", args, types);
        // A null reply, an empty String or an empty list means the abort went through. Otherwise
        // the message, or the first list element, is thrown. A forced abort always comes back as
        // null.
        if (obj != null) {
            if (obj instanceof String) {
                String s = (String)obj;
                if (!s.isEmpty())
                    throw new ESException(s);
            }
            else if (obj instanceof List) {
                List l = (List)obj;
                if (!l.isEmpty())
                    throw new ESException((String)(l.get(0)));
            }
        }
    }
    
    public EngineStateObject getState() throws Exception
    {
        Object[] args = new Object[] { id };
        String[] types = new String[] { id.getClass().getName() };        
        Object obj = invoke("getState", args, types);
        if (obj instanceof EngineStateObject) {
            return (EngineStateObject)obj;
        }
        else if ((obj instanceof Map) && !(((Map)obj).isEmpty())) {
            Map lhm = (Map)obj;
            Object source = lhm.get("source");
            EngineState state =
                EngineState.valueOf((String)(lhm.get("state")));
            int errorCode = (Integer)(lhm.get("errorCode"));
            String errorMessage = (String)(lhm.get("errorMessage"));
            return new EngineStateObject(source, state, errorCode, errorMessage);
        }
        else if (obj instanceof String) {
            throw new ESException((String)obj);
        }
        return null;
    }
    
    public void cleanup() throws Exception
    {
        Object[] args = new Object[] { id };
        String[] types = new String[] { id.getClass().getName() };
        Object obj = invoke("cleanup", args, types);
        // Any reply other than null is treated as an error message.
        if (obj != null) {
            throw new ESException((String)obj);
        }
    }
    
    public void release() throws Exception
    {
        // The id is cleared whether release succeeds or throws, so later calls go out with an
        // empty id.
        boolean exceptionThrown = true;
        try {
            Object[] args = new Object[] { id };
            String[] types = new String[] { id.getClass().getName() };
            invoke("release", args, types);
            exceptionThrown = false;
        }
        finally {                
            if (exceptionThrown) {
                id = "";
            }
            id = "";
        }
    }

    
    // private

    private Object invoke(String method, Object[] params, String[] types)
            throws Exception
    {
        InvokerObject iobj = new InvokerObject(method, params, types);
        // Unless the call is a forced abort, the socket waits for the reply queued under this
        // method name.
        return engineServerSocket.send(iobj);
    }

    public void setEngineServerSocket(EngineServerSocket engineServerSocket)
    {
        this.engineServerSocket = engineServerSocket;
    }
    
    // private members
    
    private String id = "";
    private EngineServerSocket engineServerSocket = null;
}
