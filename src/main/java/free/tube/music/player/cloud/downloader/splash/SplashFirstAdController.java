/*
 * Shows a cached first-launch ad in an inflated overlay: SplashCache.tryShowFirst renders into the
 * ad root and reports through an AdController.AdCallback. The overlay stays GONE until a show
 * callback arrives. That callback keeps the served AdController in currentAd for destroy, makes
 * the overlay visible and tells the listener back is allowed. Click callbacks become onAdsClick,
 * and both skip buttons forward to onSkipClick; this controller has no countdown or auto close.
 */
package free.tube.music.player.cloud.downloader.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.SplashActivity;
import free.tube.music.player.cloud.downloader.ads.AdController;
import free.tube.music.player.cloud.downloader.ads.loader.AdKey;
import free.tube.music.player.cloud.downloader.helper.SplashCache;
import free.tube.music.player.cloud.downloader.remote.Logger;

public class SplashFirstAdController extends SplashAdController2 {
    final Activity activity;

    final View adView;
    View adRoot;

    /**
     * Set to true by any of the click callbacks, after the listener has been notified.
     */
    boolean adClicked = false;

    public SplashFirstAdController(SplashActivity activity, SplashAdListener listener) {
        this.activity = activity;
        this.listener = listener;

        // A ViewStub can be inflated only once, since inflation replaces it in the hierarchy, so
        // this needs a layout whose stub has not been inflated yet.
        adView = (((ViewStub) activity.findViewById(R.id.vstub_splash_first_ads)).inflate());
        adView.setVisibility(View.GONE);

        adRoot = adView.findViewById(R.id.ll_ad_root);
        adView.findViewById(R.id.fl_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSkipClick();
                }
            }
        });

        adView.findViewById(R.id.fl_skip_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSkipClick();
                }
            }
        });
    }

    private void onAdClicked() {
        if (listener != null) {
            listener.onAdsClick();
        }
        adClicked = true;
    }

    private void showAd() {
        FlurryAgent.logEvent("启动页-showAN-1st");
        adView.setVisibility(View.VISIBLE);
        if (listener != null) {
            // Back is always allowed here, whereas the old-style controller takes this from remote
            // config.
            listener.setBackable(true);
        }
    }

    @Override
    public void destroy() {
        // Releases the ad that was shown and clears the field, so a second destroy does nothing.
        if (currentAd != null) {
            currentAd.finitAd();
            currentAd = null;
        }
    }

    private AdController currentAd = null;

    @Override
    public boolean showCachedAd(final boolean animate) {
        // The return value is passed straight through; the overlay is revealed only by the show
        // callbacks below.
        boolean result = SplashCache.getInstance().tryShowFirst(activity, adRoot, new AdController.AdCallback() {
            @Override
            public void onAdmobOpened(AdKey key) {
                onAdClicked();
            }

            @Override
            public void onAdmobOtherOpened() {
                onAdClicked();
            }

            @Override
            public void onAdmobShow(AdKey key, UnifiedNativeAd unifiedNativeAd, AdController adCtroller) {
                currentAd = adCtroller;
                adCtroller.showAdmobLayout();
                showAd();
            }

            @Override
            public void onAdmobOtherShow(AdController adCtroller) {
                currentAd = adCtroller;
                adCtroller.showAdmobLayout();
                showAd();
            }

            @Override
            public void onFbShow(AdController adCtroller) {
                Logger.d("RedTube", "on fb loaded");
                currentAd = adCtroller;
                adCtroller.showFbLayout();
                showAd();
                // Facebook ads swap the first skip button for the second one; both forward to
                // onSkipClick.
                adView.findViewById(R.id.fl_skip).setVisibility(View.GONE);
                adView.findViewById(R.id.fl_skip_2).setVisibility(View.VISIBLE);

            }

            @Override
            public void onFbClicked() {
                onAdClicked();
            }
        });

        return result;
    }


}
