package com.facebook.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.EnumSet;

/**
 * Interstitial ad, created with a {@link Context} and a placement id.
 */
public class InterstitialAd implements Ad {

    /**
     * One shared ad type for every interstitial instance.
     */
    private static final com.facebook.ads.internal.r.f_2 adType = com.facebook.ads.internal.r.f_2.ADS;

    private final Context context;
    private final String placementId;
    private com.facebook.ads.internal.a_2 internalAd;
    private InterstitialAdListener listener;
    private boolean interstitialShown;
    private boolean adLoaded;


    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    private void loadInternal(final EnumSet<NativeAdAssetType> mediaCacheFlags,
                              final String bidPayload) {
        // Cleared first so an earlier loaded ad is never reported as ready once a new load starts.
        adLoaded = false;
        // Loading while shown is refused: it is logged, the listener gets an error, and the
        // current ad is kept.
        if (interstitialShown) {
            com.facebook.ads.internal.q.d.a_2.a(new com.facebook.ads.internal.r.d_2(
                            com.facebook.ads.internal.r.a_2.NO_ADAPTER_ON_LOAD,
                            "interstitial load called while showing interstitial "),
                    context);
            if (listener != null) {
                listener.onError(
                        InterstitialAd.this,
                        new AdError(
                                com.facebook.ads.internal.r.a_2.LOAD_CALLED_WHILE_SHOWING_INTERSTITIAL.getErrorCode(),
                                com.facebook.ads.internal.r.a_2.LOAD_CALLED_WHILE_SHOWING_INTERSTITIAL
                                        .getDefaultErrorMessage()));
            }
            return;
        }

        // Any earlier internal ad is released before a new one replaces it.
        if (internalAd != null) {
            internalAd.c();
            internalAd = null;
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        internalAd = new com.facebook.ads.internal.a_2(
                context,
                placementId,
                com.facebook.ads.internal.r.i.a(displayMetrics),
                com.facebook.ads.internal.r.b_2.INTERSTITIAL,
                com.facebook.ads.internal.r.g.INTERSTITIAL,
                adType,
                1,
                true,
                mediaCacheFlags);

        internalAd.a(
                new com.facebook.ads.internal.adapters.f_2() {
                    @Override
                    public void a(View view) {
                    }

                    @Override
                    public void a() {
                        if (listener != null) {
                            listener.onAdClicked(InterstitialAd.this);
                        }
                    }

                    @Override
                    public void b() {
                        if (listener != null) {
                            listener.onLoggingImpression(InterstitialAd.this);
                        }
                    }

                    @Override
                    public void d() {
                        if (listener != null) {
                            listener.onInterstitialDisplayed(InterstitialAd.this);
                        }
                    }

                    // On dismissal the shown flag is cleared before the internal ad is released,
                    // so a load issued from the listener is accepted.
                    @Override
                    public void e() {
                        interstitialShown = false;
                        if (internalAd != null) {
                            internalAd.c();
                            internalAd = null;
                        }
                        if (listener != null) {
                            listener.onInterstitialDismissed(InterstitialAd.this);
                        }
                    }

                    @Override
                    public void a(com.facebook.ads.internal.adapters.a_2 adAdapter) {
                        // Set before notifying, so isAdLoaded is already true inside onAdLoaded.
                        adLoaded = true;
                        if (listener != null) {
                            listener.onAdLoaded(InterstitialAd.this);
                        }
                    }

                    @Override
                    public void a(com.facebook.ads.internal.r.c_2 adErrorWrapper) {
                        if (listener != null) {
                            listener.onError(
                                    InterstitialAd.this, AdError.getAdErrorFromWrapper(adErrorWrapper));
                        }
                    }
                });

        // The listener is attached before loading starts so no callback is missed; a null payload
        // comes from loadAd.
        internalAd.a(bidPayload);
    }

    @Override
    public void destroy() {
        // Safe to call more than once; later calls find no internal ad.
        adLoaded = false;
        if (internalAd != null) {
            internalAd.b(true);
            internalAd = null;
        }
    }

    /** @return Returns true if the ad is loaded and ready to be displayed. */
    public boolean isAdLoaded() {
        return adLoaded;
    }

    /**
     * Start the process for fetching an ad. Set your {@link InterstitialAdListener} to be notified
     * when the ad has been loaded and is ready to be displayed.
     */
    public void loadAd() {
        // Defaults to caching no media assets.
        loadAd(EnumSet.of(NativeAdAssetType.NONE));
    }

    /**
     * Start the process for fetching an ad. Set your {@link InterstitialAdListener} to be notified
     * when the ad has been loaded and is ready to be displayed.
     */
    public void loadAd(final EnumSet<NativeAdAssetType> mediaCacheFlags) {
        loadInternal(mediaCacheFlags, null);
    }

    /**
     * Set an interstitial ad listener that will listen and be notified when the ad is ready to
     * display, or if an error has occurred.
     */
    public void setAdListener(final InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Show the interstitial ad to the user. Make sure to set the listener to know when the ad is ready to be displayed */
    public boolean show() {
        boolean ret = false;
        // Without a loaded ad, show reports an error to the listener, if any, and returns false.
        if (!adLoaded) {
            if (listener != null) {
                listener.onError(InterstitialAd.this, AdError.e);
            }
        } else {
            internalAd.b();
            interstitialShown = true;
            // Each load allows one show; a further show needs a new load.
            adLoaded = false;
            ret = true;
        }
        return ret;
    }
}
