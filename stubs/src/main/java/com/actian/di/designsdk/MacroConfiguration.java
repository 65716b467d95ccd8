// Stand-in for the transformation engine's design SDK (outside code, not on Maven Central):
// the macros of a system context.
package com.actian.di.designsdk;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Keeps the macros (name to value) and the names of the macro sets it is given. A macro file is
 * read as name=value lines (java.util.Properties format, UTF-8).
 */
public class MacroConfiguration {

    private final Map<String, String> macros = new LinkedHashMap<>();
    private final List<String> macrosets = new ArrayList<>();

    MacroConfiguration() {
    }

    public void clearMacros() {
        macros.clear();
        macrosets.clear();
    }

    public void load(String macroFile) throws DesignSdkException {
        Properties props = new Properties();
        try (Reader r = Files.newBufferedReader(Paths.get(macroFile), StandardCharsets.UTF_8)) {
            props.load(r);
        } catch (IOException | RuntimeException e) {
            throw new DesignSdkException(DesignSdkException.GENERAL_ERROR, "Cannot read macro file " + macroFile + ": " + e, e);
        }
        for (String name : props.stringPropertyNames()) {
            macros.put(name, props.getProperty(name));
        }
    }

    public void addMacro(String name, String value) {
        macros.put(name, value);
    }

    public void setMacrosets(List<String> macrosets) {
        this.macrosets.clear();
        if (macrosets != null) {
            this.macrosets.addAll(macrosets);
        }
    }
}
