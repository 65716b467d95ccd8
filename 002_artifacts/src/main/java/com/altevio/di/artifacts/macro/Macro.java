/*
 * Holds one macro as a bean bound both to XML through JAXB field access and to JSON through
 * Jackson accessors. XML child elements follow propOrder, while type and href are written as
 * attributes in the xlink namespace. Jackson never reads or writes type, and it writes href but
 * does not set it from JSON.
 */
package com.altevio.di.artifacts.macro;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With FIELD access every non-static field is bound, so type and href become attributes through
 * their own annotations rather than child elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { 
	"id", 
	"name", 
	"value", 
	"encryptValue", 
	"description", 
	"macroSet", 
	"referenceId"
})
@XmlRootElement(name = "macro")
public class Macro {

	protected Integer id;
    // Marks name as a required element in the XML mapping.
    @XmlElement(required = true)
	protected String name;
	protected String value;
    protected Boolean encryptValue;
	protected String description;
	protected Integer macroSet;
	protected Integer referenceId;
    // type starts as SIMPLE on construction, and getType also falls back to SIMPLE if it is later
    // set to null.
    @XmlAttribute(namespace = "http://www.w3.org/1999/xlink")
    @JsonIgnore
    protected TypeType type = TypeType.SIMPLE;
    @XmlAttribute(namespace = "http://www.w3.org/1999/xlink", required = true)
    protected String href;

	public Integer getId ()
	{
		return id;
	}
	
	@JsonSetter
	public void setId (final Integer value)
	{
		id = value;
	}

	public String getName ()
	{
		return name;
	}

	@JsonSetter
	public void setName (final String value)
	{
		name = value;
	}

    public String getValue() {
        return value;
    }

	@JsonSetter
    public void setValue(final String value) {
        this.value = value;
    }

    @JsonIgnore
    public boolean isEncryptValue() {
        // Null-tolerant view of the flag: null gives false, TRUE gives true, FALSE gives false.
        return (encryptValue != null ? encryptValue.booleanValue() : false);
    }

    // Returns the raw value, which can be null, unlike isEncryptValue.
    public Boolean getEncryptValue ()
	{
		return encryptValue;
	}

	@JsonSetter
	public void setEncryptValue (final Boolean value)
	{
		this.encryptValue = value;
	}

	public String getDescription ()
	{
		return description;
	}
	
	@JsonSetter
	public void setDescription (final String value)
	{
		description = value;
	}

	public Integer getMacroSet ()
	{
		return macroSet;
	}

	@JsonSetter
	public void setMacroSet (final Integer value)
	{
		macroSet = value;
	}

	public Integer getReferenceId ()
	{
		return referenceId;
	}

	@JsonSetter
	public void setReferenceId (final Integer value)
	{
		referenceId = value;
	}

	@JsonIgnore
    public TypeType getType() {
        // A null set through setType is reported as SIMPLE, so callers never receive null.
        if (type == null) {
            return TypeType.SIMPLE;
        } else {
            return type;
        }
    }

    @JsonIgnore
    public void setType(final TypeType value) {
        this.type = value;
    }

    @JsonProperty
    public String getHref() {
        return href;
    }

    @JsonIgnore
    public void setHref(final String value) {
        this.href = value;
    }

}
