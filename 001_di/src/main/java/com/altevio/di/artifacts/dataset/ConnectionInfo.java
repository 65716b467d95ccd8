/*
 * Keeps two separate lists of name/value pairs, parts and properties, and maps each to an XML
 * wrapper element whose items are written as unnamedListElement. The add methods update or insert:
 * findPair looks through the list in order for the first pair with an equal name, then either
 * replaces that pair's value or appends a new pair. A name added only through them therefore
 * appears at most once. Lookups return null or false for an absent name. getParts and
 * getProperties return the live lists, so pairs added directly through them skip this check.
 */
package com.altevio.di.artifacts.dataset;

import com.altevio.di.artifacts.shared.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * The set of information required to make a connection.  Parts and properties are both
 * lists of name/value pairs.
 */

@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class ConnectionInfo {
	List<NameValuePair> parts=new ArrayList<NameValuePair>();
	
	@XmlElementWrapper(name="parts")
	@XmlElements(@XmlElement(name="unnamedListElement",type=NameValuePair.class))
	public List<NameValuePair> getParts()
	{
		return parts;
	}
	
	public void addPart(String name, String value)
	{
		// Example: addPart("host","a") followed by addPart("host","b") leaves a single pair
		// host=b, not two.
		NameValuePair nvp=findPair(name,parts);
		if (nvp==null) {
			// Rebuilds the list if it is null, so the append below cannot fail.
			if (parts==null) {
				parts=new ArrayList<NameValuePair>();
			}
			parts.add(new NameValuePair(name,value));
		} else {
			nvp.setValue(value);
		}
	}
	
	public boolean hasPart(String name)
	{
		NameValuePair nvp=findPair(name,parts);
		if (nvp!=null) {
			return true;
		}
		return false;
	}
	
	public String getPartValue(String name)
	{
		NameValuePair nvp=findPair(name,parts);
		if (nvp!=null) {
			return nvp.getValue();
		}
		return null;
	}
	
	List<NameValuePair> properties=new ArrayList<NameValuePair>();
	
	@XmlElementWrapper(name="properties")
	@XmlElements(@XmlElement(name="unnamedListElement",type=NameValuePair.class))
	public List<NameValuePair> getProperties()
	{
		return properties;
	}

	public void addProperty(String name, String value)
	{
		NameValuePair nvp=findPair(name,properties);
		if (nvp==null) {
			if (properties==null) {
				properties=new ArrayList<NameValuePair>();
			}
			properties.add(new NameValuePair(name,value));
		} else {
			nvp.setValue(value);
		}
	}

	public boolean hasProperty(String name)
	{
		NameValuePair nvp=findPair(name,properties);
		if (nvp!=null) {
			return true;
		}
		return false;
	}
	
	public String getPropertyValue(String name)
	{
		NameValuePair nvp=findPair(name,properties);
		if (nvp!=null) {
			return nvp.getValue();
		}
		return null;
	}
	
	public void clear()
	{
		// New lists are assigned instead of emptying the old ones, so a list returned earlier by
		// getParts or getProperties keeps its contents.
		parts=new ArrayList<NameValuePair>();
		properties=new ArrayList<NameValuePair>();
	}
	
	private NameValuePair findPair(String name, List<NameValuePair>list)
	{
		// A null list is treated as empty.
		if (list==null) {
			return null;
		}
		// Returns the first match; the name comparison is case-sensitive.
		for (NameValuePair nvp:list) {
			// equals is called on the search name, so a null name throws NullPointerException as
			// soon as the list holds a pair.
			if (name.equals(nvp.getName())) {
				return nvp;
			}
		}
		return null;
	}
}
