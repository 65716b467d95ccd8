package com.altevio.di.client.sdk.embedded.event;

import java.util.logging.Logger;

public class EventSenderFactory {

	/**
	 * Creates an EventSender for the specified parameters.
	 * 
	 * @param portNumber
	 *            The local port number to use for communication.
	 * @param logger
	 *            The logger to use.
	 * @return An implemented EventSender object.
	 */
	
	public static EventSender createEventSender(int portNumber, Logger logger) {	
		LocalEventSender lsender = new LocalEventSender(logger);
		lsender.setPortNumber(portNumber);
		return lsender;
	}
}
