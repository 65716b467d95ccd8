/*
 * Lists the component kinds, which Jackson reads and writes as their exact constant names through
 * the two custom classes.
 */
package com.altevio.di.artifacts.process;

import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize (using=ComponentTypeJsonSerializer.class)
@JsonDeserialize (using=ComponentTypeJsonDeserializer.class)
public enum ComponentType
{
	Aggregator,
	Invoker,
	Iterator,
	Queue,
	Transformer,
	Validator
}
