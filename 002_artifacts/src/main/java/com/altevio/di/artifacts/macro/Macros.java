/*
 * Wraps the list of Macro entries for XML and JSON binding, with each entry a repeated macro child
 * element and type and href as xlink attributes. The list is created on first read, so callers add
 * macros through the returned live list.
 */
package com.altevio.di.artifacts.macro;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "macro" })
@XmlRootElement(name = "macros")
public class Macros {

	protected List<Macro> macro;
    @XmlAttribute(namespace = "http://www.w3.org/1999/xlink")
    @JsonIgnore
    protected TypeType type = TypeType.SIMPLE;
    @XmlAttribute(namespace = "http://www.w3.org/1999/xlink", required = true)
    protected String href;

	public List<Macro> getMacro ()
	{
		// Never returns null; after setMacro(null) the next call creates a new empty list.
		if (macro == null) {
            macro = new ArrayList<Macro>();
        }
        return this.macro;
	}

	@JsonSetter
    @JsonDeserialize(contentAs = Macro.class)
	public void setMacro (final List<Macro> macros)
	{
		this.macro = macros;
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

    @JsonProperty
    public String getHref() {
        return href;
    }

    @JsonIgnore
    public void setHref(final String value) {
        this.href = value;
    }
}
