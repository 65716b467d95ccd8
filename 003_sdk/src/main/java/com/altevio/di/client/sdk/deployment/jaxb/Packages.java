/*
 * JAXB binding for a packages root element whose package children map to the _package list. Field
 * access binds it directly, and getPackage creates the list lazily and returns the live list for
 * callers to fill.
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
@XmlType(name = "", propOrder = { "_package" })
@XmlRootElement(name = "packages")
public class Packages {

    @XmlElement(name = "package")
    protected List<Package> _package;

    public List<Package> getPackage() {
        if (_package == null) {
            _package = new ArrayList<Package>();
        }
        return this._package;
    }
    
}
