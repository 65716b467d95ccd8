/*
 * Wraps the list of MacroSet entries for XML and JSON binding. In XML each entry is a repeated
 * macroSet child element, with type and href as xlink attributes. The list is created on first
 * read, so callers add entries through the returned live list.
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
@XmlType(name = "", propOrder = { "macroSet" })
@XmlRootElement(name = "macroSets")
public class MacroSets {

	protected List<MacroSet> macroSet;
    @XmlAttribute(namespace = "http://www.w3.org/1999/xlink")
    @JsonIgnore
    protected TypeType type = TypeType.SIMPLE;
    @XmlAttribute(namespace = "http://www.w3.org/1999/xlink", required = true)
    protected String href;

	public List<MacroSet> getMacroSet ()
	{
		// Lazy creation means the getter never returns null; after setMacroSet(null) the next call
		// starts a fresh empty list.
		if (macroSet == null) {
            macroSet = new ArrayList<MacroSet>();
        }
        return this.macroSet;
	}

	@JsonSetter
    @JsonDeserialize(contentAs = MacroSet.class)
	public void setMacroSet (final List<MacroSet> macroSet)
	{
		this.macroSet = macroSet;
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
