/*
 * Holds a schema's recognition rules and validation rules in two lists. Each list is created only
 * when its first rule is added, so the getters may return null. The name lookups treat a missing
 * list as empty and return the first rule whose name equals the argument.
 */
package com.altevio.di.artifacts.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties( value={ "recognitionRules", "validationRules" })
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class RuleDef
{
	@JsonProperty("recognition_rule")
	private List<RecognitionRule> recognitionRules;
	@JsonProperty("validation_rule")
	private List<ValidationRule> validationRules;
	@XmlElementWrapper(name="recognition_rule")
	@XmlElements(@XmlElement(name="unnamedListElement", type=RecognitionRule.class) )
	public List<RecognitionRule> getRecognitionRules() {
		return recognitionRules;
	}
	// Replaces the list object itself, so later adds go into the caller's list. If that list is
	// null, the next add starts a new one.
	public void setRecognitionRules(List<RecognitionRule> recognitionRules) {
		this.recognitionRules = recognitionRules;
	}
	public void addRecognitionRule( RecognitionRule rule )
	{
		if ( recognitionRules == null )
			recognitionRules = new ArrayList<RecognitionRule>();
		recognitionRules.add( rule );
	}
	// The argument must not be null, since equals is called on it. Rules whose own name is null
	// never match, and when names repeat the earliest added rule wins.
	public RecognitionRule getRecognitionRule( String name )
	{
		if ( recognitionRules == null )
			return null;
		for ( RecognitionRule rule : recognitionRules )
			if (name.equals(rule.getName()))
				return rule;
		return null;
	}
	@XmlElementWrapper(name="validation_rule")
	@XmlElements(@XmlElement(name="unnamedListElement", type=ValidationRule.class) )
	public List<ValidationRule> getValidationRules() {
		return validationRules;
	}
	public void setValidationRules(List<ValidationRule> validationRules) {
		this.validationRules = validationRules;
	}
	public void addValidationRule( ValidationRule rule )
	{
		if ( validationRules == null )
			validationRules = new ArrayList<ValidationRule>();
		validationRules.add( rule );
	}
	public ValidationRule getValidationRule( String name )
	{
		if ( validationRules == null )
			return null;
		for ( ValidationRule rule : validationRules )
			if (name.equals(rule.getName()))
				return rule;
		return null;
	}
}
