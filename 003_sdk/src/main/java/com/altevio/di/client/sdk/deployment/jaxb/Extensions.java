/*
 * JAXB binding for an extensions element that holds a repeated extension child list. Fields are
 * bound directly, and getExtension creates the list on first access so callers add items to the
 * returned live list.
 */
package com.altevio.di.client.sdk.deployment.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "extension" })
@XmlRootElement(name = "extensions")
public class Extensions {

    @XmlElement(name = "extension")
    protected List<Extension> extension;
    public List<Extension> getExtension() {
        if (extension == null) {
            extension = new ArrayList<Extension>();
        }
        return this.extension;
    }

}
