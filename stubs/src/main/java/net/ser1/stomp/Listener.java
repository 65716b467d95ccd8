/*
 * Stand-in for the listener of an outside STOMP client library (not served by any registry),
 * written from its callers in the SDK: it receives the headers and body of a frame.
 */
package net.ser1.stomp;

import java.util.Map;

public interface Listener {

    @SuppressWarnings("rawtypes")
    void message(Map headers, String body);
}
