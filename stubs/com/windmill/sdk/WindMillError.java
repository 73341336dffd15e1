package com.windmill.sdk;

/**
 * Stand-in for the WindMill (ToBid) ad-mediation SDK's error codes (an ad service is not rebuilt):
 * the codes an adapter reports a failed initialisation with.
 */
public enum WindMillError {
    ERROR_NOT_INIT(1),
    ERROR_AD_ADAPTER_LOAD(2);

    private final int errorCode;

    WindMillError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
