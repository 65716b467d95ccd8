/*
 * Holds a target's data links and expressions, the two kinds of mapping a TargetNode collects.
 * Both lists start null and are created by their add methods on the first non-null element. Data
 * links are written under data_links and expressions under their default bean name.
 */
package com.altevio.di.artifacts.map;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize.Inclusion;
import com.altevio.di.artifacts.shared.DataLink;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

@JsonSerialize(include=Inclusion.NON_NULL)
@JsonIgnoreProperties({"links","dataLinks"})
public class TargetMapRules {
	// Package-private, so other classes in this package can reach the lists directly without going
	// through the accessors.
	List<DataLink> links ;
	List<TargetExpression> expressions ;

	// The field is named links but the JSON and XML key is data_links.
	@JsonProperty("data_links")
	@XmlElement(name="data_links")
	public List<DataLink> getDataLinks() {
		return links;
	}
	@JsonProperty("data_links")
	public void setDataLinks(List<DataLink> links) {
		this.links = links;
	}
	public void addDataLink(DataLink link) {
		if (link!=null) {
			if (this.links==null) {
				this.links = new ArrayList<DataLink>() ;
			}
			this.links.add(link) ;
		}
	}
	public List<TargetExpression> getExpressions() {
		return expressions;
	}
	public void setExpressions(List<TargetExpression> expressions) {
		this.expressions = expressions;
	}
	public void addExpression(TargetExpression expression) {
		if (expression!=null) {
			if (this.expressions==null) {
				this.expressions = new ArrayList<TargetExpression>() ;
			}
			this.expressions.add(expression) ;
		}
	}
	
}
