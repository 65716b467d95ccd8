/*
 * Holds the logger, engine handle, proxy owner, log path and spec URL that engine-server code
 * reads through EngineContext. checkID accepts a caller only after a nonempty proxy owner is set
 * and the ID equals it exactly. checkShutdown asks the handle for two flags and fails if either is
 * set. Both throwESException overloads log at SEVERE, with the throwable attached, before
 * throwing.
 */
package com.altevio.di.client.sdk.embedded.shared.engineserver;

import DataJunction.ec.ECException;

import com.altevio.di.client.sdk.embedded.shared.escommon.ESException;
import com.altevio.di.client.sdk.embedded.support.ExecutionType;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

class EngineContextImpl implements EngineContext {
    
    EngineContextImpl(Logger lg) {
        logger = lg;
    }
    
	EngineHandle getEngineHandle() {
	    return eHandle;
	}
	
	void setEngineHandle(EngineHandle handle) {
	    eHandle = handle;
	}
	
	String getProxyOwner() {
	    return proxyOwner;
	}
	
	void setProxyOwner(String owner) {
	    proxyOwner = owner;
	}
	
	void setLogFilePath(String path) {
	    logFilePath = path;
	}
	
	void setSpecUrl(String url) {
	    specUrl = url;
	    // The execution type is recomputed from the URL on every set, so the two stay paired;
	    // before the first call getSpecType returns null.
	    specType = ExecutionType.fromExtension(url);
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
	public void checkID(String owner_id) throws ESException {
	    
	    // Null or empty IDs are rejected first, so the equals below never sees null.
	    if (owner_id == null || owner_id.length() == 0) {
	        throwESException("Invalid ID: " + owner_id);
	    }
	    
	    // proxyOwner starts as an empty string, so every ID is refused until setProxyOwner
	    // supplies a nonempty owner.
	    if (proxyOwner.length() == 0) {
	        throwESException("EngineExe not ready (potential security breach)");
	    }
	    
	    if (!owner_id.equals(proxyOwner)) {
	        throwESException("Invalid ID: " + owner_id);
	    }
	}
	
	@Override
	public void checkShutdown() throws ESException {

	    boolean sd[] = {false, false};
	    
	    // Without a handle both flags stay false and the check passes.
	    if (eHandle != null) {
	        sd = eHandle.shutdownRequested();
	    }
	    
	    if (sd[0] || sd[1]) {
	        throw new ESException("Server shut down");
	    }
	}
	
	@Override
	public void throwESException(String msg) throws ESException {
	    ESException ese = new ESException(msg);
	    logSevere(msg, ese);
	    throw ese;
	}

	@Override
	public void throwESException(Throwable e) throws ESException {
	    // Wrap into an ESException, adding the engine error text and the proxy owner
	    String msg = e.getMessage();
	    // For an engine exception, code 28004 turns message m into "m (Engine error code = 28004:
	    // Load error)" before the proxy owner is appended.
	    if (e instanceof ECException) {
	        ECException ece = (ECException)e;
	        int code = ece.getErrorCode();
	        msg = msg + " (Engine error code = " + code;
	        msg = msg + ": " + EngineErrorCodeEnum.getErrorText(code);
	        msg = msg + ")";
	    }
	    msg = msg + " (" + proxyOwner + ")";
	    logSevere(msg, e);
	    throw new ESException(msg, e);
	}
	
	/**
	 * Logs at SEVERE level and associates the Throwable
	 * with the log record (so a stack trace will appear)
	 * @param msg  message text
	 * @param t    throwable or null
	 */
	private void logSevere(String msg, Throwable t) {
	    LogRecord lr = new LogRecord(Level.SEVERE, msg);
	    lr.setThrown(t);
	    logger.log(lr);
	}
	
	private final Logger				logger;
	private EngineHandle				eHandle;
	private String						proxyOwner = "";
	private String						logFilePath = "";
	private String						specUrl;
	private	ExecutionType				specType;
	
}
