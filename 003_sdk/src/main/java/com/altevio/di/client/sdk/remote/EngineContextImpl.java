/*
 * Holds the state behind EngineContext: the logger, an engine handle, the owner ID that callers
 * must present, the log path, and the spec URL, whose type comes from its extension. checkID
 * compares IDs against the owner set through setProxyOwner; until that is set, every ID is
 * rejected. The throwESException helpers log at SEVERE first and then throw.
 */
package com.altevio.di.client.sdk.remote;

import com.actian.di.designsdk.DesignSdkException;
import com.altevio.di.client.sdk.shared.ESException;
import com.altevio.di.client.sdk.shared.EngineErrorCodeEnum;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

class EngineContextImpl implements EngineContext {

	private final Logger logger;

	private EngineHandle engineHandle;

    /**
     * Stays empty until setProxyOwner is called, and checkID rejects every ID while it is empty.
     */
    private String proxyOwner = "";
    private String logFilePath = ""; 
    private String specUrl;
    private ExecutionType specType;
    private String configLocation;

    EngineContextImpl(Logger logger) {
    	this.logger = logger;
	}
	
	EngineHandle getEngineHandle() {
		return engineHandle;
	}
	void setEngineHandle(EngineHandle engineHandle) {
		this.engineHandle = engineHandle;
	}

    String getProxyOwner() {
		return proxyOwner;
	}
	void setProxyOwner(String proxyOwner) {
		this.proxyOwner = proxyOwner;
	}

    void setLogFilePath(String path) {
        this.logFilePath = path;
    }

	/**
	 * Must run before getSpecType, which otherwise returns null. The type is derived by
	 * ExecutionType.fromExtension from this URL.
	 */
	void setSpecUrl(String specUrl, String configLocation) {
		this.specUrl = specUrl;
		this.specType = ExecutionType.fromExtension(specUrl);
		this.configLocation = configLocation;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}
	
	@Override
    public String getLogFilePath() {
        return logFilePath;
    }
	
	@Override
    public ExecutionType getSpecType() {
        return specType;
    }
	
	@Override
    public String getSpecUrl() {
        return specUrl;
    }

	@Override
    public String getConfigLocation() {
        return configLocation;
    }
	
	@Override
	public void checkID(String owner_id) throws ESException
	{
		// Checks run in order: a missing or empty ID, then an unset owner, then a mismatch. Each
		// failure logs and throws through throwESException.
		if (owner_id == null || owner_id.length() == 0)
			throwESException("Invalid ID: " + owner_id);

		if (proxyOwner.length() == 0)
			throwESException("EngineExe not ready (potential security breach)");

		if (!owner_id.equals(proxyOwner))
			throwESException("Invalid ID: " + owner_id);
	}
	
	@Override
	public void checkShutdown() throws ESException {
		// Either flag being true means a shutdown. With no handle, both flags stay false and no
		// shutdown is ever reported.
		boolean[] sd = {false, false};
		if (engineHandle != null) {
			sd = engineHandle.shutdownRequested();
		}
		if (sd[0] || sd[1]) {
			throw new ESException("Server shut down");
		}
	}

	@Override
	public void throwESException(String msg) throws ESException {
		ESException ese = new ESException(msg);
		logSevere(msg,ese);
		throw ese;
	}

	@Override
	public void throwESException(Throwable e) throws ESException {
		// For example, the message "Load failed" with code 12 and owner "p1" becomes "Load failed
		// (Engine error code = 12: <text for 12>) (p1)". A null message starts as "null".
		String msg = e.getMessage();
		if (e instanceof DesignSdkException) {
			DesignSdkException ece = (DesignSdkException)e;
			int code = ece.getErrorCode();
			msg += " (Engine error code = " + code;
			msg += ": " + EngineErrorCodeEnum.getErrorText(code);
			msg += ")";
		}
		msg += " (" + proxyOwner + ")";
		logSevere(msg,e);
		throw new ESException(msg,e);
	}
	
	/**
	 * A LogRecord is used so the throwable is attached to the SEVERE entry.
	 */
	private void logSevere(String msg, Throwable t) {
		LogRecord lr = new LogRecord(Level.SEVERE,msg);
        lr.setThrown(t);
        logger.log(lr);
	}

}
