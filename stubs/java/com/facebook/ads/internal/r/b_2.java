package com.facebook.ads.internal.r;

/**
 * Stand-in for the internal ad placement type of Facebook Audience Network (the SDK is not served
 * here), under the name the tree's InterstitialAd calls.
 */
public enum b_2 {
    INTERSTITIAL
}
