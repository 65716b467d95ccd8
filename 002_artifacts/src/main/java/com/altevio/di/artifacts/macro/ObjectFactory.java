/*
 * JAXB registry whose methods each return a new, empty instance of one of the four macro binding
 * classes.
 */
package com.altevio.di.artifacts.macro;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public Macro createMacro() {
        return new Macro();
    }

    public MacroSet createMacroSet() {
        return new MacroSet();
    }
    
    public Macros createMacros() {
        return new Macros();
    }

    public MacroSets createMacroSets() {
        return new MacroSets();
    }

}
