/*
 * Gives engine code its logger, log path, spec and config details, ID and shutdown checks, and
 * helpers that log and then throw ESException.
 */
package com.altevio.di.client.sdk.remote;

import com.altevio.di.client.sdk.shared.ESException;

import java.util.logging.Logger;

interface EngineContext {
	
	Logger getLogger();
    String getLogFilePath();
    String getSpecUrl();
    ExecutionType getSpecType();
    String getConfigLocation();

	void checkID(String id) throws ESException;
	void checkShutdown() throws ESException;
	
	void throwESException(String msg) throws ESException;
	void throwESException(Throwable e) throws ESException;

}
