package com.facebook.ads.internal.view.e.a;

/**
 * Stand-in for the internal video start state of Facebook Audience Network (the SDK is not served
 * here), under the name the tree's VideoStartState calls.
 */
public enum a_2 {
    NOT_STARTED, USER_STARTED, AUTO_STARTED
}
