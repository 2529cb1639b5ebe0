/*
 * Holds one adapter failure as a fixed code and message, plus the network's own message; the
 * two-argument constructor leaves that message null, and toString adds it only when it is
 * non-null, so a null one leaves no empty field in the text.
 */
package com.renberix.sdk.base;

/**
 * An error that an adapter reports to the host, with the network's own message when it gave one.
 */
public class TBVivaAdapterError {
    private final int errorCode;
    private final String message;
    private final String thirdSdkErrorMessage;

    public TBVivaAdapterError(int errorCode, String message) {
        this(errorCode, message, null);
    }

    public TBVivaAdapterError(int errorCode, String message, String thirdSdkErrorMessage) {
        this.errorCode = errorCode;
        this.message = message;
        this.thirdSdkErrorMessage = thirdSdkErrorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "TBVivaAdapterError{code=" + errorCode + ", message=" + message
                + (thirdSdkErrorMessage == null ? "" : ", thirdSdkErrorMessage=" + thirdSdkErrorMessage) + "}";
    }
}
