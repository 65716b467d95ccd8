/*
 * Stand-in for the ini-file reader of the outside engine utilities (not on Maven Central),
 * written from its callers in the SDK.
 */
package com.altevio.util;

public interface IniHandler {

    /**
     * The value of the first key of that name in the file, in any section; null when absent.
     */
    String getString(String key);
}
