// Stand-in for the transformation engine's design SDK (outside code, not on Maven Central):
// the engine's checked exception, carrying the engine error code.
package com.actian.di.designsdk;

/**
 * An engine failure with its numeric engine error code.
 */
public class DesignSdkException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The spec could not be read (the project load-error code the SDK knows). */
    static final int LOAD_ERROR = 28004;
    /** A map was stopped by the user (the map user-stop code the engine host checks). */
    static final int MAP_USER_ABORT = 25551;
    /** A process was stopped by the user (the project user-abort code the engine host checks). */
    static final int PROCESS_USER_ABORT = 28017;
    /** Any other failure. */
    static final int GENERAL_ERROR = -1;

    private final int errorCode;

    DesignSdkException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    DesignSdkException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
