/*
 * Decides when the app's main interstitial may load and show, through one lazily created instance.
 * Callers add points with recordPoint. checkCondition then matches a remote-config rule by time
 * since install and tests the point threshold, daily and hourly caps, a show gap, and the time
 * since PopAdManager and SearchPopManager last showed. tryLoadMainAd preloads either a native ad
 * through AdController or the standard InterstitialAds set. tryShowMainAd posts a message to a
 * main-thread handler, which shows the standard interstitial or opens NativeIntersActivity.
 * showCachedAd renders the cached native ad into a view. Points, last show time and show counts
 * are persisted in PrefStore, and each successful show records counts and resets the points.
 */
package free.tube.music.player.cloud.downloader.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.NativeIntersActivity;
import free.tube.music.player.cloud.downloader.interstitial.InterstitialAdBase.InterstitialAdCallback;
import free.tube.music.player.cloud.downloader.interstitial.InterstitialAds;
import free.tube.music.player.cloud.downloader.ads.loader.AdKey;
import free.tube.music.player.cloud.downloader.beans.DayHourLimitConfig;
import free.tube.music.player.cloud.downloader.helper.LifecycleTracker;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.TimeUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class InterstitialAdManager extends InterstitialAdCallback {
    private static final String TAG = "IntersAdv";

    private static InterstitialAdManager sInstance;

    /**
     * loadingAd holds the native controller being loaded or ready in cache. showCachedAd moves it
     * into showingAd, which keeps the displayed controller until it is released.
     */
    private AdController showingAd;
    private AdController loadingAd;
    /**
     * This flag is persisted. It picks "NITERS" or "NITERS_F" as the load key. When
     * enableNativeIntersAd is false, it also sends loading and showing to the standard
     * InterstitialAds path.
     */
    private boolean nativeIntersClicked = false;
    private boolean enableNativeIntersAd = true;

    /**
     * Guarded by synchronizing on the list itself, because reloadParams can rebuild it while
     * getMatchedRule iterates.
     */
    private final List<DayHourLimitConfig> rules = new ArrayList<>();
    /**
     * A float because recordPoint adds 1.5 for result 2.
     */
    private float point = 0;
    private long lastShowTime = 0;
    private int showCountHour = 0;
    private int showCountDay = 0;
    private final PrefStore prefs;
    /**
     * Message 1 carries the calling Activity in obj. Handling it here runs the show or activity
     * launch on the main thread, whatever thread tryShowMainAd was called from.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Uses the same test as tryLoadMainAd, so the show follows the path that was
                    // preloaded.
                    if(!enableNativeIntersAd && nativeIntersClicked){
                        showInterstitial();
                    }else {
                        startNativeIntersActivity((Activity)msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * Does nothing when no tracked activity is alive or the native cache is missing or expired.
     */
    private void startNativeIntersActivity(Activity activity){
        if(LifecycleTracker.getInstance().isAllDestoryed()){
            return;
        }

        if(isCacheValid()){
            Intent starter = new Intent(activity, NativeIntersActivity.class);
            activity.startActivity(starter);
            activity.overridePendingTransition(R.anim.pop_up_in, R.anim.pop_down_out);
        }
    }

    /**
     * Skips the load if a valid ad is cached or a load is in progress. Otherwise it replaces
     * loadingAd with a new controller for the key chosen by the click flag.
     */
    private void tryLoad2(Context ctx){
        if(isCacheValid()){
            Logger.d(TAG, "tryLoad, cache is valid");
            return;
        }else if(loadingAd != null && loadingAd.isLoading()){
            Logger.d(TAG, "tryLoad, cache is loading");
            return;
        }
        Logger.e(TAG, "tryLoad, do load");
        loadingAd = new AdController();
        loadingAd.initAd(ctx, nativeIntersClicked ? "NITERS" : "NITERS_F");
        loadingAd.loadAd(ctx, null);
    }

    /**
     * Has a side effect: a loaded ad whose time is no longer valid is dropped by clearing
     * loadingAd, so the next tryLoad2 starts a fresh load. An ad still loading returns false and
     * is left in place.
     */
    private boolean isCacheValid(){
        boolean result = false;
        if(loadingAd != null && loadingAd.isAdLoaded()){
            if(!loadingAd.isTimeValid()){
                loadingAd = null;
            }else{
                result = true;
            }
        }
        return result;
    }

    /**
     * prefs must be assigned before loadPoint and loadShowRecords, since both read from it.
     */
    private InterstitialAdManager() {
        prefs = PrefStore.getInstance();
        loadPoint();
        loadShowRecords();
        loadRules(ApplicationEx.getInstance());
        nativeIntersClicked = prefs.isNativeIntersClicked();
    }

    /**
     * Returns the first rule, in JSON key order, whose range accepts the time since install.
     * Math.abs makes a negative value positive before matching. If no rule matches, checkCondition
     * always fails.
     */
    private DayHourLimitConfig getMatchedRule() {
        long timeAfterInstall = Math.abs(TimeUtils.timeAfterInstallRemote());
        synchronized (rules) {
            for (DayHourLimitConfig rule : rules) {
                if (rule.isInLimit(timeAfterInstall)){
                    return rule;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds the rules from scratch. An entry whose value cannot be read or parsed is skipped,
     * so the other rules still load. Also refreshes enableNativeIntersAd from remote config.
     */
    private void loadRules(Context ctx) {
        RemoteConfig remoteConfig = RemoteConfig.getInstance();
        enableNativeIntersAd = remoteConfig.enableNativeIntersAd();
        synchronized (rules) {
            rules.clear();
            JSONObject ruleConfig = remoteConfig.getIntersAdMainRules();
            if (ruleConfig != null) {
                Iterator<String> mitTimes = ruleConfig.keys();
                if (mitTimes != null) {
                    while (mitTimes.hasNext()) {
                        String key = mitTimes.next().toString();
                        try {
                            DayHourLimitConfig limitRule = new DayHourLimitConfig(key, ruleConfig.getString(key));
                            rules.add(limitRule);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    }

    private void showInterstitial() {
        if(LifecycleTracker.getInstance().isAllDestoryed()){
            return;
        }
        // A non-null result from tryShow means an ad was shown. Only then are the show and point
        // reset recorded, so after a failure the points remain for the next attempt.
        if (InterstitialAds.getInstance().tryShow(null) != null) {
            Logger.e(TAG, "show Success!");
            // An analytics failure is swallowed so it cannot stop the count bookkeeping below.
            try {
                DateUtils.flurry(ApplicationEx.getInstance(),"InterMain-Show");
            } catch (Exception e) {

            }
            recordShow();
            resetPoint();
        } else {
            Logger.e(TAG, "show Fail!");
        }
    }

    private void loadPoint() {
        point = prefs.getFloat("intersan_point", 0);
    }

    private void resetPoint() {
        point = 0;
        prefs.setFloat("intersan_point", point);
    }

    private void loadShowRecords() {
        lastShowTime = prefs.getLong("intersan_last_showtime", 0);
        showCountHour = prefs.getInt("intersan_showcount_hour", 0);
        showCountDay = prefs.getInt("intersan_showcount_day", 0);
    }

    /**
     * Counts roll over by calendar date and clock hour in the default time zone. For example, last
     * show at 10:50 and now 11:05 on the same day: the hourly count resets to 0 and becomes 1,
     * while the daily count just increments. A lastShowTime of 0 falls on a different date, so
     * both counts reset.
     */
    private void recordShow() {
        Calendar now = Calendar.getInstance();
        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeInMillis(lastShowTime);
        if (lastCal.get(Calendar.YEAR) != now.get(Calendar.YEAR) ||
                lastCal.get(Calendar.MONTH) != now.get(Calendar.MONTH) ||
                lastCal.get(Calendar.DATE) != now.get(Calendar.DATE)) {
            showCountDay = 0;
            showCountHour = 0;
        } else if (lastCal.get(Calendar.HOUR_OF_DAY) != now.get(Calendar.HOUR_OF_DAY)) {
            showCountHour = 0;
        }
        showCountHour++;
        showCountDay++;
        lastShowTime = now.getTimeInMillis();

        prefs.setLong("intersan_last_showtime", lastShowTime);
        prefs.setInt("intersan_showcount_hour", showCountHour);
        prefs.setInt("intersan_showcount_day", showCountDay);
    }

    /**
     * Holding the class lock ensures concurrent first callers get the same single instance.
     */
    public static InterstitialAdManager getInstance() {
        synchronized (InterstitialAdManager.class) {
            if (sInstance == null) {
                sInstance = new InterstitialAdManager();
            }
            return sInstance;
        }
    }

    /**
     * Checks run in this order: rule exists, point threshold, zero caps, show gap, daily and
     * hourly caps, then both popup gaps. For example, a rule needing 3 points fails at 2.5. A cap
     * of 0 blocks all shows, while a negative cap means no limit because of the "> 0" tests. The
     * day and hour rollover resets only the in-memory counts, and recordShow persists them later.
     */
    private boolean checkCondition() {
        boolean result = false;
        DayHourLimitConfig rule = getMatchedRule();
        if (rule == null) {
            Logger.e(TAG, "checkCondition Fail! Cause has no Rule.");
        } else {
            Logger.d(TAG, "checkCondition:" + rule);
            if (point < rule.getPoint()) {
                Logger.e(TAG, "checkCondition Fail! Cause point untouch.");
            } else if (rule.getMaxCountLimitDay() == 0 || rule.getMaxCountLimitHour() == 0) {
                Logger.e(TAG, "checkCondition Fail! Cause count 0.");
            } else if (System.currentTimeMillis() - lastShowTime < rule.getShowGap()) {
                Logger.e(TAG, "checkCondition Fail! Cause in show gap.");
            } else {
                Calendar now = Calendar.getInstance();
                Calendar lastCal = Calendar.getInstance();
                lastCal.setTimeInMillis(lastShowTime);
                if (lastCal.get(Calendar.YEAR) != now.get(Calendar.YEAR) ||
                        lastCal.get(Calendar.MONTH) != now.get(Calendar.MONTH) ||
                        lastCal.get(Calendar.DATE) != now.get(Calendar.DATE)) {
                    showCountDay = 0;
                    showCountHour = 0;
                } else if (lastCal.get(Calendar.HOUR_OF_DAY) != now.get(Calendar.HOUR_OF_DAY)) {
                    showCountHour = 0;
                }

                if (rule.getMaxCountLimitDay() > 0 && showCountDay >= rule.getMaxCountLimitDay()) {
                    Logger.e(TAG, "checkCondition Fail! Cause max today.");
                } else if (rule.getMaxCountLimitHour() > 0 && showCountHour >= rule.getMaxCountLimitHour()) {
                    Logger.e(TAG, "checkCondition Fail! Cause max InHour.");
                } else {
                    long lastPopAdvTime = PopAdManager.getInstance().getLastShowTime();
                    long now1 = System.currentTimeMillis();
                    // Both PopAdManager's and SearchPopManager's last show must be at least the
                    // rule's popup gap ago.
                    if(now1 - lastPopAdvTime < rule.getPopwindowAdGap()) {
                        Logger.e(TAG, "checkCondition Fail! Cause in popAdGap.");
                    } else {
                        long lastSchPopAdvTime = SearchPopManager.getInstance().getLastShowTime();
                        long now2 = System.currentTimeMillis();
                        if(now2 - lastSchPopAdvTime < rule.getPopwindowAdGap()) {
                            Logger.e(TAG, "checkCondition Fail! Cause in schPopAdGap.");
                        } else {
                            result = true;
                        }
                    }

                }
            }
        }
        return result;
    }

    /**
     * Acts only once the instance exists. Before that, the constructor loads the rules on the
     * first getInstance.
     */
    public static void reloadParams(Context ctx) {
        if (sInstance != null) {
            sInstance.loadRules(ctx);
        }
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    /**
     * True while a show request is queued in the handler and not yet handled.
     */
    public boolean isReady2TryShow(){
        return mHandler != null && mHandler.hasMessages(1);
    }

    /**
     * Results 1 and 3 add one point and 2 adds 1.5. Any other value adds nothing but still
     * persists the current total. For example, calls with 1 then 2 give 2.5.
     */
    public void recordPoint(int result) {
        switch (result) {
            case 1:
                point++;
                break;
            case 2:
                point += 1.5;
                break;
            case 3:
                point++;
                break;
        }
        prefs.setFloat("intersan_point", point);
        Logger.d(TAG, "recordPoint: " + point);
    }

    public void recycleShowingCacheAd(){
        if(showingAd != null){
            showingAd.finitAd();
            showingAd = null;
        }
    }

    /**
     * Returns null when rootView is null or no valid cache exists. Otherwise it shows loadingAd in
     * rootView and returns it as the new showingAd. This manager keeps ownership, and the next
     * call or recycleShowingCacheAd releases it.
     */
    public AdController showCachedAd(Activity activity, View rootView, View insertView){
        if(rootView == null){
            return null;
        }
        AdController rst = null;
        if(isCacheValid()){
            // Passes 0 and twice the dp8 dimension in pixels. For example, if dp8 resolves to 24
            // px, that is 48.
            loadingAd.setPicMarginPx(0, activity.getResources().getDimensionPixelSize(R.dimen.dp8) * 2);

            loadingAd.showAd(activity, rootView, R.layout.facebook_native_inters_ads, R.layout.admob_native_inters_ads, R.layout.mp_dialog_ad, new AdController.AdCallback() {
                        @Override
                        public void onFbShow(AdController ctrl){
                            if(rootView != null) {
                                // The close icon finishes the hosting activity rather than just
                                // hiding the ad.
                                View closeBtn = rootView.findViewById(R.id.font_icon_close);
                                if(closeBtn != null) {
                                    closeBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activity.finish();
                                        }
                                    });
                                }
                            }else if(insertView != null){
                                insertView.setVisibility(View.GONE);
                            }
                            ctrl.showFbLayout();
                        }

                        // Every click path ends here. The first click persists the flag, which
                        // switches later loads to "NITERS" and, if native interstitials are
                        // disabled remotely, moves loads to the standard path.
                        private void markClickedAndFinish(){
                            if(!nativeIntersClicked) {
                                nativeIntersClicked = true;
                                prefs.setNativeIntersClicked(true);
                            }
                            activity.finish();
                        }

                        @Override
                        public void onFbClicked(){
                            markClickedAndFinish();
                        }

                        @Override
                        public void onAdmobBannerShow(AdController ctlr) {
                            ctlr.showAdmobBannerLayout();
                        }

                        @Override
                        public void onAdmobBannerOpened(){
                            markClickedAndFinish();
                        }

                        @Override
                        public void onAdmobOtherShow(AdController ctlr) {
                            ctlr.showAdmobLayout();
                        }

                        @Override
                        public void onAdmobShow(AdKey adKey, UnifiedNativeAd nativeAd, AdController ctlr){
                            ctlr.showAdmobLayout();
                        }

                        @Override
                        public void onAdmobOpened(AdKey adKey){
                            markClickedAndFinish();
                        }

                        @Override
                        public void onAdmobOtherOpened(){
                            markClickedAndFinish();
                        }
                    }
                    , true);
            // The earlier displayed controller is released only after the new ad is shown, so at
            // most one displayed controller is held.
            if(showingAd != null){
                showingAd.finitAd();
            }
            showingAd = loadingAd;
            loadingAd = null;

            Logger.e(TAG, "showNative Success!");
            try {
                DateUtils.flurry(ApplicationEx.getInstance(),"InterMain-Show");
            } catch (Exception e) {

            }
            recordShow();
            resetPoint();
            rst = showingAd;
        }

        return rst;
    }


    public void tryLoadMainAd(Context ctx, boolean force) {
        Logger.d(TAG, "tryLoadMainAd");
        // force skips checkCondition but not the choice between the two load paths.
        if(checkCondition() || force) {
            Logger.d(TAG, "LoadMainAd");
            if(!enableNativeIntersAd && nativeIntersClicked) {
                InterstitialAds.getInstance().loadAll(ctx);
            }else{
                tryLoad2(ctx);
            }
        }
    }

    public void tryShowMainAd(Activity ctx, boolean force){
        Logger.d(TAG, "tryShowMainAd");
        if(checkCondition() || force) {
            // Removing any pending request first makes repeated calls collapse into one show,
            // using the latest activity.
            mHandler.removeMessages(1);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = ctx;
            mHandler.sendMessage(msg);
        }
    }
}
