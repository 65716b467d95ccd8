/*
 * Source node of a map that adds control links and source rules to the Node fields. Its schema
 * mismatch option is not a field but an entry in the inherited properties list under
 * schema_mismatch, read and written through the Node helpers. Both constructors set that option to
 * error, so every new instance starts with one property. The property order annotation fixes the
 * key order in serialized JSON.
 */
package com.altevio.di.artifacts.map;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize.Inclusion;
import com.altevio.di.artifacts.shared.ECARule;
import com.altevio.di.artifacts.shared.SchemaMismatchOption;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

@JsonIgnoreProperties({"datasetRef","sessionRef","schemaMismatch","controlLinks","sourceRules","ui"})
@JsonSerialize(include=Inclusion.NON_NULL)
@JsonPropertyOrder({"name","description","dataset_rref","schema_rref","properties","control_links","source_rules"})
public class SourceNode extends Node implements Source {
	private List<ControlLink> controlLinks ;
	private List<ECARule> sourceRules ;

	public SourceNode() {
		super();
		// Stores the property schema_mismatch with the value error, which creates the properties
		// list; a node read from JSON then has its properties replaced by the setter.
		this.setSchemaMismatch(SchemaMismatchOption.error) ;
	}

	public SourceNode(String name) {
		super(name);
		this.setSchemaMismatch(SchemaMismatchOption.error) ;
	}
	
	@Override
	@JsonProperty("control_links")
	@XmlElement(name="control_links")
	public List<ControlLink> getControlLinks() {
		return controlLinks;
	}
	@Override
	@JsonProperty("control_links")
	public void setControlLinks(List<ControlLink> links) {
		this.controlLinks = links;
	}
	@Override
	public void addControlLink(ControlLink link) {
		// A null link is skipped and does not create the list.
		if (link!=null) {
			if (this.controlLinks==null) {
				this.controlLinks = new ArrayList<ControlLink>() ;
			}
			this.controlLinks.add(link) ;
		}
	}
	@JsonProperty("source_rules")
	@XmlElement(name="source_rules")
	public List<ECARule> getSourceRules() {
		return sourceRules;
	}
	@JsonProperty("source_rules")
	public void setSourceRules(List<ECARule> sourceRules) {
		this.sourceRules = sourceRules;
	}
	public void addSourceRule(ECARule rule) {
		if (rule!=null) {
			if (this.sourceRules==null) {
				this.sourceRules = new ArrayList<ECARule>() ;
			}
			this.sourceRules.add(rule) ;
		}
	}
	
	// "JSON virtual extend' methods.  Property methods are known only to each individual class that uses them.  These methods will
	// make it so the application does not need to know about property names either
	
	public SchemaMismatchOption getSchemaMismatch() {
		String mm = findPropertyValue(SCHEMAMISMATCHPROPERTYNAME) ;
		SchemaMismatchOption smo = null ;
		if (mm!=null) {
			smo = SchemaMismatchOption.valueOf(mm) ;
		}
		return smo ;
	}
	public void setSchemaMismatch(SchemaMismatchOption schemaMismatchOption) {
		// Passing null removes the property instead of storing a null value; any other option is
		// stored by its constant name, for example error.
		if (schemaMismatchOption==null) {
			this.removeProperty(SCHEMAMISMATCHPROPERTYNAME) ;
		}
		else {
			this.changeProperty(SCHEMAMISMATCHPROPERTYNAME, schemaMismatchOption.name()) ;
		}
	}
}
