/*
 * Lists the kinds of process steps, written as their constant names and read back by
 * StepTypeJsonDeserializer, which allows surrounding whitespace.
 */
package com.altevio.di.artifacts.process;

import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize (using=StepTypeJsonSerializer.class)
@JsonDeserialize (using=StepTypeJsonDeserializer.class)
public enum StepType
{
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
	XSLT
}
