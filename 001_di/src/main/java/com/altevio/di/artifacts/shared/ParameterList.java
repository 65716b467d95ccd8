package com.altevio.di.artifacts.shared;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

/**
 * The parameters of a rule action, an event or a target expression. No parameter names are known,
 * so every JSON key a subclass does not map itself is kept here, in input order, and written back
 * as it was read.
 */
public class ParameterList {
    /**
     * Subclasses share this map for the keys they do not map themselves. Insertion order is kept,
     * so parameters are written back in the order read.
     */
    private Map<String, Object> parameters=new LinkedHashMap<String, Object>();

    /**
     * Default constructor
     */
    public ParameterList() { /* Do nothing */ }

    /**
     * Get the parameters
     * 
     * @return the parameters by name
     */
    @JsonAnyGetter
    public Map<String, Object> getParameters() {
        return parameters;
    }

    /**
     * Set a parameter
     * 
     * @param name the parameter name
     * @param value the parameter value
     */
    @JsonAnySetter
    public void setParameter(String name, Object value) {
        parameters.put(name, value);
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Object methods

    //----------------------------------------------------------------
    /**
     * Hash code override
     * 
     * @return the object hash code
     */
    @Override
    public int hashCode() {
        return parameters.hashCode();
    }

    //----------------------------------------------------------------
    /**
     * Equals override
     * 
     * @param obj the object to compare
     * @return true if equal, false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (obj==null || !(obj instanceof ParameterList)) {
            return false;
        }
        // Equality and hash use only the map, so the order of entries does not matter and a
        // subclass's own fields are ignored. Because of instanceof, a subclass instance can equal
        // a plain ParameterList.
        return parameters.equals(((ParameterList)obj).getParameters());
    }
}
