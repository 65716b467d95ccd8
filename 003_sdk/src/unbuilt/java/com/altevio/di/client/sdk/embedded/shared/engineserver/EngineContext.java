/*
 * Declares what engine-server code needs from its context: a logger, the log path, the spec URL
 * and its execution type, and ID and shutdown checks that throw ESException.
 */
package com.altevio.di.client.sdk.embedded.shared.engineserver;

import com.altevio.di.client.sdk.embedded.shared.escommon.ESException;
import com.altevio.di.client.sdk.embedded.support.ExecutionType;

import java.util.logging.Logger;

interface EngineContext {
	
	Logger getLogger();
	String getLogFilePath();
	ExecutionType getSpecType();
	String getSpecUrl();
	
	void checkID(String id) throws ESException;
	void checkShutdown() throws ESException;
	void throwESException(String msg) throws ESException;
	void throwESException(Throwable t) throws ESException;
}
