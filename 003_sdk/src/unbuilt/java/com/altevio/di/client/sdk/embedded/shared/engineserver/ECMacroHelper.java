/*
 * Resets the engine's macro definitions and rebuilds them for a run. It deletes every existing
 * macro, loads an optional macrosets file named by the "macrosetsFile" property, resolves the
 * macro sets the runtime config names, and finally creates the config's single definitions. Each
 * step works through its own new Macros object, so only the call order in setMacros(Properties,
 * RuntimeConfig) links them.
 */
package com.altevio.di.client.sdk.embedded.shared.engineserver;

import DataJunction.ec.Macros;

import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.altevio.di.artifacts.shared.NameValuePair;
import com.altevio.di.client.sdk.embedded.shared.escommon.ESException;

import java.io.File;
import java.util.List;
import java.util.Properties;

class ECMacroHelper {

    static void setMacros(Properties ps, RuntimeConfig config) throws ESException {
        cleanMacros();
        File macrosetsFile = getMacrosetsFile(ps);
        loadMacrosets(macrosetsFile);
        setMacros(config);
    }

    private static void cleanMacros() {
        Macros oldMacros = new Macros();
        String[] oldNames = null;
        if (oldMacros != null) {
            oldNames = oldMacros.getMacroArray();
        }
        if (oldNames != null) {
            for (String oldName : oldNames) {
                oldMacros.deleteMacro(oldName);
            }
        }
    }

    /**
     * Returns null when ps is null or the property is missing or empty, which makes loadMacrosets
     * skip loading; a path that is set but not on disk fails with ESException instead.
     */
    private static File getMacrosetsFile(Properties ps) throws ESException {
        if (ps == null) {
            return null;
        }
        final String filePath = ps.getProperty("macrosetsFile");
        if (filePath == null || filePath.isEmpty()) {
            return null;
        }
        final File file = new File(filePath);
        if (!file.exists()) {
            throw new ESException("Macrosets file '" + filePath + "' does not exist");
        }
        return file;
    }

    private static void loadMacrosets(File macrosetsFile) throws ESException {
        if (macrosetsFile == null) {
            return;
        }
        final String filePath = macrosetsFile.getPath();
        final Macros macros = new Macros();
        // A false return from loadMacroFile becomes an ESException naming the path.
        if (!macros.loadMacroFile(filePath, true)) {
            throw new ESException("Error loading macrosets file '" + filePath + "'");
        }
    }

    /**
     * config must not be null; a null set-name list or a null definition list is skipped.
     */
    private static void setMacros(RuntimeConfig config) {
        final Macros macros = new Macros();
        List<String> setNames = config.getMacroSetNames();
        if (setNames != null) {
            macros.resolveMacros(setNames);
        }

        final List<NameValuePair> macroDefs = config.getMacroDefinitions();
        if (macroDefs != null) {
            for (NameValuePair pair : macroDefs) {
                String name = pair.getName();
                String value = pair.getValue();
                // A null value is stored as the empty string, while a pair with a null name is
                // skipped entirely.
                if (value == null) {
                    value = "";
                }
                if (name != null) {
                    macros.createMacro(name, value, "");
                }
            }
        }
    }
}
