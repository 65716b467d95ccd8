package com.altevio.di.client.sdk.embedded.event;

import java.util.Properties;

/**
 * This is the interface to an event sender which allows asynchronous entities
 * to send event notifications to some Listener. Client code can use this
 * interface to send event notifications.
 * 
 */
public interface EventSender extends Runnable {

	/**
	 * Starts the EventSender, preparing it to receive notifications.
	 * 
	 * @throws Exception
	 *             If something goes wrong and the EventSender cannot be started.
	 */
	public void start() throws Exception;

	/**
	 * Stops the EventSender. No more notifications will be accepted nor
	 * delivered.
	 */
	public void stop();

	/**
	 * Sends the notification to the implemented destination.
	 * 
	 * @param notif
	 *            The notification to send.
	 */
	public void send(Notification notif);

	/**
	 * Formulates an Notification from the specified parameters and sends it to
	 * the implemented destination.
	 * 
	 * @param msg
	 *            The message to send with the notification.
	 * @param ps
	 *            The Properties object to send with the notification.
	 */
	public void send(String msg, Properties ps);
}
