package com.altevio.di.artifacts.shared;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The name of the language of the functions in a script library.
 * No fixed list of names is known, so it holds the name as given; in JSON it is that bare string.
 */
public class ScriptLanguage {
    private final String name;

    /**
     * Constructor
     * 
     * @param name the language name
     */
    @JsonCreator
    public ScriptLanguage(String name) {
        // The name is kept as given, null or empty included. In JSON the name alone stands for the
        // object.
        this.name=name;
    }

    /**
     * Get the language name
     * 
     * @return the language name
     */
    @JsonValue
    public String getName() {
        return name;
    }
}
