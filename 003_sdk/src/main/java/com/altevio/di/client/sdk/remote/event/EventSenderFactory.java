/*
 * Builds the EventSender for job events: a LocalEventSender set to the given port.
 */
package com.altevio.di.client.sdk.remote.event;

import java.util.logging.Logger;

public class EventSenderFactory {

    public static EventSender createEventSender(final int portNumber,final Logger logger) {
        final LocalEventSender lsender = new LocalEventSender(logger);
        lsender.setPortNumber(portNumber);
        return lsender;
    }
}
