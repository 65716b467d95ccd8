package com.altevio.di.artifacts.shared;

import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Type representing an aggregate function
 *
 */
@JsonSerialize(using = AggregateFunctionJsonSerializer.class)
@JsonDeserialize(using = AggregateFunctionJsonDeserializer.class)
public enum AggregateFunction {SUM, AVERAGE, CONCAT, COUNT, FIRST, LAST, MIN, MAX};
