package com.altevio.di.artifacts.execution;

import javax.xml.bind.annotation.XmlType;

/**
 * The frequency of a recurring rule for a schedule.
 * NEVER, SECONDS, MINUTES, HOURS, DAYS, WEEKLY, MONTHLY, YEARS
 */
@XmlType(namespace="urn:com.altevio.di.execution.support")
public enum RecurrenceType {
	/**
	 * Constant names are part of the JSON and XML form; renaming one breaks stored data.
	 */
	NEVER,
	SECONDS,
	MINUTES,
	HOURS,
	DAYS,
	WEEKLY,
	MONTHLY,
	YEARS;
}
