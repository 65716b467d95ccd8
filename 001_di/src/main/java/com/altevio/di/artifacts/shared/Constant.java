package com.altevio.di.artifacts.shared;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

/**
 * A constant of a map. No keys are known, so every key read is kept, in input order, and written
 * back as it was read.
 */
public class Constant {
    private Map<String, Object> properties=new LinkedHashMap<String, Object>();

    /**
     * Get the constant entries
     * 
     * @return the entries by key
     */
    @JsonAnyGetter
    public Map<String, Object> getProperties() {
        return properties;
    }

    /**
     * Set a constant entry
     * 
     * @param name the key
     * @param value the value
     */
    @JsonAnySetter
    public void setProperty(String name, Object value) {
        // A key seen twice keeps the later value at the first position, because re-inserting into
        // a LinkedHashMap does not change its order.
        properties.put(name, value);
    }
}
