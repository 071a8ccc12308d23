package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdError (the SDK is not served here): an error code and
 * message, under the names the tree's InterstitialAd calls.
 */
public class AdError {
    /** Reported when show is called without a loaded ad. */
    public static final AdError e = new AdError(2001, "Internal Error");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static AdError getAdErrorFromWrapper(com.facebook.ads.internal.r.c_2 wrapper) {
        String message = wrapper.b() != null ? wrapper.b() : wrapper.a().getDefaultErrorMessage();
        return new AdError(wrapper.a().getErrorCode(), message);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
