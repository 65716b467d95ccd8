/*
 * Lists the lookup kinds, which Lookup stores in lower case under its lookup_type property.
 */
package com.altevio.di.artifacts.map;

public enum LookupType {
    INCORE,
    FLATFILE,
    ONE_TO_MANY,
    DYNAMIC_SQL,
    JOIN
}
