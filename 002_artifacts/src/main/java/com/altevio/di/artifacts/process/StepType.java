/*
 * The constant names are the exact strings that StepTypeJsonSerializer writes and
 * StepTypeJsonDeserializer reads, so renaming a constant changes the JSON text that can be read.
 */
package com.altevio.di.artifacts.process;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 *The types of steps used in a process artifact.
 * 
 */
@JsonSerialize(using = StepTypeJsonSerializer.class)
@JsonDeserialize(using = StepTypeJsonDeserializer.class)
public enum StepType {
	Aggregator,
	Application,
	Decision,
	DQVRuleset,
	Invoker,
	Iterator,
	Process,
	Queue,
	Script,
	SQL,
	Start,
	Stop,
	Transformation,
	Transformer,
	Validator,
	XSLT,
	AlternateTransformation
}
