/*
 * Models a map node that serves as both a source and a target and holds three groups of content:
 * map rules (data links and expressions), control links and target rules. Each add method ignores
 * a null argument and creates its container the first time one is needed. Until something is added
 * or set, the matching getter returns null. The getters and setters are bound to the JSON names
 * map_rules, control_links and target_rules.
 */
package com.altevio.di.artifacts.map;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.altevio.di.artifacts.shared.DataLink;
import com.altevio.di.artifacts.shared.ECARule;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

/**
 * A temporary target node that acts as both a source and a target. It holds
 * map_rules data (data links and expressions), control links and target rules.
 */
@JsonIgnoreProperties({ "datasetRef", "sessionRef",
		"schemaMismatch", "lookupType", "controlLinks", "mapRules", "targetRules", "ui" })
@JsonSerialize( include=JsonSerialize.Inclusion.NON_NULL )
@JsonPropertyOrder({ "name", "description", "dataset_rref", "schema_rref", "properties", "control_links", "map_rules",
		"target_rules" })
public class TempTarget extends Node implements Source, Target {

	// Created lazily by addDataLink or addExpression. Both append to the same TargetMapRules
	// instance.
	private TargetMapRules mapRules = null;
	// The list given to setControlLinks is stored as is. Later addControlLink calls append to that
	// same list, so the caller sees them, and a fixed-size list would throw.
	private List<ControlLink> controlLinks;
	// Stored as is, like controlLinks, so addTargetRule appends to any list passed in through
	// setTargetRules.
	private List<ECARule> targetRules = null;

	public TempTarget() {	}
	
	public TempTarget( String name ) {
		super( name );		
	}	

	@Override
	@JsonProperty("map_rules")	
	@XmlElement( name="map_rules" )
	public TargetMapRules getMapRules() {
		return this.mapRules;
	}

	@Override
	@JsonProperty("map_rules")
	public void setMapRules( TargetMapRules mapRules ) {
		this.mapRules = mapRules;
	}

	@Override
	public void addDataLink( DataLink link ) {
		// A null link is silently dropped and does not create an empty TargetMapRules.
		if( link != null ) {
			// Initialize the maprules as needed
			if( this.mapRules == null ) {
				// Reused by addExpression, so data links and expressions end up in one
				// TargetMapRules object.
				this.mapRules = new TargetMapRules();
			}
	
			// Initialize the map_links as needed and add the rule
			this.mapRules.addDataLink(link);
		}
	}

	@Override
	public void addExpression( TargetExpression expression ) {
		// A null expression is silently dropped, so mapRules can remain null.
		if( expression != null ) {
			// Initialize the maprules as needed
			if( this.mapRules == null ) {
				this.mapRules = new TargetMapRules();
			}
	
			// Initialize the map_expressions as needed and add the rule
			this.mapRules.addExpression(expression);
		}
	}

	@Override
	@JsonProperty("control_links")
	@XmlElement( name="control_links" )
	public List<ControlLink> getControlLinks() {
		return controlLinks;
	}

	@Override
	@JsonProperty("control_links")
	public void setControlLinks( List<ControlLink> controlLinks ) {
		this.controlLinks = controlLinks;
	}

	@Override
	public void addControlLink( ControlLink link ) {
		if( link != null ) {
			// No check for duplicates: adding the same link twice stores it twice.
			if( this.controlLinks == null ) {
				this.controlLinks = new ArrayList<ControlLink>();
			}

			this.controlLinks.add( link );
		}
	}

	@JsonProperty("target_rules")
	@XmlElement(name="target_rules")
	public List<ECARule> getTargetRules() {
		// Returns the internal list itself, so changes made through it affect this node.
		return targetRules;
	}

	@JsonProperty("target_rules")
	public void setTargetRules(List<ECARule> targetRules) {
		this.targetRules = targetRules;
	}

	public void addTargetRule(ECARule rule) {
		if (rule != null) {
			// Created only for a non-null rule, so getTargetRules stays null when only nulls were
			// added.
			if (targetRules == null) {
				targetRules = new ArrayList<ECARule>();
			}

			targetRules.add(rule);
		}
	}

}
