/*
 * Holds everything known about one launched engine: its operating-system process, the engine id,
 * the owner id, two sockets to the engine, the configuration and the time this record was made.
 * Every field except the prepared flag is fixed at construction. EngineProxy reads the process to
 * watch its output streams, and EngineInvoker takes the owner id and the invoker socket to send
 * its calls.
 */
package com.altevio.di.client.sdk.embedded.control;

import com.altevio.di.client.sdk.shared.Configuration;

import java.util.Date;

/**
 * Data about the running engine.
 * 
 */
public class EngineInfo 
{
    public EngineInfo(Process process, String engine_id, String owner_id,
            EngineServerSocket einvSocket, EngineServerSocket ehinvSocket,
            Configuration config)
    {
        this.process = process;
        this.engine_id = engine_id;
        this.owner_id = owner_id;
        this.engineInvokerSocket = einvSocket;
        this.engineHandleInvokerSocket = ehinvSocket;
        this.config = config;
        // The creation time is the moment this record is built, not the moment the process
        // started.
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
    
    /**
     * User/session id used to make its engine connect its output
     * 
     * @return Id of its owner
     */
    public String getOwner()
    {
        return owner_id;
    }
    
    public String getEngineId()
    {
        return engine_id;
    }
    
    public Configuration getConfiguration()
    {
        return config;
    }

    public boolean isPrepared()
    {
        return prepared;
    }

    public void setPrepared(boolean prepared)
    {
        this.prepared = prepared;
    }

    public EngineServerSocket getEngineInvokerSocket()
    {
        return engineInvokerSocket;
    }

    public EngineServerSocket getEngineHandleInvokerSocket()
    {
        return engineHandleInvokerSocket;
    }

    private final Process process;
    private final String engine_id;
    private final String owner_id;
    private final EngineServerSocket engineInvokerSocket;
    private final EngineServerSocket engineHandleInvokerSocket;
    private final Configuration config;
    private final Date createTime;
    /**
     * This is the only mutable state; it starts false and changes only through setPrepared.
     */
    private boolean prepared = false;
}
