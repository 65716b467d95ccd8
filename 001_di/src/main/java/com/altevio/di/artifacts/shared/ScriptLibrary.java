package com.altevio.di.artifacts.shared;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Object model std:script_lib_def.
 * This is a special case - the deserialization takes place on a plain string.
 */
@JsonSerialize(using=ScriptLibraryJsonSerializer.class)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(using=ScriptLibraryJsonDeserializer.class)
public class ScriptLibrary {
    /**
     * Only the library name takes part in JSON. The namespace and language are neither written nor
     * read by the custom serializer pair.
     */
    private String library;
    private String namespace;
    private ScriptLanguage language;
    
    /**
     * Default constructor.
     */
    public ScriptLibrary() { /* Empty */ }
    
    /**
     * Constructor. The constructor is used by the deserializer in the 
     * case when only the name is provided for the script library.
     * @param lib the library name
     */
    public ScriptLibrary(final String lib) {
        // Used when reading JSON. Namespace and language stay null.
        library=lib;
    }
    
    /**
     * Get the library name.
     * @return the library name
     */
    public String getLibrary() {
        return library;
    }

    /**
     * Set the library name.
     * @param library the library name
     */
    public void setLibrary(String library) {
        this.library = library;
    }

    /**
     * Get the namespace of the script provided by the library.
     * @return the namespace
     */
    public String getNamespace() {
        return namespace;
    }

    /**
     * Set the namespace of the script provided by the library.
     * @param namespace the namespace
     */
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    /**
     * Get the language of the functions provided by the library.
     * @return the script language
     */
    public ScriptLanguage getLanguage() {
        return language;
    }

    /**
     * Set the language of the functions provided by the library.
     * @param language the script language
     */
    public void setLanguage(ScriptLanguage language) {
        this.language = language;
    }
}
