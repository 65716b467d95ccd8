/*
 * A package-private holder for an inline Schema and a schema reference string, which may both be
 * set at once. Dataset reaches it only through its own schema getters and setters.
 */
package com.altevio.di.artifacts.dataset;

import com.altevio.di.artifacts.schema.Schema;

import javax.xml.bind.annotation.XmlElement;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Holds a schema given in line and/or a reference to a schema.
 *
 */
@JsonIgnoreProperties("schemaReference")
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
class SchemaInfo {
	private Schema		schema=null;
	
	/**
	 * The reference is written as schema_rref; the plain name schemaReference is ignored at class
	 * level, so it does not also appear.
	 */
	@JsonProperty("schema_rref")
	@XmlElement(name="schema_rref")
	private String		schemaReference;

	public SchemaInfo()
	{
	}
	
	public Schema getSchema() {
		return schema;
	}
	public void setSchema(Schema schema) {
		this.schema = schema;
	}
	public String getSchemaReference() {
		return schemaReference;
	}
	public void setSchemaReference(String schemaReference) {
		this.schemaReference = schemaReference;
	}

}
