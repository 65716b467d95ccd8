/*
 * Wraps a single Script as one filter entry. Jackson reads and writes the script through the
 * shared Script serializer and deserializer attached to the getter and setter, and leaves it out
 * of the output when it is null.
 */
package com.altevio.di.artifacts.dataset;

import com.altevio.di.artifacts.shared.Script;
import com.altevio.di.artifacts.shared.ScriptJsonDeserializer;
import com.altevio.di.artifacts.shared.ScriptJsonSerializer;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class Filter {
	private Script script;
	
	public Filter()
	{
	}
	
	public Filter(Script script)
	{
		this.script=script;
	}
	
	@JsonSerialize(using=ScriptJsonSerializer.class)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public Script getScript() {
		return script;
	}
	
	@JsonDeserialize(using=ScriptJsonDeserializer.class)
	public void setScript(Script script) {
		this.script = script;
	}
}
