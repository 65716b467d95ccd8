/*
 * Keeps what is known about one launched engine: its Process, an engine id and an owner id, two
 * EngineServerSocket channels, its Configuration, when the record was made, and a prepared flag.
 * EngineInvoker takes the owner id and the invoker socket from it, and EngineProxy takes the
 * process so it can watch its output streams.
 */
package com.altevio.di.client.sdk.embedded.control;

import com.altevio.di.client.sdk.embedded.shared.escommon.Configuration;

import java.util.Date;

public class EngineInfo
{
  
  private Process process = null;
  private String owner_id = null;
  private String engine_id = null;
  private Configuration config = null;
  private Date createTime = null;
  private EngineServerSocket engineInvokerSocket = null;
  private EngineServerSocket engineHandleInvokerSocket = null;
  /**
   * Starts false and changes only through setPrepared.
   */
  private boolean prepared = false;

  public EngineInfo (Process process,
                     String engine_id,
                     String owner_id,
                     EngineServerSocket engineInvokerSocket,
                     EngineServerSocket engineHandleInvokerSocket,
                     Configuration config
                    )
  {
    this.process = process;
    this.engine_id = engine_id;
    this.owner_id = owner_id;
    this.engineInvokerSocket = engineInvokerSocket;
    this.engineHandleInvokerSocket = engineHandleInvokerSocket;
    this.config = config;
    // The creation time is taken when this record is built, not when the process started.
    this.createTime = new Date();
  }
  

  public Process getProcess()
  {
    return process;
  }


  public Date getCreateTime()
  {
    return createTime;
  }

  public String getOwner()
  {
    return owner_id;
  }

  /**
   * An EngineInvoker copies the owner id when it is built or when EngineProxy.setEngineInfo runs,
   * so a later change here does not reach it.
   */
  public void setOwnerId(String owner_id)
  {
    this.owner_id = owner_id;
  }


  public String getEngineId()
  {
    return engine_id;
  }


  public Configuration getConfiguration()
  {
    return config;
  }
  
  public boolean getPrepared()
  {
    return prepared;
  }
  
  public void setPrepared(boolean prepared)
  {
    this.prepared = prepared;
  }

  public void setEngineInvokerSocket(EngineServerSocket engineInvokerSocket)
  {
    this.engineInvokerSocket = engineInvokerSocket;
  }


  public EngineServerSocket getEngineInvokerSocket()
  {
    return engineInvokerSocket;
  }


  public void setEngineHandleInvokerSocket(EngineServerSocket engineHandleInvokerSocket)
  {
    this.engineHandleInvokerSocket = engineHandleInvokerSocket;
  }


  public EngineServerSocket getEngineHandleInvokerSocket()
  {
    return engineHandleInvokerSocket;
  }

}
