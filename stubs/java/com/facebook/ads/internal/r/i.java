package com.facebook.ads.internal.r;

import android.util.DisplayMetrics;

/**
 * Stand-in for the internal device type of Facebook Audience Network (the SDK is not served here),
 * under the name the tree's InterstitialAd calls: a tablet has a smallest side of 600 dp or more.
 */
public enum i {
    PHONE, TABLET;

    public static i a(DisplayMetrics metrics) {
        int smallest = Math.min(metrics.widthPixels, metrics.heightPixels);
        return smallest / metrics.density >= 600 ? TABLET : PHONE;
    }
}
