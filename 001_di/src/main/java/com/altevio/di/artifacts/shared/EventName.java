package com.altevio.di.artifacts.shared;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The name of the event that triggers a rule.
 * No fixed list of names is known, so it holds the name as given; in JSON it is that bare string.
 */
public class EventName {
    private final String name;

    /**
     * Constructor
     * 
     * @param name the event name
     */
    @JsonCreator
    public EventName(String name) {
        // The name is kept as given, null or empty included. The field is final, so the hash stays
        // fixed and instances can serve as map keys.
        this.name=name;
    }

    /**
     * Get the event name
     * 
     * @return the event name
     */
    @JsonValue
    public String getName() {
        return name;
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
        return (name==null)?0:name.hashCode();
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
        if (obj==null || !(obj instanceof EventName)) {
            return false;
        }
        final EventName other=(EventName)obj;
        // Names compare exactly and case-sensitively. A null name equals only a null name, which
        // matches hashCode giving 0 for null.
        return (name==null)?(other.getName()==null):name.equals(other.getName());
    }
}
