package com.facebook.ads.internal.r;

/**
 * Stand-in for the internal error that Facebook Audience Network logs (the SDK is not served
 * here), under the name the tree's InterstitialAd calls.
 */
public class d_2 extends c_2 {
    public d_2(a_2 type, String message) {
        super(type, message);
    }
}
