package com.altevio.di.artifacts.shared;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

/**
 * Metadata about an artifact itself. No keys are known, so every key read is kept, in input order,
 * and written back as it was read.
 */
public class ArtifactMetadata {
    private Map<String, Object> properties=new LinkedHashMap<String, Object>();

    /**
     * Get the metadata entries
     * 
     * @return the entries by key
     */
    @JsonAnyGetter
    public Map<String, Object> getProperties() {
        // This returns the live map, so entries a caller changes are written out.
        return properties;
    }

    /**
     * Set a metadata entry
     * 
     * @param name the key
     * @param value the value
     */
    @JsonAnySetter
    public void setProperty(String name, Object value) {
        // A repeated key replaces the earlier value but keeps its first position in the order.
        properties.put(name, value);
    }
}
