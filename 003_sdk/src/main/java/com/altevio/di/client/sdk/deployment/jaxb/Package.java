/*
 * JAXB reads a "package" element into this class through its fields, each filled from the child
 * element of the same name, and writes them in the propOrder order. Name, version and description
 * can be set; the deploy date comes only from the XML.
 */
package com.altevio.di.client.sdk.deployment.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A deployed package as the repository describes it; each field is an element of the same name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "name", "version", "description", "deployDate" })
@XmlRootElement(name = "package")
public class Package {

    protected String name;
    protected String version;
    protected String description;
    // Kept as the element's text, unparsed, like the deploy date of an extension.
    protected String deployDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDeployDate() {
        return deployDate;
    }

}
