/*
 * JAXB reads an "extension" element into this class through its fields, each filled from the child
 * element of the same name, and writes them back in the propOrder order. Type and description can
 * be changed after reading; the other values come only from the XML.
 */
package com.altevio.di.client.sdk.deployment.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A deployed extension as the repository describes it; each field is an element of the same name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "artifactId", "name", "type", "version", "description", "deployDate" })
@XmlRootElement(name = "extension")
public class Extension {

    protected String artifactId;
    protected String name;
    protected String type;
    protected String version;
    protected String description;
    // The deploy date stays the text the XML holds; nothing here parses it.
    protected String deployDate;

    public String getartifactId() {
        return artifactId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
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
