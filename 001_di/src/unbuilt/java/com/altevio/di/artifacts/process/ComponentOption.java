package com.altevio.di.artifacts.process;

import com.altevio.di.artifacts.shared.NameValuePair;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A name-value pair plus hidden and editable flags, a display name, a display
 * value and a description.
 */
public class ComponentOption extends NameValuePair
{
	/**
	 * Boolean wrappers let hidden and editable stay null when never set, unlike the setters, which
	 * always store a primitive.
	 */
	private Boolean hidden;

	private String displayName;
	private Boolean editable;
	private String displayValue;
	private String description;
	
	/**
	 * @param name name
	 * @param value value
	 * @param hidden whether the pair is hidden or not
	 * @param displayName name to display in UI
	 * @param editable whether the pair is editable or not
	 * @param displayValue value to display in UI
	 * @param description description for UI
	 */
	public ComponentOption(String name, String value, Boolean hidden,
						   String displayName, Boolean editable,
                           String displayValue, String description) {
		// Only name and value go to the pair; the other fields are kept here.
		super(name, value);
		this.hidden = hidden;
		this.displayName = displayName;
		this.editable = editable;
		this.displayValue = displayValue;
		this.description = description;
	}
	
	/**
	 * @param name name
	 * @param value value
	 */
	public ComponentOption(String name, String value) {
	    // Leaves hidden, editable and the display fields null.
	    super(name, value);
	}
	
	/**
	 * No-arg constructor
	 */
	public ComponentOption() {
	    super();
	}
	
	/**
	 * @return hidden
	 */
	public Boolean getHidden() {
		return hidden;
	}
	/**
	 * @param hidden whether NVP is hidden
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

    /**
     * @return the display name
     */
    @JsonProperty("displayname")
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @param displayName the display name to set
     */
    @JsonProperty("displayname")
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return the editable
     */
    public Boolean getEditable() {
        return editable;
    }

    /**
     * @param editable the editable to set
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * @return the display value
     */
    @JsonProperty("displayvalue")
    public String getDisplayValue() {
        return displayValue;
    }

    /**
     * @param displayValue the display value to set
     */
    @JsonProperty("displayvalue")
    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }
    
    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
