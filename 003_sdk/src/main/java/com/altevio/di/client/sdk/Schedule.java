package com.altevio.di.client.sdk;

import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.altevio.di.client.sdk.shared.RecurrenceInstance;

import java.util.HashSet;
import java.util.Set;

/**
 * Wrapper around the artifact schedule; subclasses must set the schedule field before
 * any getter is called.
 */
public abstract class Schedule {
    protected com.altevio.di.artifacts.execution.Schedule schedule;

    /**
     * Gets the name of this <code>Schedule</code>.
     */
    public String getName() {
        return schedule.getName();
    }

    /**
     * Gets the description of this <code>Schedule</code>.
     */
    public String getDescription() {
        return schedule.getDescription();
    }

    /**
     * Gets the state of this <code>Schedule</code>.
     */
    public ScheduleState getState() {
        return ScheduleState.translatedValueOf(schedule.getState());
    }

    /**
     * Gets the RuntimeConfig of this <code>Schedule</code>.
     */
    public RuntimeConfig getRuntimeConfig() {
        return schedule.getRuntimeConfig();
    }

    /**
     * Gets the list of Recurrences of this <code>Schedule</code>.
     */
    @SuppressWarnings("unchecked")
    public Set<Recurrence> getRecurrences() {
        // A new HashSet is built on each call, so adding to or removing from the result does not
        // change the schedule.
        Set<Recurrence> recurrences = new HashSet<Recurrence>();
        for (com.altevio.di.artifacts.execution.Recurrence direc : schedule.getRecurrences())
            recurrences.add(RecurrenceInstance.toSDKRecurrence(direc));
        return recurrences;
    }

    /**
     * Sets the name of this <code>Schedule</code>.
     */
    public abstract void setName(String name);

    /**
     * Sets the description of this <code>Schedule</code>.
     */
    public abstract void setDescription(String description);

    /**
     * Sets the state of this <code>Schedule</code>.
     */
    public abstract void setState(ScheduleState state);

    /**
     * Sets the RuntimeConfig of this <code>Schedule</code>.
     */
    public abstract void setRuntimeConfig(RuntimeConfig runtimeConfig);

    /**
     * Sets the list of Recurrences of this <code>Schedule</code>.
     */
    public abstract void setRecurrences(Set<Recurrence> recurrences);
}
