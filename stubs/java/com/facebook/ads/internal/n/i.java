package com.facebook.ads.internal.n;

/**
 * Stand-in for the internal autoplay behaviour of Facebook Audience Network (the SDK is not served
 * here), under the name the tree's AutoplayBehavior calls.
 */
public enum i {
    DEFAULT, ON, OFF
}
