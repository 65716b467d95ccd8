/*
 * Stand-in for the checked exception of the outside cosmos messaging library (not on Maven
 * Central), written from its callers in the SDK.
 */
package com.altevio.cosmos;

public class CosmosException extends Exception {

    private static final long serialVersionUID = 1L;

    public CosmosException(String message) {
        super(message);
    }
}
