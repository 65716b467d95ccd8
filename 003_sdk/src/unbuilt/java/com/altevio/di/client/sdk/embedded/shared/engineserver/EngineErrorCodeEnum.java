/*
 * Pairs engine numeric error codes with short texts, and the static getErrorText looks up the text
 * for a raw code.
 */
package com.altevio.di.client.sdk.embedded.shared.engineserver;

public enum EngineErrorCodeEnum {
    
    NO_ERROR(0, ""),
    PROJECT_LOAD_ERROR(28004, "Load error"),
    PROJECT_USER_ABORT(28017, "Project aborted"),
    MAP_USER_ABORT(51, "Map aborted"),
    GENERAL_ERROR(-1, "Error");

    EngineErrorCodeEnum(int code, String msg) {
        errorCode = code;
        errorText = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorText() {
        return errorText;
    }
    
    public static String getErrorText(int code) {
        // Any code not matched below falls back to the GENERAL_ERROR text: 51 gives "Map aborted",
        // while 12345 gives "Error", as -1 also does through this fallback.
        String text = GENERAL_ERROR.errorText;
        if (NO_ERROR.errorCode == code) {
            text = NO_ERROR.errorText;
        } else if (PROJECT_LOAD_ERROR.errorCode == code) {
            text = PROJECT_LOAD_ERROR.errorText;
        } else if (PROJECT_USER_ABORT.errorCode == code) {
            text = PROJECT_USER_ABORT.errorText;
        } else if (MAP_USER_ABORT.errorCode == code) {
            text = MAP_USER_ABORT.errorText;
        }
        return text;
    }

    int errorCode = 0;
    String errorText = "";
}
