/*
 * Holds a variable's name, type, description and value as strings in a Serializable bean with
 * plain getters and setters.
 */
package com.altevio.di.client.sdk.shared;

import java.io.Serializable;

/**
 * A POJO of name, type, description and value that defines a variable.
 */
public class Variable  implements Serializable {
	
    /**
     * Fixed, so serialized instances stay readable while the fields keep matching.
     */
    private static final long serialVersionUID = 2938842089415450148L;

	public Variable() {
    }
    
    public Variable(String name, String type, String description, String value) {
        this.name = name;
        this.type = type;
        desc = description;
        this.value = value;
    }
    
    public String getName() {
        return name;
    }
    public void setName(String n) {
        name = n;
    }
    public String getType() {
        return type;
    }
    public void setType(String t) {
        type = t;
    }
    public String getDescription() {
        return desc;
    }
    public void setDescription(String d) {
        desc = d;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String v) {
        value = v;
    }

    /**
     * Fields start as empty strings, so a Variable built without arguments returns "" rather than
     * null; the four-argument constructor stores its arguments as given, null included.
     */
    private String name=""; 
    private String type=""; 
    private String desc=""; 
    private String value="";
}
