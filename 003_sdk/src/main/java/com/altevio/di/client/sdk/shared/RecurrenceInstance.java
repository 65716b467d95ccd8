/*
 * Wraps an artifacts-layer recurrence in the SDK Recurrence type and converts between the two
 * forms field by field. An instance holds the artifacts object in the inherited recurrence field.
 * The two static converters each build a fresh object, copying end time, start time, type,
 * periods, excludes and overriding config in either direction.
 */
package com.altevio.di.client.sdk.shared;

import com.altevio.di.client.sdk.Recurrence;
import com.altevio.di.client.sdk.RecurrenceType;

/**
 * The Class RecurrenceInstance.
 */
public class RecurrenceInstance extends Recurrence {
	
	/**
	 * Instantiates a new recurrence instance.
	 */
	public RecurrenceInstance() {
		super();
		// Replaces whatever the superclass constructor left in the field, so every new instance
		// starts with its own empty artifacts recurrence.
		recurrence = new com.altevio.di.artifacts.execution.Recurrence();
	}

	/**
	 * Sets the recurrence.
	 * 
	 * @param rec
	 *            the new recurrence
	 */
	public void setRecurrence(
			com.altevio.di.artifacts.execution.Recurrence rec) {
		this.recurrence = rec;
	}

	/**
	 * Gets the recurrence.
	 * 
	 * @return the recurrence
	 */
	public com.altevio.di.artifacts.execution.Recurrence getRecurrence() {
		return recurrence;
	}
	
	/**
	 * Converts an artifacts recurrence into an SDK recurrence.
	 */
	public static Recurrence toSDKRecurrence(
			com.altevio.di.artifacts.execution.Recurrence diRec) {
		// Builds a plain SDK Recurrence rather than a RecurrenceInstance; only the type goes
		// through translatedValueOf, the other fields are passed on as their getters return them.
		Recurrence sdkRec = new Recurrence();
		sdkRec.setEndTime(diRec.getEndTime());
		sdkRec.setStartTime(diRec.getStartTime());
		sdkRec.setRecurrenceType(RecurrenceType.translatedValueOf(diRec
				.getRecurrenceType()));
		sdkRec.setPeriods(diRec.getPeriods());
		sdkRec.setExcludes(diRec.getExcludes());
		sdkRec.setOverridingConfig(diRec.getOverridingConfig());
		return sdkRec;
	}
	
	/**
	 * Converts an SDK recurrence into an artifacts recurrence.
	 */
	public static com.altevio.di.artifacts.execution.Recurrence toDIRecurrence(Recurrence sdkRec) {
		com.altevio.di.artifacts.execution.Recurrence diRec = new com.altevio.di.artifacts.execution.Recurrence();
		diRec.setEndTime(sdkRec.getEndTime());
		diRec.setStartTime(sdkRec.getStartTime());
		// Enum valueOf matches by constant name, so an SDK type such as NEVER maps only if the
		// artifacts enum declares a constant spelled exactly the same; a null SDK type fails at
		// name().
		com.altevio.di.artifacts.execution.RecurrenceType type = com.altevio.di.artifacts.execution.RecurrenceType.valueOf(sdkRec.getRecurrenceType().name());
		if (type==null) {
			type = com.altevio.di.artifacts.execution.RecurrenceType.NEVER;
		}
		diRec.setRecurrenceType(type);
		diRec.setPeriods(sdkRec.getPeriods());
		diRec.setExcludes(sdkRec.getExcludes());
		diRec.setOverridingConfig(sdkRec.getOverridingConfig());
		return diRec;
	}
}
