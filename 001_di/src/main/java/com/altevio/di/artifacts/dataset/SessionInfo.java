/*
 * Adds to the pair lists a source or target type, a connector, and two alternatives to an inline
 * definition: a session reference and an external session. The two modes exclude each other.
 * Setting either reference calls clear(), which wipes the parts, properties, type, connector and
 * both references before storing the new one. Adding a part or property, or setting the type or
 * connector, sets both references to null. Example: setSessionReference("s1") followed by
 * setConnector("c") leaves the reference null.
 */
package com.altevio.di.artifacts.dataset;

import javax.xml.bind.annotation.XmlElement;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A Session or any other description of a connection to a source or target.
 */
@JsonIgnoreProperties("sessionReference")
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class SessionInfo extends ConnectionInfo {
	public enum SessionType { source, target };
	
	private SessionType type=null;
	private String connector=null;
	
	@JsonProperty("session_rref")
	private String sessionReference=null;
	@JsonProperty("externalSession")
	private String externalSession=null;
	
	@Override
	public void clear()
	{
		// The parent resets parts and properties to fresh lists.
		super.clear();
		type=null;
		connector=null;
		sessionReference=null;
		externalSession=null;
	}
	
	@Override 
	public void addPart(String name, String value)
	{
		sessionReference=null;
		externalSession=null;
		super.addPart(name,value);
	}
	
	@Override 
	public void addProperty(String name, String value)
	{
		sessionReference=null;
		externalSession=null;
		super.addProperty(name,value);
	}
	
	public SessionType getType() {
		return type;
	}
	
	public void setType(SessionType type) {
		sessionReference=null;
		externalSession=null;
		this.type = type;
	}
	
	public String getConnector() {
		return connector;
	}
	
	public void setConnector(String connector) {
		sessionReference=null;
		externalSession=null;
		this.connector = connector;
	}

	@XmlElement(name="session_rref")
	public String getSessionReference() {
		return sessionReference;
	}

	public void setSessionReference(String sessionReference) {
		// Clearing first also drops any external session, so at most one of the two references is
		// set.
		clear();
		this.sessionReference = sessionReference;
	}
	
	@XmlElement(name="externalSession")
	public String getExternalSession() {
		return externalSession;
	}
	public void setExternalSession(String externalSession) {
		// Clearing first also drops any session reference, so at most one of the two references is
		// set.
		clear();
		this.externalSession = externalSession;
	}


}
