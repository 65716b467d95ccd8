package com.altevio.di.artifacts.process;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.altevio.di.artifacts.shared.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

/**
 * A Session element stored in a process artifact. It names the connector used for the session,
 * its properties and parts, and may refer to a shared session via a session_rref attribute
 * or to an external session.
 * 
 */
@JsonIgnoreProperties({"sessionReference","options"})
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class Session {
    // Nulls are left out when written. globalTransaction is a primitive, so it is always written,
    // as false by default.
    private String name;
    private boolean globalTransaction;
    // The property name is ignored, so only the session_rref key carries this value in JSON.
    private String sessionReference;
    private String externalSession;
    private String connector;
    // Options and properties are one list. "options" is ignored in JSON, so it serializes only as
    // "properties".
    private List<NameValuePair> properties;

    private List<NameValuePair> parts;
    
    /**
     * 
     * Default Constructor
     * 
     */
    public Session(){
        super();
    }
    
    /**
     * Create Session with string parameter
     *  
     * @param name - Name of the Session
     */
    public Session(String name){
        super();
        
        this.name = name;
    }

    /** Gets the name of the Session. A session element may be named.
     * @return String name of Session.
     * 
     */
    public String getName() {
        return name;
    }

    /** Sets the name of the session.
     * 
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /** Indicates if a global transaction is used in the session.
     * 
     * @return true if a global transaction is used in the session.
     */
    public boolean isGlobalTransaction() {
        return this.globalTransaction;
    }

    /** Sets the globalTransaction property to indicate if the session uses a global transaction.
     * 
     * @param globalTransaction
     */
    public void setGlobalTransaction(boolean globalTransaction) {
        this.globalTransaction = globalTransaction;
    }
    
    /** Gets the session reference, serialized as session_rref.
     * 
     * @return The reference value.
     */
    @JsonProperty("session_rref")
    @XmlElement( name="session_rref" )
    public String getSessionReference() {
        return this.sessionReference;
    }
    
    /**
     * Sets the session reference, serialized as session_rref.
     * 
     * @param sessionRef
     */
    @JsonProperty("session_rref")
    public void setSessionReference(String sessionRef) {
        this.sessionReference = sessionRef;
    }
    
    /** Gets the external session.
     * 
     * @return The external session value.
     */
    @JsonProperty("externalSession")
    public String getExternalSession(){
        return this.externalSession;
    }
    
    /**
     * Sets the external session.
     * 
     * @param sessionRef
     */
    @JsonProperty("externalSession")
    public void setExternalSession( String sessionRef ) {
        this.externalSession= sessionRef;
    }    
    

    /**
     * Gets the connector for the session.
     * 
     * @return The connector type of the connector used for the session.
     */
    public String getConnector() {
        return this.connector;
    }

    /**
     * Sets the connector for the session.
     * 
     * @param value The connector for the session.
     */
    public void setConnector(String value) {
        this.connector = value;
    }

    /**
     * Gets the options for the session. This is the older name for the properties.
     * 
     * @return The list of options used for the connector.
     */
    public List<NameValuePair> getOptions(){
    	// Returns the same list as getProperties, not a copy.
    	return this.properties;
    }
    
    /**
     * Gets the properties for the session. Note that this structure is a set of name/value pairs.
     * 
     * @return The list of properties used for the connector.
     */
    public List<NameValuePair> getProperties() {
        return this.properties;
    }

    /**
     * Sets the options for the session. This is the older name for the properties.
     * 
     * @param options The list of options used for the connector.
     */
    public void setOptions(List<NameValuePair> options){
    	// Replaces the properties list too, since both names share one field.
    	this.properties = options;
    }
    
    /**
     * @param properties The list of properties used for the connector.
     */
    public void setProperties(List<NameValuePair> properties) {
        this.properties = properties;
    }

    /**
     * Adds an option to the session. Options are stored in the same list as the properties.
     * 
     * @param option The option to be added.
     */
    public void addOption( NameValuePair option ){
    	if(option != null){
	        if (this.properties == null){
	            this.properties = new ArrayList<NameValuePair>();
	        }
	        
	        this.properties.add(option);
    	}
    }

    /**
     * Adds a property to the session. This listed property is used to control various aspects of the connector
     * while it is configuring itself for the session.
     * 
     * @param property The property to be added.
     */
    public void addProperty( NameValuePair property ){
    	if(property != null){
	        if (this.properties == null){
	            this.properties = new ArrayList<NameValuePair>();
	        }
	        
	        this.properties.add(property);
    	}
    }


    /**
     * Adds an option to the session given the name and value parameters for easy construction.
     * 
     * @param name The name of the option.
     * @param value The value of the option.
     */
    public void addOption(String name, String value){
        // Pairs with a null name or value are quietly dropped and never stored.
        if (name != null && value != null){
            NameValuePair nvp = new NameValuePair( name, value );
            this.addOption( nvp );
        }
    }    

    /**
     * Adds a property to the session given the name and value parameters for easy construction.
     * 
     * @param name The name of the property.
     * @param value The value of the property.
     */
    public void addProperty( String name, String value){
    	// Same null rule as addOption(String, String). This goes through addProperty, which lands
    	// in the same list.
    	if ((name != null) && (value != null)){
            NameValuePair nvp = new NameValuePair( name, value );
            this.addProperty( nvp );
        }
    }
    
    /**
     * Retrieve the parts of this connector. Parts are named descriptors that describe the number (and names) of independently
     * referenced streams of data as would appear in a mapping. In other words, the parts are various named streams.
     * 
     * @return The list of parts. May be null.
     */
    public List<NameValuePair> getParts(){
    	return this.parts;
    }
    
    /**
     * Sets the parts. Parts are named descriptors that describe the number (and names) of independently
     * referenced streams of data as would appear in a mapping. In other words, the parts are various named streams.
     * 
     * @param parts The list of parts. May be null.
     */
    public void setParts(List<NameValuePair> parts){
    	this.parts = parts;
    }
    
    /**
     * Adds a part to the session. A part is a name-value pair.
     * 
     * @param part The part to be added.
     */
    public void addPart( NameValuePair part ){
    	// Parts are kept apart from properties. The list is created on the first add, and null
    	// parts are ignored.
    	if(part != null){
	        if (this.parts == null){
	            this.parts = new ArrayList<NameValuePair>();
	        }
	        
	        this.parts.add(part);
    	}
    }
    
    /**
     * Adds a part to the session given the name and value parameters for easy construction.
     * 
     * @param name The name of the part.
     * @param value The value of the part.
     */
    public void addPart( String name, String value ){
    	// A null name or value drops the part without error.
    	if ((name != null) && (value != null)){
            NameValuePair nvp = new NameValuePair( name, value );
            this.addPart( nvp );
        }
    }
    
}
