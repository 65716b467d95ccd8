package com.altevio.di.artifacts.shared;

import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * An enumeration of error levels
 *
 */
@JsonSerialize(using = ErrorLevelSerializer.class)
@JsonDeserialize(using = ErrorLevelDeserializer.class)
public enum ErrorLevel { IGNORE, INFO, ERROR };
