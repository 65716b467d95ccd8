package com.altevio.di.client.sdk;

/**
 * This class represents an exception that occurs during Deployment.
 * 
 *
 */
public class DeployException extends SDKException {

	/**
	 * Thrown by the deploy methods; each constructor only forwards its message and cause to
	 * SDKException.
	 */
	public DeployException() {
		super();
	}

	public DeployException(String exceptionMessage) {
		super(exceptionMessage);
	}

    public DeployException(Throwable t) {
        super(t);
    }

    public DeployException(String exceptionMessage, Throwable t) {
        super(exceptionMessage, t);
    }

}
