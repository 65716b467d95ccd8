/*
 * Pairs engine error codes with short texts and maps a raw int code back to its text.
 */
package com.altevio.di.client.sdk.shared;

public enum EngineErrorCodeEnum {
    
    NO_ERROR(0, ""),
    PROJECT_LOAD_ERROR(28004, "Load error"),
    PROJECT_USER_ABORT(28017, "Project aborted"),
    MAP_USER_ABORT(51, "Map aborted"),
    GENERAL_ERROR(-1, "Error");
    
    EngineErrorCodeEnum(int errorCode, String errorText) {
        this.errorCode = errorCode;
        this.errorText = errorText;
    }
    
    public int getErrorCode() {
        return errorCode;
    }
    
    public String getErrorText() {
        return errorText;
    }
    
    /**
     * Compares the code against four constants in turn; any other code, GENERAL_ERROR's own -1
     * included, yields the general text. For example, 28017 gives "Project aborted" and 12345
     * gives "Error".
     */
    public static String getErrorText(int errorCode) {
        String errorText = GENERAL_ERROR.errorText;
        
        if (NO_ERROR.errorCode == errorCode) {
            errorText = NO_ERROR.errorText;
        }
        else if (PROJECT_LOAD_ERROR.errorCode == errorCode) {
            errorText = PROJECT_LOAD_ERROR.errorText;
        }
        else if (PROJECT_USER_ABORT.errorCode == errorCode) {
            errorText = PROJECT_USER_ABORT.errorText;
        }
        else if (MAP_USER_ABORT.errorCode == errorCode) {
            errorText = MAP_USER_ABORT.errorText;
        }
        return errorText;
    }
    
    /**
     * Package-private and not final; the constructor fills them for each constant.
     */
    int errorCode = 0;
    String errorText = "";
}
