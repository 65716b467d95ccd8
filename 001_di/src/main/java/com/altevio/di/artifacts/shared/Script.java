package com.altevio.di.artifacts.shared;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * The text of a script. In JSON it is a bare string, written and read by the Script serializer
 * pair wherever it appears.
 */
@JsonSerialize(using=ScriptJsonSerializer.class)
@JsonDeserialize(using=ScriptJsonDeserializer.class)
public class Script {
    /**
     * The text may be null. Two scripts with null text are equal, and hashCode gives 0 for them.
     */
    private String script=null;

    /**
     * Default constructor
     */
    public Script() { /* Do nothing */ }

    /**
     * Constructor
     * 
     * @param script the script text
     */
    public Script(String script) {
        this.script=script;
    }

    /**
     * Get the script text
     * 
     * @return the script text
     */
    public String getScript() {
        return script;
    }

    /**
     * Set the script text
     * 
     * @param script the script text
     */
    public void setScript(String script) {
        this.script = script;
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
        return (script==null)?0:script.hashCode();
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
        if (obj==null || !(obj instanceof Script)) {
            return false;
        }
        final Script other=(Script)obj;
        // The text is compared exactly, whitespace and case included. Scripts that differ only in
        // line endings or indentation are therefore not equal.
        return (script==null)?(other.getScript()==null):script.equals(other.getScript());
    }
}
