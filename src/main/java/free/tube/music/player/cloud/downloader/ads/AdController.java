/*
 * Loads one ad for a placement by walking an ordered list of ad sources, then renders whichever
 * source succeeded into views of a bound layout. initAd stores the context, ids, screen sizes and
 * the priority list; loadAd resets per-run state and calls loadAt(0). loadAt starts one
 * asynchronous SDK request and returns. The Facebook, AdMob native and banner listeners then
 * either record the ad in adType and call finishLoading, or mark their source failed and call
 * loadAt with the next index. Callers then use showAd to inflate the held ad, one of the
 * show*Layout methods to pick the visible container, and isReady to check freshness.
 */
package free.tube.music.player.cloud.downloader.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.ads.loader.AdKey;
import free.tube.music.player.cloud.downloader.ads.loader.AdmobNativeLoadManager;
import free.tube.music.player.cloud.downloader.ads.loader.MagicAdManager;
import free.tube.music.player.cloud.downloader.helper.AdmobBannerLoader;
import free.tube.music.player.cloud.downloader.remote.AdRequestFactory;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the AdmobNativeLoadManager.AdIdProvider for its own native loads, answering through
 * getDefaultAdmobId; all loading and rendering state lives in the fields below and is shared by
 * the SDK listeners.
 */
public class AdController extends AdPlacementExt implements AdmobNativeLoadManager.AdIdProvider {

    /**
     * Replaced by initAd, loadAd and showAd; used to create SDK objects, inflate layouts and
     * decide in isActivityAlive whether failures are still handled.
     */
    private Context context;
    private View rootView;
    /**
     * Container for the native AdMob view; also written by bindAdRoot and showAd.
     */
    FrameLayout adFrame;
    private FrameLayout bannerFrame;
    /**
     * Both layout resources are set by showAd, so showAd must run before any rendering that reads
     * them.
     */
    private int adLayoutRes;
    private int fbLayoutRes;
    /**
     * Shared by every SDK listener; because loadAd and showAd replace it, a listener from an
     * earlier request reports to whichever callback was set most recently.
     */
    public AdCallback callback;
    private boolean videoEnabled;
    /**
     * Facebook ad created by the latest loadFbAd; onAdLoaded only accepts the ad when the
     * reporting object is this same instance.
     */
    private com.facebook.ads.NativeAd fbAd;
    /**
     * Position in adPriorityList now being tried; every fallthrough uses ++adIndex, so it moves
     * forward one step per skip or failure.
     */
    private int adIndex;
    /**
     * Holds one of AD_FB, AD_ADMOB_OTHER, AD_ADMOB or AD_ADMOB_BANNER; 0 means no ad, for which
     * isAdLoaded returns false and showAd renders nothing.
     */
    private int adType = 0;
    private UnifiedNativeAd admobNativeAd;
    /**
     * Key handed over by AdmobNativeLoadManager; only the AD_ADMOB path sets it, and isAdLoaded
     * needs it for that type.
     */
    private AdKey admobWrapper = null;
    private LinearLayout fbContainer;
    /**
     * Source names in the order they are tried, such as "facebook", "admob" or "admob_banner",
     * matched case-insensitively in loadAt.
     */
    private List<String> adPriorityList;
    public AdView bannerAdView;
    public AdKey bannerAd;
    public AdChoicesView adChoicesView;
    /**
     * Both values are copied into NativeAdOptions or the native load manager on each request.
     */
    public int adChoicesPlacement = 1;
    public int imageOrientation = 2;
    public int adPosition;
    /**
     * Filled by computeSizes; maxAdHeight caps the media height of both native renderers.
     */
    int screenWidth;
    int screenHeight;
    int maxAdHeight;
    /**
     * Size of the next banner request; setAdmobAdSize replaces it.
     */
    private AdSize admobBannerSize = AdSize.MEDIUM_RECTANGLE;

    // 跟 load 时间相关的属性
    private long fbLoadTime = 0;
    /**
     * Each timestamp records when its source last started a request; loadAt compares it with that
     * source's window before trying it again.
     */
    private long fblLoadTime = 0;
    private long admobLoadTime = 0;
    private long ecpmLoadTime = 0;
    private long adxLoadTime = 0;
    private long unusedLoadTime = 0;
    private long bannerLoadTime = 0;

    // 跟 index 相关的属性
    private Boolean fbFailed = false;
    private Boolean fblFailed = false;
    private Boolean admobFailed = false;
    private Boolean ecpmFailed = false;
    private Boolean adxFailed = false;
    private Boolean unusedFailed = false;
    private Boolean bannerFailed = false;

    /**
     * Priority position at which each source was last started; failure listeners compare adIndex
     * against these so only the source now being tried can move the chain on.
     */
    private int fbIndex = INVALID_INDEX;
    private int fblIndex = INVALID_INDEX;
    private int admobIndex = INVALID_INDEX;
    private int ecpmIndex = INVALID_INDEX;
    private int adxIndex = INVALID_INDEX;
    private int unusedIndex = INVALID_INDEX;
    private int bannerIndex = INVALID_INDEX;

    /**
     * -1 never equals an adIndex, which starts at 0, so an unused source never matches in a
     * failure listener.
     */
    private static final int INVALID_INDEX = -1;

    private int fbContainerId = R.id.nativeAdContainer;
    private int admobLayoutId = R.id.layout_admob;

    /**
     * Created lazily by mainHandler() on the main looper; it runs the delayed double-click cover
     * check.
     */
    private Handler mainHandler;

    /**
     * Both click listeners are cached so repeated renders reuse one instance each.
     */
    private View.OnClickListener tagClickListener;

    private View.OnClickListener dismissClickListener;

    /**
     * A null colour keeps whatever the ad layout defines; a non-null value is applied to both
     * AdMob and Facebook views.
     */
    public Integer buttonBgColor = null;
    public Integer buttonTextColor = null;
    public Integer titleColor = null;
    public Integer bodyColor = null;

    /**
     * computeSizes sets maxAdHeight to screenHeight / heightDivisor, falling back to 3 when this
     * is 0 or less; for example 1920 / 3 = 640 px. Set it before initAd, because computeSizes only
     * recomputes while maxAdHeight is still 0 or less.
     */
    public int heightDivisor = 3;
    /**
     * When true, inflateAd sizes the Facebook cover from the image's aspect ratio; when false the
     * layout's own size is kept.
     */
    public boolean fixedCoverWidth = true;

    // 可以通过继承 AdCallback 来实现
    public static class AdCallback {

        /**
         * Every hook does nothing by default, so a subclass overrides only the events it needs;
         * onLoadEnd comes from finishLoading, both when a source loads and when loadAt stops.
         */
        public void onFbLoaded() {
        }

        public void onFbShow(AdController placement) {
        }

        public void onFbFailed(int errorCode) {
        }

        public void onFbClicked() {

        }

        public void onLoadEnd() {
        }

        public void onAdmobLoaded() {
        }

        public void onAdmobOtherShow(AdController placement) {
        }

        public void onAdmobShow(AdKey key, UnifiedNativeAd uad, AdController placement) {

        }

        public void onAdmobOpened(AdKey key) {
        }

        public void onAdmobFailed(int errorCode) {
        }

        public void onAdmobOtherOpened() {

        }

        public void onAdmobBannerShow(AdController placement) {

        }

        public void onAdmobBannerClose() {
        }

        public void onAdmobBannerOpened() {
        }

        public void onAdmobBannerFaild(int errorCode) {

        }

        public void onAdmobBannerLoaded() {

        }
    }

    /**
     * Must run before loadAd, because loadAt reads adPriorityList. Zeroing the timestamps lets
     * every source pass its reload window on the next run, and context is stored before
     * computeSizes because that method reads it.
     */
    public void initAd(Context context, String adUnitId) {
        fbLoadTime = 0;
        fblLoadTime = 0;
        admobLoadTime = 0;
        ecpmLoadTime = 0;
        adxLoadTime = 0;
        unusedLoadTime = 0;
        bannerLoadTime = 0;
        this.context = context;
        AdUnitIds.setAdId(this, adUnitId, context);

        computeSizes();

        adPriorityList = AdPriorityProvider.initInstance().getPriorityList(context, this.placementId);
    }

    public void finitAd() {
        release();

    }

    /**
     * True from loadAd until finishLoading; while it is set, further loadAd calls return at once.
     */
    boolean loading = false;

    /**
     * Begins a new walk through the priority list. Per-source indexes and load times are kept from
     * earlier runs, so a source started within its window is not retried.
     */
    public void loadAd(Context context, AdCallback callback) {
        if (loading) {
            return;
        }
        loading = true;
        this.context = context;
        this.callback = callback;
        adIndex = 0;
        adType = 0;
        // Clearing the held ads together with adType keeps isAdLoaded false until a new source
        // succeeds.
        fbAd = null;
        admobNativeAd = null;
        ecpmFailed = false;
        admobFailed = false;
        adxFailed = false;
        fbFailed = false;
        fblFailed = false;
        unusedFailed = false;
        bannerFailed = false;
        loadAt(adIndex);
    }

    /**
     * Looks up the four containers only when a different root is bound; binding null keeps the
     * earlier container references.
     */
    public void bindAdRoot(View root) {
        if (rootView != root) {
            rootView = root;

            if (rootView != null) {
                fbContainer = (LinearLayout) rootView.findViewById(fbContainerId);
                adFrame = (FrameLayout) rootView.findViewById(admobLayoutId);
                fbBannerContainer = (FrameLayout) rootView.findViewById(mopubLayoutId);
                bannerFrame = (FrameLayout) rootView.findViewById(admobBannerLayoutId);
            }

        }
    }
    /**
     * Renders the held ad according to adType into its container inside root; with adType 0 it
     * only stores the arguments. Visibility is left to the show*Layout methods.
     */
    public void showAd(Context context, View root, int fbLayout, int adLayout, int pos, AdCallback adCallback, boolean videoEnabled) {
        this.context = context;
        rootView = root;
        fbLayoutRes = fbLayout;
        adLayoutRes = adLayout;
        adPosition = pos;
        callback = adCallback;
        this.videoEnabled = videoEnabled;
        if (adType == AD_FB) {
            fbContainer = (LinearLayout) rootView.findViewById(fbContainerId);
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null && fbContainer != null) {
                fbContainer.removeAllViews();
                ViewGroup adView = (ViewGroup) inflater.inflate(fbLayoutRes, fbContainer, false);
                // Detaches the ad from any view it was registered on earlier, so inflateAd can
                // register it on the freshly inflated layout, which inflateAd also adds to
                // fbContainer.
                fbAd.unregisterView();
                inflateAd(fbAd, adView);
                if (callback != null) {
                    callback.onFbShow(this);
                }
            }


        } else if (adType == AD_ADMOB_OTHER) {
            adFrame = (FrameLayout) rootView.findViewById(admobLayoutId);
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null && adFrame != null) {
                try {
                    // adLayoutRes must have a UnifiedNativeAdView root. Binding runs before
                    // removeAllViews, so if the cast or binding throws, the frame keeps its
                    // previous content.
                    UnifiedNativeAdView adChild = (UnifiedNativeAdView) inflater.inflate(adLayoutRes, null);
                    bindAdmobView(admobNativeAd, adChild);
                    adFrame.removeAllViews();
                    adFrame.addView(adChild);
                    if (callback != null) {
                        callback.onAdmobOtherShow(this);
                    }
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }

        } else if (adType == AD_ADMOB) {
            adFrame = (FrameLayout) rootView.findViewById(admobLayoutId);
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null && adFrame != null) {
                try {
                    // Same rendering as the branch above, but the callback also receives the load
                    // manager's key and the ad itself.
                    UnifiedNativeAdView adChild = (UnifiedNativeAdView) inflater.inflate(adLayoutRes, null);
                    bindAdmobView(admobNativeAd, adChild);
                    adFrame.removeAllViews();
                    adFrame.addView(adChild);
                    if (callback != null) {
                        callback.onAdmobShow(admobWrapper, admobNativeAd, this);
                    }
                } catch (Throwable tr) {

                }

            }

        } else if (adType == AD_ADMOB_BANNER) {
            bannerFrame = (FrameLayout) rootView.findViewById(admobBannerLayoutId);
            if (bannerFrame != null && bannerAdView != null) {

                try {
                    // addView throws if bannerAdView still has a parent in another frame; the
                    // throwable is caught and this frame is left empty.
                    bannerFrame.removeAllViews();
                    bannerFrame.addView(bannerAdView);
                    if (callback != null) {
                        callback.onAdmobBannerShow(this);
                    }
                } catch (Throwable tr) {

                }

            }

        }

    }
    /**
     * Based only on container visibility, not on whether a Facebook ad is loaded.
     */
    public boolean isFbShowing() {
        return fbContainer != null && fbContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Each of the three show*Layout methods makes one container visible and hides the other three;
     * containers that were not found are skipped.
     */
    public void showAdmobLayout() {
        if (adFrame != null) {
            adFrame.setVisibility(View.VISIBLE);
        }
        if (fbContainer != null) {
            fbContainer.setVisibility(View.GONE);
        }

        if (fbBannerContainer != null) {
            fbBannerContainer.setVisibility(View.GONE);

        }
        if (bannerFrame != null) {
            bannerFrame.setVisibility(View.GONE);
        }
    }

    public void showAdmobBannerLayout() {
        if (bannerFrame != null) {
            bannerFrame.setVisibility(View.VISIBLE);
        }
        if (fbBannerContainer != null) {
            fbBannerContainer.setVisibility(View.GONE);

        }
        if (adFrame != null) {
            adFrame.setVisibility(View.GONE);
        }
        if (fbContainer != null) {
            fbContainer.setVisibility(View.GONE);
        }

    }

    public void showFbLayout() {
        if (fbContainer != null) {
            fbContainer.setVisibility(View.VISIBLE);
        }
        if (adFrame != null) {
            adFrame.setVisibility(View.GONE);
        }

        if (fbBannerContainer != null) {
            fbBannerContainer.setVisibility(View.GONE);
        }
        if (bannerFrame != null) {
            bannerFrame.setVisibility(View.GONE);
        }
    }

    public boolean isLoading() {
        return this.loading;
    }

    /**
     * An ad counts as ready only while it is loaded and its last successful load is less than an
     * hour old.
     */
    public boolean isReady() {
        return isAdLoaded() && isTimeValid();
    }

    long lastLoadTime = 0;

    /**
     * lastLoadTime is stamped by each success listener; 3600000 ms is one hour, so an ad loaded at
     * time t is valid at t+59 min and stale at t+61 min. While it is still 0 the check is false.
     */
    public boolean isTimeValid() {
        return System.currentTimeMillis() - lastLoadTime < 3600000L;
    }

    /**
     * For Facebook the SDK is asked directly; the AdMob and banner types only check that their
     * objects were kept.
     */
    public boolean isAdLoaded() {

        if (adType == AD_FB) {
            return fbAd.isAdLoaded();
        } else if (adType == AD_ADMOB_OTHER) {
            return admobNativeAd != null;

        } else if (adType == AD_ADMOB) {
            return admobNativeAd != null && admobWrapper != null;

        } else if (adType == AD_ADMOB_BANNER) {
            return bannerAdView != null;
        }
        return false;
    }

    private int picMarginStart = 0;
    private int targetWidthStart = 0;

    /**
     * A single value applies the same margin to both sides; bindAdmobView subtracts the start
     * margin and inflateAd the end margin from screenWidth.
     */
    public void setPicMarginPx(int marginPx) {
        setPicMarginPx(marginPx, marginPx);
    }

    public void setPicMarginPx(int start, int end) {
        picMarginStart = start;
        picMarginEnd = end;
    }

    /**
     * Takes effect on the next banner request, which copies admobBannerSize into its loader.
     */
    public void setAdmobAdSize(int width, int height) {
        admobBannerSize = new AdSize(width, height);
    }

    private int picMarginEnd = 0;
    /**
     * Width of the Facebook cover; 0 means screenWidth - picMarginEnd is used instead.
     */
    private int targetWidth = 0;


    public void setTargetWidth(int width) {
        setTargetWidth(width, width);
    }

    public void setTargetWidth(int startWidth, int endWidth) {
        targetWidthStart = startWidth;
        targetWidth = endWidth;
    }

    public int extraOffset = 0;

    /**
     * Values stored in adType; showAd and isAdLoaded branch on them.
     */
    private static final int AD_FB = 1;
    private static final int AD_ADMOB_OTHER = 2;
    private static final int AD_ADMOB = 3;
    private static final int AD_ADMOB_BANNER = 5;

    /**
     * Clearing loading before notifying lets onLoadEnd start another loadAd right away.
     */
    private void finishLoading() {
        loading = false;
        if (callback != null) {
            callback.onLoadEnd();
        }
    }

    /**
     * Tries the source at currentIndex. A usable source records its index, starts its asynchronous
     * request, stamps its load time and returns with loading still true. A source with no id or
     * rule permission recurses with ++adIndex. A known source still inside its window falls
     * through to finishLoading without trying later entries. Callers always pass adIndex, so
     * currentIndex and the field agree.
     */
    private void loadAt (int currentIndex) {
        try {
        // An index past the end, including an empty list, ends the run with adType left at 0; a
        // null list throws, and the outer catch leads to finishLoading.
        if (currentIndex < adPriorityList.size()) {
            String adMode;
            try {
                adMode = adPriorityList.get(currentIndex);
            } catch (Exception e) {
                adMode = null;
            }
            Logger.e("RedTube", placementId + "  selectAd currentIndex = " +  currentIndex + " adMode = " + adMode);
            if ("admob_ecpm_floor".equalsIgnoreCase(adMode)) {
                // ECPM, AdMob and ADX use CACHE_DURATION, Facebook sources use refreshMs and the
                // banner uses bannerTimeoutMs; Math.abs also lets a source load when the clock has
                // moved backwards by more than the window.
                boolean ecpmEnabled = Math.abs(System.currentTimeMillis() - ecpmLoadTime) > CACHE_DURATION;
                if (ecpmEnabled) {
                    if (!TextUtils.isEmpty(reserveId)) {
                        Logger.e("RedTube", placementId + "  admob high load");
                        ecpmIndex = currentIndex;
                        // The request result arrives later on a listener, so returning here leaves
                        // the run open until that listener finishes or advances it.
                        loadAdmobAd(reserveId);
                        ecpmLoadTime = System.currentTimeMillis();
                        return;
                    } else {
                        loadAt(++adIndex);
                        return;
                    }
                }
            } else if ("facebook".equalsIgnoreCase(adMode)) {
                boolean fbEnable = Math.abs(System.currentTimeMillis() - fbLoadTime) > refreshMs;
                if (fbEnable) {
                    String fbAdId = nextFbId(context);
                    // Facebook needs both a non-empty id and permission from ShowRuleManager for
                    // this placement; without either the next source is tried.
                    if (!TextUtils.isEmpty(fbAdId) && ShowRuleManager.getInstance().isLoadEnable(placementId)) {
                        Logger.e("RedTube", placementId + "  facebook load");
                        fbIndex = currentIndex;

                        loadFbAd(fbAdId);
                        fbLoadTime = System.currentTimeMillis();
                        return;
                    } else {
                        loadAt(++adIndex);
                        return;
                    }
                }
            } else if ("fbl".equalsIgnoreCase(adMode)) {
                boolean fblEnable = Math.abs(System.currentTimeMillis() - fblLoadTime) > refreshMs;
                if (fblEnable) {
                    String fblAdId = nextFblId(context);
                    if (!TextUtils.isEmpty(fblAdId) && ShowRuleManager.getInstance().isLoadEnable(placementId)) {
                        Logger.e("RedTube", placementId + "  fbl load");
                        fblIndex = currentIndex;

                        // Both Facebook sources go through loadFbAd and the shared fbAd field;
                        // FacebookAdListener tells them apart by comparing adIndex with fbIndex
                        // and fblIndex.
                        loadFbAd(fblAdId);
                        fblLoadTime = System.currentTimeMillis();
                        return;
                    } else {
                        loadAt(++adIndex);
                        return;
                    }
                }
            } else if ("admob".equalsIgnoreCase(adMode)) {
                boolean admobEnable = Math.abs(System.currentTimeMillis() - admobLoadTime) > CACHE_DURATION;
                if (admobEnable) {
                    // Either a usable MagicAdManager entry or a non-empty admobId is enough; the
                    // ids themselves are then supplied through getDefaultAdmobId.
                    if (MagicAdManager.getInstance().isMagicUsable(placementId) || !TextUtils.isEmpty(admobId)) {
                        admobIndex = currentIndex;
                        loadAdmobNative();
                        admobLoadTime = System.currentTimeMillis();
                        return;
                    } else {
                        loadAt(++adIndex);
                        return;
                    }
                }

            } else if ("adx".equalsIgnoreCase(adMode)) {
                boolean adxEnable = Math.abs(System.currentTimeMillis() - adxLoadTime) > CACHE_DURATION;
                if (adxEnable) {
                    if (!TextUtils.isEmpty(fallbackId)) {
                        Logger.e("RedTube", placementId + "  adx load");
                        adxIndex = currentIndex;
                        loadAdmobAd(fallbackId);
                        adxLoadTime = System.currentTimeMillis();
                        return;
                    } else {
                        loadAt(++adIndex);
                        return;
                    }
                }

            } else if ("admob_banner".equalsIgnoreCase(adMode)) {
                // Unlike the other windows this difference is not made absolute. With an empty
                // bannerId the banner still loads when MagicAdManager reports a usable banner for
                // the placement.
                boolean bannerEnable = System.currentTimeMillis() - bannerLoadTime > bannerTimeoutMs;
                if (bannerEnable) {
                    if (TextUtils.isEmpty(bannerId)) {
                        if (!MagicAdManager.getInstance().isMagicUsableBanner(placementId)) {
                            loadAt(++adIndex);
                            return;
                        }
                    }
                    Logger.e("RedTube", placementId + "  admobBanner load ");

                    bannerIndex = currentIndex;
                    loadAdmobBanner();
                    bannerLoadTime = System.currentTimeMillis();
                    return;
                }
            } else {
                // unknown ad mode: skip to the next one
                loadAt(++adIndex);
                return;
            }
        }
    } catch (Exception e) {

    }
        finishLoading();//必须加上，否则遇到异常,会导致广告一直卡在加载中的问题
    }


    /**
     * Copies the ad's assets into view. When video is enabled it first sizes the media view; then
     * the headline, which has no guard, so a missing title view throws to showAd's catch; then the
     * optional body, icon and button, each guarded separately. setNativeAd comes last, after every
     * asset view is set.
     */
    private void bindAdmobView(final UnifiedNativeAd uad, UnifiedNativeAdView view) {
        if (videoEnabled) {
            VideoController vc = uad.getVideoController();
            if (vc.hasVideoContent()) {
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            }

            try {


                MediaView adMedia = (MediaView) view.findViewById(R.id.ad_media);
                view.setMediaView(adMedia);
                if (adMedia != null) {
                    adMedia.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                        @Override
                        public void onChildViewAdded(View parent, View child) {
                            if (child instanceof ImageView) {
                                ImageView iv = (ImageView) child;
                                iv.setAdjustViewBounds(true);
                            }
                        }

                        @Override
                        public void onChildViewRemoved(View parent, View child) {

                        }
                    });
                    // A ratio of 0 means no video, so the first image's bitmap gives width /
                    // height instead; for example 1200x628 gives about 1.91.
                    float ratio = vc.getAspectRatio();
                    if (ratio == 0.0f) {
                        // 没有视频内容
                        List<NativeAd.Image> imgs = uad.getImages();
                        if (imgs.size() > 0) {
                            Drawable bigPic = imgs.get(0).getDrawable();
                            if (bigPic != null && (bigPic instanceof BitmapDrawable)) {
                                Bitmap bm = ((BitmapDrawable) bigPic).getBitmap();
                                int w = bm.getWidth();
                                int h = bm.getHeight();
                                ratio = (float) w / (float) h;
                                Logger.e("NativeAd", "populateAppInstallAdView -bigPic(" + w + "," + h + ")");
                            }
                        }
                    }
                    if (ratio > 0.0f) {
                        // Example: screenWidth 1080, margin 0, ratio 1.91 gives h = 565, under a
                        // 640 cap; a square image gives 1080, capped to 640.
                        int h = (int) ((screenWidth - picMarginStart) / ratio);
                        if (h > maxAdHeight) {
                            h = maxAdHeight;
                        }
                        ViewGroup.LayoutParams lp = adMedia.getLayoutParams();
                        lp.height = h;
                        // The params object was already changed; setting it again requests a new
                        // layout with the new height.
                        adMedia.setLayoutParams(adMedia.getLayoutParams());
                    }
                }
            } catch (Exception aaaa) {
            }
        }


        TextView ttv = (TextView) view.findViewById(R.id.txt_ads_banner_title);
        if (titleColor != null) {
            ttv.setTextColor(titleColor);
        }
        ttv.setText(uad.getHeadline());

        view.setHeadlineView(ttv);

        try {
            TextView tdv = (TextView) view.findViewById(R.id.txt_ads_banner_des);
            tdv.setText(uad.getBody());
            if (bodyColor != null) {
                tdv.setTextColor(bodyColor);
            }
            view.setBodyView(tdv);

        } catch (Exception tdee) {

        }

        try {
            ImageView ll = (ImageView) view.findViewById(R.id.img_ads_banner_logo);
            // A missing icon hides the logo view rather than leaving an empty image.
            if (uad.getIcon() == null) {
                ll.setVisibility(View.GONE);
            } else {
                ll.setImageDrawable(uad.getIcon().getDrawable());
                ll.setVisibility(View.VISIBLE);
            }
            view.setIconView(ll);
        } catch (Exception llee) {

        }

        try {
            Button ttt = (Button) view.findViewById(R.id.btn_ads_banner);
            ttt.setText(uad.getCallToAction());

            if (buttonTextColor != null) {
                ttt.setTextColor(buttonTextColor);
            }
            if (buttonBgColor != null) {
                ttt.setBackgroundColor(buttonBgColor);

            }

            view.setCallToActionView(ttt);
        } catch (Exception ttee) {

        }

        view.setNativeAd(uad);

    }
    /**
     * The parameter shadows the field of the same name and is the Facebook id chosen by loadAt.
     * Each call replaces fbAd with a new ad and a new listener; an empty id moves on to the next
     * source.
     */
    private void loadFbAd(String placementId) {
        if (!TextUtils.isEmpty(placementId)) {
            fbAd = new com.facebook.ads.NativeAd(context, placementId);
            try {
                fbAd.setAdListener(new FacebookAdListener());
                fbAd.loadAd(com.facebook.ads.NativeAd.MediaCacheFlag.ALL);
            } catch (Throwable aa) {

            }
        } else {
            loadAt(++adIndex);
        }
    }
    /**
     * Lazily creates one Handler on the main looper and reuses it.
     */
    private Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Used for the ECPM source with reserveId and the ADX source with fallbackId; a success stores
     * the ad as AD_ADMOB_OTHER, with no load-manager key.
     */
    private void loadAdmobAd(final String adUnitId) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // finishLoading runs before the null check, so even a null ad ends the run,
                // leaving adType unchanged.
                finishLoading();
                if (unifiedNativeAd != null) {

                    Logger.e("RedTube", placementId + "  admob loaded index =" + adIndex);
                    adType = AD_ADMOB_OTHER;
                    admobNativeAd = unifiedNativeAd;
                    lastLoadTime = System.currentTimeMillis();
                    if (callback != null) {
                        callback.onAdmobLoaded();
                    }
                }
            }
        });
        NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder();

        adOptions.setAdChoicesPlacement(adChoicesPlacement);
        adOptions.setImageOrientation(imageOrientation);
        builder.withNativeAdOptions(adOptions.build());

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // When the context activity is finishing, the failure is dropped and the chain
                // stops here with loading still true.
                if (isActivityAlive()) {
                    Logger.e("RedTube", placementId + "  admob index = " + adIndex + " errorcode = " + i);
                    // Advances only when the failing position belongs to an AdMob-style source
                    // that has not yet failed this run. Example: list [admob_ecpm_floor, adx]
                    // gives ecpmIndex 0 and adxIndex 1; a failure at adIndex 0 sets ecpmFailed and
                    // starts adx at 1.
                    if ((adIndex == ecpmIndex && !ecpmFailed) || (adIndex == admobIndex && !admobFailed) || (adIndex == adxIndex && !adxFailed)) {
                        if (adIndex == ecpmIndex) {
                            ecpmFailed = true;
                        } else if (adIndex == admobIndex) {
                            admobFailed = true;
                        } else if (adIndex == adxIndex) {
                            adxFailed = true;
                        }
                        admobNativeAd = null;
                        // The next source is started before onAdmobFailed, so the callback sees
                        // the chain already moved on.
                        loadAt(++adIndex);
                        if (callback != null) {
                            callback.onAdmobFailed(i);
                        }
                    }

                }

            }

            @Override
            public void onAdOpened() {
                if (callback != null) {
                    callback.onAdmobOtherOpened();
                }
                applyClickBlock();
            }
        }).build();

        try {
            // The request comes from AdRequestFactory; a throwable here is swallowed, and then
            // neither listener is called for this source.
            adLoader.loadAd(AdRequestFactory.getAdRequestBuilder().build());
        } catch (Throwable tr) {

        }
    }

    /**
     * Marks the tapped view's tag true; the delayed double-click check reads that tag.
     */
    private View.OnClickListener tagClickListener() {
        if (tagClickListener == null) {
            tagClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setTag(true);
                }
            };
        }
        return tagClickListener;
    }

    /**
     * Hides the tapped view; used as the cover's second-tap listener in double-click mode.
     */
    private View.OnClickListener dismissClickListener() {
        if (dismissClickListener == null) {
            dismissClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    Logger.e("RedTube", placementId + " dismiss DbCover");
                }
            };
        }
        return dismissClickListener;
    }

    /**
     * Delegates the AdMob source to AdmobNativeLoadManager, which gets its ids back through
     * getDefaultAdmobId. The failure rule matches loadAdmobAd; a success stores the ad as AD_ADMOB
     * together with its key, and any exception during setup skips to the next source.
     */
    private void loadAdmobNative() {
        try {
            AdmobNativeLoadManager manager = new AdmobNativeLoadManager(this);
            manager.context = context;
            manager.logTag = placementId;
            manager.adChoicesPlacement = adChoicesPlacement;
            manager.imageOrientation = imageOrientation;

            manager.setAdmobNativeLoadManagerCallback(new AdmobNativeLoadManager.Callback() {
                @Override
                public void onAdmobFailed(int i) {
                    if (isActivityAlive()) {
                        Logger.e("RedTube", placementId + "  admob index = " + adIndex + " errorcode = " + i);
                        if ((adIndex == ecpmIndex && !ecpmFailed) || (adIndex == admobIndex && !admobFailed) || (adIndex == adxIndex && !adxFailed)) {
                            if (adIndex == ecpmIndex) {
                                ecpmFailed = true;
                            } else if (adIndex == admobIndex) {
                                admobFailed = true;
                            } else if (adIndex == adxIndex) {
                                adxFailed = true;
                            }
                            admobNativeAd = null;
                            loadAt(++adIndex);
                            if (callback != null) {
                                callback.onAdmobFailed(i);
                            }
                        }

                    }

                }

                @Override
                public void onAdmobLoaded(AdKey adKey, UnifiedNativeAd uad) {
                    finishLoading();
                    if (uad != null) {
                        Logger.e("RedTube", placementId + "  admob loaded index =" + adIndex);
                        adType = AD_ADMOB;
                        admobNativeAd = uad;
                        admobWrapper = adKey;
                        lastLoadTime = System.currentTimeMillis();
                        if (callback != null) {
                            callback.onAdmobLoaded();
                        }

                    }

                }

                @Override
                public void onAdmobOpened(AdKey adKey) {
                    if (callback != null) {
                        callback.onAdmobOpened(adKey);
                    }
                    // Opening an ad also runs the placement's click-block rule.
                    applyClickBlock();
                }
            });
            manager.refreshAd();
        } catch (Exception pppp) {
            loadAt(++adIndex);
        }


    }

    /**
     * Loads a banner through AdmobBannerLoader, which asks nextAdmobBannerId for its id. Failures
     * are not gated on isActivityAlive, and on success the callback runs before finishLoading.
     */
    private void loadAdmobBanner() {
        AdmobBannerLoader manager = new AdmobBannerLoader(new AdmobBannerLoader.BannerIdProvider() {
            @Override
            public String getDefaultAdmobBannerId() {
                return nextAdmobBannerId(context);
            }
        });
        manager.adSize = admobBannerSize;
        manager.context = context;
        manager.logPrefix = placementId;

        manager.setAdmobNativeLoadManagerCallback(new AdmobBannerLoader.BannerListener() {

            @Override
            public void onAdmobBannerFailed(int i) {
                Logger.e("RedTube", placementId + "  admob BANNER index = " + adIndex + " errorcode = " + i);
                if (adIndex == bannerIndex && !bannerFailed) {
                    bannerFailed = true;
                    loadAt(++adIndex);
                    if (callback != null) {
                        callback.onAdmobBannerFaild(i);
                    }
                }

            }

            @Override
            public void onAdmobBannerLoaded(AdView adView, AdKey adKey) {
                Logger.e("RedTube", placementId + "  admob BANNER loaded index = " + adIndex);

                bannerAd = adKey;
                bannerAdView = adView;
                adType = AD_ADMOB_BANNER;
                lastLoadTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onAdmobBannerLoaded();
                }
                finishLoading();
            }

            @Override
            public void onAdClosed() {
                Logger.e("RedTube", placementId + "  admob BANNER closed index = " + adIndex);
                // Resetting the timestamp to 0 makes the banner pass its window on the next
                // loadAt, so a closed banner can be reloaded at once.
                bannerLoadTime = 0;

                if (callback != null) {
                    callback.onAdmobBannerClose();
                }
            }

            @Override
            public void onAdmobBannerOpened(AdKey adKey) {
                if (callback != null) {
                    callback.onAdmobBannerOpened();
                }
                applyClickBlock();
            }
        });
        manager.refreshAd();

    }

    /**
     * Reads the per-placement delay from BlockRuleCache and, when it is positive, shows the
     * ClickOverlay for that delay; any exception is swallowed so a click is never interrupted.
     */
    private void applyClickBlock() {

        try {
            long delayTime = BlockRuleCache.getInstance().getBlockBackAfterClickTime(placementId);
            if (delayTime > 0) {
                ClickOverlay.getInstance().showAdClickView(delayTime);
            }
        } catch (Exception ee) {
        }

    }

    private void release() {

    }

    /**
     * Only runs while maxAdHeight is 0 or less, so later initAd calls keep the first sizes. A null
     * context throws and is swallowed, leaving all three sizes at 0.
     */
    private void computeSizes() {
        int h = maxAdHeight;

        try {
            if (h <= 0) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                screenWidth = displayMetrics.widthPixels;
                screenHeight = displayMetrics.heightPixels;

                if (heightDivisor > 0) {
                    maxAdHeight = screenHeight / heightDivisor;
                } else {
                    maxAdHeight = screenHeight / 3;
                }
            }
        } catch (Exception tr) {
        }
    }

    /**
     * An Activity counts as alive until it is finishing; any other non-null Context counts as
     * alive, and null does not.
     */
    private boolean isActivityAlive() {
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing();
        }
        return context != null;
    }

    /**
     * One instance per loadFbAd call; the Facebook and "fbl" sources share it and are told apart
     * by adIndex.
     */
    class FacebookAdListener implements com.facebook.ads.AdListener {
        @Override
        public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
            Logger.e("RedTube", placementId + "  fb index = " + adIndex + " errorcode = " + error.getErrorCode());
            if (adIndex == fbIndex && !fbFailed) {
                fbFailed = true;
                // fbAd is cleared before loadAt runs, so an ad object created by a following
                // Facebook source is kept.
                fbAd = null;
                loadAt(++adIndex);
                if (callback != null) {
                    callback.onFbFailed(error.getErrorCode());
                }
            } else if (adIndex == fblIndex && !fblFailed) {
                fblFailed = true;
                fbAd = null;
                loadAt(++adIndex);
                if (callback != null) {
                    callback.onFbFailed(error.getErrorCode());
                }
            }
        }

        @Override
        public void onAdClicked(com.facebook.ads.Ad ad) {
            Logger.e("RedTube", placementId + "  ad clicked");
            if (callback != null) {
                callback.onFbClicked();
            }
            try {
                ShowRule onlineRule = ShowRuleManager.getInstance().getRule(placementId);
                if (onlineRule != null && onlineRule.getBlockBackAfterClickTime() > 0) {
                    ClickOverlay.getInstance().showAdClickView(onlineRule.getBlockBackAfterClickTime());
                }
            } catch (Exception exceptionaa) {

            }
        }

        @Override
        public void onLoggingImpression(com.facebook.ads.Ad ad) {

        }

        @Override
        public void onAdLoaded(com.facebook.ads.Ad ad) {
            // Loading always ends, but adType changes only when the reporting ad is the current
            // fbAd, so a result from a replaced request leaves the held ad as it was.
            finishLoading();
            if (fbAd != null && fbAd == ad) {
                Logger.e("RedTube", placementId + "  fb loaded index =" + adIndex);
                adType = AD_FB;
                lastLoadTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onFbLoaded();
                }
            }

        }
    }

    /**
     * This class only looks this container up and hides it in the show*Layout methods.
     */
    private FrameLayout fbBannerContainer;
    private int admobBannerLayoutId = R.id.layout_admob_banner;
    private int mopubLayoutId = R.id.layout_mopub;

    /**
     * Called by AdmobNativeLoadManager through AdIdProvider to get the next AdMob id for this
     * controller.
     */
    @Override
    public String getDefaultAdmobId() {
        return nextAdmobId(context);
    }

    /**
     * Fills adView from a Facebook ad, sizes the cover, adds an AdChoices badge, registers click
     * areas according to the placement's ShowRule, attaches adView to fbContainer and may add a
     * tap cover. Title and body views are required; a missing one throws to the outer catch before
     * anything is attached.
     */
    public void inflateAd(com.facebook.ads.NativeAd nativeAd, View adView) {
        try {
            ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
            TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
            TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
            com.facebook.ads.MediaView nativeAdMedia = (com.facebook.ads.MediaView) adView.findViewById(R.id.nativeAdMedia);

            Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);
            FrameLayout adChoicesContainer = (FrameLayout) adView.findViewById(R.id.layout_ad_choise_view);
            // Setting the Text
            if (nativeAdCallToAction != null) {
                // The call-to-action button is optional; when it is present it is shown and takes
                // the custom colours.
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                if (buttonTextColor != null) {
                    nativeAdCallToAction.setTextColor(buttonTextColor);
                }
                if (buttonBgColor != null) {
                    nativeAdCallToAction.setBackgroundColor(buttonBgColor);
                }
                nativeAdCallToAction.setVisibility(View.VISIBLE);
            }

            nativeAdTitle.setText(nativeAd.getAdTitle());
            if (titleColor != null) {
                nativeAdTitle.setTextColor(titleColor);
            }
            nativeAdBody.setText(nativeAd.getAdBody());
            if (bodyColor != null) {
                nativeAdBody.setTextColor(bodyColor);
            }


            // Downloading and setting the ad icon.
            com.facebook.ads.NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
            // Download and setting the cover image.
            if (nativeAdMedia != null) {
                if (fixedCoverWidth) {
                    com.facebook.ads.NativeAd.Image fbCoverImage = nativeAd.getAdCoverImage();
                    int bw = fbCoverImage.getWidth();
                    int bh = fbCoverImage.getHeight();
                    int ww = targetWidth;
                    if (ww == 0) {
                        ww = screenWidth - picMarginEnd;
                    }

                    // Example: cover 1200x628, targetWidth 0, screenWidth 1080, picMarginEnd 0
                    // gives ww 1080, ratio 0.9 and hh 565, which a 640 cap leaves unchanged.
                    double ratio = ww * 1.0 / bw;
                    int hh = (int) (bh * ratio);
                    hh = Math.min(hh, maxAdHeight);
                    ViewGroup.LayoutParams nativeAdMediaLayoutParams = nativeAdMedia.getLayoutParams();
                    nativeAdMediaLayoutParams.height = hh;
                    nativeAdMediaLayoutParams.width = ww;
                    nativeAdMedia.setLayoutParams(nativeAdMediaLayoutParams);
                }
                nativeAdMedia.setNativeAd(nativeAd);
            }
            // The 18 dp badge is placed bottom-right only while the activity is alive; the
            // container belongs to the freshly inflated adView, so badges do not pile up.
            if (isActivityAlive() && adChoicesContainer != null) {
                adChoicesView = new AdChoicesView(context, nativeAd, true);
                int width = DateUtils.dp2Px(18);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width);
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                adChoicesContainer.addView(adChoicesView, lp);
            }


            final ShowRule onlineRule = ShowRuleManager.getInstance().getRule(placementId);
            Logger.e("RedTube", placementId + " RULE = " + (null != onlineRule ? onlineRule.toString() : "null"));

            List<View> clickableViews = new ArrayList<>();
            // Click style 1 makes the whole view clickable, 2 the icon, title, body and button, 3
            // only the button; any other value, or no rule, adds the media view to the set of
            // style 2.
            switch (onlineRule != null ? onlineRule.getClickStyle() : 0) {
                case 1:
                    nativeAd.registerViewForInteraction(adView);
                    break;
                case 2:
                    if (nativeAdIcon != null) {
                        clickableViews.add(nativeAdIcon);
                    }
                    if (nativeAdTitle != null) {
                        clickableViews.add(nativeAdTitle);
                    }
                    if (nativeAdBody != null) {
                        clickableViews.add(nativeAdBody);
                    }
                    if (nativeAdCallToAction != null) {
                        clickableViews.add(nativeAdCallToAction);
                    }
                    nativeAd.registerViewForInteraction(adView, clickableViews);
                    break;
                case 3:
                    if (nativeAdCallToAction != null) {
                        clickableViews.add(nativeAdCallToAction);
                    }
                    nativeAd.registerViewForInteraction(adView, clickableViews);
                    break;
                default:
                    if (nativeAdMedia != null) {
                        clickableViews.add(nativeAdMedia);
                    }
                    if (nativeAdIcon != null) {
                        clickableViews.add(nativeAdIcon);
                    }
                    if (nativeAdTitle != null) {
                        clickableViews.add(nativeAdTitle);
                    }
                    if (nativeAdBody != null) {
                        clickableViews.add(nativeAdBody);
                    }
                    if (nativeAdCallToAction != null) {
                        clickableViews.add(nativeAdCallToAction);
                    }
                    nativeAd.registerViewForInteraction(adView, clickableViews);
                    break;
            }

            fbContainer.removeAllViews();
            fbContainer.addView(adView);

            // The cover appears when the rule asks for a double click or a positive clickable
            // delay. Taps during the delay only mark its tag. After the delay, a tapped cover or a
            // rule without double click hides it; otherwise the next tap hides it, so in
            // double-click mode one tap is absorbed before the ad can be clicked.
            if (onlineRule != null && (onlineRule.isDoubleClick() || onlineRule.getClickableDelay() > 0)) {
                final View doubleClickCover = adView.findViewById(R.id.db_cover);
                if (doubleClickCover != null) {
                    Logger.e("RedTube", placementId + " show DbCover");
                    doubleClickCover.setVisibility(View.VISIBLE);
                    doubleClickCover.setTag(false);
                    doubleClickCover.setOnClickListener(tagClickListener());
                    mainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean isClicked = false;
                            try {
                                // A tag that is not a Boolean throws here, which leaves isClicked
                                // false.
                                isClicked = (Boolean) doubleClickCover.getTag();
                            } catch (Exception exception) {
                            }
                            if (isClicked || !onlineRule.isDoubleClick()) {
                                doubleClickCover.setVisibility(View.GONE);
                                Logger.e("RedTube", placementId + " dismiss DbCover");
                            } else {
                                doubleClickCover.setOnClickListener(dismissClickListener());
                            }
                        }
                    }, onlineRule.getClickableDelay());
                }
            }
        } catch (Throwable thrrr) {
            thrrr.printStackTrace();
        }
    }

}
