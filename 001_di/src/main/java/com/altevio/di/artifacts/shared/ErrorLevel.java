package com.altevio.di.artifacts.shared;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * An enumeration of error levels
 *
 */
@JsonSerialize(using = ErrorLevelSerializer.class)
@JsonDeserialize(using = ErrorLevelDeserializer.class)
public enum ErrorLevel { IGNORE, INFO, ERROR };
