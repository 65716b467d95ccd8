package com.altevio.di.artifacts.process;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 *Enumeration for types of custom components for use in the palette.
 * 
 */
@JsonSerialize(using = ComponentTypeJsonSerializer.class)
@JsonDeserialize(using = ComponentTypeJsonDeserializer.class)
public enum ComponentType {
	/**
	 * Constant names are the JSON text exactly. Renaming one breaks documents that are already
	 * stored.
	 */
	Aggregator,
	Invoker,
	Iterator,
	Queue,
	Transformer,
	Validator
}
