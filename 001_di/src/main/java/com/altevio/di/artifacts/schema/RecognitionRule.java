package com.altevio.di.artifacts.schema;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A named rule that recognizes a record, made of record rules; groups refer to it by name through
 * recognition_rule_ref.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RecognitionRule
{
	private String name = null;
	/**
	 * Both start null. With NON_NULL, an unset name or rule list is left out of the JSON.
	 */
	private List<RecordRule> rules = null;

	public RecognitionRule()
	{
		
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<RecordRule> getRules() {
		return rules;
	}
	public void setRules(List<RecordRule> rules) {
		this.rules = rules;
	}
}
