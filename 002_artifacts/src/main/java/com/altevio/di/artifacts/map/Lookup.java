/*
 * Describes a lookup node that serves as both Source and Target. Its scalar settings (schema
 * mismatch, lookup type, join type, left side name, distinct) are not fields. They are entries in
 * the inherited property store, read with findPropertyValue and written with changeProperty or
 * removeProperty, and the class-level ignore list keeps bean names such as schemaMismatch and
 * lookupType out of the JSON. Map rules, control links and target rules are real fields with
 * snake_case JSON names. They are left out of the output when null and created lazily by the add
 * methods, which skip null arguments.
 */
package com.altevio.di.artifacts.map;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.altevio.di.artifacts.shared.DataLink;
import com.altevio.di.artifacts.shared.ECARule;
import com.altevio.di.artifacts.shared.SchemaMismatchOption;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

@JsonIgnoreProperties({"datasetRef", "sessionRef", "schemaMismatch", "lookupType", "controlLinks", "mapRules", "targetRules", "joinType", "leftSide", "distinct", "ui"})
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
@JsonPropertyOrder( {"name", "description", "dataset_rref", "schema_rref", "properties", "control_links", "map_rules", "target_rules" })
public class Lookup extends Node implements Source, Target {

    // Keys under which the lookup's settings are stored among the node's properties.
    private static String LOOKUPTYPEPROPERTYNAME = "lookup_type";
    private static String JOINTYPEPROPERTYNAME = "join_type";
    private static String DISTINCTPROPERTYNAME = "distinct";
    private static String LEFTSIDEPROPERTYNAME = "left_side_name";
    
	private TargetMapRules mapRules = null;
	private List<ControlLink> controlLinks;
	private List<ECARule> targetRules = null;
	
	public Lookup () {
		super();
        // setSchemaMismatch writes the property right away, so every new lookup carries error as
        // its mismatch option.
        setSchemaMismatch (SchemaMismatchOption.error);
	}
	
	public Lookup (final String name)
    {
        super(name);
        setSchemaMismatch (SchemaMismatchOption.error);
    }

    /**
     * Allow it to return null if not set.
     */
    public SchemaMismatchOption getSchemaMismatch ()
    {
        // Returns null when the property is absent. A stored value must match a constant name
        // exactly, or valueOf throws IllegalArgumentException.
        String mm = findPropertyValue(SCHEMAMISMATCHPROPERTYNAME);
        SchemaMismatchOption smo = null;
        if (mm != null) {
            smo = SchemaMismatchOption.valueOf(mm);
        }
        return smo;
    }

    /**
     * Allow it to set to null if null; a null value removes the property.
     */
    public void setSchemaMismatch(SchemaMismatchOption schemaMismatchOption) {
        if (schemaMismatchOption == null) {
            removeProperty(SCHEMAMISMATCHPROPERTYNAME);
        } else {
            changeProperty(SCHEMAMISMATCHPROPERTYNAME, schemaMismatchOption.name());
        }
    }
	
	public LookupType getLookupType () {
        String mm = findPropertyValue(LOOKUPTYPEPROPERTYNAME);
        LookupType lot = null;
        if (mm != null) {
            // Values are stored in lower case and upper-cased here, so one_to_many maps to
            // ONE_TO_MANY; text matching no constant throws IllegalArgumentException.
            lot = LookupType.valueOf(mm.toUpperCase());
        }
        return lot;
	}
	
    public void setLookupType(LookupType type) {
        if (type == null) {
            removeProperty(LOOKUPTYPEPROPERTYNAME);
        } else {
            // Written in lower case, for example DYNAMIC_SQL is stored as dynamic_sql.
            changeProperty(LOOKUPTYPEPROPERTYNAME, type.name().toLowerCase());
        }
    }

    public String getJoinType () {
        // Free-form text that is not checked against any set of values; null when unset.
        String join_type = findPropertyValue(JOINTYPEPROPERTYNAME);
        return join_type;
    }
    
    public void setJoinType (String joinType) {
        if (joinType == null) {
            removeProperty(JOINTYPEPROPERTYNAME);
        } else {
            changeProperty(JOINTYPEPROPERTYNAME, joinType);
        }
    }

    public String getLeftSide() {
        String leftSide = findPropertyValue(LEFTSIDEPROPERTYNAME);
        return leftSide;
    }

    public void setLeftSide(String leftSide) {
        if (leftSide == null) {
            removeProperty(LEFTSIDEPROPERTYNAME);
        } else {
            changeProperty(LEFTSIDEPROPERTYNAME, leftSide);
        }
    }
    
    public boolean isDistinct() {
        String d = findPropertyValue(DISTINCTPROPERTYNAME);

        // Only a stored value equal to true, ignoring case, counts; a missing value or other text
        // such as yes gives false.
        return (d != null && d.toLowerCase().equals("true") ? true : false);
    }

    public void setDistinct(boolean distinct) {
        // Always stores the property, so false is kept as the string false rather than removed.
        changeProperty(DISTINCTPROPERTYNAME, String.valueOf(distinct));
    }

    @Override
	@JsonProperty("map_rules")
	@XmlElement(name = "map_rules")
	public TargetMapRules getMapRules() {
		return mapRules;
	}
	
	@Override
    @JsonProperty("map_rules")
    public void setMapRules (TargetMapRules mapRules) {
		this.mapRules = mapRules;
	}

	@Override
	public void addDataLink (final DataLink link)
    {
        if ( link != null)
        {
            // The first link or expression creates the TargetMapRules container that both add
            // methods share.
            if ( mapRules == null) mapRules = new TargetMapRules();
            mapRules.addDataLink(link);
        }
    }

    @Override
    public void addExpression (final TargetExpression expression)
    {
        if (expression != null)
        {
            if (mapRules == null) mapRules = new TargetMapRules();
            mapRules.addExpression(expression);
        }
    }

    @Override
    @JsonProperty ("control_links")
	@XmlElement(name = "control_links")
    public List<ControlLink> getControlLinks ()
    {
        return controlLinks;
    }
	
	@Override
	@JsonProperty("control_links")
    public void setControlLinks (final List<ControlLink> controlLinks)
    {
		this.controlLinks = controlLinks;
    }

    @Override
    public void addControlLink (final ControlLink link)
    {
        if (link != null)
        {
            // A null argument is ignored; otherwise the list is created on the first add.
            if (controlLinks == null) controlLinks = new ArrayList<ControlLink>();

            controlLinks.add(link);
        }
    }

    @JsonProperty("target_rules")
    @XmlElement(name = "target_rules")
    public List<ECARule> getTargetRules() {
		return targetRules;
	}
	
	@JsonProperty("target_rules")
	public void setTargetRules(List<ECARule> targetRules) {
		this.targetRules = targetRules;
	}
	
	 public void addTargetRule (final ECARule rule)
	    {
	        if (rule != null)
	        {
	            // Null rules are ignored; the list is created on the first add, so getTargetRules
	            // returns null until then.
	            if (targetRules == null) targetRules = new ArrayList<>();

	            targetRules.add(rule);
	        }
	    }
}
