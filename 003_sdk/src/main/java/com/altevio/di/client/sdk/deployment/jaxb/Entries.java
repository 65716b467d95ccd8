package com.altevio.di.client.sdk.deployment.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The entry names of a deployed package, one "entry" element each.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "entry" })
@XmlRootElement(name = "entries")
public class Entries {

    // Filled by JAXB when reading. With no entry children it stays null until getEntry creates it.
    @XmlElement(name = "entry")
    protected List<String> entry;

    // Never returns null, like the lists of Packages and Extensions.
    public List<String> getEntry() {
        // With no setter, entries are added through the list this returns.
        if (entry == null) {
            entry = new ArrayList<String>();
        }
        return this.entry;
    }

}
