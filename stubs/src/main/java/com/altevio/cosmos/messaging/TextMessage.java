/*
 * Stand-in for the text message interface of the outside cosmos messaging library (not on Maven
 * Central), written from its callers in the SDK.
 */
package com.altevio.cosmos.messaging;

import com.altevio.cosmos.CosmosException;
import com.altevio.cosmos.util.Encoding;

public interface TextMessage extends Message {

    String getText() throws CosmosException;

    void setText(String text) throws CosmosException;

    void setEncoding(Encoding encoding) throws CosmosException;
}
