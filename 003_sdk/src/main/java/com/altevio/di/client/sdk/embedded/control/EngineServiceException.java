package com.altevio.di.client.sdk.embedded.control;

/**
 * Exception thrown by the Engine service
 * 
 * 
 */
public class EngineServiceException extends java.lang.Exception
{
    public EngineServiceException()
    {
    }

    public EngineServiceException(String msg)
    {
        super(msg);
    }

    /**
     * Keeps the cause so the original stack trace is kept.
     */
    public EngineServiceException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public EngineServiceException(Throwable cause)
    {
        super(cause);
    }

    /**
     * Get Engine server id
     * @return string id
     */
    public String getEid()
    {
        return eid;
    }

    /**
     * Set Engine server id
     * @param eid string id
     */
    public void setEid(String eid)
    {
        this.eid = eid;
    }

    /**
     * Engine server id; null unless setEid is called.
     */
    private String eid;
}
