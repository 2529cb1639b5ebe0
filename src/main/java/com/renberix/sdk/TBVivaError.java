/*
 * Each constant carries a fixed numeric code from getErrorCode: 40001 for a failed load, 40002 for
 * a failed play.
 */
package com.renberix.sdk;

/**
 * Error codes that the adapters report when a network fails or refuses a call.
 */
public enum TBVivaError {
    ERROR_AD_ADAPTER_LOAD(40001),
    ERROR_AD_ADAPTER_PLAY(40002);

    private final int errorCode;

    TBVivaError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
