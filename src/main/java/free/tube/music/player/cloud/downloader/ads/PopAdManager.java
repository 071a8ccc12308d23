/*
 * Decides when a pop-up ad may be loaded and shown, using remote rules chosen by time since
 * install. Each rule sets a point threshold, a minimum gap since the last pop, a gap since the
 * search pop and an hourly cap. Callers add points through recordPoint for play and download
 * actions. tryLoad starts an AdController when the conditions hold, and the load callbacks reach
 * the registered PopAdListener. tryShow shows the cached ad in an AdDialog, resets the points and
 * records the show. The last show time, the hourly count and the window start are kept in
 * PrefStore so they survive restarts.
 */
package free.tube.music.player.cloud.downloader.ads;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.beans.HourLimitConfig;
import free.tube.music.player.cloud.downloader.dialog.AdDialog;
import free.tube.music.player.cloud.downloader.event.PlayTypeHelper;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.TimeFormatter;
import free.tube.music.player.cloud.downloader.remote.TimeUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PopAdManager {

    // ----- 全局单例 -----
    private static PopAdManager instance = null;

    /**
     * 本类实例化
     */
    public static PopAdManager getInstance() {
        // Lock on the class so that concurrent first calls create only one instance, bound to the
        // application context.
        synchronized (PopAdManager.class) {
            if (instance == null) {
                instance = new PopAdManager(ApplicationEx.getInstance());
            }
        }

        return instance;
    }

    // ----- 成员变量 -----

    /**
     * 配置参数
     */
    private final List<HourLimitConfig> rules = new ArrayList<>();

    /**
     * 本地化配置
     */
    private final PrefStore config;

    /**
     * 广告实例
     */
    private AdController ad;

    /**
     * 监听器
     */
    private PopAdListener callback;

    /**
     * 最后创建广告的时间
     */
    private long lastLoadTime = 0;

    /**
     * 弹窗对象
     */
    private AdDialog dialog = null;

    /**
     * 最后展示的时间
     */
    private long lastShowTime = 0;

    /**
     * 最近一个小时显示次数统计
     */
    private int showCount = 0;

    /**
     * 最近一次清理次数统计的时间，距离上一次清理将近1小时自动清零
     */
    private long clearTime = 0;


    /**
     * 私有化构造
     */
    private PopAdManager(Context context) {
        // config must be assigned before loadShowCounts, which reads the persisted counters from
        // it.
        this.config = PrefStore.getInstance();
        this.loadShowCounts();
        loadRules(context);
    }

    /**
     * 初始化计数信息
     */
    private void loadShowCounts() {
        // Restores the counters so that the hourly cap and the show gap still apply after the
        // process restarts.
        lastShowTime = config.getShowAdDialogTime();
        showCount = config.getShowAdDialogCount();
        clearTime = config.getShowAdDialogClearTime();

        Logger.d("RedTube_Pop", "initShowCounts, lastShowTime:" + TimeFormatter.getPrintTime(lastShowTime)
                + ", lastShowCount:" + showCount + ", lastClearCountTime:" + TimeFormatter.getPrintTime(clearTime));
    }


    /**
     * 重新加载参数
     */
    private void loadRules(Context context) {
        // Locked because reloadParams can rebuild the list while findMatchingRule is iterating
        // over it.
        synchronized (rules){
            rules.clear();

            JSONObject jsonObj = RemoteConfig.getInstance().getPopAdRules();
            if (jsonObj != null) {
                Iterator<String> it = jsonObj.keys();
                if (it != null) {
                    while (it.hasNext()) {
                        // Each key/value pair becomes one HourLimitConfig; an entry that fails to
                        // parse is skipped and the others still load.
                        String key = it.next().toString();
                        try {
                            HourLimitConfig rule = new HourLimitConfig(key, jsonObj.getString(key));
                            rules.add(rule);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * 记录展示信息
     */
    private void recordShowCounts() {
        // Hourly window: inside one hour of clearTime the count goes up, otherwise a new window
        // starts at 1. For example, with clearTime at 10:00, a show at 10:40 raises the count,
        // while a show at 11:05 sets the count to 1 and clearTime to 11:05.
        if (System.currentTimeMillis() - clearTime <  3600 * 1000) {
            showCount++;
        } else {
            showCount = 1;

            clearTime = System.currentTimeMillis();
            config.setShowAdDialogClearTime(clearTime);
        }

        lastShowTime = System.currentTimeMillis();
        // The count and the time are persisted on every show, so the cap survives restarts.
        config.setShowAdDialogCount(showCount);
        config.setShowAdDialogTime(lastShowTime);

        Logger.d("RedTube_Pop", "recordShowCounts, lastShowTime:" + TimeFormatter.getPrintTime(lastShowTime)
                + ", lastShowCount:" + showCount + ", lastClearCountTime:" + TimeFormatter.getPrintTime(clearTime));
    }


    /**
     * 快速获取适配的展示规则
     */
    private HourLimitConfig findMatchingRule() {
        HourLimitConfig limit = null;
        // The absolute time since install selects the first rule in list order whose range
        // contains it, so among overlapping rules the earlier one wins.
        long diff = Math.abs(TimeUtils.timeAfterInstallRemote());
        synchronized (rules){
            for (HourLimitConfig l : rules) {
                if (l.isInLimit(diff)) {
                    limit = l;
                    break;
                }
            }
        }
        return limit;
    }


    // ----- 处理流程 -----

    /**
     * 重新加载参数（已有实例时）
     */
    public static void reloadParams(Context context) {
        // Does nothing if no instance exists yet; a new instance loads its rules in the
        // constructor anyway.
        if (instance != null) {
            instance.loadRules(context);
        }
    }


    // ----- 外部操作 -----

    /**
     * 展示的条件，是否可以展示
     */
    public boolean checkCondition() {
        // Checks run in order and the first failing one logs its cause; the result is true only
        // when no check fails.
        boolean rightTine = true;

        HourLimitConfig limit = findMatchingRule();

        if (limit == null) {
            Logger.d("RedTube_Pop", "check Fail! Cause no Rule.");
            rightTine = false;
        } else if (limit.getMaxCountLimitHour() == 0){
            Logger.d("RedTube_Pop", "check Fail! Cause max count 0.");
            rightTine = false;
        } else if (config.getPlayAndDownloadTimes(limit.getPoint()) < limit.getPoint()) {
            Logger.d("RedTube_Pop", "check Fail! Cause point untouch.");
            rightTine = false;
        } else if (Math.abs(System.currentTimeMillis() - lastShowTime) < limit.getShowGap()){
            Logger.e("RedTube_Pop", "check Fail! Cause in show gap.");
            rightTine = false;
        } else if (limit.getShowGapSearchPop() > 0 && Math.abs(System.currentTimeMillis() - SearchPopManager.getInstance().getLastShowTime()) < limit.getShowGapSearchPop()){
            Logger.e("RedTube_Pop", "check Fail! Cause in schpop_show gap.");
            rightTine = false;
        } else if (limit.getMaxCountLimitHour() > 0 && System.currentTimeMillis() - clearTime <  3600 * 1000 && showCount >= limit.getMaxCountLimitHour()){
            Logger.d("RedTube_Pop", "check Fail! Cause count max " + limit.getMaxCountLimitHour());
            rightTine = false;
        }

        return rightTine;
    }


    /**
     * 获取最近一次展示的时间
     */
    public long getLastShowTime() {
        return lastShowTime;
    }


    /**
     * 当前是否有可用的缓存广告
     */
    public boolean isCachedAdValid() {
        // An expired cached ad is dropped here, so the next tryLoad creates a new one instead of
        // waiting.
        if (ad != null && ad.isAdLoaded()) {
            if (!ad.isTimeValid()) {
                ad = null;
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * 触发广告展示分数，供外部代码调用
     *
     * @param type 操作类型
     */
    public void recordPoint(int type) {
        // Type 1 adds 1 point and type 2 adds 1.5; any other type adds 0 but still saves the total
        // and posts the event.
        float score = 0;
        switch (type) {
            case 1:
                score = 1;
                break;

            case 2:
                score = 1.5f;
                break;
        }

        HourLimitConfig limit = findMatchingRule();
        // 4.0 is the threshold passed to the getter when no rule matches the current install age.
        float targetPoint = limit != null ? limit.getPoint() : 4.0f;

        float point = config.getPlayAndDownloadTimes(targetPoint);
        Logger.e("RedTube_Pop", "recordPoint " + score + ", totalPoint: " + (point + score)
                + "(" + PlayTypeHelper.getTypeString(type) + ")");

        // 保存累计分数
        config.setPlayAndDownloadTimes(point + score);

        // 通知分数变化
        EventBus.getDefault().post(new PlayTypeHelper(type));
    }


    /**
     * 设置监听器
     */
    public void setCallback(PopAdListener callback, String who) {
        // Only one listener is held; passing null clears it, and the log shows which caller set or
        // cleared it.
        this.callback = callback;

        String method = callback == null ? "clearCallback(" : "setCallback(";

        Logger.d("RedTube_Pop", method + who + ")");
    }

    // 广告平台回调
    private AdController.AdCallback adListener = new AdController.AdCallback() {
        // All three load events, AdMob banner, AdMob and Facebook, are reported to the listener as
        // the same onAdLoaded.
        @Override
        public void onAdmobBannerLoaded() {
            if (callback != null) {
                callback.onAdLoaded();
            }
        }

        @Override
        public void onAdmobLoaded() {
            if (callback != null) {
                callback.onAdLoaded();
            }
        }

        @Override
        public void onFbLoaded() {
            if (callback != null) {
                callback.onAdLoaded();
            }
        }
    };


    /**
     * 尝试发起广告加载，供外部代码调用
     */
    public void tryLoad(Context context) {
        // Nothing happens while a valid cached ad exists. A load that is still running is left
        // alone for up to 120 s; after that it is replaced by a new load.
        if (isCachedAdValid()) {
            Logger.d("RedTube_Pop", "tryLoad, cache is valid");
        } else {
            // 缓存广告正在加载中？
            if (ad != null && ad.isLoading() && Math.abs(System.currentTimeMillis() - lastLoadTime) < 120 * 1000) {
                Logger.d("RedTube_Pop", "tryLoad, cache is loading");
            } else if (checkCondition()) {
                Logger.e("RedTube_Pop", "tryLoad, do load");
                ad = new AdController();
                // "APPLE_F" is used until the first pop ad has been shown and "APPLE" afterwards.
                String appId = config.isPopAdShown() ? "APPLE" : "APPLE_F";
                ad.initAd(context, appId);
                ad.loadAd(context, adListener);

                // 记录加载时间
                lastLoadTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Pop广告展示尝试
     */
    public AdDialog tryShow(Activity activity, String where) {
        // Returns the shown dialog, or null when there is no valid cache or checkCondition fails.
        if (!isCachedAdValid()) {
            Logger.d("RedTube_Pop", "tryShow Fail! Cause no cache.");
        } else if (checkCondition()) {
            Logger.d("RedTube_Pop", "do show.");

            // Any earlier dialog is dismissed first, so at most one pop dialog is open.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            // 展示
            Map<String, String> map = new HashMap<>();
            map.put("where", where);
            // Logged with the caller-supplied location so that shows can be attributed.
            FlurryAgent.logEvent("PopCacheShow", map);

            AdDialog tmp = new AdDialog(activity);

            tmp.showAd(ad);
            tmp.show();

            // 置换
            dialog = tmp;
            // The cached ad is used only once; another show needs a new tryLoad.
            ad = null;

            // 记录状态
            config.setPopAdShown(true);
            // The score is reset to zero, so the user has to earn the point threshold again before
            // the next pop.
            config.setPlayAndDownloadTimes(0);
            // Updates the hourly count and lastShowTime, which the gap check uses from then on.
            recordShowCounts();

            return dialog;
        }

        return null;
    }


    /**
     * 广告加载回调
     */
    public interface PopAdListener {
        // 广告加载成功
        void onAdLoaded();
    }

}
