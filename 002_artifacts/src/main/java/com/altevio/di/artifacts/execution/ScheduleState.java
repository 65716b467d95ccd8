package com.altevio.di.artifacts.execution;

import javax.xml.bind.annotation.XmlType;

/**
 * The state of a schedule.
 * ACTIVE, SUSPENDED, INCOMPLETE, DELETED
 */
@XmlType(namespace="urn:com.altevio.di.execution.support")
public enum ScheduleState {
	/**
	 * Constant names are the serialized values; renaming breaks stored schedules.
	 */
	ACTIVE,
	SUSPENDED,
	INCOMPLETE,
	DELETED;
}
