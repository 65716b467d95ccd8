package com.altevio.di.artifacts.shared;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The name of the action performed by a rule action.
 * No fixed list of names is known, so it holds the name as given; in JSON it is that bare string.
 */
public class ActionName {
    private final String name;

    /**
     * Constructor
     * 
     * @param name the action name
     */
    @JsonCreator
    public ActionName(String name) {
        // The name is kept as given, null or empty included. The field is final, so the hash stays
        // fixed and instances can serve as map keys.
        this.name=name;
    }

    /**
     * Get the action name
     * 
     * @return the action name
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
        if (obj==null || !(obj instanceof ActionName)) {
            return false;
        }
        final ActionName other=(ActionName)obj;
        // Names compare exactly and case-sensitively. A null name equals only a null name, which
        // matches hashCode giving 0 for null.
        return (name==null)?(other.getName()==null):name.equals(other.getName());
    }
}
