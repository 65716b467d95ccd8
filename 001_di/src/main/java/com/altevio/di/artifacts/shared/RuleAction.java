package com.altevio.di.artifacts.shared;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * An action performed by an event condition action rule, with its parameters. 
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RuleAction extends ParameterList {
	
	/**
	 * Null until set. With NON_NULL inclusion, an unnamed action has no name key in its JSON.
	 */
	private ActionName name=null;
	
    /**
     * Default constructor
     */
    public RuleAction() { /* Do nothing */ }
    
    /**
     * Constructor
     * 
     * @param name the action name
     */
    public RuleAction(ActionName name) {
        this.name=name; 
    }
	
	/**
	 * Get the action name
	 * 
     * @return the action
	 */
	public ActionName getName() {
        return name;
    }

	/**
	 * Set the action name
	 * 
     * @param name the action name
	 */
    public void setName(ActionName name) {
        this.name = name;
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
        // Uses the same seed as Event. The action name is combined with the ParameterList hash.
        int hc=12345;
        if (name!=null) {
            hc=hc*37+name.hashCode();
        }
        hc=hc*37+super.hashCode();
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
        if (obj==null || !(obj instanceof RuleAction)) {
            return false;
        }
        final RuleAction ev=(RuleAction)obj;
        // A null name equals only a null name. The parameter lists must also match, through
        // super.equals.
        boolean ret=(name==null)?(ev.getName()==null):name.equals(ev.getName());
        return ret && super.equals(ev);
    }
    
}
