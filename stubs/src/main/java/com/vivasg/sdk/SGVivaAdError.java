// Stand-in for the SGViva ad SDK (outside code, not served by any registry): a plain ad network
// with no real ads. Every call is answered and logged, and results come on the main looper.
package com.vivasg.sdk;

public class SGVivaAdError {
    public static final int ERROR_NOT_STARTED = 1001;
    public static final int ERROR_NO_PLACEMENT = 1002;
    public static final int ERROR_NO_BID_RESPONSE = 1003;
    public static final int ERROR_NOT_READY = 2001;

    private final int errorCode;
    private final String message;

    public SGVivaAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "SGVivaAdError{" + errorCode + ": " + message + "}";
    }
}
