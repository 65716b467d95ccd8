/*
 * Holds one snapshot of an engine's state, error code and error message, tied to a source object
 * through EventObject.
 */
package com.altevio.di.client.sdk.remote;

import com.altevio.di.client.sdk.shared.EngineState;

import java.util.EventObject;

public class EngineStateObject extends EventObject {

	public EngineStateObject(Object source) {
		super(source);
	}

	/**
	 * A new instance is built for each state change instead of changing an existing one.
	 */
	public EngineStateObject(Object source, EngineState state, int error_code,
			String error_msg) {
		super(source);
		this.state = state;
		this.error_code = error_code;
		this.error_msg = error_msg;
	}

	public EngineState getState() {
		return state;
	}

	public int getErrorCode() {
		return error_code;
	}

	public String getErrorMessage() {
		return error_msg;
	}

	@Override
	public String toString() {
		String s = "Engine state = " + state + ": ";
		// Only EXEC_ERROR_OCCURED adds the code and message. Other states, such as EXEC_ABORTED,
		// fall to default and give just "Engine state = EXEC_ABORTED: ".
		switch (state) {
		case IDLE:
			s += "idle. ";
			break;
		case EXECUTING:
			s += "executing. ";
			break;
		case EXEC_SUCCEEDED:
			s += "execution succeeded. ";
			break;
		case EXEC_ERROR_OCCURED:
			s += "error occured in execution. ";
			s += "Error code = " + error_code + ". ";
			s += "Error message: " + error_msg;
			break;
		case TIMED_OUT:
			s += "timed out. ";
			break;
		default:
			break;
		}
		return s;
	}

	@Override
	public boolean equals(Object other) {
		if (other == null)
			return false;
		if (!(other instanceof EngineStateObject))
			return false;
		EngineStateObject ot = (EngineStateObject) other;
		// The source is not compared, so snapshots from different engines with equal state, code
		// and message are equal.
		if (state == ot.state && error_code == ot.error_code
				&& error_msg.equals(ot.error_msg))
			return true;
		return false;
	}

	/**
	 * These defaults are what the one-argument constructor leaves: IDLE, 0 and "".
	 */
	private EngineState state = EngineState.IDLE;
	private int error_code = 0;
	private String error_msg = "";
}
