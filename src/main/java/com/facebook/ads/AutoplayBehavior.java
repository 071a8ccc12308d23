/*
 * Converts an internal autoplay value to the public enum by matching names, returning DEFAULT for
 * null or for any value other than ON, OFF or DEFAULT.
 */
package com.facebook.ads;

/**
 * This class defines 3 different autoplay behaviors for videos.
 */
public enum AutoplayBehavior {
    DEFAULT, ON, OFF, ;

    public static AutoplayBehavior fromInternalAutoplayBehavior(final com.facebook.ads.internal.n.i behavior) {
        if (behavior == null) {
            return DEFAULT;
        }
        switch (behavior) {
            case DEFAULT:
                return DEFAULT;
            case ON:
                return ON;
            case OFF:
                return OFF;
            default:
                return DEFAULT;
        }
    }
}
