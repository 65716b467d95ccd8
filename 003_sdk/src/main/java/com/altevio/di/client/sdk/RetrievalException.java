package com.altevio.di.client.sdk;

/**
 * This class represents an exception that occurs during retrieval of an
 * Artifact to/from the server.
 * 
 *
 */
public class RetrievalException extends SDKException {

	/**
	 * Thrown by the lookup and fetch methods; each constructor forwards its message and cause to
	 * SDKException unchanged.
	 */
	public RetrievalException() {
		super();
	}

	public RetrievalException(String exceptionMessage) {
		super(exceptionMessage);
	}

	public RetrievalException(Throwable t) {
		super(t);
	}

	public RetrievalException(String exceptionMessage, Throwable t) {
		super(exceptionMessage, t);
	}

}
