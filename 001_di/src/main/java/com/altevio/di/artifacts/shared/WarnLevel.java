package com.altevio.di.artifacts.shared;

/**
 * The levels at which a transformation reports a truncation, overflow, null or key mismatch.
 */
public enum WarnLevel { IGNORE, WARN, ERROR };
