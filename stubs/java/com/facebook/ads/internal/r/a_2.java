package com.facebook.ads.internal.r;

/**
 * Stand-in for an internal error type of Facebook Audience Network (the SDK is not served here),
 * under the name the tree's InterstitialAd calls.
 */
public enum a_2 {
    NO_ADAPTER_ON_LOAD(2006, "No adapter available to load the ad"),
    LOAD_CALLED_WHILE_SHOWING_INTERSTITIAL(2007, "Load called while an interstitial is showing");

    private final int errorCode;
    private final String defaultErrorMessage;

    a_2(int errorCode, String defaultErrorMessage) {
        this.errorCode = errorCode;
        this.defaultErrorMessage = defaultErrorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDefaultErrorMessage() {
        return defaultErrorMessage;
    }
}
