/*
 * Listener for dataflow jobs that fixes the event type to JobEventType.DATAFLOW through its
 * superclass constructor; send only forwards to EventListener.send.
 */
package com.altevio.di.client.sdk.embedded.shared.engineserver;

import com.altevio.di.artifacts.execution.JobEventName;
import com.altevio.di.artifacts.execution.JobEventType;

import java.util.Map;

/**
 * Event listener for dataflow engine jobs.
 */
class DataflowEngineListener extends EventListener {
    
    DataflowEngineListener() {
        super(JobEventType.DATAFLOW);
    }

    @Override
    public void send(JobEventName eventName, Map<String, String> eventData) {
        super.send(eventName, eventData);
    }
}
