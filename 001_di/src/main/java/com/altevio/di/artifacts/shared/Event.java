package com.altevio.di.artifacts.shared;

import javax.xml.bind.annotation.XmlElement;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The event that triggers an event condition action rule, with its parameters. 
 */
@JsonIgnoreProperties(value={"eventName", "ui"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Event extends ParameterList {
    
    // Written under the JSON key "name". The field's own name is on the ignore list.
    @JsonProperty(value="name")
    @XmlElement(name="name")
	private EventName eventName;
	
	/**
	 * Default constructor
	 */
	public Event() { /* Do nothing */ }
	
	/**
	 * Constructor
	 * 
	 * @param name the event name
	 */
	public Event(EventName name) { 
	    this.eventName=name; 
	}
	
	/**
	 * Get the event name
	 * 
     * @return the event name
	 */
	public EventName getEventName() {
        return eventName;
    }

	/**
	 * Set the event name
	 * 
     * @param eventName the event name
	 */
    public void setEventName(EventName eventName) {
        this.eventName = eventName;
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
        // This seed differs from ECARule's. The name is folded in first, then the hash from
        // ParameterList.
        int hc=12345;
        if (eventName!=null) {
            hc=hc*37+eventName.hashCode();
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
        // Equality needs the same event name plus equal ParameterList state, through super.equals.
        if (obj==null || !(obj instanceof Event)) {
            return false;
        }
        final Event ev=(Event)obj;
        boolean ret=(eventName==null)?(ev.getEventName()==null):eventName.equals(ev.getEventName());
        return ret && super.equals(ev);
    }
    
}
