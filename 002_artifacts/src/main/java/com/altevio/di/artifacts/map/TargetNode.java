/*
 * Target node of a map that adds multimode target operations, target map rules and target rules to
 * the Node fields. Two settings live in the inherited properties list: schema_mismatch and
 * multimode_target, both written by the constructors, so a new node holds [schema_mismatch=error,
 * multimode_target=false]. Data links and expressions are passed on to a TargetMapRules created on
 * first use. Property order is fixed for serialized JSON.
 */
package com.altevio.di.artifacts.map;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize.Inclusion;
import com.altevio.di.artifacts.shared.DataLink;
import com.altevio.di.artifacts.shared.ECARule;
import com.altevio.di.artifacts.shared.SchemaMismatchOption;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

@JsonIgnoreProperties({"datasetRef","sessionRef","schemaMismatch","multimodeTarget","multimodeTargets","mapRules","targetRules","ui"})
@JsonSerialize(include=Inclusion.NON_NULL)
@JsonPropertyOrder({"name","description","dataset_rref","schema_rref","properties","multimode_targets","target_rules"})
public class TargetNode extends Node implements Target {
	// Property key for the multimode flag, stored as the text true or false in the properties
	// list.
	private static final String MULTIMODETARGETPROPERTYNAME = "multimode_target" ;
	private List<MultimodeTargetOperation> multimodeTargets ;
	private TargetMapRules mapRules = null ;
	private List<ECARule> targetRules = null ;
	
	public TargetNode() {
		super();
		this.setSchemaMismatch(SchemaMismatchOption.error) ;
		// Sets the flag after the schema mismatch option, so the multimode entry comes second in
		// the properties list.
		this.setMultimodeTarget(false) ;
	}

	public TargetNode(String name) {
		super(name);
		this.setSchemaMismatch(SchemaMismatchOption.error) ;
		this.setMultimodeTarget(false) ;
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
		if (schemaMismatchOption==null) {
			this.removeProperty(SCHEMAMISMATCHPROPERTYNAME) ;
		}
		else {
			this.changeProperty(SCHEMAMISMATCHPROPERTYNAME, schemaMismatchOption.name()) ;
		}
	}
	// Absent property gives false; otherwise Boolean.valueOf is used, which returns true only for
	// the text true in any letter case, so any other value reads as false.
	public boolean isMultimodeTarget() {
		String mm = findPropertyValue(MULTIMODETARGETPROPERTYNAME) ;
		Boolean mt = Boolean.FALSE ;
		if (mm!=null) {
			mt = Boolean.valueOf(mm)  ;
		}
		return mt ;
	}
	// Always writes the property, even for false, and never removes it, so the entry stays in the
	// list once set.
	public void setMultimodeTarget(boolean mm) {
		this.changeProperty(MULTIMODETARGETPROPERTYNAME, String.valueOf(mm)) ;
	}
	@JsonProperty("multimode_targets")
	@XmlElement(name="multimode_targets")
	public List<MultimodeTargetOperation> getMultimodeTargets() {
		return multimodeTargets;
	}
	@JsonProperty("multimode_targets")
	public void setMultimodeTargets(List<MultimodeTargetOperation> multimodeTargets) {
		this.multimodeTargets = multimodeTargets;
	}
	
	public void addMultimodeTargetOperation(MultimodeTargetOperation mto) {
		if (mto!=null) {
			if (this.multimodeTargets == null) {
				this.multimodeTargets = new ArrayList<MultimodeTargetOperation>() ;
			}
			this.multimodeTargets.add(mto) ;
		}
	}

	@Override
	@JsonProperty("map_rules")
	@XmlElement(name="map_rules")
	public TargetMapRules getMapRules() {
		return mapRules;
	}

	@Override
	@JsonProperty("map_rules")
	public void setMapRules(TargetMapRules mapRules) {
		this.mapRules = mapRules;
	}

	// Creates the map rules holder on the first non-null link and delegates to
	// TargetMapRules.addDataLink; a null link leaves mapRules untouched.
	@Override
	public void addDataLink(DataLink link) {
		if (link!=null) {
			if (this.mapRules==null) {
				this.mapRules = new TargetMapRules() ;
			}
			this.mapRules.addDataLink(link) ;
		}
	}

	@Override
	public void addExpression(TargetExpression expression) {
		// Shares the lazily created TargetMapRules with addDataLink, so links and expressions end
		// up in the same holder.
		if (expression!=null) {
			if (this.mapRules==null) {
				this.mapRules = new TargetMapRules() ;
			}
			this.mapRules.addExpression(expression) ;
		}
	}
	
	@JsonProperty("target_rules")
	@XmlElement(name="target_rules")
	public List<ECARule> getTargetRules() {
		return targetRules;
	}
	@JsonProperty("target_rules")
	public void setTargetRules(List<ECARule> targetRules) {
		this.targetRules = targetRules;
	}
	// A null rule is ignored and does not create the list.
	public void addTargetRule(ECARule rule) {
		if (rule!=null) {
			if (this.targetRules==null) {
				this.targetRules = new ArrayList<ECARule>() ;
			}
			this.targetRules.add(rule) ;
		}
	}

}
