/*
 * Manages a second pop-up ad used around search. A cached ad is loaded and shown only when a rule
 * chosen by time since install allows it. Showing also needs enough time since first launch and
 * enough gap since this pop, the main pop in PopAdManager and the last interstitial. The style,
 * close-button size and local wait come from RemoteConfig. The last show time and a "shown once"
 * flag are persisted in PrefStore. tryLoad fills the cache, and tryShow checks again and then
 * shows the ad after a 200 ms delay on the main thread.
 */
package free.tube.music.player.cloud.downloader.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.beans.AdShowConfig;
import free.tube.music.player.cloud.downloader.dialog.AdDialog;
import free.tube.music.player.cloud.downloader.dialog.AdDialog2;
import free.tube.music.player.cloud.downloader.dialog.BaseAdDialog;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.TimeUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Search弹窗广告管理器
 */
public class SearchPopManager {

    // ----- 全局单例 -----
    private static SearchPopManager instance = null;

    /**
     * 本类实例化
     */
    public static SearchPopManager getInstance() {
        synchronized (SearchPopManager.class) {
            if (instance == null) {
                instance = new SearchPopManager(ApplicationEx.getInstance());
            }
        }

        return instance;
    }

    // ----- 成员变量 -----

    /**
     * 配置参数
     */
    private final List<AdShowConfig> rules = new ArrayList<>();

    /**
     * 弹收广告样式
     */
    private int style = 0;

    /**
     * 显示的本地化时间限制
     */
    private long limitMillis = 0;

    /**
     * 首次启动时间
     */
    private long firstLaunchTime = 0;

    /**
     * 关闭按钮的尺寸
     */
    private int closeSize = 0;

    /**
     * Search弹窗点击标记（展示后置为true）
     */
    private boolean searchPopClicked = false;

    /**
     * 本地化配置
     */
    private final PrefStore config;

    /**
     * 广告实例
     */
    private AdController ad;

    /**
     * 最后创建广告的时间
     */
    private long lastLoadTime = 0;

    /**
     * 弹窗对象
     */
    private BaseAdDialog dialog = null;

    /**
     * 最后显示时间
     */
    private long lastShowTime = 0;


    /**
     * Handler
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    /**
     * 私有化构造
     */
    private SearchPopManager(Context context) {
        this.config = PrefStore.getInstance();

        // The restored flag decides whether loads use the "PINE_APPLE" or the "PINE_APPLE_F"
        // placement.
        searchPopClicked = config.isSearchPopAdClicked();

        loadLastShowTime();
        loadParams(context);
    }

    /**
     * 载入最后一次显示的时间
     */
    private void loadLastShowTime() {
        lastShowTime = config.getSearchPopAdLastShowTime();
    }

    /**
     *  重新加载参数
     */
    private void loadParams(Context context) {
        // 基础值载入
        RemoteConfig fc = RemoteConfig.getInstance();
        style = fc.getSearchPopStyle();
        // The remote value is in minutes; for example 30 becomes 1,800,000 ms.
        limitMillis = fc.getSearchPopLimitMinLocal() * 60000L;
        closeSize = fc.getSearchPopCloseSize();

        firstLaunchTime = PrefStore.getInstance().getFirstLaunchTime();

        // 规则列表载入
        synchronized(rules){
            // The rules are rebuilt under the lock that findMatchingRule also takes; entries that
            // fail to parse are skipped.
            rules.clear();
            JSONObject jsonObj = fc.getSearchPopRules();
            if (jsonObj != null) {
                Iterator<String> it = jsonObj.keys();
                if (it != null) {
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        try {
                            AdShowConfig item = new AdShowConfig(key, jsonObj.getString(key));
                            rules.add(item);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断展示规则是否允许展示
     */
    private boolean canShow(AdShowConfig limit) {
        // A local wait of 0 or less is ignored. For example, with a 30-minute limit and first
        // launch 10 minutes ago, nothing is shown.
        if (limitMillis > 0) {
            // 使用时间未达到本地限制
            if (System.currentTimeMillis() - firstLaunchTime < limitMillis) {
                return false;
            }
        }

        if (limit == null) {
            Logger.d("RedTube_Pop_SCH", "check Fail! Cause no Rule.");
            return false;
        }

        if (!limit.isEnable()) {
            Logger.d("RedTube_Pop_SCH", "check Fail! Cause Disabled.");
            return false;
        }

        // 与schpop_show的时间距离检查
        if (limit.getShowGap() > 0 && Math.abs(System.currentTimeMillis() - lastShowTime) < limit.getShowGap()){
            Logger.e("RedTube_Pop_SCH", "check Fail! Cause in show gap.");
            return false;
        }

        // 与pop_show的时间距离检查
        if (limit.getShowGapMainPop() > 0 && Math.abs(System.currentTimeMillis() - PopAdManager.getInstance().getLastShowTime()) < limit.getShowGapMainPop()){
            Logger.e("RedTube_Pop_SCH", "check Fail! Cause in pop_show gap.");
            return false;
        }

        // 与inters_show的时间距离检查
        if (limit.getShowGapMainInters() > 0 && Math.abs(System.currentTimeMillis() - InterstitialAdManager.getInstance().getLastShowTime()) < limit.getShowGapMainInters()){
            Logger.e("RedTube_Pop_SCH", "check Fail! Cause in inters_show gap.");
            return false;
        }

        return true;
    }

    /**
     * 广告有效显示的后续动作
     */
    private void recordShow() {
        // Persisted so that the own-gap check still holds after a restart.
        lastShowTime = System.currentTimeMillis();
        config.setSearchPopAdLastShowTime(lastShowTime);

        // 标记Search弹窗已展示过
        if (!searchPopClicked){
            searchPopClicked = true;
            config.setSearchPopAdClicked(true);
        }
    }

    /**
     * 快速获取适配的展示规则
     */
    private AdShowConfig findMatchingRule() {
        AdShowConfig limit = null;

        // The first rule in list order whose range contains the absolute time since install wins.
        long diff = Math.abs(TimeUtils.timeAfterInstallRemote());

        synchronized(rules){
            for (AdShowConfig l : rules) {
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
        // Re-reads style, limits and rules only if the singleton already exists.
        if (instance != null) {
            instance.loadParams(context);
        }
    }

    // ----- 外部操作 -----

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
        // An expired ad is cleared so that tryLoad will start a fresh load.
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
     * 尝试发起广告加载，供外部代码调用
     */
    public void tryLoad(Context context) {
        // 缓存检查
        if (isCachedAdValid()) {
            Logger.d("RedTube_Pop_SCH", "tryLoad, cache is valid");
        } else {
            // 缓存广告正在加载中？
            if (ad != null && ad.isLoading() && Math.abs(System.currentTimeMillis() - lastLoadTime) < 2 * 60 * 1000) {
                Logger.d("RedTube_Pop_SCH", "tryLoad, cache is loading");
            } else {
                // 检查条件达成？
                AdShowConfig limit = findMatchingRule();
                if (canShow(limit)) {
                    Logger.e("RedTube_Pop_SCH", "tryLoad, do load");

                    ad = new AdController();
                    // Style 0 sets adChoicesPlacement to 0 before initAd; tryShow uses AdDialog2
                    // for that style.
                    if (style == 0){
                        ad.adChoicesPlacement = 0;
                    }
                    if (searchPopClicked) {
                        ad.initAd(context, "PINE_APPLE");
                    } else {
                        ad.initAd(context, "PINE_APPLE_F");
                    }
                    // No load listener is passed, so callers learn of readiness only by calling
                    // tryShow or isCachedAdValid.
                    ad.loadAd(context, null);

                    // 记录加载时间
                    lastLoadTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Search广告展示尝试
     */
    public void tryShow(final Activity activity, final String where, final String action) {
        // 缓存检查
        if (isCachedAdValid()) {
            // 时间段规则检查
            final AdShowConfig rule = findMatchingRule();
            // The rule is checked now; when the delayed task runs it only checks that ad is still
            // set.
            if (canShow(rule)) {
                // 延迟200毫秒后展示
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // ad can be cleared during the 200 ms, for example by another show or an
                        // expiry check, and then nothing is shown.
                        if (ad == null){
                            return;
                        }

                        Logger.d("RedTube_Pop_SCH", "do show.");

                        // 之前的弹窗？
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }

                        // 展示
                        Map<String, String> map = new HashMap<>();
                        map.put("where", where);
                        map.put("action", action);
                        FlurryAgent.logEvent("SchPopCacheShow", map);

                        BaseAdDialog d;

                        // Style 0 uses AdDialog2 and every other style uses AdDialog.
                        if (style == 0) {
                            d = new AdDialog2(activity);
                        } else {
                            d = new AdDialog(activity);
                        }

                        // 属性设置
                        d.showAd(ad);

                        // The first-show placement cannot be dismissed with back or an outside
                        // tap. Other placements use the remote close size and the rule's flags.
                        if ("PINE_APPLE_F".equals(ad.placementId)) {
                            d.setCancelable(false);
                            d.setCanceledOnTouchOutside(false);
                        } else {
                            d.setCloseSize(closeSize);

                            d.setCancelable(rule.isBackClickable());
                            d.setCanceledOnTouchOutside(rule.isBlankClickable());
                        }

                        d.show();

                        // 置换
                        dialog = d;
                        // The cached ad is used once; the next show needs a new tryLoad.
                        ad = null;

                        // 记录展示信息
                        recordShow();
                    }
                }, 200);
            }
        } else {
            Logger.d("RedTube_Pop_SCH", "tryShow Fail! Cause no cache.");
        }
    }

}
