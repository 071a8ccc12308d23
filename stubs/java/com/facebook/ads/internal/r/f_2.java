package com.facebook.ads.internal.r;

/**
 * Stand-in for the internal ad type of Facebook Audience Network (the SDK is not served here),
 * under the name the tree's InterstitialAd calls.
 */
public enum f_2 {
    ADS
}
