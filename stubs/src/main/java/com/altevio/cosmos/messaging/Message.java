/*
 * Stand-in for the message interface of the outside cosmos messaging library (not on Maven
 * Central), written from its callers in the SDK: the members they call.
 */
package com.altevio.cosmos.messaging;

import com.altevio.cosmos.CosmosException;

import java.math.BigDecimal;

public interface Message {

    String getName() throws CosmosException;

    void setName(String name) throws CosmosException;

    String[] getPropertyNames() throws CosmosException;

    /**
     * 1 String, 2 int, 3 double, 4 BigDecimal, 5 boolean, 6 byte, 7 long.
     */
    int getPropertyType(String prop) throws CosmosException;

    boolean getBooleanProperty(String prop) throws CosmosException;

    byte getByteProperty(String prop) throws CosmosException;

    BigDecimal getDecimalProperty(String prop) throws CosmosException;

    double getDoubleProperty(String prop) throws CosmosException;

    int getIntProperty(String prop) throws CosmosException;

    long getLongProperty(String prop) throws CosmosException;

    String getStringProperty(String prop) throws CosmosException;

    void setProperty(String prop, boolean value) throws CosmosException;

    void setProperty(String prop, byte value) throws CosmosException;

    void setProperty(String prop, int value) throws CosmosException;

    void setProperty(String prop, long value) throws CosmosException;

    void setProperty(String prop, double value) throws CosmosException;

    void setProperty(String prop, String value) throws CosmosException;

    void setProperty(String prop, BigDecimal value) throws CosmosException;

    int attachmentCount() throws CosmosException;

    Message getAttachment(int index) throws CosmosException;

    boolean addAttachment(Message attachment) throws CosmosException;
}
