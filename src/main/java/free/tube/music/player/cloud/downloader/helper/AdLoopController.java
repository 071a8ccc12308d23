/*
 * Rotates ads through three slots into a single bound root view, as a process-wide singleton. Each
 * slot is an AdController that is created lazily, given timeouts from RemoteConfig, and loaded
 * with this object as its callback. play shows the first ready slot; if none is ready, it reloads
 * all slots and retries after loopGapMs. A show callback then reports the slot to the listener,
 * reloads every slot and schedules the next run after that ad type's minimum show time. pause and
 * unbinding stop the loop, and binding a new root first unbinds the old one, which resets the show
 * timer.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.Logger;

import java.util.HashMap;
import java.util.Map;

public class AdLoopController extends free.tube.music.player.cloud.downloader.ads.AdController.AdCallback  {
    private static final String TAG = "RedTube_LoopTag";

    private static AdLoopController instance;
    /**
     * Each timing below is a RemoteConfig value in seconds multiplied by 1000 in loadParams, so 30
     * seconds becomes 30000 ms.
     */
    private long loopGapMs;
    private long fbTimeoutMs;
    private long admobTimeoutMs;
    private long admobBannerTimeoutMs;
    private long fbShowMinMs;
    private long admobShowMinMs;
    private long admobBannerShowMinMs;
    /**
     * Filled lazily by loadSlot with one AdController per slot id; every access here holds the
     * slotIds lock.
     */
    final Map<String, free.tube.music.player.cloud.downloader.ads.AdController> adHolders = new HashMap<>();
    /**
     * This order is the preference order that findReadyAd uses when picking a slot to show.
     */
    final String[] slotIds = {"SLay1", "SLay2", "SLay3"};

    private OnCacheAdShowListener listener = null;
    private View adRootView = null;

    /**
     * Re-enters play with the last listener. It is skipped while paused, so a post that was
     * already queued cannot restart a stopped loop.
     */
    Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                play("Run", listener);
            }
        }
    };
    /**
     * Starts true, so nothing runs until play is called with a bound root.
     */
    private boolean paused = true;
    /**
     * Together with showDelay, marks when the current ad may be replaced; both at 0 means it may
     * be replaced at once.
     */
    private long lastShowTime = 0;
    private long showDelay = 0;
    final Context appContext;
    final Handler handler;


    private AdLoopController(Context context) {
        this.appContext = context.getApplicationContext();
        // The no-argument Handler uses the constructing thread's looper, and every delayed run of
        // loopRunnable executes there.
        this.handler = new Handler();
        initConfig();
    }

    private void initConfig() {
        loadParams();
    }

    /**
     * Called from each show callback. It notifies the listener, records the show time and minimum
     * delay, and preloads all slots for the next turn. Only while running does it replace any
     * pending run with one due after the delay.
     */
    private void scheduleNext(long delay, free.tube.music.player.cloud.downloader.ads.AdController slot){
        if (listener != null) {
            listener.onCacheAdShow(slot);
        }
        lastShowTime = System.currentTimeMillis();
        showDelay = delay;
        loadAll(appContext);
        if(!paused){
            handler.removeCallbacks(loopRunnable);
            handler.postDelayed(loopRunnable, delay);
        }
    }

    private void loadAll(Context context) {
        Logger.e(TAG, "loadAll");
        // Holds the same lock as loadParams and findReadyAd while slots are created and loaded.
        synchronized (slotIds){
            for(String slotId:slotIds){
                loadSlot(context, slotId);
            }
        }
    }

    private void loadSlot(Context context, String slotId){
        free.tube.music.player.cloud.downloader.ads.AdController ad = adHolders.get(slotId);
        // On a slot's first use, this creates its controller with a size of the screen width in dp
        // minus one by 50, plus the current timeouts.
        if(ad == null){
            ad = new free.tube.music.player.cloud.downloader.ads.AdController();
            ad.initAd(context, slotId);
            ad.setAdmobAdSize(DateUtils.px2Dp(context.getResources().getDisplayMetrics().widthPixels) - 1, 50);
            ad.fbTimeoutMs = fbTimeoutMs;
            ad.admobTimeoutMs = admobTimeoutMs;
            ad.bannerTimeoutMs = admobBannerTimeoutMs;
            adHolders.put(slotId, ad);
        }
        // Only slots that are not yet ready are asked to load, and this object receives the
        // results.
        if(!ad.isReady()){
            ad.loadAd(context, this);
        }
    }

    private void showAd2(free.tube.music.player.cloud.downloader.ads.AdController ad) {
        Logger.d(TAG, "show " + ad.placementId + ", mAdRootView " + (adRootView == null ? "is null" : "isValid"));
        // Without a bound root nothing is shown, so no show callback arrives and the rotation does
        // not advance.
        if (adRootView != null) {
            ad.bindAdRoot(adRootView);
            ad.showAd(adRootView.getContext(), adRootView, R.layout.facebook_banner_ad, R.layout.admob_play_banner_ads, R.layout.mp_banner_ads, this, false);
        }
    }

    /**
     * Clears the root, stops the loop and zeroes the timer, so the next bound root can show an ad
     * at once.
     */
    private void unbindRoot(String action) {
        adRootView = null;
        pause("unbind");
        lastShowTime = 0;
        showDelay = 0;
        Logger.d(TAG, "unbindAdRoot [" + action + "]");
    }

    private void loadParams(){
        free.tube.music.player.cloud.downloader.settings.RemoteConfig remoteConfig = RemoteConfig.getInstance();
        loopGapMs = remoteConfig.getPbLoopCheckGapSecond() * 1000;
        fbTimeoutMs = remoteConfig.getPbTimeoutFbSecond() * 1000;
        admobTimeoutMs = remoteConfig.getPbTimeoutAdmobSecond() * 1000;
        admobBannerTimeoutMs = remoteConfig.getPbTimeoutAdmobBannerSecond() * 1000;
        fbShowMinMs = remoteConfig.getPbShowminFbSecond() * 1000;
        admobShowMinMs = remoteConfig.getPbShowminAdmobSecond() * 1000;
        admobBannerShowMinMs = remoteConfig.getPbShowminAdmobBannerSecond() * 1000;
        // Pushes the new timeouts into slots that already exist; slots created later get them in
        // loadSlot. New show minimums take effect at the next scheduleNext.
        synchronized (slotIds){
            for(String slotId:slotIds){
                free.tube.music.player.cloud.downloader.ads.AdController ad = adHolders.get(slotId);
                if(ad  != null){
                    ad.fbTimeoutMs = fbTimeoutMs;
                    ad.admobTimeoutMs = admobTimeoutMs;
                    ad.bannerTimeoutMs = admobBannerTimeoutMs;
                }
            }
        }
    }

    /**
     * Returns the first ready slot in slotIds order, or null if none is ready.
     */
    private free.tube.music.player.cloud.downloader.ads.AdController findReadyAd(){
        synchronized (slotIds){
            for(String slotId:slotIds){
                free.tube.music.player.cloud.downloader.ads.AdController ad = adHolders.get(slotId);
                if(ad != null && ad.isReady()){
                    return ad;
                }
            }
        }
        return null;
    }

    private void onAdInteraction(){

    }

    /**
     * Lazy creation under a class lock. Only the context from the first call is kept; later
     * contexts are ignored.
     */
    public static AdLoopController getInstance(Context context) {
        synchronized (AdLoopController.class) {
            if (instance == null) {
                instance = new AdLoopController(context);
            }
        }
        return instance;
    }

    /**
     * Does nothing before the first getInstance call has created the instance.
     */
    public static void reloadParams(){
        if(instance != null){
            instance.loadParams();
        }
    }

    public void bindAdRoot(View adRoot, String action) {
        // A null root or the root already bound is ignored. Otherwise the old root is unbound
        // first, which pauses the loop, so play must be called again.
        if (adRoot != null && adRootView != adRoot) {
            unbindRoot("bind");
            adRootView = adRoot;
            Logger.d(TAG, "bindAdRoot [" + action + "]");
        }
    }

    @Override
    public void onAdmobBannerOpened() {
        onAdInteraction();
    }

    @Override
    public void onAdmobBannerShow(free.tube.music.player.cloud.downloader.ads.AdController slot) {
        Logger.e(TAG, "onAdmobBannerShow "+slot.placementId);
        // Shows the banner layout and holds it for admobBannerShowMinMs before the next rotation.
        slot.showAdmobBannerLayout();
        scheduleNext(admobBannerShowMinMs, slot);
    }

    @Override
    public void onAdmobOpened(free.tube.music.player.cloud.downloader.ads.loader.AdKey key) {
        onAdInteraction();
    }

    @Override
    public void onAdmobOtherOpened() {
        onAdInteraction();
    }

    @Override
    public void onAdmobOtherShow(free.tube.music.player.cloud.downloader.ads.AdController slot) {
        Logger.e(TAG, "onAdmobShow "+slot.placementId);
        // Shows the admob layout and holds it for admobShowMinMs before the next rotation.
        slot.showAdmobLayout();
        scheduleNext(admobShowMinMs, slot);
    }

    @Override
    public void onAdmobShow(free.tube.music.player.cloud.downloader.ads.loader.AdKey key, UnifiedNativeAd unifiedAdmobNativeAd, free.tube.music.player.cloud.downloader.ads.AdController slot) {
        Logger.e(TAG, "onAdmobShow "+slot.placementId);
        // Shows the admob layout and holds it for admobShowMinMs before the next rotation.
        slot.showAdmobLayout();
        scheduleNext(admobShowMinMs, slot);
    }

    @Override
    public void onFbClicked() {
        onAdInteraction();
    }

    @Override
    public void onFbShow(free.tube.music.player.cloud.downloader.ads.AdController slot) {
        Logger.e(TAG, "onFbShow "+slot.placementId);
        // Shows the fb layout and holds it for fbShowMinMs before the next rotation.
        slot.showFbLayout();
        scheduleNext(fbShowMinMs, slot);
    }

    @Override
    public void onLoadEnd() {

    }


    /**
     * Removes only this controller's pending run and keeps the timer, so a later play waits out
     * only the remaining delay.
     */
    public void pause(String action) {
        Logger.d(TAG, "pause ["+action+"]");
        paused = true;
        handler.removeCallbacks(loopRunnable);
    }

    public void play(String action, OnCacheAdShowListener listener) {
        // Does nothing without a bound root, and leaves the paused state unchanged.
        if (adRootView == null) {
            return;
        }
        Logger.d(TAG, "play ["+action+"]");
        paused = false;
        // Kept before any show, since scheduleNext reports to it and the delayed runs pass it on.
        this.listener = listener;
        // Gives the remaining wait for the current ad. With showDelay at 30000 and a show 10000 ms
        // ago, 20000 remains and the run is posted for then; at 0 or below, the next ad may show
        // now.
        long restDelay = showDelay - (System.currentTimeMillis() - lastShowTime);
        if (restDelay <= 0) {
            free.tube.music.player.cloud.downloader.ads.AdController slot = findReadyAd();
            if (slot != null) {
                // The next run is scheduled only once the show callback arrives, not here.
                showAd2(slot);
            } else {
                // No slot is ready, so this loads all slots and checks again after loopGapMs.
                loadAll(appContext);
                handler.removeCallbacks(loopRunnable);
                handler.postDelayed(loopRunnable, loopGapMs);
            }

        } else {
            Logger.d(TAG, "play, restDelay:"+restDelay);
            handler.removeCallbacks(loopRunnable);
            handler.postDelayed(loopRunnable, restDelay);
        }
    }


    /**
     * Receives each shown slot just before its next-rotation delay is scheduled.
     */
    public interface OnCacheAdShowListener {

        void onCacheAdShow(free.tube.music.player.cloud.downloader.ads.AdController slot);
    }

    public void unbindAdRoot(View adRoot, String action) {
        if (adRoot != null) {
            // Only the currently bound root can unbind; a call for any other view is ignored.
            if (adRootView == adRoot) {
                unbindRoot(action);
            }
        }
    }
}
