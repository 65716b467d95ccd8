package com.altevio.di.artifacts.runtimeconfig;

/**
 * The log levels of an engine run; RuntimeConfig defaults to INFO.
 */
public enum LogLevel { OFF, SEVERE, WARNING, INFO, DEBUG };
