/*
 * One target field expression: the target path, a Script expression and aggregation settings, the
 * aggregate function and a distinct flag. It extends ParameterList, so it also carries what that
 * class holds. Path, function and distinct map to trg_path, aggregate_function and
 * aggregate_distinct, and the Script goes through its own serializer and deserializer.
 */
package com.altevio.di.artifacts.map;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize.Inclusion;
import com.altevio.di.artifacts.shared.AggregateFunction;
import com.altevio.di.artifacts.shared.ParameterList;
import com.altevio.di.artifacts.shared.Script;
import com.altevio.di.artifacts.shared.ScriptJsonDeserializer;
import com.altevio.di.artifacts.shared.ScriptJsonSerializer;

import javax.xml.bind.annotation.XmlElement;

/**
 * The listed names are the Java property names; the keys actually written for them are the
 * annotated snake_case ones.
 */
@JsonIgnoreProperties({"path","function","distinct","ui"})
@JsonSerialize(include=Inclusion.NON_NULL)
public class TargetExpression extends ParameterList {
	private String path ;
	private Script expression ; 
	// Has no JSON rename, so Jackson reads and writes it under its bean name aggregating;
	// primitive booleans are always written since they cannot be null.
	private boolean aggregating ;
	private AggregateFunction function ;
	private boolean distinct ;
	public TargetExpression() {
		super();
	}
	public TargetExpression(String path) {
		super();
		this.path = path;
	}
	@JsonProperty("trg_path")
	@XmlElement(name="trg_path")
	public String getPath() {
		return path;
	}
	@JsonProperty("trg_path")
	public void setPath(String path) {
		this.path = path;
	}
	// Written with ScriptJsonSerializer and omitted when null; reading goes through
	// ScriptJsonDeserializer on the setter.
	@JsonSerialize(using=ScriptJsonSerializer.class,include=Inclusion.NON_NULL)
	public Script getExpression() {
		return expression;
	}
	@JsonDeserialize(using=ScriptJsonDeserializer.class) 
	public void setExpression(Script expression) {
		this.expression = expression;
	}
	public boolean isAggregating() {
		return aggregating;
	}
	public void setAggregating(boolean aggregating) {
		this.aggregating = aggregating;
	}
	// The aggregate function is kept separately from the aggregating flag; nothing here ties the
	// two together.
	@JsonProperty("aggregate_function")
	@XmlElement(name="aggregate_function")
	public AggregateFunction getFunction() {
		return function;
	}
	@JsonProperty("aggregate_function")
	public void setFunction(AggregateFunction function) {
		this.function = function;
	}
	@JsonProperty("aggregate_distinct")
	@XmlElement(name="aggregate_distinct")
	public boolean isDistinct() {
		return distinct;
	}
	@JsonProperty("aggregate_distinct")
	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}
}
