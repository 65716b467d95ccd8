package com.altevio.di.common.secureHttp;

/**
 * A connection to the DI server could not be made or used.
 */
public class ConnectException extends Exception {

	/**
	 * Fixed version for serialization; change it only when the serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

	public ConnectException(String msg) {
		super(msg);
	}

	public ConnectException(String msg, Throwable t) {
		super(msg, t);
	}
}
