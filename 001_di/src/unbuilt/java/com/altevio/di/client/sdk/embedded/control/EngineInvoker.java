/*
 * Turns engine operations into request and reply round trips over an EngineServerSocket. Each
 * public call goes through invoke, which packs the method name, an argument array whose first
 * element is the connection id, and the class names of those arguments into an InvokerObject, then
 * blocks in send until a reply comes back. Replies are sorted by type: the expected type is
 * returned, a String is taken as an error message and thrown as an ESException, and anything else
 * becomes null. The id and socket come from an EngineInfo and can be swapped through the setters;
 * close and release clear the id.
 */
package com.altevio.di.client.sdk.embedded.control;

import com.altevio.di.client.sdk.embedded.shared.escommon.ESException;
import com.altevio.di.client.sdk.embedded.shared.escommon.EngineState;
import com.altevio.di.client.sdk.embedded.shared.escommon.EngineStateObject;
import com.altevio.di.client.sdk.embedded.shared.escommon.Variable;

import java.util.List;
import java.util.Map;
import java.util.Properties;

public class EngineInvoker
  {
    public EngineInvoker(EngineInfo einfo)
    {
      super();
      this.id = einfo.getOwner();
      this.engineServerSocket = einfo.getEngineInvokerSocket();
    }
    
    String getConnectionId()
    {
      return id;
    }

    void setConnectionId(String id)
    {
      this.id = id;
    }
    
    
   /**
    * Precondition: after close the socket reference is null, so any later call throws
    * NullPointerException in invoke unless setEngineServerSocket supplies a new one.
    */
   void close()
    {
     engineServerSocket.close();
     this.id = "";
     engineServerSocket = null;
     return;
    }
    
  
    public Variable[] getVariables() throws Exception
    {
      // Type names come from the runtime classes, here java.lang.String, so a null argument throws
      // NullPointerException before anything is sent.
      Object obj = invoke("getVariables",new Object[]{id}, new String[]{id.getClass().getName()});
      if (obj instanceof Variable[])
        return (Variable[]) obj;
      // send returns an empty String when the request cannot be turned into JSON, so that case
      // also ends here as an ESException with an empty message.
      if (obj instanceof String) throw new ESException((String)obj);
      return null;
    }
  
    public List loadAndExecute (String runtimeConfig, Properties ps) throws Exception
    {
      Object obj = invoke("loadAndExecute",new Object[]{id, runtimeConfig, ps},
                   new String[]{id.getClass().getName(), runtimeConfig.getClass().getName(), ps.getClass().getName()});
      // A null reply, which send gives after the engine has shut down, is passed on as null rather
      // than as an error.
      if (obj == null)
        return null;
      if (obj instanceof List)
        return (List) obj;
      if (obj instanceof String) throw new ESException((String)obj);
      return null;
    }

    public List execute (String runtimeConfig, Properties ps) throws Exception
    {
      
      Object obj = invoke("execute",new Object[]{id, runtimeConfig, ps},
                   new String[]{id.getClass().getName(), runtimeConfig.getClass().getName(), ps.getClass().getName()});
      if (obj == null)
        return null;
      if (obj instanceof List)
        return (List) obj;
      if (obj instanceof String) throw new ESException((String)obj);
      return null;
    }
    
    public void loadExecution (String runtimeConfig, Properties ps) throws Exception
      {
        Object obj = invoke("loadExecution",new Object[]{id, runtimeConfig, ps},
                     new String[]{id.getClass().getName(), runtimeConfig.getClass().getName(), ps.getClass().getName()});
        if (obj instanceof String ) throw new ESException((String)obj);
      }
    
    public void abortExec (boolean force) throws Exception
      {
        // Boxed because send reads parameter 1 as a Boolean; when it is true, send writes the
        // request without waiting and returns null, so this method returns normally.
        Boolean f = force;
        Object obj = invoke("abortExec",new Object[]{id, f},
                     new String[]{id.getClass().getName(), f.getClass().getName()});
        if (obj != null)
          {
            if (obj instanceof String)
              {
                // Unlike the other calls, an empty String counts as success here, and a List reply
                // carries its error text in element 0.
                if (!((String)obj).isEmpty())
                  throw new ESException((String)obj);
              }
            if (obj instanceof List)
              {
                if (!((List) obj).isEmpty())
                  {
                    List list = (List) obj;
                    throw new ESException((String)list.get(0));
                  }
              }
          }
      }
    
    public EngineStateObject getState() throws Exception
      {
        Object obj = invoke("getState",new Object[]{id},
                     new String[]{id.getClass().getName()});
        if (obj instanceof EngineStateObject)
          return (EngineStateObject) obj;
        if (obj instanceof Map)
          {
            // The map's state text must be the exact name of an EngineState constant and errorCode
            // must be present, or valueOf and the Integer unboxing throw; an empty map falls
            // through to null.
            if (!((Map) obj).isEmpty())
              {
                Map lhm = (Map) obj;
                Object source = lhm.get("source");
                EngineState state = EngineState.valueOf((String)lhm.get("state")) ;
                int errorCode = (Integer)lhm.get("errorCode");
                String errorMessage = (String)lhm.get("errorMessage");
                return new EngineStateObject(source,
                                             state,
                                              errorCode, 
                                              errorMessage);
                
              }
          }
        if (obj instanceof String) throw new ESException((String)obj);
        return null;
      }
    
    
    public void cleanup() throws Exception
      {
        Object obj = invoke("cleanup",new Object[]{id},
                     new String[]{id.getClass().getName()});
        // Any non-null reply counts as an error, including an empty String.
        if (obj != null)
          throw new ESException((String)obj);
       }
    

    public void release() throws Exception{
        try{
            invoke("release",new Object[]{id},
                    new String[]{id.getClass().getName()});
        }
        catch(Exception e){
            id = "";
            throw e;
        }
        finally{
            // The id is cleared whether or not the remote call fails; the reply itself is ignored.
            id = "";
        }
    }
    
    private Object invoke(String method, Object[] params, String[] types) throws Exception
      {
        Object obj = null;
        InvokerObject invokerObject = new InvokerObject(method, params, types);
        obj = engineServerSocket.send(invokerObject);
        return obj;

      }
    
    public void setEngineServerSocket(EngineServerSocket engineServerSocket)
    {
      this.engineServerSocket = engineServerSocket;
    }
    
    private String id = "";
    private EngineServerSocket engineServerSocket = null;
  }
