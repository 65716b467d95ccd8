package com.altevio.di.artifacts.shared;

/**
 * A name with a string value. It carries no Jackson annotations, so every mapper writes and reads
 * it as {"name":…,"value":…}.
 */
public class NameValuePair {
    private String name=null;
    private String value=null;

    /**
     * Default constructor
     */
    public NameValuePair() { /* Do nothing */ }

    /**
     * Constructor
     * 
     * @param name the name
     * @param value the value
     */
    public NameValuePair(String name, String value) {
        this.name=name;
        this.value=value;
    }

    /**
     * Get the name
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name
     * 
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the value
     * 
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * Set the value
     * 
     * @param value the value
     */
    public void setValue(String value) {
        this.value = value;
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
        // For example, name "a" (hash 97) with value "b" (hash 98) gives (4711*37+97)*37+98 =
        // 6453046. A null part is skipped, so name "x" with no value hashes like value "x" with no
        // name, though equals still tells them apart.
        int hc=4711;
        if (name!=null) {
            hc=hc*37+name.hashCode();
        }
        if (value!=null) {
            hc=hc*37+value.hashCode();
        }
        return hc;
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
        if (obj==null || !(obj instanceof NameValuePair)) {
            return false;
        }
        final NameValuePair nvp=(NameValuePair)obj;
        boolean ret=(name==null)?(nvp.getName()==null):name.equals(nvp.getName());
        // Both name and value must match exactly, and each null part equals only null.
        return ret && ((value==null)?(nvp.getValue()==null):value.equals(nvp.getValue()));
    }
}
