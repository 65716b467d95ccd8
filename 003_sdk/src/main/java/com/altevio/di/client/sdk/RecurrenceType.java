package com.altevio.di.client.sdk;

/**
 * Wrapper for <code>com.altevio.di.artifacts.execution.RecurrenceType</code>
 *
 *
 */
public enum RecurrenceType {

    NEVER,
    SECONDS,
    MINUTES,
    HOURS,
    DAYS,
    WEEKLY,
    MONTHLY,
    YEARS;

    /**
     * Converts a RecurrenceType from com.altevio.di.artifacts.execution.RecurrenceType
     * to com.altevio.di.client.sdk.RecurrenceType, returning NEVER instead of null.
     *
     * @param rct com.altevio.di.artifacts.execution.RecurrenceType to convert
     */
    public static RecurrenceType translatedValueOf(
                                        com.altevio.di.artifacts.execution.RecurrenceType rct) {
        // A null input, or a name that matches, gives NEVER or the matching constant. A name with
        // no match here makes valueOf throw instead of falling back to NEVER.
        RecurrenceType translatedRecurrenceType = null;

        if(rct != null)
            translatedRecurrenceType = valueOf(rct.name());

        if(translatedRecurrenceType == null)
            translatedRecurrenceType = NEVER;

        return translatedRecurrenceType;
    }

}
