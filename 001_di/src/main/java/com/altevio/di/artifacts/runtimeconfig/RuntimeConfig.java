/*
 * Carries everything an engine run is configured with, namely identity, logging switches, macros
 * and variables, input messages and output names, transform and dataset options, and profiling and
 * execution settings, as a bean that Jackson and JAXB bind through its accessors. Most values
 * start null and are left out of JSON by the non-null inclusion rule. The exceptions are logLevel,
 * tfOpts and dsConfigs, which start with defaults and so appear unless set to null. Each list is
 * either replaced by its setter or built up by an add method that creates it on first use.
 */
package com.altevio.di.artifacts.runtimeconfig;

import com.altevio.di.artifacts.shared.ArtifactMetadata;
import com.altevio.di.artifacts.shared.NameValuePair;
import com.altevio.di.artifacts.shared.TransformOptions;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Type representing the runtime configuration for an engine run.
 * Input configuration includes:
 * 
 * name
 * description
 * name of package
 * version of package
 * entryPoint of this
 * 
 * Log level
 * Log file name
 * Flush log option
 * Clear log option
 * use Event log
 * 
 * List of global variable name/value pairs in the configuration
 * List of macro set names
 * Macro name/value pairs
 * 
 * List of DIMEssage, for marshalling in/out.
 * 
 * TransformOptions use by the engine.
 * 
 * DatasetConfigs.
 * 
 * Profiling options, execution options and artifact directory paths.
 * 
 */

@JsonIgnoreProperties({"artifact_metadata"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RuntimeConfig {
	
    private String name;
    private String description;

	// JSON keys come from the public accessors, not these private fields, so pkgName and
	// pkgVersion appear as packageName and packageVersion.
	private String pkgName;
	private String pkgVersion;
	
	private String entryPoint;
	
	// Reading JSON that has no logLevel key keeps INFO, because the setter is only called for keys
	// that are present.
	private LogLevel logLevel = LogLevel.INFO;
	private String logfileName;
	private Boolean flushLog = null;
	private Boolean clearLog = null;
	// Exposed through getIsLogging and setIsLogging, so its JSON key is isLogging.
	private Boolean isLogging = null;
	private Boolean useEventLog = null;

	// These stay null until an add method or setter supplies a list, so an empty configuration
	// writes none of these keys.
	private List<String> macroSetNames = null;
	private List<NameValuePair> macros = null; 
	private List<NameValuePair> variables = null;
	
	private List<DiMessage> dimsgs = null;
	private List<String> outnames = null;
	
	// Built eagerly, so getTransformOptions and getDatasetConfigs return an object on a fresh
	// instance instead of null.
	private TransformOptions tfOpts = new TransformOptions();
	
	private DatasetConfigs dsConfigs = new DatasetConfigs();
	
	private Boolean profiling = null;
	private Integer profileMask = null;
	private String profileOutputFile = null;
	
	private ExecutionOptions executionOptions;
	// Listed in JsonIgnoreProperties under its JSON name, which makes Jackson skip it. The XML
	// binding still writes it as artifact_metadata.
	private ArtifactMetadata artifactMetadata;
	List<String> artifactsDirPathList;
	private String configLocation;
	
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

	public String getPackageName() {
		return pkgName;
	}

	public void setPackageName(String name) {
		this.pkgName = name;
	}

	public String getPackageVersion() {
		return pkgVersion;
	}

	public void setPackageVersion(String version) {
		this.pkgVersion = version;
	}
	
	public String getEntryPoint() {
		return entryPoint;
	}
	
	public void setEntryPoint(String entryPoint) {
		this.entryPoint = entryPoint;
	}
	
	public LogLevel getLogLevel() {
		return logLevel;
	}
	
	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}
	
	public String getLogfileName() {
		return logfileName;
	}
	
	public void setLogfileName(String logfileName) {
		this.logfileName = logfileName;
	}
	
	public Boolean getFlushLog() {
		return flushLog;
	}
	
	public void setFlushLog(Boolean flushLog) {
		this.flushLog = flushLog;
	}

	public Boolean getClearLog() {
		return clearLog;
	}

	public void setClearLog(Boolean clearLog) {
		this.clearLog = clearLog;
	}
	
	public Boolean getIsLogging() {
		return isLogging;
	}
	
	public void setIsLogging(Boolean isLogging) {
		this.isLogging = isLogging;
	}
	
	public Boolean getUseEventLog() {
		return useEventLog;
	}
	
	public void setUseEventLog(Boolean useEventLog) {
		this.useEventLog = useEventLog;
	}

	@XmlElementWrapper(name="macroSetNames")
	@XmlElements(value={
			@XmlElement(name="unnamedListElement", type=java.lang.String.class)
			})
	public List<String> getMacroSetNames() {
		return macroSetNames;
	}

	public void setMacroSetNames(List<String> macroSetNames) {
		this.macroSetNames = macroSetNames;
	}
	
	// Appends without checking for an existing entry, so the same set name can occur twice; the
	// order of calls is kept.
	public void addMacroSetName(String setName) {
		if (this.macroSetNames == null) {
			this.macroSetNames = new ArrayList<String>();
		}
		this.macroSetNames.add(setName);
	}

	@XmlElementWrapper(name="macroDefinitions")
	@XmlElements(value={
			@XmlElement(name="unnamedListElement", type=NameValuePair.class)
			})
	public List<NameValuePair> getMacroDefinitions() {
		return macros;
	}

	public void setMacroDefinitions(List<NameValuePair> macros) {
		this.macros = macros;
	}
	
	// Appends in call order and does not replace an earlier pair with the same name; a list given
	// to setMacroDefinitions is appended to in place.
	public void addMacroDefinition(NameValuePair macro) {
		if (this.macros == null) {
			this.macros = new ArrayList<NameValuePair>();
		}
		this.macros.add(macro);
	}

	// Wraps the two strings in a new NameValuePair and otherwise behaves like the overload above.
	public void addMacroDefinition(String name, String value) {
		if (this.macros == null) {
			this.macros = new ArrayList<NameValuePair>();
		}
		this.macros.add(new NameValuePair(name, value));
	}

	@XmlElementWrapper(name="variableInitialValues")
	@XmlElements(value={
			@XmlElement(name="unnamedListElement", type=NameValuePair.class)
			})
	public List<NameValuePair> getVariableInitialValues() {
		return variables;
	}

	public void setVariableInitialValues(List<NameValuePair> vars) {
		this.variables = vars;
	}

	public void addVariableInitialValue(NameValuePair var) {
		if (this.variables == null) {
			this.variables = new ArrayList<NameValuePair>();
		}
		this.variables.add(var);
	}

	// Same as the NameValuePair overload; for example, two calls with the name x leave two entries
	// for x in variableInitialValues.
	public void addVariableInitialValue(String name, String value) {
		if (this.variables == null) {
			this.variables = new ArrayList<NameValuePair>();
		}
		this.variables.add(new NameValuePair(name, value));
	}
	
	// The JSON key is inMessages, taken from the getter, while the field is named dimsgs; each
	// element is a full DiMessage with its body and properties.
	@XmlElementWrapper(name="inMessages")
	@XmlElements(value={
			@XmlElement(name="unnamedListElement", type=DiMessage.class)
			})
	public List<DiMessage> getInMessages() {
		return dimsgs;
	}
	
	public void setInMessages(List<DiMessage> dimsgs) {
		this.dimsgs = dimsgs;
	}

	public void addInMessage(DiMessage msg) {
		if (this.dimsgs == null) {
			this.dimsgs = new ArrayList<DiMessage>();
		}
		this.dimsgs.add(msg);
	}

	// The JSON key outMessageNames comes from this getter; add and set work as for the other
	// lists.
	@XmlElementWrapper(name="outMessageNames")
	@XmlElements(value={
			@XmlElement(name="unnamedListElement", type=java.lang.String.class)
			})
	public List<String> getOutMessageNames() {
		return outnames;
	}

	public void setOutMessageNames(List<String> outnames) {
		this.outnames = outnames;
	}

	public void addOutMessageName(String name) {
		if (this.outnames == null) {
			this.outnames = new ArrayList<String>();
		}
		this.outnames.add(name);
	}
	
	public TransformOptions getTransformOptions() {
		return tfOpts;
	}
	
	public void setTransformOptions(TransformOptions tfOpts) {
		this.tfOpts = tfOpts;
	}
	
	public DatasetConfigs getDatasetConfigs() {
		return dsConfigs;
	}
	
	// Passing null removes the default DatasetConfigs, after which getDatasetConfigs returns null
	// and the key is omitted from JSON.
	public void setDatasetConfigs(DatasetConfigs dscs) {
		this.dsConfigs = dscs;
	}

	public Boolean getProfiling() {
		return profiling;
	}

	public void setProfiling(Boolean profiling) {
		this.profiling = profiling;
	}

	// The mask is stored and returned as given; no bits are checked here.
	@JsonProperty(value="profile_mask")
	@XmlElement(name="profile_mask")
	public Integer getProfileMask() {
		return profileMask;
	}

	@JsonProperty(value="profile_mask")
	public void setProfileMask(Integer profileMask) {
		this.profileMask = profileMask;
	}

	@JsonProperty(value="profile_output_file")
	@XmlElement(name="profile_output_file")
	public String getProfileOutputFile() {
		return profileOutputFile;
	}

	@JsonProperty(value="profile_output_file")
	public void setProfileOutputFile(String profileOutputFile) {
		this.profileOutputFile = profileOutputFile;
	}

	// Null unless set, so execution_options is absent from JSON for any configuration that never
	// calls setExecutionOptions.
	@JsonProperty(value="execution_options")
	@XmlElement(name="execution_options")
	public ExecutionOptions getExecutionOptions() {
		return executionOptions;
	}

	@JsonProperty(value="execution_options")
	public void setExecutionOptions(ExecutionOptions executionOptions) {
		this.executionOptions = executionOptions;
	}

	@JsonProperty(value="artifacts_dir_path_list")
	@XmlElementWrapper(name="artifacts_dir_path_list")
	@XmlElements(value={
			@XmlElement(name="unnamedListElement", type=java.lang.String.class)
			})
	public List<String> getArtifactsDirPathList() {
		return artifactsDirPathList;
	}

	@JsonProperty(value="artifacts_dir_path_list")
	public void setArtifactsDirPathList(List<String> artifactsDirPathList) {
		this.artifactsDirPathList = artifactsDirPathList;
	}

	// Creates the list on first use and appends in call order, keeping duplicates.
	public void addArtifactsDirPathEntry(String entry) {
		if (artifactsDirPathList == null) {
			artifactsDirPathList = new ArrayList<String>();
		}
		artifactsDirPathList.add(entry);
	}
	
	// A null list stays null and so stays out of JSON; an existing one is emptied and written as
	// an empty artifacts_dir_path_list.
	public void clearArtifactsDirPathList() {
		if (artifactsDirPathList != null) {
			artifactsDirPathList.clear();
		}
	}

	@JsonProperty(value="artifact_metadata")
	@XmlElement(name="artifact_metadata")
	public ArtifactMetadata getArtifactMetadata() {
		return artifactMetadata;
	}

	@JsonProperty(value="artifact_metadata")
	public void setArtifactMetadata(ArtifactMetadata artifactMetadata) {
		this.artifactMetadata = artifactMetadata;
	}

	// configLocation has no name annotation, so its JSON and XML name is the default
	// configLocation.
	public String getConfigLocation() {
		return configLocation;
	}

	public void setConfigLocation(String configLocation) {
		this.configLocation = configLocation;
	}
	

}
