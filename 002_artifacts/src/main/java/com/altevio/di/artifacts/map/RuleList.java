/*
 * Groups ECA rules under one target path, with the path read and written as trg_path. The rule
 * list starts null and is created on the first non-null rule passed to addRule.
 */
package com.altevio.di.artifacts.map;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.altevio.di.artifacts.shared.ECARule;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

/**
 * Input containing ui_visible is accepted and that key is dropped on read.
 */
@JsonIgnoreProperties({"ui_visible"})
public class RuleList {
	private String targetPath ;
	private List<ECARule> rules ;
	public RuleList() {
		super();
	}
	public RuleList(String targetPath) {
		super();
		this.targetPath = targetPath;
	}
	@JsonProperty("trg_path")
	@XmlElement(name="trg_path")
	public String getTargetPath() {
		return targetPath;
	}
	@JsonProperty("trg_path")
	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}
	public List<ECARule> getRules() {
		return rules;
	}
	public void setRules(List<ECARule> rules) {
		this.rules = rules;
	}
	// A null rule is ignored and does not create the list.
	public void addRule(ECARule rule) {
		if (rule!=null) {
			if (this.rules==null) {
				this.rules = new ArrayList<ECARule>() ;
			}
			this.rules.add(rule) ;
		}
	}
}
