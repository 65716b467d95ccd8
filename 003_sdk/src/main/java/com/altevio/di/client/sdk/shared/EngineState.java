package com.altevio.di.client.sdk.shared;

/**
 * The integer passed in is the engine's numeric state value, returned by getValue; the constant's
 * ordinal is not that value.
 */
public enum EngineState {
    
    EXEC_ERROR_OCCURED(-1),		// Error during process.
    IDLE(0),					// Engine has just started.
    EXECUTING(1),				// Job is running.
    EXEC_SUCCEEDED(2),			// Job has finished successfully.
    EXEC_ABORTED(3),			// Job has been aborted before completion.
    TIMED_OUT(4);				// Job has timed out.
    
    private final int state;

    EngineState(int state) {
        this.state = state;
    }
    
    public int getValue() {
        return this.state;
    }
}
