/*
 * Stand-in for the bytes message interface of the outside cosmos messaging library (not on Maven
 * Central), written from its callers in the SDK.
 */
package com.altevio.cosmos.messaging;

import com.altevio.cosmos.CosmosException;

public interface BytesMessage extends Message {

    byte[] getBytes() throws CosmosException;

    void setBytes(byte[] bytes) throws CosmosException;
}
