package com.facebook.ads;

import java.util.EnumSet;

/**
 * Enumeration for native ad assets.
 */
public enum NativeAdAssetType {
    /**
     * NONE asks for no media to be cached; ALL holds every value, NONE included.
     */
    NONE, ICON, IMAGE, VIDEO, ;

    /**
     * All native ad assets.
     */
    public static final EnumSet<NativeAdAssetType> ALL = EnumSet.allOf(NativeAdAssetType.class);
}
