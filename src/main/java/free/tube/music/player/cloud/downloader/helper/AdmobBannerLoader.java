/*
 * Loads one AdMob banner by walking a chain of ad unit ids. refreshAd resets the shared depth to
 * 0, selectAd asks MagicAdManager for the key at each depth, and loadBanner builds an AdView whose
 * listener moves on to the next depth when a load fails. When the configured depths run out, the
 * id from BannerIdProvider is tried at depth -4; after that, depth -3 reports failure code 4 to
 * the BannerListener. The loading flag blocks overlapping refreshes and is cleared on success or
 * on a reported failure.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import free.tube.music.player.cloud.downloader.ads.loader.AdKey;
import free.tube.music.player.cloud.downloader.ads.loader.MagicAdManager;
import free.tube.music.player.cloud.downloader.remote.Logger;

public class AdmobBannerLoader {
    public Context context;
    public String logPrefix = "";
    private BannerIdProvider idProvider;
    private BannerListener callback;
    /**
     * Shared position in the chain: 0 up to the MagicAdManager banner depth for configured keys,
     * -4 for the default id, and -3 once every id has been tried. Listeners compare their own
     * depth with it to tell whether their attempt is still the current one.
     */
    private int depth;
    public AdSize adSize = AdSize.MEDIUM_RECTANGLE;

    private boolean loading = false;

    public AdmobBannerLoader(BannerIdProvider idProvider) {
        this.idProvider = idProvider;
    }

    /**
     * Worked example with a banner depth of 1: depths 0 and 1 are tried. The next step gives 2,
     * which is above 1, so the default id is tried at -4. If that fails too, -3 ends the chain
     * with failure code 4.
     */
    private void selectAd(int _depth) {
        if (_depth == -3) {
            notifyFailed(4);
        } else {
            try {
                if (MagicAdManager.getInstance().isUseMagic()
                        && _depth <= MagicAdManager.getInstance().getBannerDeep(logPrefix)) {
                    Logger.e("RedTube_deep", logPrefix + "  selectAd deep = " + _depth);
                    AdKey admobBanner = MagicAdManager.getInstance().getBannerAdKeyByDeepAndType(_depth, logPrefix);
                    if (admobBanner != null && !TextUtils.isEmpty(admobBanner.adId)) {
                        Logger.e("RedTube_deep", logPrefix + "  admob BANNER load");
                        loadBanner(admobBanner, _depth);
                    } else {
                        // A missing key or one with an empty id is skipped by advancing the shared
                        // depth; this recurses rather than loops.
                        selectAd(++depth);
                    }
                } else {
                    // Jumping to -4 means the next ++depth lands on -3, the terminal failure case.
                    depth = -4;
                    Logger.e("RedTube_deep", logPrefix + "  selectAd deep = -4");
                    AdKey defaultBanner = createAdKey();
                    if (TextUtils.isEmpty(defaultBanner.adId)) {
                        selectAd(++depth);
                    } else {
                        Logger.e("RedTube_deep", logPrefix + "  admob BANNER load");
                        loadBanner(defaultBanner, -4);
                    }
                }
            } catch (Exception e) {
                // Any exception from MagicAdManager or further down the chain ends the attempt
                // with code -1.
                notifyFailed(-1);
            }
        }
    }


    /**
     * Creates a fresh AdView for each attempt, using the current adSize and the key's id. The view
     * reaches the callback only from onAdLoaded. context must be set before this runs.
     */
    private void loadBanner(final AdKey adKey, final int currentDepth) {
        try {
            final AdView adView = new AdView(context);
            adView.setAdSize(adSize);
            adView.setAdUnitId(adKey.adId);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (callback != null) {
                        callback.onAdClosed();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Failures are ignored once the context is null or its Activity is finishing,
                    // so no further ids are tried for a screen that is going away.
                    if (isContextValid()) {
                        Logger.e("RedTube_deep", logPrefix + "  admob BANNER deep = " + currentDepth + " errorcode = " + errorCode);
                        // Only the listener of the attempt at the current depth may advance the
                        // chain. A late failure from a view created before the depth moved on is
                        // dropped, for example one that arrives after a new refreshAd has reset
                        // the depth to 0.
                        if (currentDepth == depth) {
                            selectAd(++depth);
                        }
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (callback != null) {
                        callback.onAdmobBannerOpened(adKey);
                    }
                    // Marks the key as used with MagicAdManager each time the banner is opened,
                    // after the callback has run.
                    MagicAdManager.getInstance().recordIDUsed(adKey);

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Logger.e("RedTube_deep", logPrefix + "  admob BANNER loaded " + "deep =" + currentDepth);
                    // Clearing the flag lets the next refreshAd start a new chain.
                    loading = false;
                    if (callback != null) {
                        callback.onAdmobBannerLoaded(adView, adKey);
                    }
                }
            });
            AdRequest.Builder builder = new AdRequest.Builder();
            adView.loadAd(builder.build());
        } catch (Throwable e) {
            // A failure while building the view or starting the request is treated like a load
            // failure and moves on to the next depth.
            selectAd(++depth);
        }
    }

    private void notifyFailed(int errorCode) {
        loading = false;
        if (callback != null) {
            callback.onAdmobBannerFailed(errorCode);
        }
    }

    /**
     * True for a non-null context that is either not an Activity or is an Activity that is not
     * finishing.
     */
    private boolean isContextValid() {
        if (context != null) {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * The default key keeps a null id when no provider was given; selectAd treats that as empty
     * and skips it.
     */
    private AdKey createAdKey() {
        AdKey adKey = new AdKey();
        if (idProvider != null) {
            adKey.adId = idProvider.getDefaultAdmobBannerId();
        }
        adKey.magicEnabled = false;
        return adKey;
    }

    /**
     * Requires context to be set first. Calls made while a chain is running, or with no context,
     * do nothing.
     */
    public void refreshAd() {
        if (loading) {
            return;
        }

        if (context == null) {
            return;
        }
        loading = true;
        depth = 0;
        selectAd(depth);
    }

    public void setAdmobNativeLoadManagerCallback(BannerListener callback) {
        this.callback = callback;
    }

    public interface BannerIdProvider {
        String getDefaultAdmobBannerId();
    }


    public interface BannerListener {
        void onAdClosed();

        void onAdmobBannerLoaded(AdView view, AdKey adKey);

        void onAdmobBannerFailed(int code);

        void onAdmobBannerOpened(AdKey adKey);
    }

}
