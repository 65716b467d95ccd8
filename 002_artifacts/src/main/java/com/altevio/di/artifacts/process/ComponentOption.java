package com.altevio.di.artifacts.process;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.altevio.di.artifacts.shared.NameValuePair;

/**
 *The model element, an object with properties, that gets attached to a connector property as an option property.
 * name is the name of the option as a string
 * value is the value of the option as a string
 * hidden defines whether or not the option is hidden from view if in an expert mode configuration.
 * displayname is the name of the option as seen when in expert mode configuration.
 * editable defines whether or not the value is editable.
 * displayvalue is the value presented when in expert mode configuration.
 * description is provided for diagnostics or documentation purposes.
 * 
 */
public class ComponentOption extends NameValuePair {
	/**
	 * These are boxed, so null means "not given". Only the seven-argument constructor or the
	 * setters fill them in.
	 */
	private Boolean hidden;
	private String displayName;
	private Boolean editable;
	private String displayValue;
	private String description;

	/**
	 * Creates a new instance of the ComponentOption.
	 * 
	 * @param name The name of the new component option.
	 * @param value The value of the new component option.
	 * @param hidden Flag indicating if the option is hidden from the user.
	 * @param displayName The name to be displayed for the user.
	 * @param editable Flag indicating if the option is editable by the user.
	 * @param displayValue The value to be displayed to the user.
	 * @param description The description for the new option for the user.
	 */
	public ComponentOption(String name, String value, Boolean hidden,
			String displayName, Boolean editable, String displayValue, String description) {
		// Name and value are held by NameValuePair. The fields here only add display metadata.
		super( name, value );
		this.hidden = hidden;
		this.displayName = displayName;
		this.editable = editable;
		this.displayValue = displayValue;
		this.description = description;
	}

	/**
	 * Initializes a new instance of the ComponentOption.
	 * 
	 * @param name The name of the new component option.
	 * @param value The value of the new component option.
	 */
	public ComponentOption( String name, String value ) {
		super( name, value );
	}

	/**
	 * Initializes a new instance of the ComponentOption.
	 */
	public ComponentOption() {

	}

	/**
	 * Gets the hidden option.
	 * 
	 * @return The hidden option.
	 */
	public Boolean getHidden() {
		return this.hidden;
	}

	/**
	 * Sets the hidden option.
	 * 
	 * @param hidden
	 *            The hidden option.
	 */
	public void setHidden( Boolean hidden ) {
		this.hidden = hidden;
	}

	/**
	 * Gets the display name for the component.
	 * 
	 * @return The display name for the component.
	 */
	@JsonProperty( "displayname" )
	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * Sets the display name for the component.
	 * 
	 * @param displayName
	 *            The display name for the component.
	 */
	@JsonProperty( "displayname" )
	public void setDisplayName( String displayName ) {
		this.displayName = displayName;
	}

	/**
	 * Gets a value indicating if the item is editable.
	 * 
	 * @return A value indicating if the item is editable.
	 */
	public Boolean getEditable() {
		return this.editable;
	}

	/**
	 *  Sets a value indicating if the item is editable.
	 * 
	 * @param editable
	 *            A value indicating if the item is editable.
	 */
	public void setEditable( Boolean editable ) {
		this.editable = editable;
	}

	/**
	 * Gets the display value of the item.
	 * 
	 * @return The display value of the item.
	 */
	@JsonProperty( "displayvalue" )
	public String getDisplayValue() {
		return this.displayValue;
	}

	/**
	 * Sets the display value of the item.
	 * 
	 * @param displayValue
	 *            The display value of the item.
	 */
	@JsonProperty( "displayvalue" )
	public void setDisplayValue( String displayValue ) {
		this.displayValue = displayValue;
	}

	/**
	 * Gets the description of the item.
	 * 
	 * @return The description of the item.
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Sets the description of the item.
	 * 
	 * @param description
	 *            The description of the item.
	 */
	public void setDescription( String description ) {
		this.description = description;
	}

}
