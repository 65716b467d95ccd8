package com.altevio.di.artifacts.dataset;

import com.altevio.di.artifacts.schema.ResolutionException;
import com.altevio.di.artifacts.schema.Schema;
import com.altevio.di.artifacts.shared.ArtifactMetadata;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The set of information describing a data set.  This includes a schema definition (the metadata), session and
 * connection information, and filter, sample and sort settings.
 */
 
/*
A Schema can include its metadata in line or can reference the metadata using
a separate element. The Session can likewise include the Session definition in
line or can reference the Session using a separate element.

*/


@JsonIgnoreProperties({"sessionInfo","connectionInfo","type","schemaInfo","schemaReference","schema","filterInfo","sampleInfo","sortInfo","artifactMetadata"})
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class Dataset {
	
	@JsonProperty("session_info")
	private SessionInfo sessionInfo=null;
	
	@JsonProperty("connect_info")
	private ConnectionInfo connectionInfo=null;
	
	// Never null as built, so getSchema and setSchema can delegate without checks; the inline
	// schema and the reference share this one holder.
	@JsonProperty("schema_info") 
	private SchemaInfo schemaInfo=new SchemaInfo();
	
	@JsonProperty("filter_info")
	private FilterInfo filterInfo=null;
	
	@JsonProperty("sample_info")
	private SampleInfo sampleInfo=null;
	
	@JsonProperty("sort_info")
	private SortInfo sortInfo=null;
	
	@JsonProperty("artifact_metadata")
	private ArtifactMetadata artifactMetadata;

	public Dataset()
	{
	}
	
	@XmlElement(name="session_info")
	public SessionInfo getSessionInfo() {
		return sessionInfo;
	}
	public void setSessionInfo(SessionInfo sessionInfo) {
		this.sessionInfo = sessionInfo;
	}
	
	@XmlElement(name="connect_info")
	public ConnectionInfo getConnectionInfo() {
		return connectionInfo;
	}
	public void setConnectionInfo(ConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}	
	
	// Schema and reference live in schemaInfo, not here, so JSON maps them through the schema_info
	// field while XML uses these accessors; the reference is kept out of XML on this class.
	@XmlElement(name="schema_info")
	public Schema getSchema() {
		return schemaInfo.getSchema();
	}
	public void setSchema(Schema schema) {
		schemaInfo.setSchema(schema);
	}
	@XmlTransient
	public String getSchemaReference() {
		return schemaInfo.getSchemaReference();
	}
	public void setSchemaReference(String schemaReference) {
		schemaInfo.setSchemaReference(schemaReference);
	}
	
	@XmlElement(name="filter_info")
	public FilterInfo getFilterInfo() {
		return filterInfo;
	}
	public void setFilterInfo(FilterInfo filterInfo) {
		this.filterInfo = filterInfo;
	}
	
	@XmlElement(name="sample_info")
	public SampleInfo getSampleInfo() {
		return sampleInfo;
	}
	public void setSampleInfo(SampleInfo sampleInfo) {
		this.sampleInfo = sampleInfo;
	}
	
	@XmlElement(name="sort_info")
	public SortInfo getSortInfo() {
		return sortInfo;
	}
	public void setSortInfo(SortInfo sortInfo) {
		this.sortInfo = sortInfo;
	}
	
	// Only an inline schema is resolved; a dataset holding just a schema reference is left
	// untouched. The null check on schemaInfo covers a binder that set it to null.
	public void resolveReferences()
		throws ResolutionException	
	{
		if ((schemaInfo!=null)&&(schemaInfo.getSchema()!=null)) {
			schemaInfo.getSchema().resolveReferences();
		}
	}
	
	// metadata for the artifact itself, not the schema references
	@XmlElement(name="artifact_metadata")
	public ArtifactMetadata getArtifactMetadata() {
		return artifactMetadata;
	}
	public void setArtifactMetadata(ArtifactMetadata artifactMetadata) {
		this.artifactMetadata = artifactMetadata;
	}

}
