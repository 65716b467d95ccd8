package com.altevio.di.client.sdk.remote.event;

import java.util.Properties;

/**
 * The EventSender interface informs of
 * completion of job executions.
 */
public interface EventSender extends Runnable {
    /**
     * Implementations also run as a Runnable, and start may fail.
     */
    public void start() throws Exception;
    public void stop();
    public void send(final Notification notification);
    public void send(final String msg, final Properties props);
}
