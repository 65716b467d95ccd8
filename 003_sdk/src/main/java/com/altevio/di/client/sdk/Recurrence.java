package com.altevio.di.client.sdk;

import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;

import java.util.Date;
import java.util.Set;

/**
 * Wrapper for <code>com.altevio.di.artifacts.execution.Recurrence</code>.
 *
 *
 */
public class Recurrence {

    /**
     * Every getter and setter delegates to this wrapped object, so no state is kept in the wrapper
     * itself.
     */
    protected com.altevio.di.artifacts.execution.Recurrence recurrence;

    /**
     * Creates a Recurrence Object
     */
    public Recurrence()
    {
        recurrence = new com.altevio.di.artifacts.execution.Recurrence();

    }

    /**
     * @return the first instant the task may begin execution.
     */
    public Date getStartTime() {
        return recurrence.getStartTime();
    }

    /**
     * @param newDate the first instant the task may begin execution.
     */
    public void setStartTime(Date newDate) {
        recurrence.setStartTime(newDate);

    }

    /**
     * @return the last instant the task may begin execution.
     */
    public Date getEndTime() {
        return recurrence.getEndTime();
    }

    /**
     * @param newDate the last instant the task may begin execution.
     */
    public void setEndTime(Date newDate) {
        recurrence.setEndTime(newDate);
    }

    /**
     * Gets the RecurrenceType
     */
    public RecurrenceType getRecurrenceType()
    {
        // A null type on the wrapped object is reported as NEVER, never as null.
        return RecurrenceType.translatedValueOf(recurrence.getRecurrenceType());
    }

    /**
     * Sets the RecurrenceType
     * @param rct the RecurrenceType
     */
    public void setRecurrenceType(RecurrenceType rct)
    {
        // Enum valueOf throws IllegalArgumentException for a name it lacks and never returns null,
        // so the NEVER fallback below is never reached. A null rct throws NullPointerException
        // before the lookup.
        com.altevio.di.artifacts.execution.RecurrenceType type =
            com.altevio.di.artifacts.execution.RecurrenceType.valueOf(rct.name());

        if (type == null) type = com.altevio.di.artifacts.execution.RecurrenceType.NEVER;
        recurrence.setRecurrenceType(type);
    }

    /**
     * @return the periods of the Recurrence
     */
    public Set<Integer> getPeriods()
    {
        // Returns the wrapped object's set directly, so changes to it may reach the recurrence.
        return recurrence.getPeriods();
    }

    /**
     * @param periods the periods of the Recurrence
     */
    public void setPeriods(Set<Integer> periods)
    {
        recurrence.setPeriods(periods);
    }

    /**
     * returns the dates excluded from the recurrence
     *
     * @return dates Set<Date> containing the excluded dates
     */
    public Set<Date> getExcludes()
    {
        return recurrence.getExcludes();
    }


    /**
     * Set the dates that should not run with respect to the period
     *
     * @param edates Set of dates.
     */
    public void setExcludes(Set<Date> edates)
    {
        recurrence.setExcludes(edates);
    }

    /**
     * @return overriding rtc for recurrence, null if none.
     */
    public RuntimeConfig getOverridingConfig()
    {
        return recurrence.getOverridingConfig();
    }

    /**
     * Sets the runtime configuration that overrides the deployed one for this recurrence.
     *
     * @param execParams The override to use
     */
    public void setOverridingConfig(RuntimeConfig execParams)
    {
        recurrence.setOverridingConfig(execParams);
    }

}
