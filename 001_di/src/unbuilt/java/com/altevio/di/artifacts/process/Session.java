package com.altevio.di.artifacts.process;

import com.altevio.di.artifacts.shared.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A named session with a connector, properties and parts.
 */
@JsonIgnoreProperties({"sessionReference", "options"})
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class Session
{
	private String name;
	private boolean globalTransaction;
	private String sessionReference;
	private String externalSession;

	private String connector;
	private List<NameValuePair> properties;
    private List<NameValuePair> parts;

	
	/**
	 * Constructs a new Session object.
	 */
	public Session() {}
	
	/**
	 * Constructs a new Session object with the specified name.
	 * @param name name
	 */
	public Session(String name) {
		this.name = name;
	}
	
	/**
	 * Gets the name of this session.
	 * @return name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Sets the name of this session.
	 * @param name name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	
	public boolean isGlobalTransaction() {
		return globalTransaction;
	}

	public void setGlobalTransaction(boolean globalTransaction) {
		this.globalTransaction = globalTransaction;
	}

	/**
	 * Gets the reference name for this session.
	 * @return session reference
	 */
	@JsonProperty("session_rref")
	@XmlElement(name="session_rref")
	public String getSessionReference() {
		return sessionReference;
	}
	
	/**
	 * Sets the reference name for this session.
	 * @param sessionReference reference name to set
	 */
	@JsonProperty("session_rref")
	public void setSessionReference(String sessionReference) {
		this.sessionReference = sessionReference;
	}

	/**
	 * Gets the external session for this session.
	 * @return external session
	 */
	@JsonProperty("externalSession")
	public String getExternalSession() {
		return externalSession;
	}

	/**
	 * Sets the external session for this session.
	 * @param externalSession external session
	 */
	@JsonProperty("externalSession")
	public void setExternalSession(String externalSession) {
		this.externalSession = externalSession;
	}
	
	/**
	 * Gets the connector type of this session.
	 * @return the type of this session
	 */
	public String getConnector() {
		return connector;
	}
	
	/**
	 * Sets the connector type of this session.
	 * @param connectorType the type of this session
	 */
	public void setConnector(String connectorType) {
		this.connector = connectorType;
	}

	/**
	 * @return the options
	 */
	public List<NameValuePair> getOptions() {
	    // Options and properties are the same list; "options" is ignored for JSON, so only
	    // "properties" is serialized.
	    return properties;
	}
	
	/**
	 * @return the properties
	 */
	public List<NameValuePair> getProperties() {
	    return properties;
	}

	/**
	 * @param options the options to set
	 */
	public void setOptions(List<NameValuePair> options) {
	    // Replaces the shared properties list, so this also changes what getProperties returns.
	    this.properties = options;
	}
	
	/**
	 * @param properties the properties to set
	 */
	public void setProperties(List<NameValuePair> properties) {
	    this.properties = properties;
	}

	/**
	 * @param option NameValuePair to add to the options
	 */
	public void addOption(NameValuePair option) {
	    if (option != null) {
	        if (properties == null) {
	            // Lazily created on the first non-null add, so an unused session omits properties
	            // from JSON.
	            properties = new ArrayList<NameValuePair>();
	        }
	        properties.add(option);
	    }
	}
	
	/**
	 * @param option NameValuePair to add to the properties
	 */
	public void addProperty(NameValuePair option) {
	    if (option != null) {
	        if (properties == null) {
	            properties = new ArrayList<NameValuePair>();
	        }
	        properties.add(option);
	    }
	}
	
	/**
	 * Convenience method for adding a name-value pair to this session's options.
	 * @param name name of the option
	 * @param value value of the option
	 */
	public void addOption(String name, String value) {
	    // Pairs with a null name or value are silently dropped.
	    if (name != null && value != null) {
	        addOption(new NameValuePair(name, value));
	    }
    }
	
	/**
	 * Convenience method for adding a name-value pair to this session's properties.
	 * @param name name of the property
	 * @param value value of the property
	 */
	public void addProperty(String name, String value) {
	    if (name != null && value != null) {
	        addProperty(new NameValuePair(name, value));
	    }
	}

	/**
	 * @return the parts
	 */
    public List<NameValuePair> getParts() {
        return parts;
    }

    /**
     * @param parts the parts to set
     */
    public void setParts(List<NameValuePair> parts) {
        this.parts = parts;
    }
    
	/**
	 * @param part NameValuePair to add to the parts
	 */
    public void addPart(NameValuePair part) {
        if (part != null) {
            if (parts == null) {
                // Parts are a separate list from properties and are created only on the first add.
                parts = new ArrayList<NameValuePair>();
            }
            parts.add(part);
        }
    }
    
    /**
     * Convenience method for adding a name-value pair to this session's parts.
     * @param name name of the part
     * @param value value of the part
     */
    public void addPart(String name, String value) {
        if (name != null && value != null) {
            addPart(new NameValuePair(name, value));
        }
    }
}
