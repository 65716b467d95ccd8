/*
 * Pairs a message object with optional Properties as one queued event; LocalEventSender writes
 * only the message, cast to String.
 */
package com.altevio.di.client.sdk.remote.event;

import java.util.Properties;

public class Notification {
	
	public Notification(Object msg, Properties ps) {
		this.msg = msg;
		this.ps = ps;
		
	}
	
	public Object getMessage() { return msg; }
	public void setMessage(Object msg) { this.msg = msg; }

	public Properties getProperties() { return ps; }
	public void setProperties(Properties ps) { this.ps = ps; }
	
	private Object msg = null;
	private Properties ps = null;
}
