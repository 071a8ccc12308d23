package com.facebook.ads.internal.adapters;

import android.view.View;

import com.facebook.ads.internal.r.c_2;

/**
 * Stand-in for the internal ad listener of Facebook Audience Network (the SDK is not served here),
 * under the names the tree's InterstitialAd overrides: a(View) view ready, a() clicked,
 * b() impression, d() displayed, e() dismissed, a(a_2) loaded, a(c_2) error.
 */
public interface f_2 {
    void a(View view);

    void a();

    void b();

    void d();

    void e();

    void a(a_2 adAdapter);

    void a(c_2 error);
}
