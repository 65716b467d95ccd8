/*
 * Stand-in for the ini-file reader of the outside engine utilities (not on Maven Central),
 * written from its callers in the SDK. It reads "key=value" lines; "[section]" headers and
 * comment lines starting with ';' or '#' are skipped. Keys are matched ignoring case, the first
 * one wins, and keys and values are trimmed.
 */
package com.altevio.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IniHandlerImpl implements IniHandler {

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    private IniHandlerImpl(List<String> lines) {
        for (String line : lines) {
            String text = line.trim();
            if (text.isEmpty() || text.startsWith(";") || text.startsWith("#") || text.startsWith("["))
                continue;
            int eq = text.indexOf('=');
            if (eq <= 0)
                continue;
            values.putIfAbsent(text.substring(0, eq).trim().toLowerCase(Locale.ROOT), text.substring(eq + 1).trim());
        }
    }

    public static IniHandler getIniHandler(String iniPath) throws IniHandlerException {
        try {
            return new IniHandlerImpl(Files.readAllLines(Paths.get(iniPath), StandardCharsets.ISO_8859_1));
        } catch (IOException | RuntimeException e) {
            throw new IniHandlerException("Cannot read ini file " + iniPath + ": " + e, e);
        }
    }

    @Override
    public String getString(String key) {
        return key == null ? null : values.get(key.toLowerCase(Locale.ROOT));
    }
}
