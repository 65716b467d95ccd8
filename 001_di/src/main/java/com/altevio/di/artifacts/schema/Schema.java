/*
 * Top-level schema model holding root groups, type definitions and one RuleDef, plus a
 * description, UI info, artifact metadata, a connector and a designed-for string. Rule access is
 * passed on to the RuleDef. Name lookups scan their list and return the first match or null. After
 * loading, resolveReferences walks every root group and then every type definition, turning name
 * references into linked objects.
 */
package com.altevio.di.artifacts.schema;

import com.altevio.di.artifacts.shared.ArtifactMetadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(value={ "rootDefs", "typeDefs", "keyDefs", "ruleDefs", 
								"recognitionRules", "validationRules", "artifactMetadata",
								"designedFor" })
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Schema
{
	public static final String DEFAULT_ROOT_GROUP = "DocumentRoot";
	
	@JsonProperty("root_defs")
	@XmlElementWrapper(name="root_defs")
	@XmlElements(@XmlElement(name="unnamedListElement", type=Group.class) )
	private List<Group> rootDefs = new ArrayList<Group>();
	@JsonProperty("type_defs")
	@XmlElementWrapper(name="type_defs")
	@XmlElements(@XmlElement(name="unnamedListElement", type=TypeDef.class) )
	private List<TypeDef> typeDefs = new ArrayList<TypeDef>();
	@JsonProperty("rule_defs")
	@XmlElement(name="rule_defs")
	private RuleDef ruleDef = new RuleDef();
	private String description;
	private UISchemaInfo ui = null;
	@JsonProperty("artifact_metadata")
	private ArtifactMetadata artifactMetadata = null;
	private String connector;
	@JsonProperty("designed_for")
	private String designedFor;
	// -------------------------------------------------------------------------------
	//
	//    public methods
	//
	// -------------------------------------------------------------------------------

	public Schema() 
	{
		
	}

	public List<Group> getRootDefs() {
		return rootDefs;
	}

	public void addRootDef( Group group ) {
		this.rootDefs.add( group );
	}
	// The argument must not be null because equals is called on it. When names repeat, the first
	// root added is returned.
	public Group getRootDef( String name )
	{
		for ( Group group : rootDefs )
			if ( name.equals( group.getName()))
				return group;
		return null;
	}
	// Appends without checking for an existing DocumentRoot, so calling it twice leaves two roots
	// with that name and getRootDef returns the earlier one.
	public void addDefaultRoot()
	{
		Group root = new Group(DEFAULT_ROOT_GROUP);
		addRootDef( root );
	}

	public List<TypeDef> getTypeDefs() {
		return typeDefs;
	}

	public void addTypeDef( TypeDef typeDef ) {
		this.typeDefs.add( typeDef );
	}

	public TypeDef getTypeDef( String name )
	{
		for ( TypeDef type : typeDefs )
			if ( name.equals( type.getName()))
				return type;
		return null;
	}
	// Can return null when no recognition rule has been added yet, because RuleDef creates its
	// list only on the first add.
	public List<RecognitionRule> getRecognitionRules() {
		return ruleDef.getRecognitionRules();
	}

	public void addRecognitionRule( RecognitionRule rule ) {
		ruleDef.addRecognitionRule( rule );
	}

	public RecognitionRule getRecognitionRule( String name )
	{
		return ruleDef.getRecognitionRule( name );
	}

	public List<ValidationRule> getValidationRules() {
		return ruleDef.getValidationRules();
	}
	
	public void addValidationRule( ValidationRule rule )
	{
		ruleDef.addValidationRule( rule );
	}

	public ValidationRule getValidationRule( String name )
	{
		return ruleDef.getValidationRule( name );
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	public void setUI( UISchemaInfo ui )
	{
		this.ui = ui;
	}
	public UISchemaInfo getUI()
	{
		return this.ui;
	}
	public ArtifactMetadata getArtifactMetadata() {
		return artifactMetadata;
	}

	public void setArtifactMetadata(ArtifactMetadata artifactMetadata) {
		this.artifactMetadata = artifactMetadata;
	}
	public String getConnector() {
		return connector;
	}

	public void setConnector(String connector) {
		this.connector = connector;
	}
	public String getDesignedFor() {
		return designedFor;
	}

	public void setDesignedFor(String designedFor) {
		this.designedFor = designedFor;
	}

	// Groups are resolved before type definitions. The first unresolved reference stops the walk
	// with a ResolutionException and leaves later entries unresolved.
	public void resolveReferences()
			throws ResolutionException
	{
		for ( Group group : rootDefs )
			group.resolveReferences(this);
		for ( TypeDef typeDef : typeDefs )
			typeDef.resolveReferences(this);
	}
}
