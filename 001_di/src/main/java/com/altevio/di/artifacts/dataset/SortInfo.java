/*
 * Holds an ordered list of sort keys and a flag that allows duplicates, true by default, named
 * allow_duplicates in JSON and XML. The keys map to an XML keys wrapper with unnamedListElement
 * items. setKeys stores the given list itself, so later changes made to that list show up here.
 */
package com.altevio.di.artifacts.dataset;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties("allowDuplicates")
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class SortInfo {
	
    @JsonProperty("allow_duplicates")
	private boolean allowDuplicates=true;

    @XmlElement(name="allow_duplicates")
	public boolean isAllowDuplicates() {
		return allowDuplicates;
	}

	public void setAllowDuplicates(boolean allowDuplicates) {
		this.allowDuplicates = allowDuplicates;
	}


	private List<SortKey> keys=new ArrayList<SortKey>();
 
    @XmlElementWrapper(name="keys")
    @XmlElements(@XmlElement(name="unnamedListElement",type=SortKey.class))
    public List<SortKey> getKeys()
    {
        return keys;
    }
    
    public void setKeys(List<SortKey> keys)
    {
    	this.keys=keys;
    }
    
    public void addKey(SortKey key)
    {
    	// Rebuilds the list if it is null, for example after setKeys(null).
    	if (keys==null) {
    		keys=new ArrayList<SortKey>();
    	}
    	keys.add(key);
    }

}
