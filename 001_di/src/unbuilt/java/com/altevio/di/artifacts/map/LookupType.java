/*
 * Kinds of lookup, stored in lower case in a Lookup's lookup_type property.
 */
package com.altevio.di.artifacts.map;

public enum LookupType {
    INCORE,
    FLATFILE,
    ONE_TO_MANY,
    DYNAMIC_SQL;
}
