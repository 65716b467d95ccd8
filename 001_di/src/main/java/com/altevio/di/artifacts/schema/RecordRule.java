/*
 * Bean describing a named record rule: an Operator applied to a record type with a low and a high
 * value, plus a description and a case sensitivity flag. The XML element names on the getters
 * mirror the JSON keys rec_type, low_value, high_value and case_sensitive.
 */
package com.altevio.di.artifacts.schema;

import javax.xml.bind.annotation.XmlElement;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties({ "recordType", "lowValue", "highValue", "caseSensitive" })

@JsonInclude(JsonInclude.Include.NON_NULL)
public class RecordRule
{
	public static enum Operator { Equal, LessThan, LessThanEqualTo,
									NotEqual, GreaterThanEqualTo, GreaterThan,
									RE, Like, Always, Between, Contains, NotContains, Choice };

	private String name = null;
	private String description = null;
	@JsonProperty("rec_type")
	private String recordType = null;
	private Operator operator = null;
	@JsonProperty("low_value")
	private String lowValue = null;
	@JsonProperty("high_value")
	private String highValue = null;
	@JsonProperty("case_sensitive")
	private boolean caseSensitive = true;
	
	public RecordRule()
	{
		
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	@XmlElement( name="rec_type" )
	public String getRecordType() {
		return recordType;
	}
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}
	public Operator getOperator() {
		return operator;
	}
	public void setOperator(Operator operator) {
		this.operator = operator;
	}
	@XmlElement( name="low_value" )
	public String getLowValue() {
		return lowValue;
	}
	public void setLowValue(String lowValue) {
		this.lowValue = lowValue;
	}
	@XmlElement( name="high_value" )
	public String getHighValue() {
		return highValue;
	}
	public void setHighValue(String highValue) {
		this.highValue = highValue;
	}
	@XmlElement( name="case_sensitive" )
	public boolean isCaseSensitive() {
		return caseSensitive;
	}
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}
}
