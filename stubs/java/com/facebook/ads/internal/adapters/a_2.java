package com.facebook.ads.internal.adapters;

/**
 * Stand-in for the internal ad adapter of Facebook Audience Network (the SDK is not served here),
 * under the name the tree's InterstitialAd calls: the loaded plain ad, which carries nothing.
 */
public class a_2 {
}
