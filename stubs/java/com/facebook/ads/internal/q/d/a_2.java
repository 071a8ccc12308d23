package com.facebook.ads.internal.q.d;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.internal.r.d_2;

/**
 * Stand-in for the internal error logger of Facebook Audience Network (the SDK is not served
 * here), under the name the tree's InterstitialAd calls: it writes the error to the log.
 */
public class a_2 {
    public static void a(d_2 error, Context context) {
        Log.w("FBAudienceNetwork", error.a().getErrorCode() + ": " + error.b());
    }
}
