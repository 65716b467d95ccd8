/*
 * Describes a named group of macros, with its macros bound as a nested Macros child, for XML
 * through JAXB fields and for JSON through Jackson accessors. Child elements follow propOrder, and
 * type and href are xlink attributes. Unlike Macro, Macros and MacroSets, its href accessors carry
 * no Jackson annotations, so href is an ordinary JSON property in both directions.
 */
package com.altevio.di.artifacts.macro;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { 
	"id", 
	"name", 
	"description",
	"macros"
})
@XmlRootElement(name = "macroSet")
public class MacroSet {

	protected Integer id;
	protected String name;
	protected String description;
	// The Macro entries sit inside a nested macros element rather than directly under macroSet.
	protected Macros macros;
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
	
	public String getDescription ()
	{
		return description;
	}

	@JsonSetter
	public void setDescription (final String value)
	{
		description = value;
	}

	public Macros getMacros ()
	{
		return macros;
	}

	@JsonSetter
	public void setMacros (final Macros value)
	{
		macros = value;
	}

	@JsonIgnore
    public TypeType getType() {
        // Falls back to SIMPLE when type was set to null.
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

    public String getHref() {
        return href;
    }

    public void setHref(final String value) {
        this.href = value;
    }

}
