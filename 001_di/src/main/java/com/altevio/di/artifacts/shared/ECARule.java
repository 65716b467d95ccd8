package com.altevio.di.artifacts.shared;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Provides configuration options for an event condition action operation of a node in the layout. 
 */
@JsonIgnoreProperties(value={"ifActions", "elseActions", "event", "ui"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ECARule {
    
    // The action lists stay null until set or until the first add, so an unused list is left out
    // of JSON output.
    @JsonProperty(value="if_actions")
    @XmlElement(name="if_actions")
    private List<RuleAction> ifActions=null;
	@JsonProperty(value="else_actions")
	@XmlElement(name="else_actions")
	private List<RuleAction> elseActions=null;
    // Written as a plain JSON string through ScriptJsonSerializer and read back through
    // ScriptJsonDeserializer, as set on its accessors.
    private Script condition=null;
	@JsonProperty(value="map_event")
	@XmlElement(name="map_event")
	private Event event=null;
	
	/**
	 * Default constructor
	 */
	public ECARule() { /* Do nothing */ }
	
	/**
	 * Constructor
	 * 
	 * @param event the triggering event of the rule
	 */
	public ECARule(Event event) {
	    this.event=event;
    }
	
	//----------------------------------------------------------------
	/**
	 * Get the if actions
	 * 
     * @return the if actions
	 */
	public List<RuleAction> getIfActions() {
        return ifActions;
    }

	/**
	 * Set the if actions
	 * 
     * @param ifActions the if actions
	 */
    public void setIfActions(List<RuleAction> ifActions) {
        this.ifActions = ifActions;
    }
    
	/**
	 * Add an action to the if actions
	 * 
     * @param action the action to add
	 */
    public void addIfAction(RuleAction action) {
        // The list is created lazily so the null and empty states stay apart. Null means absent
        // from the output, while an empty list set from outside is written out.
        if (ifActions==null) {
            ifActions=new ArrayList<RuleAction>();
        }
        ifActions.add(action);
    }

    //----------------------------------------------------------------
    /**
	 * Get the else actions
	 * 
     * @return the else actions
	 */
	public List<RuleAction> getElseActions() {
        return elseActions;
    }

	/**
	 * Set the else actions
	 * 
     * @param elseActions the else actions
	 */
    public void setElseActions(List<RuleAction> elseActions) {
        this.elseActions = elseActions;
    }
    
	/**
	 * Add an action to the else actions
	 * 
     * @param action the action to add
	 */
    public void addElseAction(RuleAction action) {
        // Created lazily, for the same reason as the if actions.
        if (elseActions==null) {
            elseActions=new ArrayList<RuleAction>();
        }
        elseActions.add(action);
    }

    //----------------------------------------------------------------
    /**
	 * Get the condition
	 * 
     * @return the condition
	 */
	@JsonSerialize(using = ScriptJsonSerializer.class)
	@JsonInclude(JsonInclude.Include.NON_NULL)
    public Script getCondition() {
        return condition;
    }

	/**
	 * Set the condition
	 * 
     * @param condition the condition
	 */
	@JsonDeserialize(using = ScriptJsonDeserializer.class)
    public void setCondition(Script condition) {
        this.condition = condition;
    }
    
    //----------------------------------------------------------------
    /**
	 * Get the map event
	 * 
     * @return the map event
	 */
	public Event getEvent() {
        return event;
    }

	/**
	 * Set the map event
	 * 
     * @param event the map event
	 */
    public void setEvent(Event event) {
        this.event = event;
    }
    
    ///////////////////////////////////////////////////////////////////////////////////
    // Object methods
    
    //----------------------------------------------------------------
    /**
     * Hash code override
     * 
     * @return the object hash code
     */
    @Override
    public int hashCode() {
        // Each non-null part is folded in with factor 37, in a fixed order. A null part adds
        // nothing, so it hashes the same as an absent part. The int arithmetic wraps on overflow.
        int hc=3425;
        if (event!=null) {
            hc=hc*37+event.hashCode();
        }
        if (condition!=null) {
            hc=hc*37+condition.hashCode();
        }
        if (ifActions!=null) {
            hc=hc*37+ifActions.hashCode();
        }
        if (elseActions!=null) {
            hc=hc*37+elseActions.hashCode();
        }
        return hc;
    }
    
    //----------------------------------------------------------------
    /**
     * Equals override
     * 
     * @param obj the object to compare
     * @return true if equal, false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        // Uses instanceof, so a subclass instance can compare equal to an ECARule.
        if (obj==null || !(obj instanceof ECARule)) {
            return false;
        }
        final ECARule rule=(ECARule)obj;
        // Two rules are equal only when event, condition and both action lists all match. Null
        // matches only null, so a null list does not equal an empty list.
        boolean ret=(event==null)?(rule.getEvent()==null):event.equals(rule.getEvent());
        ret=ret && ((condition==null)?(rule.getCondition()==null):condition.equals(rule.getCondition()));
        ret=ret && ((ifActions==null)?(rule.getIfActions()==null):ifActions.equals(rule.getIfActions()));
        ret=ret && ((elseActions==null)?(rule.getElseActions()==null):elseActions.equals(rule.getElseActions()));
        return ret;
    }
}
