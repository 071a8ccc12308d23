package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad (the SDK is not served here): the type every ad is
 * reported to its listener as; as in the SDK, an Ad is a Destroyable.
 */
public interface Ad extends Destroyable {
}
