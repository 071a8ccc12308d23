/*
 * Provides fixed ad sizes as public constants, each keeping the width and height read from an
 * internal size constant at class load. Equality and hashing use only those two ints, so equal
 * dimensions mean equal instances, and toInternalAdSize passes them back to the internal type.
 */
package com.facebook.ads;

import java.io.Serializable;

/**
 * Ad size for an ad or ad placement.
 */
public class AdSize implements Serializable {

    @Deprecated
    public static final AdSize BANNER_320_50 =
            new AdSize(com.facebook.ads.internal.r.g.BANNER_320_50);

    public static final AdSize INTERSTITIAL =
            new AdSize(com.facebook.ads.internal.r.g.INTERSTITIAL);

    public static final AdSize BANNER_HEIGHT_50 =
            new AdSize(com.facebook.ads.internal.r.g.BANNER_HEIGHT_50);

    public static final AdSize BANNER_HEIGHT_90 =
            new AdSize(com.facebook.ads.internal.r.g.BANNER_HEIGHT_90);

    public static final AdSize RECTANGLE_HEIGHT_250 =
            new AdSize(com.facebook.ads.internal.r.g.RECTANGLE_HEIGHT_250);


    private final int width;
    private final int height;

    /**
     * Private, so the constants above are the only instances that can exist.
     */
    private AdSize(com.facebook.ads.internal.r.g ad) {
        width = ad.a();
        height = ad.b();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdSize ad = (AdSize) o;

        if (width != ad.width) return false;
        return height == ad.height;

    }

    @Override
    public int hashCode() {
        int result = width;
        // Standard 31-multiplier combination, e.g. width 320 and height 50 give 320*31+50 = 9970.
        result = 31 * result + height;
        return result;
    }

    public com.facebook.ads.internal.r.g toInternalAdSize() {
        return com.facebook.ads.internal.r.g.a(width, height);
    }
}
