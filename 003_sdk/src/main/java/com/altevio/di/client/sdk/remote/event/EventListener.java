/*
 * Base for listeners that forward engine events of one fixed JobEventType. A subclass calls
 * setupSender with the sender and job properties, after which send builds events through a
 * JobEventSender; before setup, or after a failed one, send does nothing.
 */
package com.altevio.di.client.sdk.remote.event;

import com.altevio.di.artifacts.execution.JobEventName;
import com.altevio.di.artifacts.execution.JobEventType;

import java.util.Map;
import java.util.Properties;

/**
 * The EventListener abstract class is the base class for engine
 * event listeners.
 */

abstract class EventListener {
    private final JobEventType eventType;

    protected EventListener(final JobEventType eventType) {
        this.eventType = eventType;
    }

    public void setupSender(final EventSender sender, final Properties msgps) throws Exception {
        try {
            jobEventSender = new JobEventSender(sender, eventType, msgps);
        } catch (Exception ex) {
            jobEventSender = null;
            throw ex;
        }
    }

    protected void send(JobEventName eventName, final Map<String,String> data) {
        if (jobEventSender != null) {
            jobEventSender.send(eventName, null, null, data);
        }
    }

    private JobEventSender jobEventSender = null;
}
