package com.altevio.di.artifacts.shared;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Type representing an aggregate function
 *
 */
@JsonSerialize(using = AggregateFunctionJsonSerializer.class)
@JsonDeserialize(using = AggregateFunctionJsonDeserializer.class)
public enum AggregateFunction {SUM, AVERAGE, CONCAT, COUNT, FIRST, LAST, MIN, MAX};
