/*
 * Exposes remote configuration values as typed getters, most of them reading a fixed key with a
 * hard-coded fallback. Most getters query the shared ServerConfig store on every call, so they
 * reflect its current contents. Ad, music and splash settings instead come from three JSON
 * sub-objects cached by refreshController. The private constructor runs refreshController once,
 * and callers must run it again to see newer values there. Callers reach the single instance
 * through getInstance. A few methods combine values: isCanDownload joins the SoundCloud flag with
 * an install-age check, and getIntersAdMainRules picks a rule set by user type.
 */
package free.tube.music.player.cloud.downloader.settings;

import android.text.TextUtils;

import com.common.sdk.base.tracking.ServerConfig;

import free.tube.music.player.cloud.downloader.beans.TimeWindow;
import free.tube.music.player.cloud.downloader.remote.TimeUtils;
import free.tube.music.player.cloud.downloader.remote.JsonHelper;

import org.json.JSONObject;

/**
 * Singleton view over the remote ServerConfig. Flags stored as ints count as on only when the value
 * is exactly 1, so any other number, including 2 or -1, reads as off.
 */
@SuppressWarnings("WeakerAccess")
public class RemoteConfig extends BaseConfig {

    /**
     * Created lazily by getInstance and then kept for the life of the process; nothing here resets
     * it.
     */
    private static RemoteConfig instance;
    /**
     * Shared store fetched once at construction; every direct getter queries it on each call
     * rather than caching the value.
     */
    private final ServerConfig store;

    /**
     * Snapshot of the an_config object, or null when the store had none; getters reading it supply
     * their own default when it is null. Only refreshController replaces it.
     */
    private JSONObject adConfig;
    /**
     * Snapshot of music_config, handled and refreshed the same way as adConfig.
     */
    private JSONObject musicConfig;
    /**
     * Snapshot of splash_config, handled and refreshed the same way as adConfig.
     */
    private JSONObject splashConfig;

    private RemoteConfig() {
        this.store = ServerConfig.getInstance();

        // Fills the three cached objects before the instance is handed out, so the first getter
        // call already sees the store's contents.
        refreshController();
    }

    /**
     * 远程配置命中对象获取
     *
     * @param prompt 关键字
     * @param key    标识
     * @return json 原始对象
     */
    private JSONObject getRandomIdObject(String prompt, String key) {
        // An empty or null key returns null without touching the store.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        JSONObject obj = null;
        // Looks up the container named by prompt, then the entry for key inside it; for example
        // getRandomAdmobIds("a") reads rid_mob, then its member a. A null container leaves obj
        // null.
        JSONObject jsonObject = store.getJSONObject(prompt, null);
        if (jsonObject != null) {
            obj = JsonHelper.getJSONObject(jsonObject, key);
        }
        return obj;
    }

    private static JSONObject getNestedJsonObject(JSONObject base, String firstKey, String secondKey) {
        // Only base and secondKey are checked here; firstKey goes to JsonHelper unchecked.
        if (base == null || TextUtils.isEmpty(secondKey)) {
            return null;
        }
        JSONObject jsonObject = JsonHelper.getJSONObject(base, firstKey);
        if (jsonObject == null) {
            return null;
        }
        return JsonHelper.getJSONObject(jsonObject, secondKey);
    }

    public static RemoteConfig getInstance() {
        // The null check and the creation run under the class lock, so concurrent first callers
        // end up sharing one instance.
        synchronized (RemoteConfig.class) {
            if (instance == null) {
                instance = new RemoteConfig();
            }
        }
        return instance;
    }

    public boolean disableSplashAdBack() {
        // Read straight from the store on each call, with fallback 0, like most int flags below.
        return store.getInt("splash_anbk_disable", 0) == 1;
    }

    public boolean enableArtistSearch() {
        return store.getInt("enable_artist_search", 0) == 1;
    }

    public boolean enableArtistTest() {
        return store.getInt("artist_test_enable", 0) == 1;
    }

    public boolean enableCpmSimulate() {
        return store.getInt("simulate_enable", 0) == 1;
    }

    public boolean enableCustomSearch() {
        return store.getInt("enable_custom_search", 0) == 1;
    }

    public boolean enableDlAd() {
        // With no an_config this is off, the opposite of enableDlModule.
        return adConfig != null && JsonHelper.getInt(adConfig, "enable_dl_an", 0) == 1;
    }

    public boolean enableDlModule() {
        // Defaults to on: a null adConfig returns true outright, and 1 is passed as the key
        // fallback, so the module stays on unless the key holds another number.
        return adConfig == null || JsonHelper.getInt(adConfig, "enable_dl_module", 1) == 1;
    }

    public boolean enableDlVg() {
        return store.getInt("dl_vg_enable", 0) == 1;
    }

    public boolean enableLastMFInfo() {
        return store.getInt("enable_lastmf_info", 0) == 1;
    }

    public boolean enableNativeIntersAd() {
        return store.getInt("an_niters_enable", 0) == 1;
    }

    public boolean enablePlayDetailAd() {
        return store.getInt("enable_play_an", 0) == 1;
    }

    public boolean enablePopAd() {
        return adConfig != null && JsonHelper.getInt(adConfig, "enable_pop_an", 0) == 1;
    }

    public boolean enableRcmdWM() {
        return store.getInt("rwm_enable", 0) == 1;
    }

    public boolean enableRcmdWMStatistic() {
        return store.getInt("rwm_statistic_enable", 0) == 1;
    }

    public boolean enableRecomdPlistNoti() {
        // One of the few flags with fallback 1, so it reads as on unless the store supplies a
        // different number.
        return store.getInt("recomd_plist_noti_enable", 1) == 1;
    }

    public boolean enableSearchBlackList() {
        // Fallback 1 here too, so the blacklist is on by default.
        return store.getInt("enable_search_blist", 1) == 1;
    }

    public boolean enableSlide() {
        return store.getInt("sld_enable", 0) == 1;
    }

    public boolean enableSoundCloudDL() {
        // Reads the cached music_config, so a store change shows only after refreshController
        // runs.
        return musicConfig != null && JsonHelper.getInt(musicConfig, "enable_scdl", 0) == 1;
    }

    public boolean enableSoundcloudPlaylist() {
        return store.getInt("enable_sc_plist", 0) == 1;
    }

    public boolean enableSplashFbCountdown() {
        return splashConfig != null && JsonHelper.getInt(splashConfig, "enable_ctd", 0) == 1;
    }

    public boolean enableToolbarBlockNtf() {
        return store.getInt("tb_block_ntf_enable", 0) == 1;
    }

    public boolean enableYoutubeImport() {
        return store.getInt("impytb_enable", 0) == 1;
    }

    public JSONObject getAdmobConfigRule() {
        return store.getJSONObject("mob_config_rules", null);
    }

    public int getBListUpdateGapHour() {
        return store.getInt("sp_blist_upgp", 6);
    }

    public int getDlAdLimit() {
        // 24 applies in both branches: when an_config is absent and as the key fallback passed to
        // JsonHelper.
        return adConfig != null ? JsonHelper.getInt(adConfig, "dlan_limit", 24) : 24;
    }

    public int getDlVgLimitEnterCt() {
        return store.getInt("dl_vg_limit_enter_ct", 2);
    }

    public int getDlVgLimitGapMin() {
        return store.getInt("dl_vg_limit_gap", 60);
    }

    public JSONObject getFbConfigRule() {
        return store.getJSONObject("fa_config_rules", null);
    }

    public JSONObject getIntersAdMainPriority() {
        return store.getJSONObject("inters_main_pr", null);
    }

    public JSONObject getIntersAdMainRules() {
        // Picks the rule set by user type from PrefStore: an update user gets inters_main_rule,
        // anyone else gets inters_main_rookie_rule. Null is the fallback for either key, and the
        // other key is never tried.
        return PrefStore.getInstance().isUpdateUser()
                ? store.getJSONObject("inters_main_rule", null)
                : store.getJSONObject("inters_main_rookie_rule", null);
    }

    public JSONObject getMagniferBannerConfigs() {
        return store.getJSONObject("magic_bnr_configs", null);
    }

    public JSONObject getMagniferConfigs() {
        return store.getJSONObject("magic_configs", null);
    }

    public int getMlRcmdUpdateGapHour() {
        return store.getInt("sp_mlrcmd_upgp", 2);
    }

    /**
     * Values are returned as stored; the unit in each method name is not converted anywhere in
     * this class.
     */
    public int getNtfHeadsetAtCloseTimeSecond() {
        return store.getInt("ntf_headset_atclose_time", 10);
    }

    public int getNtfHeadsetCount() {
        // Fallback is -1, the only negative default in this class.
        return store.getInt("ntf_headset_ct", -1);
    }

    public int getNtfHeadsetGapMinute() {
        return store.getInt("ntf_headset_gp", 0);
    }

    public int getNtfNoWifiGapMinute() {
        return store.getInt("ntf_nowf_gp", 60);
    }

    public int getPbLoopCheckGapSecond() {
        return store.getInt("pb_loop_check_gap", 15);
    }

    public int getPbShowminAdmobBannerSecond() {
        return store.getInt("pb_showmin_mobanner", 30);
    }

    public int getPbShowminAdmobSecond() {
        return store.getInt("pb_showmin_mob", 30);
    }

    public int getPbShowminFbSecond() {
        return store.getInt("pb_showmin_fb", 30);
    }

    public int getPbTimeoutAdmobBannerSecond() {
        return store.getInt("pb_timeout_mobanner", 60);
    }

    public int getPbTimeoutAdmobSecond() {
        return store.getInt("pb_timeout_mob", 120);
    }

    public int getPbTimeoutFbSecond() {
        return store.getInt("pb_timeout_fb", 60);
    }

    public long getPlayTimeoutTime() {
        // Long-valued settings use getLong; these fallbacks are returned as they are, with no
        // scaling.
        return store.getLong("play_timeout_time", 20000);
    }

    public long getPlkAdShowTime() {
        return store.getLong("plk_an_show_time", 5000);
    }

    public long getPlkAdWaitTime() {
        return store.getLong("plk_an_wait_time", 3000);
    }

    public JSONObject getPopAdRules() {
        return store.getJSONObject("pop_rule", null);
    }

    public int getPopOptimizeMode() {
        return store.getInt("pop_opt_mode", 1);
    }

    public long getPreNextMinTime() {
        return store.getLong("pre_next_min_time", 300);
    }

    public String getPrivacyUrl() {
        return store.getString("prvlk", null);
    }

    public JSONObject getRandomAdmobBannerIds(String key) {
        return getRandomIdObject("rid_mobanner", key);
    }

    public JSONObject getRandomAdmobIds(String key) {
        return getRandomIdObject("rid_mob", key);
    }

    public JSONObject getRandomFbId(String fbId) {
        // Looks up rid_normal in the cached an_config, then fbId within it. The result is null
        // when an_config is absent, when fbId is empty, or when either level is missing.
        return getNestedJsonObject(adConfig, "rid_normal", fbId);
    }

    public JSONObject getRandomFblId(String key) {
        // Same two-level lookup as getRandomFbId, but under rid_low.
        return getNestedJsonObject(adConfig, "rid_low", key);
    }

    public int getRcmdWMLimitHour() {
        return store.getInt("rwm_limit", 24);
    }

    public JSONObject getRcmdWMRules() {
        return store.getJSONObject("rwm_rule", null);
    }

    public TimeWindow getRcmdWMTimezone() {
        // A new TimeWindow is built from the stored string on every call, so callers never share
        // one; the fallback string goes through the same constructor as a stored value.
        return new TimeWindow(store.getString("rwm_tz", "7:0,22:0"));
    }

    public int getRcmdWMUseLimitMinute() {
        return store.getInt("rwm_use_limit", 60);
    }

    public String getRcmdYoutubePatn() {
        return store.getString("tb_sig_patn", "");
    }

    public int getSearchPopCloseSize() {
        return store.getInt("sch_pop_clsize", 0);
    }

    public int getSearchPopLimitMinLocal() {
        return store.getInt("sch_pop_limit_local", 30);
    }

    public JSONObject getSearchPopRules() {
        return store.getJSONObject("sch_pop_rule", null);
    }

    public int getSearchPopStyle() {
        return store.getInt("sch_pop_style", 0);
    }

    public long getShowSavingTime() {
        return store.getLong("show_saving_time", 5000);
    }

    public int getSoundCloudDlLimit() {
        // 24 applies when music_config is absent and as the key fallback; isCanDownload passes
        // this value to the install-limit check.
        return musicConfig != null ? JsonHelper.getInt(musicConfig, "scdl_limit", 24) : 24;
    }

    public long getSplashAutoCloseTime() {
        // Splash timings come from the cached splash_config; 4500 is used both when it is absent
        // and as the key fallback.
        return splashConfig != null ? JsonHelper.getLong(splashConfig, "auto_close_time", 4500) : 4500;
    }

    public int getSplashManualCloseCount() {
        return store.getInt("splash_manuclose_count", 0);
    }

    public int getSplashManualCloseLimitHour() {
        return store.getInt("splash_manuclose_limit", 0);
    }

    public int getSplashNoanLimit() {
        return splashConfig != null ? JsonHelper.getInt(splashConfig, "noan_limit", 0) : 0;
    }

    public int getSplashOldAdPercent() {
        return store.getInt("splash_oldan_pa", 0);
    }

    public long getSplashThroughTimeLimit() {
        return splashConfig != null ? JsonHelper.getLong(splashConfig, "through_time_limit", 0) : 0;
    }

    public long getSplashWaitShowCloseTime() {
        return splashConfig != null ? JsonHelper.getLong(splashConfig, "wait_show_close_time", 3000) : 3000;
    }

    public int getToolbarCloseNtfGapMinute() {
        return store.getInt("tb_close_ntf_gp", 60);
    }

    public int getToolbarGapMinute() {
        return store.getInt("tb_up_gp", 60);
    }

    public int getToolbarWfUpCount() {
        return store.getInt("tb_wfup_ct", 0);
    }

    public TimeWindow getToolbarWfUpTimeZone() {
        // Built the same way as getRcmdWMTimezone, with its own key tb_wfup_tz and the same
        // fallback string.
        return new TimeWindow(store.getString("tb_wfup_tz", "7:0,22:0"));
    }

    public boolean isCanDownload() {
        // The && short-circuits, so when the SoundCloud flag is off the limit is never read and
        // TimeUtils is not called. Otherwise download is allowed only when
        // isInInstallLimitedRemote returns false for getSoundCloudDlLimit, which is 24 by default.
        return enableSoundCloudDL()
                && !TimeUtils.isInInstallLimitedRemote(getSoundCloudDlLimit());
    }

    public boolean isMagniferEnable() {
        return store.getInt("magic_enable", 0) == 1;
    }

    public boolean isOnlineTop3PlistFirstDaySwitchOn() {
        // Fallback 1, so this switch reads as on when the store gives no other number.
        return store.getInt("online_top3_plist_fday_switch", 1) == 1;
    }

    public boolean isSearchMB() {
        return store.getInt("mb_search_enable", 0) == 1;
    }

    public boolean isSearchYtbEnable() {
        return store.getInt("search_ytb_enable", 0) == 1;
    }

    public boolean isShareDialogSwitchOpen() {
        return store.getInt("share_dialog_switch", 0) == 1;
    }

    public boolean isUsageAccessSwitchOpen() {
        return store.getInt("usage_access_switch", 0) == 1;
    }

    public boolean isUseMixboxSongs() {
        // Fallback 1, so mixbox songs are used by default.
        return store.getInt("is_use_mix_song", 1) == 1;
    }

    public boolean openDlVgHint() {
        return store.getInt("dl_vg_open_hint", 0) == 1;
    }

    public void refreshController() {
        // Replaces all three references from the store, each set to null if absent; getters that
        // read the store directly need no refresh. Call again after the store changes so the
        // cached-object getters pick up new values.
        this.adConfig = store.getJSONObject("an_config", null);
        this.musicConfig = store.getJSONObject("music_config", null);
        this.splashConfig = store.getJSONObject("splash_config", null);
    }
}
