package com.altevio.di.artifacts.shared;

/**
 * What a node does when its data does not match its schema. The constant name is the stored
 * value, so it stays in lower case.
 */
public enum SchemaMismatchOption { error };
