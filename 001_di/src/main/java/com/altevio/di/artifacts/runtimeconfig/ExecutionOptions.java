/*
 * Holds the settings used to launch an engine JVM as a bean bound by Jackson and JAXB, with
 * snake_case names given by annotations for most multi-word properties. Classpath entries are
 * either set as a whole list or appended one at a time, and null fields are left out of JSON
 * output.
 */
package com.altevio.di.artifacts.runtimeconfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Wrapper for execution options which are used to set up the JVM.
 * For control of the DI DataEngine execution.
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"jarClasspath", "engineClass", "useJvmargs", "classpathList"})
public class ExecutionOptions {
	
	// The class-level ignore list names the camelCase spellings, so input using keys such as
	// engineClass or classpathList is skipped without error, while engine_class and classpath_list
	// are bound through the annotated accessors.
	String jvmargs;
	String classpath;
	List<String> classpathList;
	String jarClasspath;
	String engineClass;
	Boolean jvm32;
	Boolean useJvmargs;
	
	
	public String getJvmargs() {
		return jvmargs;
	}

	public void setJvmargs(String jvmargs) {
		this.jvmargs = jvmargs;
	}

	public String getClasspath() {
		return classpath;
	}

	public void setClasspath(String classpath) {
		this.classpath = classpath;
	}

	@JsonProperty(value="jar_classpath")
	@XmlElement(name="jar_classpath")
	public String getJarClasspath() {
		return jarClasspath;
	}

	@JsonProperty(value="jar_classpath")
	public void setJarClasspath(String jarClasspath) {
		this.jarClasspath = jarClasspath;
	}

	@JsonProperty(value="engine_class")
	@XmlElement(name="engine_class")
	public String getEngineClass() {
		return engineClass;
	}

	@JsonProperty(value="engine_class")
	public void setEngineClass(String engineClass) {
		this.engineClass = engineClass;
	}

	@JsonProperty(value="jvm32")
	public Boolean getJvm32() {
		return jvm32;
	}

	@JsonProperty(value="jvm32")
	public void setJvm32(Boolean jvm32bits) {
		this.jvm32 = jvm32bits;
	}

	@JsonProperty(value="use_jvmargs")
	@XmlElement(name="use_jvmargs")
	public Boolean getUseJvmargs() {
		return useJvmargs;
	}

	@JsonProperty(value="use_jvmargs")
	public void setUseJvmargs(Boolean useJvmargs) {
		this.useJvmargs = useJvmargs;
	}

	@JsonProperty(value="classpath_list")
	@XmlElementWrapper(name="classpath_list")
	@XmlElements(value={
			@XmlElement(name="unnamedListElement", type=java.lang.String.class)
			})
	public List<String> getClasspathList() {
		return classpathList;
	}

	@JsonProperty(value="classpath_list")
	public void setClasspathList(List<String> classpathList) {
		this.classpathList = classpathList;
	}

	// Creates the list on first use and appends in call order, keeping duplicates; a list passed
	// to setClasspathList is appended to in place rather than copied.
	public void addClasspathEntry(String entry) {
		if (classpathList == null) {
			classpathList = new ArrayList<String>();
		}
		classpathList.add(entry);
	}
	
	// A null list stays null, so JSON output still omits classpath_list, while an existing list is
	// emptied and then written as an empty array.
	public void clearClasspathList() {
		if (classpathList != null) {
			classpathList.clear();
		}
	}
	

}
