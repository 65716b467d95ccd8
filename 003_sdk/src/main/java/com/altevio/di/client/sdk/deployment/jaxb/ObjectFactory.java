package com.altevio.di.client.sdk.deployment.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB finds the bound classes of this package through this registry.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.altevio.di.client.sdk.deployment.jaxb
     */
    public ObjectFactory() {
    }

    /**
     * Factory methods let JAXB and callers create the package's bound types without calling
     * constructors directly.
     */
    public Package createPackage() {
        return new Package();
    }
    
    public Packages createPackages() {
        return new Packages();
    }

    public Extension createExtension() {
        return new Extension();
    }

    public Extensions createExtensions() {
        return new Extensions();
    }

    public Entries createEntries() {
    	return new Entries();
    }
}
