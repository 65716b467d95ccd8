/*
 * Holds one mapping artifact: its source, target, lookup and temp-target nodes, plus script
 * libraries, variables, intermediate targets, constants, transformation rules, execution options
 * and metadata, bound to JSON by Jackson annotations with snake_case keys. Each collection starts
 * null and is either replaced whole by its setter or created on first use by its add method, which
 * skips null arguments. Because NON_NULL inclusion is set, a collection that was never set or
 * added to is left out of the output. resolveReferences walks the four node lists and has each
 * node resolve its schema references.
 */
package com.altevio.di.artifacts.map;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize.Inclusion;
import com.altevio.di.artifacts.schema.ResolutionException;
import com.altevio.di.artifacts.shared.ArtifactMetadata;
import com.altevio.di.artifacts.shared.Constant;
import com.altevio.di.artifacts.shared.Constants;
import com.altevio.di.artifacts.shared.ECARule;
import com.altevio.di.artifacts.shared.ScriptLibrary;
import com.altevio.di.artifacts.shared.TransformOptions;
import com.altevio.di.client.sdk.shared.Variable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

/**
 * The listed names are skipped by Jackson, and NON_NULL leaves out any property whose value is
 * null.
 */
@JsonIgnoreProperties({"executionOptions","scriptLibraries","intermediateTargetList","transformationRules","tempTargets","artifactMetadata","ui"})
@JsonSerialize(include=Inclusion.NON_NULL)
public class Map {
	
	// Execution options are written and read under the key execution_options through a dedicated
	// serializer and deserializer pair, not through the default bean mapping of TransformOptions.
	@JsonProperty("execution_options")
	@JsonDeserialize(using=TransformOptionsMapJsonDeserializer.class)
	@JsonSerialize(using=TransformOptionsMapJsonSerializer.class) 
	private TransformOptions executionOptions;
	// Every list field starts null rather than empty, so an untouched collection is omitted from
	// serialized output.
	private List<ScriptLibrary> scriptLibraries = null;
	private List<Variable> variables;
	private List<String> intermediateTargets = null;
	private List<ECARule> transformationRules = null;
	// Unlike the other collections, constants live in a Constants holder, so addConstant creates
	// that holder on first use instead of a list.
	private Constants constants ;
	private List<SourceNode> sources = null;
	private List<TargetNode> targets = null;
	private List<Lookup> lookups = null;
	private List<TempTarget> tempTargets = null;
	// Serialized under artifact_metadata; this field has no add method and is only ever set whole.
	@JsonProperty("artifact_metadata")
	private ArtifactMetadata artifactMetadata = null;
	
	public TransformOptions getExecutionOptions() {
		return executionOptions;
	}
	public void setExecutionOptions(TransformOptions executionOptions) {
		this.executionOptions = executionOptions;
	}
	@JsonProperty("script_libraries")
	@XmlElement(name="script_libraries")
	public List<ScriptLibrary> getScriptLibraries() {
		return scriptLibraries;
	}
	@JsonProperty("script_libraries")
	public void setScriptLibraries(List<ScriptLibrary> scriptLibraries) {
		this.scriptLibraries = scriptLibraries;
	}
	// Lazily creates the list on the first non-null library; a null argument leaves the field as
	// it was, so a null list stays null.
	public void addScriptLibrary(ScriptLibrary sl) {
		if (sl!=null) {
			if (this.scriptLibraries==null) {
				this.scriptLibraries = new ArrayList<ScriptLibrary>() ;
			}
			this.scriptLibraries.add(sl) ;
		}
	}
	public List<Variable> getVariables() {
		return this.variables;
	}
	public void setVariables(List<Variable> variables) {
		this.variables = variables;
	}
	public void addVariable(Variable variable) {
		if (variable!=null) {
			if (this.variables == null) {
				this.variables = new ArrayList<Variable>() ;
			}
			this.variables.add(variable) ;
		}
	}
	@JsonProperty("intermediate_target_list")
	@XmlElement(name="intermediate_target_list")
	public List<String> getIntermediateTargets() {
		return intermediateTargets;
	}
	@JsonProperty("intermediate_target_list")
	public void setIntermediateTargets(List<String> intermediateTargetList) {
		this.intermediateTargets = intermediateTargetList;
	}
	public void addIntermediateTarget(String target) {
		if (target!=null) {
			if (this.intermediateTargets == null) {
				this.intermediateTargets = new ArrayList<String>() ;
			}
			this.intermediateTargets.add(target) ;
		}
	}
	@JsonProperty("transformation_rules")
	@XmlElement(name="transformation_rules")
	public List<ECARule> getTransformationRules() {
		return transformationRules;
	}
	@JsonProperty("transformation_rules")
	public void setTransformationRules(List<ECARule> transformationRules) {
		this.transformationRules = transformationRules;
	}
	public void addTransformationRule(ECARule rule) {
		if (rule!=null) {
			if (this.transformationRules == null) {
				this.transformationRules = new ArrayList<ECARule>() ;
			}
			this.transformationRules.add(rule) ;
		}
	}
	public Constants getConstants() {
		return constants;
	}
	public void setConstants(Constants constants) {
		this.constants = constants;
	}
	// Delegates to Constants.addConstant after creating an empty Constants on first use; a null
	// constant is ignored.
	public void addConstant(Constant constant) {
		if (constant!=null) {
			if (this.constants == null) {
				this.constants = new Constants() ;
			}
			this.constants.addConstant(constant) ;
		}
	}
	public List<SourceNode> getSources() {
		return sources;
	}
	public void setSources(List<SourceNode> sources) {
		this.sources = sources;
	}
	public void addSource(SourceNode source) {
		if (source!=null) {
			if (this.sources == null) {
				this.sources = new ArrayList<SourceNode>() ;
			}
			this.sources.add(source) ;
		}
	}
	public List<TargetNode> getTargets() {
		return targets;
	}
	public void setTargets(List<TargetNode> targets) {
		this.targets = targets;
	}
	public void addTarget(TargetNode target) {
		if (target!=null) {
			if (this.targets == null) {
				this.targets = new ArrayList<TargetNode>() ;
			}
			this.targets.add(target) ;
		}
	}
	public List<Lookup> getLookups() {
		return lookups;
	}
	public void setLookups(List<Lookup> lookups) {
		this.lookups = lookups;
	}
	public void addLookup(Lookup lookup) {
		if (lookup!=null) {
			if (this.lookups == null) {
				this.lookups = new ArrayList<Lookup>() ;
			}
			this.lookups.add(lookup) ;
		}
	}
	@JsonProperty("temp_targets")
	@XmlElement(name="temp_targets")
	public List<TempTarget> getTempTargets() {
		return this.tempTargets;
	}
	@JsonProperty("temp_targets")
	public void setTempTargets(List<TempTarget> tempTargets) {
		this.tempTargets = tempTargets;
	}
	public void addTempTarget(TempTarget tempTarget) {
		if (tempTarget!=null) {
			if (this.tempTargets == null) {
				this.tempTargets = new ArrayList<TempTarget>() ;
			}
			this.tempTargets.add(tempTarget) ;
		}
	}
	public ArtifactMetadata getArtifactMetadata() {
		return artifactMetadata;
	}
	public void setArtifactMetadata(ArtifactMetadata artifactMetadata) {
		this.artifactMetadata = artifactMetadata;
	}
	
	// support methods
	
	void resolveReferences() throws ResolutionException {
		// One Node variable is reused across all four loops, since only the Node method
		// resolveReferences is called.
		Node n ;
		// resolve all source nodes
		if (sources!=null) {
			for (Iterator<SourceNode> iter = sources.iterator() ; iter.hasNext() ; ) {
				n = (Node)iter.next() ;
				n.resolveReferences() ;
			}
		}
		// resolve all target nodes
		if (targets!=null) {
			for (Iterator<TargetNode> iter = targets.iterator() ; iter.hasNext() ; ) {
				n = (Node)iter.next() ;
				n.resolveReferences() ;
			}
		}
		// resolve all lookup nodes
		if (lookups!=null) {
			for (Iterator<Lookup> iter = lookups.iterator() ; iter.hasNext() ; ) {
				n = (Node)iter.next() ;
				n.resolveReferences() ;
			}
		}
		// resolve all temp target nodes
		if (tempTargets!=null) {
			for (Iterator<TempTarget> iter = tempTargets.iterator() ; iter.hasNext() ; ) {
				n = (Node)iter.next() ;
				n.resolveReferences() ;
			}
		}
	}
}
