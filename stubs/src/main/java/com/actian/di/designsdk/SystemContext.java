// Stand-in for the transformation engine's design SDK (outside code, not on Maven Central):
// the context an engine runs in - its messages, kept by name, and its macros.
package com.actian.di.designsdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SystemContext {

    private final MacroConfiguration macroConfiguration = new MacroConfiguration();
    private final Map<String, Message> messages = new LinkedHashMap<>();

    private SystemContext() {
    }

    public static SystemContext newInstance() {
        return new SystemContext();
    }

    public MacroConfiguration getMacroConfiguration() {
        return macroConfiguration;
    }

    public synchronized void clearMessages() {
        messages.clear();
    }

    /**
     * The names in the order the messages were created; a copy, so callers may change the context
     * while going through it.
     */
    public synchronized Iterable<String> getMessageNames() {
        return new ArrayList<>(messages.keySet());
    }

    /**
     * @return the message of that name, or null when there is none.
     */
    public synchronized Message findMessage(String name) {
        return messages.get(name);
    }

    public synchronized Message findOrCreateMessage(String name) {
        return messages.computeIfAbsent(name, Message::new);
    }
}
