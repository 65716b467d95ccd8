/*
 * Stand-in for the checked exception of the outside ini-file reader (not on Maven Central),
 * written from its callers in the SDK.
 */
package com.altevio.util;

public class IniHandlerException extends Exception {

    private static final long serialVersionUID = 1L;

    public IniHandlerException(String message, Throwable cause) {
        super(message, cause);
    }
}
