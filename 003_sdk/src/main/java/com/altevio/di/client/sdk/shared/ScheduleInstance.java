/*
 * Adapts the SDK Schedule API onto an artifacts-layer schedule held in the inherited schedule
 * field, with each overriding setter writing straight through to that object. State and recurrence
 * values are translated from SDK types into their artifacts counterparts before they are stored.
 * Because setSchedule swaps the wrapped object, values set earlier stay on the old one, so it must
 * be called before the other setters.
 */
package com.altevio.di.client.sdk.shared;

import com.altevio.di.artifacts.runtimeconfig.RuntimeConfig;
import com.altevio.di.client.sdk.Recurrence;
import com.altevio.di.client.sdk.Schedule;
import com.altevio.di.client.sdk.ScheduleState;

import java.util.HashSet;
import java.util.Set;

/**
 * The Class ScheduleInstance.
 */
public class ScheduleInstance extends Schedule {
	
	/**
	 * Instantiates a new schedule instance.
	 */
	public ScheduleInstance() {
		super();
		// Gives each instance its own empty artifacts schedule, so the write-through setters have
		// a target even if setSchedule is never called.
		schedule = new com.altevio.di.artifacts.execution.Schedule();
	}
	
	/**
	 * Sets the schedule.
	 *
	 * @param schedule
	 *            the new schedule
	 */
	public void setSchedule(com.altevio.di.artifacts.execution.Schedule schedule) {
		this.schedule = schedule;
	}
	
	/**
	 * Gets the schedule.
	 *
	 * @return the schedule
	 */
	public com.altevio.di.artifacts.execution.Schedule getSchedule() {
		return schedule;
	}

	/* (non-Javadoc)
	 * @see com.altevio.di.client.sdk.Schedule#setName(java.lang.String)
	 */
	@Override
	public void setName(String schedName) {
		schedule.setName(schedName);
	}

	/* (non-Javadoc)
	 * @see com.altevio.di.client.sdk.Schedule#setDescription(java.lang.String)
	 */
	@Override
	public void setDescription(String desc) {
		schedule.setDescription(desc);
	}

	/* (non-Javadoc)
	 * @see com.altevio.di.client.sdk.Schedule#setState(com.altevio.di.client.sdk.ScheduleState)
	 */
	@Override
	public void setState(ScheduleState scheduleState) {
		// valueOf looks up the artifacts constant with the same name as the SDK state, so the two
		// enums must share constant names; a null scheduleState fails at name().
		com.altevio.di.artifacts.execution.ScheduleState state=com.altevio.di.artifacts.execution.ScheduleState.valueOf(scheduleState.name());
		if (state==null) state=com.altevio.di.artifacts.execution.ScheduleState.INCOMPLETE;
		schedule.setState(state);

	}

	@Override
	public void setRuntimeConfig(RuntimeConfig rtConfig) {
		schedule.setRuntimeConfig(rtConfig);
	}

	@Override
	public void setRecurrences(Set<Recurrence> recurs) {
		// Converts every SDK recurrence into a new artifacts recurrence and stores this new set,
		// so the caller's set itself is never kept; a null set throws when the loop starts.
		Set<com.altevio.di.artifacts.execution.Recurrence> recurrences = new HashSet<com.altevio.di.artifacts.execution.Recurrence>();
		for (Recurrence sdkRec : recurs) {
			recurrences.add(RecurrenceInstance.toDIRecurrence(sdkRec));
		}
		schedule.setRecurrences(recurrences);
	
	}
}
