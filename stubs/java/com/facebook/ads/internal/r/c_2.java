package com.facebook.ads.internal.r;

/**
 * Stand-in for the internal error wrapper of Facebook Audience Network (the SDK is not served
 * here): an error type (a) and a message (b), under the name the tree's InterstitialAd calls.
 */
public class c_2 {
    private final a_2 type;
    private final String message;

    public c_2(a_2 type, String message) {
        this.type = type;
        this.message = message;
    }

    public a_2 a() {
        return type;
    }

    public String b() {
        return message;
    }
}
