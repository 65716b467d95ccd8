package com.altevio.di.artifacts.map;

import com.altevio.di.artifacts.shared.DataLink;
import com.altevio.di.artifacts.shared.ECARule;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A temporary storage target of a transformation.
 */
@JsonIgnoreProperties({
    "datasetRef",
    "sessionRef",
    "schemaMismatch",
    "lookupType",
    "controlLinks",
    "mapRules",
    "targetRules",
    "ui"
})
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
@JsonPropertyOrder({
    "name",
    "description",
    "dataset_rref",
    "schema_rref",
    "properties",
    "control_links",
    "map_rules",
    "target_rules"
})
public class TempTarget extends Node implements Source, Target
{
	/**
	 * The mapping rules for this temporary storage object, if any
	 */
	private TargetMapRules mapRules = null;
	
	/**
	 * Control links associated with this temporary storage object, if any
	 */
	private List<ControlLink> controlLinks;
	
	/**
	 * Target transformation rules associated with this temporary storage object, 
	 * if any
	 */
	private List<ECARule> targetRules = null;


	/**
	 * Constructs a TempTarget with all fields null.
	 */
	public TempTarget() {
		// All three rule fields stay null until set or added to, and NON_NULL inclusion then omits
		// them from JSON.
		super();
	}
	
	/**
	 * Constructs a TempTarget with the specified name.
	 * @param name name of the temporary storage object
	 */
    public TempTarget(String name) {
        super(name);
    }

    /**
     * Gets the mapping rules for this temporary storage object if any.
     * @return this target's mapping rules, if any; null otherwise
     */
    @Override
    @JsonProperty("map_rules")
    @XmlElement(name="map_rules")
	public TargetMapRules getMapRules() {
    	    return mapRules;
	}
	
    /**
     * Sets the mapping rules for this temporary storage object.
     * @param transformationRules mapping rules
     */
    @Override
    @JsonProperty("map_rules")
	public void setMapRules(TargetMapRules transformationRules) {
    	    this.mapRules = transformationRules;
	}

    /**
     * Adds the given DataLink to this temporary storage object's target 
     * transformation rules.
     * @param link DataLink to add
     */
    @Override
    public void addDataLink(DataLink link) {
        if (link != null) {
            // The rules holder is created lazily on the first non-null link, so a target with no
            // links keeps null map rules and the map_rules property is left out of the serialized
            // form.
            if (mapRules == null) {
                mapRules = new TargetMapRules();
            }
            mapRules.addDataLink(link);
        }
    }
	
    /**
     * Adds the given TargetExpression to this temporary storage object's target 
     * transformation rules.
     * @param transform TargetExpression to add
     */
    @Override
    public void addExpression(TargetExpression transform) {
        if (transform != null) {
            // Shares the lazily created holder with addDataLink, so links and expressions end up
            // in the same TargetMapRules object.
            if (mapRules == null) {
                mapRules = new TargetMapRules();
            }
            mapRules.addExpression(transform);
        }
    }

    /**
     * Gets the control links, if any, for this temporary storage object.
     * @return control links associated with this target if any; null otherwise
     */
    @Override
    @JsonProperty("control_links")
    @XmlElement(name="control_links")
    public List<ControlLink> getControlLinks() {
    	    return controlLinks;
	}

    /**
     * Sets the control links for this temporary storage object.
     * @param newControlLinks control links to set for this temporary storage object.
     */
    @Override
    @JsonProperty("control_links")
	public void setControlLinks(List<ControlLink> newControlLinks) {
        // The given list is stored as passed, so later changes the caller makes to it show up
        // here.
        controlLinks = newControlLinks;
	}
	
    /**
     * Adds the given ControlLink to this temporary storage object.
     * @param controlLink ControlLink to add
     */
    @Override
    public void addControlLink(ControlLink controlLink) {
        if (controlLink != null) {
            // The list is created only when a link is actually added; a null argument leaves the
            // field null rather than empty.
            if (controlLinks == null) {
                controlLinks = new ArrayList<ControlLink>();
            }
            controlLinks.add(controlLink);
        }
    }

    /**
     * Gets the target transformation rules associated with this temporary 
     * storage object, if any.
     * @return this object's target transformation rules, if any; null otherwise.
     */
    @JsonProperty("target_rules")
    @XmlElement(name="target_rules")
	public List<ECARule> getTargetRules() {
		return targetRules;
	}
	
    /**
     * Sets the target transformation rules associated with this temporary storage
     * target to those provided.
     * @param targetRules target transformation rules to set
     */
    @JsonProperty("target_rules")
	public void setTargetRules(List<ECARule> targetRules) {
		this.targetRules = targetRules;
	}
	
    /**
     * Adds the specified target transformation rule to those for this temporary 
     * storage object.
     * @param rule target transformation rule to add
     */
    public void addTargetRule(ECARule rule) {
        if (rule != null) {
            // Same lazy creation as the other add methods: a null rule is ignored and leaves the
            // list null.
            if (targetRules == null) {
                targetRules = new ArrayList<ECARule>();
            }
            targetRules.add(rule);
        }
    }
}
