/*
 * Lookup is a map Node that serves as both a Source and a Target. Its schema mismatch option and
 * lookup type are not fields: they are kept as string node properties through findPropertyValue,
 * changeProperty and removeProperty, and the typed accessors turn them into enums. Map rules,
 * control links and target rules are fields that stay null until set or until the first add, and
 * the add methods skip null arguments. Null fields are left out of the JSON, and the written
 * properties follow a fixed order.
 */
package com.altevio.di.artifacts.map;

import com.altevio.di.artifacts.shared.DataLink;
import com.altevio.di.artifacts.shared.ECARule;
import com.altevio.di.artifacts.shared.SchemaMismatchOption;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The typed accessors named here are kept out of the JSON under their bean names; the two enum
 * values are stored as node properties, and the three lists are carried by accessors annotated as
 * control_links, map_rules and target_rules.
 */
@JsonIgnoreProperties({"datasetRef", "sessionRef", "schemaMismatch", "lookupType", "controlLinks", "mapRules", "targetRules", "ui"})
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonPropertyOrder({"name", "description", "dataset_rref", "schema_rref", "properties", "control_links", "map_rules", "target_rules"})
public class Lookup extends Node implements Source, Target {
	// Key of the node property that holds the lookup type, stored as the enum name in lower case.
	private static String LOOKUPTYPEPROPERTYNAME = "lookup_type";
	private TargetMapRules mapRules = null;
	private List<ControlLink> controlLinks;
	private List<ECARule> targetRules = null;

	// Both constructors store "error" under schema_mismatch, so a new Lookup carries that property
	// until it is changed or cleared.
	public Lookup()	{
		super();
		setSchemaMismatch(SchemaMismatchOption.error);
	}

	public Lookup(String name)	{
		super(name);
		setSchemaMismatch(SchemaMismatchOption.error);
	}

	// valueOf is case-sensitive here: a stored "error" gives SchemaMismatchOption.error, and an
	// absent property gives null. A stored string that matches no constant makes valueOf throw
	// IllegalArgumentException.
	public SchemaMismatchOption getSchemaMismatch() {
		String mm = findPropertyValue("schema_mismatch");
		SchemaMismatchOption smo = null;
		if (mm!=null){
			smo = SchemaMismatchOption.valueOf(mm);
		}
		return smo;
	}

	// Passing null removes the property instead of storing an empty value.
	public void setSchemaMismatch(SchemaMismatchOption schemaMismatchOption) {
		if (schemaMismatchOption == null) {
			this.removeProperty("schema_mismatch");
		} else {
		    this.changeProperty("schema_mismatch", schemaMismatchOption.name());
		}
	}
	// The stored value is upper-cased before valueOf, so "one_to_many" gives ONE_TO_MANY.
	public LookupType getLookupType()
	{
		String mm = findPropertyValue(LOOKUPTYPEPROPERTYNAME);
		LookupType lot = null;
		if (mm!=null)
			lot = LookupType.valueOf(mm.toUpperCase());
		return lot;
	}
	// Stores the lower-case name, for example DYNAMIC_SQL as "dynamic_sql", which getLookupType
	// turns back into the constant.
	public void setLookupType(LookupType type) {
		if (type == null) {
			this.removeProperty(LOOKUPTYPEPROPERTYNAME);
		} else {
		    this.changeProperty(LOOKUPTYPEPROPERTYNAME, type.name().toLowerCase());
		}
	}

	/* (non-Javadoc)
	 * @see com.altevio.di.artifacts.map.Target#getMapRules()
	 */
	@Override
	@JsonProperty("map_rules")
	@XmlElement(name="map_rules")
	public TargetMapRules getMapRules() {
		return mapRules;
	}

	/* (non-Javadoc)
	 * Sets the mapRules property
	 * @param mapRules to set
	 * @see com.altevio.di.artifacts.map.Target#setMapRules(com.altevio.di.artifacts.map.TargetMapRules)
	 */
	@Override
	@JsonProperty("map_rules")
	public void setMapRules(TargetMapRules mapRules) {
		this.mapRules = mapRules;
	}

	/* (non-Javadoc)
	 * Adds a DataLink to the TargetMapRules
	 * @param link
	 * @see com.altevio.di.artifacts.map.Target#addDataLink(com.altevio.di.artifacts.shared.DataLink)
	 */
	@Override
	public void addDataLink(DataLink link) {
		// TargetMapRules is created on the first link or expression, so mapRules stays null, and
		// out of the JSON, until then.
		if (link != null) {
			if (mapRules == null) {
				mapRules = new TargetMapRules();
			}
			mapRules.addDataLink(link);
		}
	}

	/* (non-Javadoc)
	 * Adds a TargetExpression to the TargetMapRules
	 * @param expression
	 * @see com.altevio.di.artifacts.map.Target#addExpression(com.altevio.di.artifacts.map.TargetExpression)
	 */
	@Override
	public void addExpression(TargetExpression expression) {
		if (expression != null) {
			if (mapRules == null) {
				mapRules = new TargetMapRules();
			}
			mapRules.addExpression(expression);
		}
	}

	/* (non-Javadoc)
	 * @see com.altevio.di.artifacts.map.Source#getControlLinks()
	 */
	@Override
	@JsonProperty("control_links")
	@XmlElement(name="control_links")
	public List<ControlLink> getControlLinks() {
		return controlLinks;
	}

	/* (non-Javadoc)
	 * @see com.altevio.di.artifacts.map.Source#setControlLinks(java.util.List)
	 */
	@Override
	@JsonProperty("control_links")
	public void setControlLinks(List<ControlLink> c) {
		this.controlLinks = c;
	}

	/* (non-Javadoc)
	 * Adds a control link to the controlLinks property
	 * @param link
	 * @see com.altevio.di.artifacts.map.Source#addControlLink(com.altevio.di.artifacts.map.ControlLink)
	 */
	@Override
	public void addControlLink(ControlLink link) {
		// A null link is skipped, and the list is created on the first add.
		if (link != null) {
			if (controlLinks == null) {
				controlLinks = new ArrayList<ControlLink>();
			}
			controlLinks.add(link);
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

	/**
	 * Adds an ECARule to the ECARules list
	 * @param rule ECARule to add.
	 */
	public void addTargetRule(ECARule rule) {
		// Same lazy creation as the other lists, so target_rules is absent from the JSON until a
		// rule is added.
		if (rule != null) {
			if (targetRules == null) {
				targetRules = new ArrayList<ECARule>();
			}
			targetRules.add(rule);
		}
	}

}
