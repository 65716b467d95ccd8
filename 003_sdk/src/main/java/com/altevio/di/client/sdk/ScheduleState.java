package com.altevio.di.client.sdk;

public enum ScheduleState {

    ACTIVE,
    SUSPENDED,
    INCOMPLETE;

    /**
     * Converts a ScheduleState from com.altevio.di.artifacts.execution.ScheduleState
     * to com.altevio.di.client.sdk.ScheduleState, returning INCOMPLETE instead of null.
     *
     * @param state com.altevio.di.artifacts.execution.ScheduleState to convert
     */
    public static ScheduleState translatedValueOf(
            com.altevio.di.artifacts.execution.ScheduleState state) {
        // A null state gives INCOMPLETE. A name missing from this enum makes valueOf throw rather
        // than fall back.
        ScheduleState translatedState = null;

        if(state != null)
            translatedState = valueOf(state.name());

        if(translatedState == null)
            translatedState = INCOMPLETE;

        return translatedState;
    }

}
