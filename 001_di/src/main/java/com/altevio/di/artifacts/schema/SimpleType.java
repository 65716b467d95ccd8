package com.altevio.di.artifacts.schema;

/**
 * The simple data types of a schema field or sort key. JSON carries the name in lower case
 * through SimpleTypeJsonSerializer and SimpleTypeJsonDeserializer.
 */
public enum SimpleType { STRING };
