package com.altevio.di.client.sdk.jni;

/**
 * Exceptions thrown by the JNI proxy 
 * 
 */
@SuppressWarnings("serial")
public class ProxyException extends Exception {
	/**
	 * Checked exception for failures setting up the JNI proxy.
	 */
	public ProxyException(String s) {
		super(s);
	}

	public ProxyException(String s, Throwable t) {
		super(s,t);
	}
}
