package com.facebook.ads.internal.r;

/**
 * Stand-in for the internal ad size of Facebook Audience Network (the SDK is not served here):
 * width a() and height b() in dp, -1 meaning the full width, under the names the tree's AdSize
 * calls.
 */
public enum g {
    BANNER_320_50(320, 50),
    INTERSTITIAL(0, 0),
    BANNER_HEIGHT_50(-1, 50),
    BANNER_HEIGHT_90(-1, 90),
    RECTANGLE_HEIGHT_250(-1, 250);

    private final int width;
    private final int height;

    g(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int a() {
        return width;
    }

    public int b() {
        return height;
    }

    /** The size with these dimensions, or null if there is none. */
    public static g a(int width, int height) {
        for (g size : values()) {
            if (size.width == width && size.height == height) {
                return size;
            }
        }
        return null;
    }
}
