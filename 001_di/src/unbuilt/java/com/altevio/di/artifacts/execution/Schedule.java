package com.altevio.di.artifacts.execution;

import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;

import java.util.Set;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Represents a schedule to be monitored, used to control the execution of a
 * job. A single instance of this class can refer to multiple instances of
 * {@link Recurrence} for determining the schedule.
 */
@XmlRootElement
@XmlType(namespace = "urn:com.altevio.di.execution.support")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Schedule {

   /**
    * Default constructor.
    */
   public Schedule() {
   }

   /**
    * Gets the name of this schedule.
    * 
    * @return name of this schedule
    */
   public String getName() {
      return name;
   }

   /**
    * Sets the name of this schedule.
    * 
    * @param name
    *           name of this schedule
    */
   public void setName(String name) {
      this.name = name;
   }

   /**
    * Gets the description of this schedule.
    * 
    * @return description of this schedule
    */
   public String getDescription() {
      return description;
   }

   /**
    * Sets the description of this schedule.
    * 
    * @param description
    *           description of this schedule
    */
   public void setDescription(String description) {
      this.description = description;
   }

   /**
    * Gets the current state of this schedule.
    * 
    * @return current state of this schedule
    */
   public ScheduleState getState() {
      return state;
   }

   /**
    * Sets the current state of this schedule.
    * 
    * @param state
    *           current state of this schedule
    */
   public void setState(ScheduleState state) {
      this.state = state;
   }

   /**
    * Gets the default runtime configuration when running a job according to
    * this schedule.
    * 
    * @return runtime configuration for jobs executed under this schedule
    * @see RuntimeConfig
    */
   public RuntimeConfig getRuntimeConfig() {
      return rtConfig;
   }

   /**
    * Sets the default runtime configuration when running a job according to
    * this schedule.
    * 
    * @param rtConfig
    *           runtime configuration for jobs executed under this schedule
    * @see RuntimeConfig
    */
   public void setRuntimeConfig(RuntimeConfig rtConfig) {
      this.rtConfig = rtConfig;
   }

   /**
    * Gets the list of recurrence declarations for executing this instance.
    * 
    * @return recurrence declarations
    * @see Recurrence
    */
   public Set<Recurrence> getRecurrences() {
      return recurs;
   }

   /**
    * Sets the list of recurrence declarations for executing this instance.
    * 
    * @param recurs
    *           recurrence declarations
    * @see Recurrence
    */
   public void setRecurrences(Set<Recurrence> recurs) {
      this.recurs = recurs;
   }

   /**
    * Allow overlapping job execution (i.e. the ability to start a new instance
    * of a job while one or more job instances are already running). Defaults
    * to true when overlap is not set.
    * 
    * @return true if overlap allowed
    */
   public boolean allowOverlap() {
      return ((overlap == null) ? true : overlap);
   }

   /**
    * @return true if overlap allowed
    */
   public Boolean getOverlap() {
      // Returns the raw value, which may be null; use allowOverlap for the effective true or
      // false.
      return overlap;
   }

   /**
    * @param overlap
    *           true if overlap allowed
    */
   public void setOverlap(Boolean overlap) {
      this.overlap = overlap;
   }

   private String name = null;
   private String description;
   /**
    * New schedules start ACTIVE unless a state is set.
    */
   private ScheduleState state = ScheduleState.ACTIVE;
   private Boolean overlap = null;
   private RuntimeConfig rtConfig = null;
   private Set<Recurrence> recurs;
}
