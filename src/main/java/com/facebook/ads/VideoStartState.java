package com.facebook.ads;

/**
 * Enumeration for video start states.
 */
public enum VideoStartState {
    /** App developer never started this video */
    NOT_STARTED(com.facebook.ads.internal.view.e.a.a_2.NOT_STARTED),
    /** App developer manually started this video */
    USER_STARTED(com.facebook.ads.internal.view.e.a.a_2.USER_STARTED),
    /** App developer did not start this video, but it auto started */
    AUTO_STARTED(com.facebook.ads.internal.view.e.a.a_2.AUTO_STARTED),
    /**
     * Each public state wraps the internal state of the same name.
     */
    ;

    private final com.facebook.ads.internal.view.e.a.a_2 internalState;

    VideoStartState(final com.facebook.ads.internal.view.e.a.a_2 internalState) {
        this.internalState = internalState;
    }

    /**
     * Package-private, so the internal state is reachable only inside this package.
     */
    com.facebook.ads.internal.view.e.a.a_2 toInternalState() {
        return internalState;
    }
}
