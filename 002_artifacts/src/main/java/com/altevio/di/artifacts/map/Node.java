/*
 * Base for the nodes of a map: a name, description, dataset and schema references, an optional
 * resolved Schema and a list of name-value properties. Subclasses store extra settings in that
 * properties list through the protected changeProperty, removeProperty and findPropertyValue
 * helpers, so such settings travel under the single properties key. resolveReferences forwards to
 * the schema when one is set.
 */
package com.altevio.di.artifacts.map;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize.Inclusion;
import com.altevio.di.artifacts.schema.ResolutionException;
import com.altevio.di.artifacts.schema.Schema;
import com.altevio.di.artifacts.shared.NameValuePair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

@JsonIgnoreProperties({"datasetRef","sessionRef","ui"})
@JsonSerialize(include=Inclusion.NON_NULL)
public class Node {
	// Property key shared with subclasses for the schema mismatch setting stored in the properties
	// list.
	protected static final String SCHEMAMISMATCHPROPERTYNAME = "schema_mismatch" ;
	private String name ;
	private String description ;
	private String datasetRef ;
	private String schemaRef ;
	private Schema schema ;
	// Starts null, and removeProperty sets it back to null once the last entry is gone, so an
	// empty list is never kept.
	private List<NameValuePair> properties = null ;
	
	public Node() {
	}
	public Node(String name) {
		super();
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	// The JSON and XML name is dataset_rref; readers and writers of this format must use that
	// exact key.
	@JsonProperty("dataset_rref")
	@XmlElement(name="dataset_rref")
	public String getDatasetRef() {
		return datasetRef;
	}
	@JsonProperty("dataset_rref")
	public void setDatasetRef(String datasetRef) {
		this.datasetRef = datasetRef;
	}
	@JsonProperty("schema_rref")
	@XmlElement(name="schema_rref")
	public String getSchemaRef() {
		return schemaRef;
	}
	@JsonProperty("schema_rref")
	public void setSchemaRef(String schemaRef) {
		this.schemaRef = schemaRef;
	}
	public Schema getSchema() {
		return schema;
	}
	public void setSchema(Schema schema) {
		this.schema = schema;
	}
	@JsonProperty("properties")
	@XmlElement(name="properties")
	List<NameValuePair> getProperties() {
		return properties;
	}
	@JsonProperty("properties")
	void setProperties(List<NameValuePair> properties) {
		this.properties = properties;
	}
	
	// support methods
	
	protected void changeProperty(String name, String value) {
		this.removeProperty(name) ;
		if (properties==null) {
			properties = new ArrayList<NameValuePair>() ;
		}
		properties.add(new NameValuePair(name,value)) ;
	}
	protected void removeProperty(String name) {
		if (properties!=null) {
			NameValuePair nvp ;
			// Each stored pair must have a non-null name, because equals is called on it; the loop
			// breaks right after the removal, so iteration never continues over the modified list.
			for (Iterator<NameValuePair> iter = properties.iterator() ; iter.hasNext() ; ) {
				nvp = iter.next() ;
				if (nvp.getName().equals(name)) {
					properties.remove(nvp) ;
					// Dropping an emptied list back to null lets NON_NULL inclusion omit the
					// properties key entirely.
					if (properties.size()==0) {
						properties = null ;
					}
					break ;
				}
			}
		}
	}
	// Returns the value of the first pair whose name matches, or null when the list is null or no
	// pair matches; a stored null value is also returned as null.
	protected String findPropertyValue(String name) {
		String pv = null ;
		if (properties!=null) {
			NameValuePair nvp ;
			for (Iterator<NameValuePair> iter = properties.iterator() ; iter.hasNext() ; ) {
				nvp = iter.next() ;
				if (nvp.getName().equals(name)) {
					pv = nvp.getValue() ;
					break ;
				}
			}
		}
		return pv ;
	}
	
	// Does nothing when no Schema object is attached; the schema reference string alone is not
	// resolved here.
	public void resolveReferences() throws ResolutionException {
		if (schema!=null) {
			schema.resolveReferences() ;
		}
	}
}
