// Stand-in for the transformation engine's design SDK (outside code, not on Maven Central):
// a message of a system context - a text or binary body, typed properties and attachments.
package com.actian.di.designsdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Property type codes: 1 string, 2 int, 3 double, 5 long; 0 when there is no such property.
 */
public class Message {

    private static final int STRING = 1;
    private static final int INT = 2;
    private static final int DOUBLE = 3;
    private static final int LONG = 5;

    private String name;
    private String body;
    private byte[] bodyBytes;
    private final Map<String, Object> properties = new LinkedHashMap<>();
    private final List<Message> attachments = new ArrayList<>();

    Message(String name) {
        this.name = name;
    }

    /**
     * Empties the body, the properties and the attachments; the name stays.
     */
    public void clear() {
        body = null;
        bodyBytes = null;
        properties.clear();
        attachments.clear();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isBinary() {
        return bodyBytes != null;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
        this.bodyBytes = null;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
        this.body = null;
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public void setProperty(String name, int value) {
        properties.put(name, value);
    }

    public void setProperty(String name, double value) {
        properties.put(name, value);
    }

    public void setProperty(String name, long value) {
        properties.put(name, value);
    }

    public Iterable<String> getPropertyNames() {
        return new ArrayList<>(properties.keySet());
    }

    public int getPropertyType(String name) {
        Object v = properties.get(name);
        if (v == null) {
            return 0;
        }
        if (v instanceof Integer) {
            return INT;
        }
        if (v instanceof Double) {
            return DOUBLE;
        }
        if (v instanceof Long) {
            return LONG;
        }
        return STRING;
    }

    public int getIntProperty(String name) throws DesignSdkException {
        Object v = property(name);
        try {
            return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            throw new DesignSdkException(DesignSdkException.GENERAL_ERROR, "Property " + name + " is not an int: " + v, e);
        }
    }

    public double getDoubleProperty(String name) throws DesignSdkException {
        Object v = property(name);
        try {
            return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            throw new DesignSdkException(DesignSdkException.GENERAL_ERROR, "Property " + name + " is not a double: " + v, e);
        }
    }

    public long getLongProperty(String name) throws DesignSdkException {
        Object v = property(name);
        try {
            return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            throw new DesignSdkException(DesignSdkException.GENERAL_ERROR, "Property " + name + " is not a long: " + v, e);
        }
    }

    public String getStringProperty(String name) throws DesignSdkException {
        return property(name).toString();
    }

    private Object property(String name) throws DesignSdkException {
        Object v = properties.get(name);
        if (v == null) {
            throw new DesignSdkException(DesignSdkException.GENERAL_ERROR, "No property " + name + " in message " + this.name);
        }
        return v;
    }

    public void addAttachment(Message attachment) {
        attachments.add(attachment);
    }

    public int attachmentCount() {
        return attachments.size();
    }

    public Message getAttachment(int index) {
        return attachments.get(index);
    }
}
