/*
 * Holds the content of one schedule: its name, description, state, runtime config, recurrence
 * rules and overlap flag, as a bean that Jackson and JAXB fill and read through its getters and
 * setters; unknown JSON properties are ignored when reading.
 */
package com.altevio.di.artifacts.execution;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;

import java.util.Set;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents the content of a Schedule.
 */
@XmlRootElement
@XmlType(namespace="urn:com.altevio.di.execution.support")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Schedule {

	/** The name identifies this schedule. */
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
	
	public ScheduleState getState() {
		return state;
	}
	public void setState(ScheduleState state) {
		this.state = state;
	}
	
	public RuntimeConfig getRuntimeConfig() {
		return rtConfig;
	}
	public void setRuntimeConfig(RuntimeConfig rtConfig) {
		this.rtConfig = rtConfig;
	}
	
	public Set<Recurrence> getRecurrences() {
		return recurs;
	}
	public void setRecurrences(Set<Recurrence> recurs) {
		this.recurs = recurs;
	}
	
	/**
	 * Not a bean getter, so Jackson does not write it; only an explicit false disallows overlap.
	 */
	public boolean allowOverlap() {
		return overlap == null || overlap;		// null and missing values default to true.
	}

	public Boolean getOverlap() {
		return overlap;
	}

	public void setOverlap(Boolean overlap) {
		this.overlap = overlap;
	}

	private String name = null;
	private String description;
	/**
	 * A schedule read from JSON without a state keeps this ACTIVE default.
	 */
	private ScheduleState state = ScheduleState.ACTIVE;
	private Boolean overlap = null;		// null means true - overlap is allowed by default.
	private RuntimeConfig rtConfig = null;
	/**
	 * No default, so getRecurrences returns null until set.
	 */
	private Set<Recurrence> recurs;
}
