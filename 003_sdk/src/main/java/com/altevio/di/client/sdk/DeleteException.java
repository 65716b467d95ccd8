package com.altevio.di.client.sdk;

/**
 * This class represent an exception that occurs during a deletion of an Artifact on the server.
 *
 *
 */
public class DeleteException extends SDKException {

    /**
     * Wraps a deletion failure as an SDKException so callers of the delete methods can catch it
     * apart from retrieval or deploy failures.
     */
    public DeleteException() {
        super();
    }

    public DeleteException(String exceptionMessage) {
        super(exceptionMessage);
    }

    public DeleteException(Throwable t) {
        super(t);
    }

    public DeleteException(String exceptionMessage, Throwable t) {
        super(exceptionMessage, t);
    }

}
