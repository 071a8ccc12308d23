/*
 * Picks and shows one native or banner ad for a placement by walking an ordered list of network
 * names, one entry at a time, until an ad shows or the list runs out. refreshAd clears the
 * per-round failure flags and calls loadAdAt at index 0. A loader's failure callback advances
 * adIndex and calls loadAdAt again. A successful load inflates the ad into its container, hides
 * the other containers, starts the button flash and ends the round in finishLoad. Per-network
 * timestamps throttle reloads, and the loading flag keeps rounds from overlapping, so initAd must
 * run before the first refreshAd.
 */
package free.tube.music.player.cloud.downloader.ads;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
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
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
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
import free.tube.music.player.cloud.downloader.view.FlashView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the AdIdProvider for AdmobNativeLoadManager through getDefaultAdmobId. The public fields
 * set layout ids, colours and sizes and are read when an ad is inflated, so set them before
 * calling refreshAd.
 */
public class AdController2 extends AdPlacementExt implements AdmobNativeLoadManager.AdIdProvider {

    /**
     * Searched for the AdMob, facebook and banner containers each time a loaded ad is shown, so it
     * must be non-null by the time any request succeeds.
     */
    public View rootView;

    /**
     * 加载广告的上下文对象
     */
    public Context context;

    /**
     * 按钮闪光效果的视图
     */
    private FlashView flashView;
    /**
     * 广告回调
     */
    private AdCallback adCallback;

    /**
     * Wall-clock time in ms of the last facebook request. The entry is requested again only after
     * refreshMs has passed; inside that window the round ends at this entry instead of moving on.
     */
    private long lastFbLoadTime = 0L;

    /**
     * Same as lastFbLoadTime for the fbl entry, also throttled by refreshMs.
     */
    private long lastFblLoadTime = 0L;

    /**
     * Time of the last AdMob native request, throttled by cacheTimeMs.
     */
    private long lastAdmobLoadTime = 0L;

    /**
     * Time of the last admob_ecpm_floor request, throttled by cacheTimeMs.
     */
    private long lastAdmobEcpmLoadTime = 0L;

    /**
     * Time of the last adx request, throttled by cacheTimeMs.
     */
    private long lastAdxLoadTime = 0L;

    private long lastOtherLoadTime = 0L;

    private long lastFallbackLoadTime = 0L;

    /**
     * Time of the last banner request, throttled by bannerTimeoutMs. onAdClosed sets it back to 0
     * so the next round can load a banner at once.
     */
    private long lastBannerLoadTime = 0L;

    /**
     * AdChoices在广告中的位置 1-rightTop
     */
    public int adChoicesPlacement = 1;

    /**
     * AdChoices View
     */
    public AdChoicesView adChoicesView;

    public int adChoicesSize;

    /**
     * 广告的图片方向
     */
    public int imageOrientation = 2;

    /**
     * Passed to every AdmobBannerLoader. It defaults to the 300x250 dp medium rectangle until
     * setAdmobAdSize replaces it.
     */
    private AdSize admobAdSize = AdSize.MEDIUM_RECTANGLE;

    /**
     * refreshAd clears the failure flags at the start of every round. A failure callback sets the
     * flag for its entry, so a repeated failure report for the same entry advances the list at
     * most once.
     */
    private Boolean ecpmFailed = false;

    private Boolean adxFailed = false;

    private Boolean admobOtherFailed = false;

    private Boolean admobFailed = false;

    private Boolean fbFailed = false;

    private Boolean fblFailed = false;

    private Boolean otherFailed = false;

    private Boolean bannerFailed = false;

    /**
     * 记录fb加载上的index
     */
    private int fbIndex = -1;

    /**
     * 记录fb high加载上的index
     */
    private int fblIndex = -1;

    /**
     * Priority index at which the ecpm entry was last requested. ecpm and adx both go through
     * loadAdmob and share one failure listener, so comparing these indexes with adIndex tells
     * which entry failed.
     */
    private int ecpmIndex = -1;

    /**
     * Priority index of the last adx request, compared with adIndex in the AdMob failure handlers.
     */
    private int adxIndex = -1;

    /**
     * 记录admob加载上的index
     */
    private int admobIndex = -1;

    /**
     * 记录other加载上的index
     */
    private int otherIndex = -1;

    /**
     * 记录fallback加载上的index
     */
    private int fallbackIndex = -1;

    /**
     * 记录banner加载上的index
     */
    private int bannerIndex = -1;

    /**
     * Looked up only when a banner loads, so it stays null until then; every hide step skips null
     * containers.
     */
    private FrameLayout bannerContainer;

    /**
     * Network names in the order they are tried, indexed by adIndex. Names are matched ignoring
     * case, and unrecognised names are skipped.
     */
    private List<String> priorityList;

    /**
     * 进行广告尝试加载的index
     */
    private int adIndex;

    /**
     * Created lazily by getHandler on the main looper, so the delayed cover checks in inflateAd
     * run on the UI thread.
     */
    private Handler mainHandler;

    /**
     * admobLayoutId has no default and stays 0 until set. It must name a layout whose root is a
     * UnifiedNativeAdView, or inflateAdmob fails and the round ends. The container id defaults to
     * R.id.layout_admob.
     */
    public int admobLayoutId, admobContainerId = R.id.layout_admob;
    /**
     * fbLayoutId also starts at 0 and must be set before a facebook ad can be shown.
     * nativeAdContainerId is the container showFacebookAd looks up.
     */
    public int fbLayoutId, nativeAdContainerId = R.id.nativeAdContainer;
    public int mopubContainerId = R.id.layout_mopub;
    public int mopubBannerContainerId = R.id.layout_mopub_banner;
    /**
     * Id of the container onAdmobBannerLoaded looks up to place the banner AdView.
     */
    public int admobBannerContainerId = R.id.layout_admob_banner;
    private FrameLayout tertiaryContainer;
    private FrameLayout secondaryContainer;
    /**
     * When true, populateAdmobView binds and sizes the MediaView. When false, the layout's media
     * view is never handed to the ad view.
     */
    public boolean videoEnabled;
    /**
     * 如果广告设置为flash
     */
    public boolean flashEnabled = false;
    /**
     * Holds the current sweep; each showButtonFlashAnimation cancels and replaces it, so only one
     * sweep runs at a time.
     */
    private ValueAnimator flashAnimator;

    /**
     * 应用到广告的按钮背景色
     */
    public Integer buttonBackgroundColor = null;
    /**
     * 应用到广告的按钮文本颜色
     */
    public Integer buttonTextColor = null;
    /**
     * 应用到广告的标题文本颜色
     */
    public Integer titleTextColor = null;
    /**
     * 应用到广告的描述文本颜色
     */
    public Integer bodyTextColor = null;
    /**
     * 屏幕高度除以该值得到广告图片的最大高度
     */
    public float bannerAspectRatio = 3f;
    /**
     * 广告图片所占宽度为屏幕宽度减去这两个值
     */
    private int picMarginLeft = 0;
    /**
     * A value above 0 sets the AdMob media width directly. At 0 the width is screenWidth minus
     * picMarginLeft.
     */
    private int targetWidth = 0;
    /**
     * Used only for the facebook media width, while picMarginLeft is used only for AdMob.
     */
    private int picMarginRight = 0;
    /**
     * Facebook counterpart of targetWidth. At 0 the width is screenWidth minus picMarginRight.
     */
    private int targetWidthFb = 0;
    /**
     * Bottom margin in px for the AdChoices badge that inflateAd adds to facebook ads.
     */
    public int adChoicesMarginBottom = 0;

    /**
     * True from refreshAd until finishLoad; while set, further refreshAd calls are ignored.
     */
    boolean loading = false;

    /**
     * Looked up again on every AdMob inflate; other paths hide it when it is non-null.
     */
    FrameLayout admobContainer;
    /**
     * The latest facebook request. Each loadFacebook call replaces it, and FbAdListener shows an
     * ad only if it is this exact instance.
     */
    private com.facebook.ads.NativeAd fbNativeAd;
    /**
     * Root of the inflated facebook layout, created fresh on each show.
     */
    private ViewGroup fbAdContainer;
    /**
     * Facebook host container, found in showFacebookAd. inflateAd adds into it, so it must be
     * found before inflateAd runs.
     */
    private LinearLayout linearAdContainer;

    /**
     * Filled by initScreenMetrics and 0 before it runs. When no target width is set, both media
     * widths start from screenWidth.
     */
    int screenWidth, screenHeight;

    /**
     * 广告图片的最大高度，未设置时按屏幕高度计算
     */
    public int maxAdHeight = 0;

    /**
     * Tries the entry at currentIndex. A recognised name either starts a request and returns,
     * leaving its callback to continue the round, or skips its missing id or disabled load by
     * recursing with ++adIndex. A recognised name still inside its throttle window, the name none,
     * an index past the end, and any exception all fall through to finishLoad. For example, with
     * [facebook, admob] and no facebook id, index 0 recurses to 1 and loads AdMob native.
     */
    private void loadAdAt(int currentIndex) {
        try {
            // Going past the end means every entry was skipped or failed, as index 2 would in a
            // two-entry list; control then drops to finishLoad.
            if (currentIndex < priorityList.size()) {//不能超出List长度
                String adMode;
                try {
                    adMode = priorityList.get(currentIndex);
                } catch (Exception e) {
                    // A null mode matches no branch and reaches the final else, which moves on to
                    // the next entry.
                    adMode = null;
                }
                Logger.e("RedTube", placementId + "  selectAd currentIndex = " + currentIndex + " adMode = " + adMode);

                if ("admob_ecpm_floor".equalsIgnoreCase(adMode)) {
                    // Math.abs also counts a clock set backwards as elapsed. If the window has not
                    // passed, nothing inside runs and the round ends at this entry rather than
                    // trying the next one.
                    if (Math.abs(System.currentTimeMillis() - lastAdmobEcpmLoadTime) > cacheTimeMs) {
                        // initAd copies admobId into reserveId when it is empty, so this skip
                        // happens only when both ids are empty.
                        if (TextUtils.isEmpty(reserveId)) {
                            loadAdAt(++adIndex);
                            return;
                        } else
                            Logger.e("RedTube", placementId + "  admob high load");
                        // The else above covers only the log line, so the index, the request and
                        // the timestamp are recorded whenever reserveId is set.
                        ecpmIndex = currentIndex;
                        loadAdmob(reserveId);
                        lastAdmobEcpmLoadTime = System.currentTimeMillis();
                        return;
                    }
                } else if ("facebook".equalsIgnoreCase(adMode)) {
                    if (Math.abs(System.currentTimeMillis() - lastFbLoadTime) > refreshMs) {
                        String admobId = nextFbId(context);
                        // Besides an empty id, the entry is skipped when ShowRuleManager reports
                        // loading disabled for this placement.
                        if (TextUtils.isEmpty(admobId) || !ShowRuleManager.getInstance().isLoadEnable(placementId)) {
                            loadAdAt(++adIndex);
                            return;
                        } else
                            Logger.e("RedTube", placementId + "  facebook load");
                        fbIndex = currentIndex;
                        loadFacebook(admobId);
                        lastFbLoadTime = System.currentTimeMillis();
                        return;
                    }
                } else if ("admob".equalsIgnoreCase(adMode)) {
                    if (Math.abs(System.currentTimeMillis() - lastAdmobLoadTime) > cacheTimeMs) {
                        if (MagicAdManager.getInstance().isMagicUsable(placementId) || !TextUtils.isEmpty(admobId)) {//魔方可用或有admob id时加载
                            // Unlike ecpm and adx, this entry goes through AdmobNativeLoadManager,
                            // so its results arrive through the callbacks set in loadAdmobNative.
                            admobIndex = currentIndex;
                            loadAdmobNative();
                            lastAdmobLoadTime = System.currentTimeMillis();
                        } else {
                            loadAdAt(++adIndex);
                        }
                        return;
                    }
                } else if ("adx".equalsIgnoreCase(adMode)) {
                    if (Math.abs(System.currentTimeMillis() - lastAdxLoadTime) > cacheTimeMs) {
                        // adx requests the fallbackId unit through loadAdmob; with no fallbackId
                        // the entry is skipped.
                        if (TextUtils.isEmpty(fallbackId)) {
                            loadAdAt(++adIndex);
                            return;
                        }
                        Logger.e("RedTube", placementId + "  adx load");
                        adxIndex = currentIndex;
                        loadAdmob(fallbackId);
                        lastAdxLoadTime = System.currentTimeMillis();
                        return;
                    }
                } else if ("fbl".equalsIgnoreCase(adMode)) {
                    // Without Math.abs, a clock that moved backwards gives a negative difference,
                    // so the round ends here until real time catches up.
                    if (System.currentTimeMillis() - lastFblLoadTime > refreshMs) {
                        String fbHighId = nextFblId(context);
                        if (TextUtils.isEmpty(fbHighId) || !ShowRuleManager.getInstance().isLoadEnable(placementId)) {
                            loadAdAt(++adIndex);
                            return;
                        } else
                            Logger.e("RedTube", placementId + "  fbl load");
                        fblIndex = currentIndex;
                        loadFacebook(fbHighId);
                        lastFblLoadTime = System.currentTimeMillis();
                        return;
                    }
                } else if ("admob_banner".equalsIgnoreCase(adMode)) {
                    // The banner uses its own throttle, bannerTimeoutMs, and the same no-abs
                    // comparison as fbl.
                    if (System.currentTimeMillis() - lastBannerLoadTime > bannerTimeoutMs) {
                        // A banner can load either from a configured bannerId or when the magic
                        // banner source is usable for this placement.
                        if (!TextUtils.isEmpty(bannerId) || MagicAdManager.getInstance().isMagicUsableBanner(placementId)) {
                            Logger.e("RedTube", placementId + "  admobBanner load ");
                            bannerIndex = currentIndex;
                            loadAdmobBanner();
                            lastBannerLoadTime = System.currentTimeMillis();
                        } else {
                            loadAdAt(++adIndex);
                        }
                        return;
                    }
                } else if ("none".equalsIgnoreCase(adMode)) {
                    // Hides every container and then ends the round, so no entry after none is
                    // tried.
                    hideAdViews();
                } else {
                    // Unknown names are skipped, so the list may contain entries this controller
                    // does not handle.
                    loadAdAt(++adIndex);
                    return;
                }
            }
        } catch (Exception e) {
        }
        // Reached when the round stops without a request in flight, including after a swallowed
        // exception.
        finishLoad();
    }


    /**
     * Binds a loaded unified native ad into the inflated view. It sizes the media view, fills
     * title, body, icon and call-to-action with optional colour overrides, and finally calls
     * setNativeAd. Body, icon and button each sit in their own try, so a missing one is skipped.
     * The title view is required: if it is missing, the exception reaches inflateAdmob, which
     * returns false.
     */
    private void populateAdmobView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        if (videoEnabled) {
            VideoController controller = unifiedNativeAd.getVideoController();
            if (controller.hasVideoContent()) {
                controller.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            }
            try {
                // The MediaView is registered whether or not the ad has video, so still images
                // also render in it.
                com.google.android.gms.ads.formats.MediaView mediaView = (com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.ad_media);
                adView.setMediaView(mediaView);
                if (mediaView != null) {
                    // Image children the SDK adds get adjustViewBounds, so they scale to the
                    // height set below.
                    mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                        @Override
                        public void onChildViewAdded(View parent, View child) {
                            if (child instanceof ImageView) {
                                ImageView imageView = (ImageView) child;
                                imageView.setAdjustViewBounds(true);
                            }
                        }

                        @Override
                        public void onChildViewRemoved(View parent, View child) {

                        }
                    });
                    // getAspectRatio returns 0 when unknown. The first image's bitmap then gives
                    // width over height; for example, 1200x628 gives about 1.91.
                    float aspectRatio = controller.getAspectRatio();
                    //宽高比未知时，尝试用第一张大图的尺寸估算
                    if (aspectRatio == 0f) {
                        List<NativeAd.Image> images = unifiedNativeAd.getImages();
                        if (images.size() > 0) {
                            NativeAd.Image image = images.get(0);
                            Drawable drawable = image.getDrawable();
                            if (drawable != null && drawable instanceof BitmapDrawable) {
                                Bitmap bigPic = ((BitmapDrawable) drawable).getBitmap();
                                aspectRatio = (float) bigPic.getWidth() / (float) bigPic.getHeight();
                                Logger.e("NativeAd", "populateAppInstallAdView -bigPic(" + bigPic.getWidth() + "," + bigPic.getHeight() + ")");
                            }
                        }
                    }
                    if (aspectRatio > 0f) {
                        //按宽高比设置媒体高度，不超过最大高度
                        int useWidth = targetWidth > 0 ? targetWidth : (screenWidth - picMarginLeft);
                        int useHeight = (int) (useWidth / aspectRatio);
                        // The height is capped by maxAdHeight. With a 1920 px screen and
                        // bannerAspectRatio 3 the cap is 640, so 544 is kept.
                        if (useHeight > maxAdHeight) {
                            useHeight = maxAdHeight;
                        }
                        // Setting the params again after changing them asks the view to lay out
                        // with the new height.
                        mediaView.getLayoutParams().height = useHeight;
                        mediaView.setLayoutParams(mediaView.getLayoutParams());
                    }
                }
            } catch (Exception e) {

            }
        }
        //标题
        TextView headLineView = adView.findViewById(R.id.txt_ads_banner_title);
        if (titleTextColor != null) {
            headLineView.setTextColor(titleTextColor);
        }
        headLineView.setText(unifiedNativeAd.getHeadline());
        adView.setHeadlineView(headLineView);

        try {
            //描述
            TextView bodyView = adView.findViewById(R.id.txt_ads_banner_des);
            bodyView.setText(unifiedNativeAd.getBody());
            if (bodyTextColor != null) {
                bodyView.setTextColor(bodyTextColor);
            }
            adView.setBodyView(bodyView);
        } catch (Exception e) {
        }
        try {
            //图标
            ImageView logoView = adView.findViewById(R.id.img_ads_banner_logo);
            // With no icon asset the logo view is hidden instead of keeping an old image.
            if (unifiedNativeAd.getIcon() == null) {
                logoView.setVisibility(View.GONE);
            } else {
                logoView.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                logoView.setVisibility(View.VISIBLE);
            }
            adView.setIconView(logoView);
        } catch (Exception e) {
        }

        try {
            //按钮
            Button buttonView = adView.findViewById(R.id.btn_ads_banner);
            buttonView.setText(unifiedNativeAd.getCallToAction());
            if (buttonTextColor != null) {
                buttonView.setTextColor(buttonTextColor);
            }
            if (buttonBackgroundColor != null) {
                buttonView.setBackgroundColor(buttonBackgroundColor);
            }
            adView.setCallToActionView(buttonView);
        } catch (Exception e) {
        }

        // flashView now points to this ad's flash view, so the next sweep runs on the ad just
        // bound. It is null if the layout has no flash_view.
        flashView = adView.findViewById(R.id.flash_view);

        // Called last, after every asset view has been registered on the ad view.
        adView.setNativeAd(unifiedNativeAd);
    }

    /**
     * 加载Admob广告
     */
    private void loadAdmob(String admobId) {
        // Requests one unified native ad for the given unit id; only the ecpm and adx entries use
        // it.
        AdLoader.Builder builder = new AdLoader.Builder(context, admobId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // A null ad is ignored, and the round is neither advanced nor finished here.
                if (unifiedNativeAd != null) {
                    Logger.e("RedTube", placementId + "  admob loaded index =" + adIndex);
                    // Once the Activity is finishing, the result is dropped without touching
                    // views.
                    if (!isHostAlive()) {
                        return;
                    }
                    // If inflation fails, the request ends in finishLoad() without a move to the
                    // next entry.
                    if (!inflateAdmob(unifiedNativeAd)) {
                        finishLoad();
                        return;
                    }
                    Logger.e("RedTube", placementId + "  admob inflated index =" + adIndex);
                    // The other containers are hidden only when the AdMob container actually
                    // became visible.
                    if (admobContainer != null && admobContainer.getVisibility() == View.VISIBLE) {
                        if (linearAdContainer != null) {
                            linearAdContainer.setVisibility(View.GONE);
                        }
                        if (secondaryContainer != null) {
                            secondaryContainer.setVisibility(View.GONE);
                        }
                        if (tertiaryContainer != null) {
                            tertiaryContainer.setVisibility(View.GONE);
                        }
                        if (bannerContainer != null) {
                            bannerContainer.setVisibility(View.GONE);
                        }
                    }

                    showButtonFlashAnimation();
                    if (adCallback != null) {
                        // This path reports onAdmobOtherLoaded without the ad object, unlike the
                        // manager path's onAdmobLoaded.
                        adCallback.onAdmobOtherLoaded();
                    }
                    finishLoad();
                }
            }
        });
        // The AdChoices corner and image orientation come from the public fields at request time.
        NativeAdOptions.Builder options = new NativeAdOptions.Builder();
        options.setAdChoicesPlacement(adChoicesPlacement);
        options.setImageOrientation(imageOrientation);
        builder.withNativeAdOptions(options.build());

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorcode) {
                if (!isHostAlive()) {
                    return;
                }
                Logger.e("RedTube", placementId + "  admob index = " + adIndex + " errorcode = " + errorcode);
                // Only the entry being tried may advance the list, and only once. Example: at
                // adIndex 2 with adxIndex 2, the first failure sets adxFailed and loads index 3. A
                // repeated report no longer matches, and neither does a late failure for an entry
                // the list has already left.
                if ((adIndex == ecpmIndex && !ecpmFailed) || (adIndex == admobIndex && !admobFailed) || (adIndex == adxIndex && !adxFailed)) {
                    if (adIndex == ecpmIndex) {
                        ecpmFailed = true;
                    } else if (adIndex == admobIndex) {
                        admobFailed = true;
                    } else if (adIndex == adxIndex) {
                        adxFailed = true;
                    }
                    if (adCallback != null) {
                        adCallback.onAdmobFailed(errorcode);
                    }
                    loadAdAt(++adIndex);
                }
            }

            @Override
            public void onAdOpened() {
                if (adCallback != null) {
                    adCallback.onAdmobOtherOpened();
                }
                // Opening the ad may also show the after-click overlay, depending on the
                // placement's block time.
                applyClickBlock();
            }
        }).build();

        // If starting the request throws, the round ends rather than moving to the next entry.
        try {
            adLoader.loadAd(AdRequestFactory.getAdRequestBuilder().build());
        } catch (Throwable throwable) {
            finishLoad();
        }
    }

    /**
     * Inflates admobLayoutId without a parent, fills it, and only then replaces the container's
     * content. It returns false on a missing container or inflater, or on any throwable; if
     * populating fails, the previous ad stays in the container.
     */
    private boolean inflateAdmob(UnifiedNativeAd unifiedNativeAd) {
        admobContainer = rootView.findViewById(admobContainerId);
        //创建一个填充器     填充admob   admobView
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null || admobContainer == null) {
            return false;
        }
        try {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) layoutInflater.inflate(admobLayoutId, null);
            populateAdmobView(unifiedNativeAd, adView);
            //刷新广告时清除旧的广告视图
            admobContainer.removeAllViews();
            admobContainer.addView(adView);
            //显示广告
            admobContainer.setVisibility(View.VISIBLE);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Hides all five containers; those not yet looked up are null and skipped.
     */
    private void hideAdViews() {
        if (admobContainer != null) admobContainer.setVisibility(View.GONE);
        if (linearAdContainer != null) linearAdContainer.setVisibility(View.GONE);
        if (secondaryContainer != null) secondaryContainer.setVisibility(View.GONE);
        if (tertiaryContainer != null) tertiaryContainer.setVisibility(View.GONE);
        if (bannerContainer != null) bannerContainer.setVisibility(View.GONE);
    }

    /**
     * 加载facebook原生广告
     */
    private void loadFacebook(String fbId) {
        // Each call builds a new NativeAd and replaces fbNativeAd, so results for earlier
        // instances fail FbAdListener's identity check. MediaCacheFlag.ALL asks the SDK to cache
        // all media before reporting the load.
        if (!TextUtils.isEmpty(fbId)) {
            fbNativeAd = new com.facebook.ads.NativeAd(context, fbId);
            try {
                fbNativeAd.setAdListener(new FbAdListener());
                fbNativeAd.loadAd(com.facebook.ads.NativeAd.MediaCacheFlag.ALL);
            } catch (Throwable e) {
                // An exception while starting the request ends the round without trying later
                // entries.
                finishLoad();
            }
        } else {
            // An empty id moves on to the next entry.
            loadAdAt(++adIndex);
        }
    }

    /**
     * Posted on flashView 1500 ms after each sweep ends to start the next one. It is removed
     * before a new sweep starts, so restarts don't stack.
     */
    private Runnable flashRunnable = new Runnable() {
        @Override
        public void run() {
            showButtonFlashAnimation();
        }
    };

    /**
     * Ends the round whether or not an ad was shown: it clears loading so refreshAd works again,
     * then reports onRefreshEnd.
     */
    private void finishLoad() {
        loading = false;
        if (adCallback != null) {
            adCallback.onRefreshEnd();
        }
    }

    /**
     * A null context counts as gone. A context that is not an Activity, such as the application
     * context, always counts as alive.
     */
    private boolean isHostAlive() {
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing();
        }
        return true;
    }

    /**
     * Runs the admob entry through a new AdmobNativeLoadManager, built for every request. It
     * passes this as the id provider, so getDefaultAdmobId supplies nextAdmobId. Its callbacks
     * behave like those in loadAdmob, except that a load reports onAdmobLoaded with the AdKey and
     * the ad.
     */
    private void loadAdmobNative() {
        try {
            AdmobNativeLoadManager admobNativeLoadManager = new AdmobNativeLoadManager(this);
            admobNativeLoadManager.context = context;
            admobNativeLoadManager.logTag = placementId;
            admobNativeLoadManager.adChoicesPlacement = adChoicesPlacement;
            admobNativeLoadManager.imageOrientation = imageOrientation;
            admobNativeLoadManager.setAdmobNativeLoadManagerCallback(new AdmobNativeLoadManager.Callback() {
                @Override
                public void onAdmobFailed(int errorcode) {
                    if (!isHostAlive()) {
                        return;
                    }
                    Logger.e("RedTube", placementId + "  admob index = " + adIndex + " errorcode = " + errorcode);
                    if ((adIndex == ecpmIndex && !ecpmFailed) || (adIndex == admobIndex && !admobFailed) || (adIndex == adxIndex && !adxFailed)) {
                        if (adIndex == ecpmIndex) {
                            ecpmFailed = true;
                        } else if (adIndex == admobIndex) {
                            admobFailed = true;
                        } else if (adIndex == adxIndex) {
                            adxFailed = true;
                        }
                        if (adCallback != null) {
                            adCallback.onAdmobFailed(errorcode);
                        }
                        loadAdAt(++adIndex);
                    }
                }

                @Override
                public void onAdmobLoaded(AdKey adKey, UnifiedNativeAd unifiedNativeAd) {
                    if (unifiedNativeAd != null) {
                        Logger.e("RedTube", placementId + "  admob loaded index =" + adIndex);
                        if (!isHostAlive()) {
                            return;
                        }
                        // As in loadAdmob, a failed inflate ends the request in finishLoad().
                        if (!inflateAdmob(unifiedNativeAd)) {
                            finishLoad();
                            return;
                        }
                        Logger.e("RedTube", placementId + "  admob inflated index =" + adIndex);
                        if (admobContainer != null && admobContainer.getVisibility() == View.VISIBLE) {
                            if (linearAdContainer != null) {
                                linearAdContainer.setVisibility(View.GONE);
                            }
                            if (secondaryContainer != null) {
                                secondaryContainer.setVisibility(View.GONE);
                            }
                            if (tertiaryContainer != null) {
                                tertiaryContainer.setVisibility(View.GONE);
                            }
                            if (bannerContainer != null) {
                                bannerContainer.setVisibility(View.GONE);
                            }
                        }
                        showButtonFlashAnimation();
                        if (adCallback != null) {
                            adCallback.onAdmobLoaded(adKey, unifiedNativeAd);
                        }
                        finishLoad();
                    }
                }

                @Override
                public void onAdmobOpened(AdKey adKey) {
                    if (adCallback != null) {
                        adCallback.onAdmobOpened(adKey);
                    }
                    applyClickBlock();
                }
            });
            // Starts the request; results come back through the callback set above.
            admobNativeLoadManager.refreshAd();
        } catch (Exception e) {
            // Unlike loadAdmob, an exception during setup moves on to the next entry instead of
            // ending the round.
            loadAdAt(++adIndex);
        }
    }

    /**
     * Reads the placement's after-click block time from BlockRuleCache. A positive value shows
     * ClickOverlay's click view for that time; zero, a negative value or any exception does
     * nothing.
     */
    private void applyClickBlock() {
        try {
            long blockTime = BlockRuleCache.getInstance().getBlockBackAfterClickTime(placementId);
            if (blockTime > 0) {
                ClickOverlay.getInstance().showAdClickView(blockTime);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Created on first use with the main looper, so posted runnables run on the UI thread whatever
     * thread calls this.
     */
    private Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private View.OnClickListener tagClickListener;

    /**
     * Shared by every cover: a tap only sets the view's tag to true, and the delayed check in
     * inflateAd reads that tag later.
     */
    private View.OnClickListener getTagClickListener() {
        if (tagClickListener == null) {
            tagClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setTag(true);
                }
            };
        }
        return tagClickListener;
    }

    private View.OnClickListener dismissClickListener;

    /**
     * After the delay, an untapped cover under a double-click rule switches to this listener, so
     * its next tap hides it.
     */
    private View.OnClickListener getDismissClickListener() {
        if (dismissClickListener == null) {
            dismissClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setVisibility(View.GONE);
                    Logger.e("RedTube", placementId + " dismiss DbCover");
                }
            };
        }
        return dismissClickListener;
    }

    /**
     * 展示已加载的Facebook原生广告
     */
    private void showFacebookAd() {
        // The container is looked up on every show; if it or the inflater is missing, the round
        // ends.
        linearAdContainer = rootView.findViewById(nativeAdContainerId);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null || linearAdContainer == null) {
            finishLoad();
            return;
        }

        //创建填充
        fbAdContainer = (ViewGroup) inflater.inflate(fbLayoutId, linearAdContainer, false);
        // Points the flash at this layout's view before binding; if inflateAd then fails, it still
        // refers to this unshown layout.
        flashView = fbAdContainer.findViewById(R.id.flash_view);
        Logger.e("RedTube", placementId + "  fb loaded index =" + adIndex);
        // Clears any views registered earlier for this ad instance before inflateAd registers the
        // new ones.
        fbNativeAd.unregisterView();
        if (!inflateAd(fbNativeAd, fbAdContainer)) {
            finishLoad();
            return;
        }
        // The container is made visible just before the check, so the other containers are always
        // hidden on this path.
        linearAdContainer.setVisibility(View.VISIBLE);
        if (linearAdContainer.getVisibility() == View.VISIBLE) {
            if (admobContainer != null) {
                admobContainer.setVisibility(View.GONE);
            }
            if (secondaryContainer != null) {
                secondaryContainer.setVisibility(View.GONE);
            }
            if (tertiaryContainer != null) {
                tertiaryContainer.setVisibility(View.GONE);
            }
            if (bannerContainer != null) {
                bannerContainer.setVisibility(View.GONE);
            }
        }
        showButtonFlashAnimation();
        if (adCallback != null) {
            adCallback.onFbLoaded();
        }
        finishLoad();
    }

    /**
     * 计算屏幕尺寸和广告图片最大高度
     */
    private void initScreenMetrics() {
        //获取屏幕尺寸；仅当先前未设置时计算广告图片最大高度。
        int maxSizePx = maxAdHeight;
        // A maxAdHeight above 0 set by the caller is kept. Otherwise it becomes screenHeight /
        // bannerAspectRatio, for example 1920 / 3 = 640, or screenHeight / 3 when the ratio is 0
        // or negative.
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            if (maxSizePx <= 0) {
                if (bannerAspectRatio > 0) {
                    maxAdHeight = (int) (screenHeight / bannerAspectRatio);
                } else {
                    maxAdHeight = screenHeight / 3;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 加载ADMOB BANNER广告
     */
    private void loadAdmobBanner() {
        // Each banner load builds a new loader whose provider returns nextAdmobBannerId when
        // asked.
        AdmobBannerLoader admobBannerLoader = new AdmobBannerLoader(new AdmobBannerLoader.BannerIdProvider() {
            @Override
            public String getDefaultAdmobBannerId() {
                return nextAdmobBannerId(context);
            }
        });
        // The size is copied at load time, so setAdmobAdSize affects only banners requested after
        // it.
        admobBannerLoader.adSize = admobAdSize;
        admobBannerLoader.context = context;
        admobBannerLoader.logPrefix = placementId;
        admobBannerLoader.setAdmobNativeLoadManagerCallback(new AdmobBannerLoader.BannerListener() {
            @Override
            public void onAdClosed() {
                Logger.e("RedTube", placementId + "  admob BANNER closed index = " + adIndex);
                // Zeroing the timestamp lets the next round pass the bannerTimeoutMs check and
                // load a new banner at once.
                lastBannerLoadTime = 0L;
                if (adCallback != null) {
                    adCallback.onAdmobBannerClose();
                }
            }

            @Override
            public void onAdmobBannerFailed(int errorcode) {
                Logger.e("RedTube", placementId + "  admob BANNER index = " + adIndex + " errorcode = " + errorcode);
                // Same once-per-entry guard as the native paths. The next entry is tried before
                // onAdmobBannerFaild is reported, so onRefreshEnd can arrive first if that entry
                // ends the round.
                if (adIndex == bannerIndex && !bannerFailed) {
                    bannerFailed = true;
                    loadAdAt(++adIndex);
                    if (adCallback != null) {
                        adCallback.onAdmobBannerFaild(errorcode);
                    }
                }
            }

            @Override
            public void onAdmobBannerLoaded(AdView adView, AdKey adKey) {
                // As in the native paths, a shown banner ends the request with finishLoad().
                if (isHostAlive()) {
                    Logger.e("RedTube", placementId + "  admob BANNER loaded index = " + adIndex);
                    // The banner replaces the container's old content, and the four other
                    // containers are hidden.
                    bannerContainer = rootView.findViewById(admobBannerContainerId);
                    if (bannerContainer != null) {
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(adView);
                        bannerContainer.setVisibility(View.VISIBLE);
                        if (linearAdContainer != null) {
                            linearAdContainer.setVisibility(View.GONE);
                        }
                        if (admobContainer != null) {
                            admobContainer.setVisibility(View.GONE);
                        }
                        if (secondaryContainer != null) {
                            secondaryContainer.setVisibility(View.GONE);
                        }
                        if (tertiaryContainer != null) {
                            tertiaryContainer.setVisibility(View.GONE);
                        }
                        if (adCallback != null) {
                            adCallback.onAdmobBannerLoaded(adKey, adView);
                        }
                        finishLoad();
                    } else {
                        // If the banner container is missing, the list moves on instead of ending
                        // the round.
                        loadAdAt(++adIndex);
                    }
                }
            }

            @Override
            public void onAdmobBannerOpened(AdKey adKey) {
                if (adCallback != null) {
                    adCallback.onAdmobBannerOpened();
                }
                // A banner open applies the same after-click overlay rule as the native ads.
                applyClickBlock();
            }
        });
        admobBannerLoader.refreshAd();
    }

    /**
     * List.remove(Object) drops only the first facebook and the first fbl entry. Indexes of later
     * entries move down by one per removal, and initAd loads a fresh list, which brings the
     * entries back.
     */
    public void clearFbPriority() {
        if (priorityList != null) {
            priorityList.remove("facebook");
            priorityList.remove("fbl");
        }
    }

    public void finitAd() {
        releaseAds();
    }

    /**
     * Called by AdmobNativeLoadManager through AdIdProvider; returns nextAdmobId for the current
     * context.
     */
    @Override
    public String getDefaultAdmobId() {
        return nextAdmobId(context);
    }

    /**
     * 根据传进来的Facebook广告和填充器 inflateAd
     */
    public boolean inflateAd(com.facebook.ads.NativeAd fbNativeAd, View adView) {
        // Fills the facebook layout and adds an AdChoices badge. It registers clickable views by
        // the placement's click style, then replaces the facebook container's content. Title and
        // body views are required, because a missing one throws and the method returns false.
        // linearAdContainer must already be set, which showFacebookAd does first.
        try {

            ImageView nativeAdIcon = adView.findViewById(R.id.nativeAdIcon);
            TextView nativeAdTitle = adView.findViewById(R.id.nativeAdTitle);
            TextView nativeAdBody = adView.findViewById(R.id.nativeAdBody);
            com.facebook.ads.MediaView nativeAdMedia = adView.findViewById(R.id.nativeAdMedia);
            Button nativeAdCallToAction = adView.findViewById(R.id.nativeAdCallToAction);
            FrameLayout adChoicesFrame = adView.findViewById(R.id.layout_ad_choise_view);
            if (nativeAdCallToAction != null) {
                nativeAdCallToAction.setText(fbNativeAd.getAdCallToAction());
                if (buttonTextColor != null) {
                    nativeAdCallToAction.setTextColor(buttonTextColor);
                }
                if (buttonBackgroundColor != null) {
                    nativeAdCallToAction.setBackgroundColor(buttonBackgroundColor);
                }
                nativeAdCallToAction.setVisibility(View.VISIBLE);
            }
            nativeAdTitle.setText(fbNativeAd.getAdTitle());
            if (titleTextColor != null) {
                nativeAdTitle.setTextColor(titleTextColor);
            }
            nativeAdBody.setText(fbNativeAd.getAdBody());
            if (bodyTextColor != null) {
                nativeAdBody.setTextColor(bodyTextColor);
            }
            // The icon is downloaded and shown by the SDK, so it may appear after the ad itself.
            com.facebook.ads.NativeAd.downloadAndDisplayImage(fbNativeAd.getAdIcon(), nativeAdIcon);
            if (nativeAdMedia != null) {
                // Example: a 1200x628 cover with width 1040 gives ratio 0.8667 and height 544,
                // before the maxAdHeight cap.
                com.facebook.ads.NativeAd.Image adCoverImage = fbNativeAd.getAdCoverImage();
                int imgWidth = adCoverImage.getWidth();
                int imgHeight = adCoverImage.getHeight();
                int useWidth = targetWidthFb > 0 ? targetWidthFb : (screenWidth - picMarginRight);
                double useRatio = (useWidth * 1.0d) / imgWidth;
                int useHeight = (int) (imgHeight * useRatio);//此时按照原图比例计算出来的高度
                if (useHeight > maxAdHeight) {
                    useHeight = maxAdHeight;
                }
                //设置广告图片高度
                ViewGroup.LayoutParams layoutParams = nativeAdMedia.getLayoutParams();
                layoutParams.height = useHeight;
                layoutParams.width = useWidth;
                nativeAdMedia.setLayoutParams(layoutParams);
                nativeAdMedia.setNativeAd(fbNativeAd);
                if (adCallback != null) {
                    // Reports the final media height, after the cap is applied.
                    adCallback.onFbInflate(useHeight);
                }
            }
            // The badge is a square of DateUtils.dp2Px(18) pinned bottom-right, added only while
            // the host is alive.
            if (isHostAlive() && adChoicesFrame != null) {
                adChoicesView = new AdChoicesView(context, fbNativeAd, true);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DateUtils.dp2Px(18), DateUtils.dp2Px(18), Gravity.BOTTOM | Gravity.RIGHT);
                layoutParams.bottomMargin = adChoicesMarginBottom;
                adChoicesFrame.addView(adChoicesView, layoutParams);
            }
            ShowRule showRule = ShowRuleManager.getInstance().getRule(placementId);
            // Without a rule, the click style is 0 and the default branch below applies.
            int clickStyle = showRule != null ? showRule.getClickStyle() : 0;
            Logger.e("RedTube", placementId + " RULE = " + (showRule != null ? showRule.toString() : "null"));
            // Style 1 registers the whole view; 2 registers icon, title, body and button; 3
            // registers only the button. Any other value, including 0, registers style 2's views
            // plus the media view.
            switch (clickStyle) {
                case 1:
                    //整个广告可点击
                    fbNativeAd.registerViewForInteraction(adView);
                    break;
                case 2:
                    //除去mediaView以外的点击
                    List<View> adViews = new ArrayList<>();
                    if (nativeAdIcon != null) adViews.add(nativeAdIcon);
                    if (nativeAdTitle != null) adViews.add(nativeAdTitle);
                    if (nativeAdBody != null) adViews.add(nativeAdBody);
                    if (nativeAdCallToAction != null) adViews.add(nativeAdCallToAction);
                    fbNativeAd.registerViewForInteraction(adView, adViews);
                    break;
                case 3:
                    //仅cta按钮点击
                    List<View> adViews2 = new ArrayList<>();
                    if (nativeAdCallToAction != null) adViews2.add(nativeAdCallToAction);
                    fbNativeAd.registerViewForInteraction(adView, adViews2);
                    break;
                default:
                    //默认可以点击的部分
                    List<View> adViews3 = new ArrayList<>();
                    if (nativeAdMedia != null) adViews3.add(nativeAdMedia);
                    if (nativeAdIcon != null) adViews3.add(nativeAdIcon);
                    if (nativeAdTitle != null) adViews3.add(nativeAdTitle);
                    if (nativeAdBody != null) adViews3.add(nativeAdBody);
                    if (nativeAdCallToAction != null) adViews3.add(nativeAdCallToAction);
                    fbNativeAd.registerViewForInteraction(adView, adViews3);
                    break;
            }
            // The new layout replaces whatever the facebook container held.
            linearAdContainer.removeAllViews();
            linearAdContainer.addView(adView);
            // With a double-click or delay rule, db_cover is shown over the ad and records a first
            // tap. Example with an 800 ms delay and double-click on: a cover still untapped at 800
            // ms stays until the next tap, and a cover tapped before then hides at 800 ms. Without
            // double-click it hides at 800 ms either way.
            if (showRule != null && (showRule.isDoubleClick() || showRule.getClickableDelay() > 0)) {
                View dbCover = adView.findViewById(R.id.db_cover);
                if (dbCover != null) {
                    Logger.e("RedTube", placementId + " show DbCover");
                    dbCover.setVisibility(View.VISIBLE);
                    dbCover.setTag(false);
                    dbCover.setOnClickListener(getTagClickListener());
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean tag;
                            try {
                                // A tag that cannot be read as a boolean counts as untapped.
                                tag = (boolean) dbCover.getTag();
                            } catch (Exception e) {
                                tag = false;
                            }
                            //未点击且需要双击时保留遮罩，点击后再隐藏
                            if (!tag && showRule.isDoubleClick()) {
                                dbCover.setOnClickListener(getDismissClickListener());
                            } else {
                                dbCover.setVisibility(View.GONE);
                                Logger.e("RedTube", placementId + " dismiss DbCover");
                            }
                        }
                    }, showRule.getClickableDelay());
                }
            }
            return true;
        } catch (Throwable throwable) {
            // Any throwable, including one from a missing required view, leads to false, and
            // showFacebookAd then ends the round.
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * 初始化广告加载
     */
    public void initAd() {
        // Must run before refreshAd: it sets the screen metrics, zeroes every throttle timestamp
        // and loads the priority list. Without it, priorityList is null and loadAdAt's catch ends
        // every round at once.
        initScreenMetrics();
        resetLastRefreshTime();
        priorityList = AdPriorityProvider.initInstance().getPriorityList(context.getApplicationContext(), placementId);
        // When no reserve id is set, the ecpm entry requests the placement's admobId.
        if (TextUtils.isEmpty(reserveId)) {
            reserveId = admobId;
        }
    }

    public boolean isAdsVisible() {
        // && binds tighter than ||, so each null check pairs with its own visibility test; the
        // result is true if any of the five containers is visible.
        return admobContainer != null && admobContainer.getVisibility() == View.VISIBLE ||
                linearAdContainer != null && linearAdContainer.getVisibility() == View.VISIBLE ||
                secondaryContainer != null && secondaryContainer.getVisibility() == View.VISIBLE ||
                tertiaryContainer != null && tertiaryContainer.getVisibility() == View.VISIBLE ||
                bannerContainer != null && bannerContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * 按优先级刷新广告
     */
    public void refreshAd() {
        // Ignored while a round is running. A new round starts at index 0 and clears every failure
        // flag but keeps the throttle timestamps, so an entry loaded recently ends the round at
        // its position.
        if (!loading) {
            loading = true;
            adIndex = 0;
            ecpmFailed = false;
            admobFailed = false;
            adxFailed = false;
            fbFailed = false;
            fblFailed = false;
            admobOtherFailed = false;
            otherFailed = false;
            bannerFailed = false;
            loadAdAt(adIndex);
        }
    }

    public void resetLastRefreshTime() {
        // Afterwards every entry passes its throttle check on the next round.
        lastAdmobLoadTime = 0L;
        lastAdmobEcpmLoadTime = 0L;
        lastAdxLoadTime = 0L;
        lastFbLoadTime = 0L;
        lastFblLoadTime = 0L;
        lastOtherLoadTime = 0L;
        lastFallbackLoadTime = 0L;
        lastBannerLoadTime = 0L;
    }

    public void setAdmobAdSize(int width, int height) {
        // Width and height are in dp, as the AdSize constructor expects.
        admobAdSize = new AdSize(width, height);
    }

    public void setCallback(AdCallback adCallback) {
        // Every call site checks for null, so passing null turns reporting off.
        this.adCallback = adCallback;
    }

    public void setPicMarginPx(int picMarginPx) {
        // Applies the same margin to the AdMob left margin and the facebook right margin.
        setPicMarginPx(picMarginPx, picMarginPx);
    }

    public void setPicMarginPx(int left, int right) {
        // left feeds only the AdMob width, and right feeds only the facebook width.
        this.picMarginLeft = left;
        this.picMarginRight = right;
    }

    public void setTargetWidth(int width) {
        setTargetWidth(width, width);
    }

    public void setTargetWidth(int width, int fbWidth) {
        // A value of 0 falls back to screenWidth minus the matching margin.
        this.targetWidth = width;
        this.targetWidthFb = fbWidth;
    }

    public void showButtonFlashAnimation() {
        // Does nothing unless flashEnabled is true and flashView is set. The animator is cancelled
        // before the runnable is removed because cancel fires onAnimationEnd, which posts
        // flashRunnable; the removal then drops that post.
        if (flashEnabled) {
            if (flashAnimator != null) flashAnimator.cancel();
            if (flashView != null) flashView.removeCallbacks(flashRunnable);
            if (flashView != null) {
                flashAnimator = new ValueAnimator();
                flashAnimator.setDuration(1000);
                flashAnimator.setObjectValues("");
                flashAnimator.setInterpolator(new LinearInterpolator());
                flashAnimator.setEvaluator(new TypeEvaluator() {
                    @Override
                    public Object evaluate(float v, Object o, Object t1) {
                        // The evaluator is used only for its fraction: x moves linearly from -500
                        // to 1500 px over 1000 ms, and v = 0.5 gives 500. The returned value is
                        // ignored.
                        flashView.setX(-500 + v * 2000);
                        return null;
                    }
                });
                flashAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(android.animation.Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(android.animation.Animator animator) {
                        // Waits 1500 ms before the next sweep, so the loop repeats about every 2.5
                        // s until the next call cancels it.
                        flashView.postDelayed(flashRunnable, 1500);
                    }

                    @Override
                    public void onAnimationCancel(android.animation.Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(android.animation.Animator animator) {

                    }
                });
                flashAnimator.start();
            }
        }
    }

    private void releaseAds() {

    }

    /**
     * A new listener is attached to each NativeAd request, and its methods read the controller's
     * current state.
     */
    class FbAdListener implements com.facebook.ads.AdListener {

        @Override
        public void onAdLoaded(Ad ad) {
            // Results for any NativeAd other than the latest request are ignored, as is a load
            // after the Activity starts finishing.
            if (fbNativeAd != null && fbNativeAd == ad) {
                if (!isHostAlive()) {
                    return;
                }
                //仅在加载此广告作为开始加载的最后一个广告时才显示它。
                showFacebookAd();
            }
        }

        @Override
        public void onError(Ad ad, AdError error) {
            // fb and fbl failures are told apart by comparing adIndex with the index each entry
            // recorded. As with banners, the next entry is tried before onFbFailed is reported.
            if (adIndex == fbIndex && !fbFailed) {
                Logger.e("RedTube", placementId + "  fb index = " + adIndex + " errorcode = " + error.getErrorCode());
                fbFailed = true;
                loadAdAt(++adIndex);
                if (adCallback != null) {
                    adCallback.onFbFailed(error.getErrorCode());
                }
            } else if (adIndex == fblIndex && !fblFailed) {
                Logger.e("RedTube", placementId + "  fbl index = " + adIndex + " errorcode = " + error.getErrorCode());
                fblFailed = true;
                loadAdAt(++adIndex);
                if (adCallback != null) {
                    adCallback.onFbFailed(error.getErrorCode());
                }
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.e("RedTube", placementId + "  ad clicked");
            if (adCallback != null) {
                adCallback.onFbClicked();
            }
            // Facebook clicks read the block time from ShowRule, while AdMob and banner opens read
            // it from BlockRuleCache.
            try {
                ShowRule showRule = ShowRuleManager.getInstance().getRule(placementId);
                if (showRule != null) {
                    long blockTime = showRule.getBlockBackAfterClickTime();
                    if (blockTime > 0) {
                        ClickOverlay.getInstance().showAdClickView(blockTime);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    }

    /**
     * Every method is an empty default, so a subclass overrides only the events it needs.
     * onRefreshEnd is sent once each time a round finishes through finishLoad.
     */
    public static class AdCallback {
        /**
         * Sent only for the admob entry through AdmobNativeLoadManager, with its AdKey and the ad.
         */
        public void onAdmobLoaded(AdKey adKey, UnifiedNativeAd unifiedNativeAd) {

        }

        public void onAdmobFailed(int errorcode) {

        }

        public void onAdmobOpened(AdKey adKey) {

        }

        /**
         * Sent when an ecpm or adx ad loaded through loadAdmob is shown; no ad object is passed.
         */
        public void onAdmobOtherLoaded() {

        }

        public void onAdmobOtherOpened() {

        }

        public void onAdmobBannerLoaded(AdKey adKey, AdView adView) {

        }

        public void onAdmobBannerFaild(int errorcode) {

        }

        public void onAdmobBannerOpened() {

        }

        /**
         * Sent when a banner closes, after its throttle timestamp has been reset.
         */
        public void onAdmobBannerClose() {

        }

        public void onFbFailed(int errorcode) {

        }

        public void onFbLoaded() {

        }

        public void onFbClicked() {

        }

        /**
         * Receives the facebook media height in px after the maxAdHeight cap.
         */
        public void onFbInflate(int height) {

        }

        public void onRefreshEnd() {

        }
    }
}
