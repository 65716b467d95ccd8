/*
 * An ESException subtype that adds no state; each of its four constructors passes its message and
 * cause unchanged to the matching superclass constructor.
 */
package com.altevio.di.client.sdk.embedded;

import com.altevio.di.client.sdk.shared.ESException;

public class ExecutionAbortedException extends ESException {
	
	public ExecutionAbortedException() {
		super();
	}

	public ExecutionAbortedException(String msg) {
		super(msg);
	}
	
	public ExecutionAbortedException(Throwable t) {
		super(t);
	}
	
	public ExecutionAbortedException(String msg, Throwable t) {
		super(msg, t);
	}

}
