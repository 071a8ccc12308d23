/*
 * Persists the app's settings, timestamps, counters, cached JSON text and serialized objects in
 * one private SharedPreferences file behind a lazily created shared instance. Callers get that
 * instance through either getInstance overload, then use named getters and setters that each map
 * to a fixed key, or the generic typed accessors for keys they build themselves. Every edit here
 * changes a single key and is committed with apply, so the new value is visible in memory at once
 * while the disk write happens in the background. A few accessors add logic: object serialization
 * through ObjectSerializer, a one-hour expiry on a float, a position stored with an offset, and an
 * event posted after one setting changes.
 */
package free.tube.music.player.cloud.downloader.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import org.greenrobot.eventbus.EventBus;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.beans.PlaybackState;
import free.tube.music.player.cloud.downloader.event.ArtistsUpdatedEvent;
import free.tube.music.player.cloud.downloader.remote.ObjectSerializer;

public class PrefStore {
	
	/**
	 * Shared instance; null until the first getInstance call creates it, and never replaced
	 * afterwards.
	 */
	private static PrefStore instance;
	/**
	 * Opened once in the constructor; every accessor reads and writes through this one object.
	 */
	private SharedPreferences preferences;
	
	private PrefStore(Context app) {
		// MODE_PRIVATE keeps the file readable only by this app, and every getter below returns
		// its default until the matching key has been written.
		preferences = app.getSharedPreferences("com.music.setting_pref", Context.MODE_PRIVATE);
	}
	
	/**
	 * Commits one string with apply; per the SharedPreferences contract, a null value removes the
	 * key, so a later getString returns the caller's default.
	 */
	private void putString2(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}
	
	/**
	 * Returns defaultValue when the key is absent, and throws ClassCastException if the key holds
	 * a value of another type.
	 */
	private String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * The null check runs under the class lock so that two threads racing on first use build only
	 * one instance; this overload needs ApplicationEx.getInstance to be ready at that moment.
	 */
	public static PrefStore getInstance(){
		synchronized (PrefStore.class) {
			if(instance == null) {
				instance = new PrefStore(ApplicationEx.getInstance().getApplicationContext());
			}
		}
		return instance;
	}
	
	/**
	 * The context is used only when no instance exists yet; once one has been built by either
	 * overload, the argument is ignored, and the application context is taken so no shorter-lived
	 * context is kept.
	 */
	public static PrefStore getInstance(Context context){
		synchronized (PrefStore.class) {
			if(instance == null){
				instance = new PrefStore(context.getApplicationContext());
			}
		}
		return instance;
	}

	public long getAlbumInfoDbLastAlbumId() {
		// Returns -1 until setAlbumInfoDbLastAlbumId has stored an id; the artist getter below
		// follows the same rule.
		return getLong("album_info_db_last_album_id", -1L);
	}

	public long getArtistInfoDbLastArtistId() {
		return getLong("artist_info_db_last_artist_id", -1L);
	}


	public int getAutoUpdateThemeVersion() {
		return getInt("auto_update_theme_version", 0);
	}

	public String getBlackMusicKeysJson() {
		return getString("black_music_keys.json", "");
	}
	
	/**
	 * Like the other typed getters, returns the default for a missing key and throws
	 * ClassCastException when the key was stored as another type, so a key must always be written
	 * and read with the same type.
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public String getClientId() {
		// Returns this literal default until setClientId stores a value.
		return getString("key_client_id", "YOUR_CLIENT_ID");
	}

	public int getContinousListenDays() {
		return getInt("continue_listen_days", 0);
	}


	public PlaybackState getCurrentMusicPlayMessage() {
		// When nothing was saved the null default is passed straight to
		// ObjectSerializer.stringToObject; whatever it returns is cast to PlaybackState, and that
		// cast throws ClassCastException if a different type was serialized under this key.
		String json = getString("music_current_music_play_message", null);
		return (PlaybackState) ObjectSerializer.stringToObject(json);
	}

	public String getCurrentPlayingListSourceType() {
		return getString("current_playing_list_source_type", "default");
	}

	public String getCurrentThemeId() {
		return getString("current_theme_id", "0");
	}

	public int getCurrentVersionCode() {
		return getInt("current_version_code", 0);
	}

	public int getDLEnterCount() {
		return getInt("dl_enter_count", 0);
	}

	public int getDataUpgradeVersion() {
		return getInt("data_upgrade_version", 0);
	}

	public long getDlVungleShowTime() {
		return getLong("last_dl_vg_showtime", 0);
	}

	/**
	 * The key comes from the caller and shares one namespace with every fixed key in this file, so
	 * the same key must be used with setDownloadMusicInfo and removeKey.
	 */
	public MusicInfo getDownloadMusicInfo(String key) {
		String json = getString(key, null);

		return (MusicInfo) ObjectSerializer.stringToObject(json);
	}

	public long getFirstLaunchTime() {
		return getLong("first_launch_time", 0L);
	}

	public float getFloat(String key, float defaultValue) {
		return preferences.getFloat(key, defaultValue);
	}


	public long getFlurryLastRecordActive() {
		return getLong("flurry_last_record_active", 0L);
	}

	public String getHomeBeanJson(String code) {
		// The key is the prefix with code appended directly, so code "us" reads
		// "home_bean_new_json_newus", and a null code appends the text "null"; returns null when
		// nothing is cached.
		return getString("home_bean_new_json_new"+code, null);
	}

	public String getHomeRefreshChannel() {
		return getString("home_refresh_channel", "");
	}

	public String getHomeRefreshSubchannel() {
		return getString("home_refresh_subchannel", "");
	}

	public long getHomeRefreshTime(String section) {
		// Uses the same prefix-plus-suffix key scheme as getHomeBeanJson, giving one timestamp per
		// section; returns 0 when the section was never refreshed.
		return getLong("home_refresh_time" + section, 0);
	}

	public int getInitVercode() {
		return getInt("init_vercode", 0);
	}

	/**
	 * Generic int read used by the named int getters; the same type rules as getBoolean apply.
	 */
	public int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public long getKeyLastGetBlackKeysTime() {
		return getLong("key_last_get_black_keys_time", 0L);
	}

	public long getKeyLastRequestBoxKeywordTime() {
		return getLong("last_request_box_keyword_time", 0);
	}

	public long getKeyLastRequestKeywordTime() {
		return getLong("last_request_keyword_time", 0);
	}

	public long getKeyLastShowDownloadTime() {
		return getLong("last_show_download_time", 0);
	}

	public long getKeyLastShowRateTime() {
		return getLong("key_last_show_rate_time", 0);
	}

	public long getKeyLastUseAppTime() {
		return getLong("last_use_app_time", 0L);
	}

	public long getLastClickNotifNoWifiTime() {
		return getLong("last_click_notif_nowifi", 0L);
	}

	public long getLastCloseToolsbarTime() {
		return getLong("last_close_toolsbar_time", 0L);
	}

	public long getLastGetClientIdFromServerTime() {
		return getLong("key_last_get_client_id_from_server_time", 0L);
	}

	public long getLastGetRecommendPlaylistWindowJsonTime() {
		return getLong("last_get_recommend_playlist_window_json_time", 0L);
	}

	public long getLastListenTime() {
		return getLong("last_listen_time", 0L);
	}

	public long getLastPopOptTime() {
		return getLong("last_popopt_time", 0L);
	}

	public long getLastReplaceNotificationByToolsbarTime() {
		return getLong("last_replace_notification_by_toolsbar_time", 0L);
	}

	/**
	 * 上次请求每日推荐的时间
	 */
	public long getLastRequestDailyRecommendTime() {
		return getLong("last_request_dailyrecommend_time", 0L);
	}

	public long getLastShowDailyNotificationTime() {
		return getLong("last_show_daily_notification_time", 0L);
	}

	public long getLastShowFloatWindowTime() {
		return getLong("last_show_float_window_time", 0L);
	}

	public String getLastShowFloatWindowVersion() {
		return getString("last_show_float_window_time_version", "");
	}

	public long getLastShowGoodmorningNotificationTime() {
		return getLong("last_show_goodmorning_time", 0L);
	}

	public int getLastShowGpRateDownloadCount() {
		return getInt("key_last_show_gprate_download_count", 0);
	}

	public int getLastShowGprateMusicPlayedCount() {
		return getInt("key_last_show_gprate_musicplayed_count", 0);
	}

	public long getLastShowRecommendLockTime() {
		return getLong("key_last_show_recommend_lock_time", 0L);
	}

	public long getLastShowRecommendPlaylistWindowTime() {
		return getLong("last_show_recommend_playlist_window_time", 0L);
	}

	public String getLastShowUsageAccessVersion() {
		return getString("last_show_usage_access_time_version", "");
	}

	public long getLastUpdateToolsbarTime() {
		return getLong("last_update_toolsbar_time", 0L);
	}

	/**
	 * Generic long read behind every timestamp getter; all of those default to 0 except the two id
	 * getters and getPlayListMaxOrder, which default to -1.
	 */
	public long getLong(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	public int getMusicPlayModel() {
		// Returns 2 when no model has been stored; getMusicPlayStatus below uses the same default.
		return getInt("music_play_model", 2);
	}

	public int getMusicPlayStatus() {
		return getInt("music_play_status", 2);
	}

	public long getNotifHeadSetLastShowTime() {
		return getLong("notif_head_set_last_show_time", 0L);
	}

	public int getNotifHeadSetShowTimes() {
		return getInt("notif_head_set_show_times", 0);
	}

	public boolean getNotification() {
		// Defaults to true, so notifications count as enabled until setNotification(false) is
		// called.
		return getBoolean("notification_show", true);
	}

	public float getPlayAndDownloadTimes(float defaultValue) {
		// the stored value is only valid for one hour after it was recorded
		long time = getLong("record_play_and_download_time", 0L);
		// Math.abs also accepts a record stamped up to an hour ahead of the current clock.
		// Example: recorded at 10:00, read at 10:30 gives 30 minutes, under the 60-minute bound,
		// so the stored float is returned.
		if (Math.abs(System.currentTimeMillis() - time) < DateUtils.MINUTE_IN_MILLIS * 60) {
			return getFloat("play_and_download_times", defaultValue);
		} else {
			// Reached once an hour has passed or when nothing was ever recorded, because the 0
			// default differs from the current time by far more than an hour.
			return defaultValue;
		}
	}

	public long getPlayListMaxOrder() {
		// Returns -1 when no order has been stored.
		return getLong("play_list_max_order", -1L);
	}

	public String getPlayShowCacheData() {
		return getString("cache_play_show_data",  null);
	}

	public String getPlayShowCurrentFilePath() {
		return getString("play_show_current_file_path", "");
	}

	public int getPlayShowCurrentPosition() {
		// Reverses the offset applied by setPlayShowCurrentPosition: storing 5 writes 4 and this
		// returns 5, while a key never written yields the default -1 plus one, which is 0.
		return getInt("play_show_current_position", -1)+1;
	}

	public long getPlayShowRequestTime() {
		return getLong("cache_play_show_request_time", 0L);
	}

	public boolean getPlayShowShowWave() {
		return getBoolean("play_show_show_wave", true);
	}

	public long getRTFirstInstall() {
		return getLong("KEY_RT_FIRST_INSTALL", 0);
	}

	public long getRTLastUpdate() {
		return getLong("KEY_RT_LAST_UPDATE", 0);
	}

	public long getRecommendPlaylistDetailJsonTime() {
		return getLong("recommend_playlist_detail_window_time", 0L);
	}

	public String getRecommendPlaylistDetailWindowJson() {
		return getString("recommend_playlist_detail_window_json", "");
	}

	public int getRecommendPlaylistDetailWindowJsonDay() {
		// An int held under a key distinct from the long key used by
		// getRecommendPlaylistDetailJsonTime, so the two values never overwrite each other;
		// returns -1 when unset.
		return getInt("recommend_playlist_detail_window_json_time", -1);
	}

	public String getRecommendPlaylistJson() {
		return getString("recommend_playlist_json", "");
	}

	public String getRecommendPlaylistWindowJson() {
		return getString("recommend_playlist_window_json", "");
	}

	public long getSearchPopAdLastShowTime() {
		return getLong("shpopan_last_stime", 0L);
	}

	public long getServerSendFlurryTime() {
		return getLong("server_send_flurry_time", 0L);
	}

	public boolean getSettingHeadSet() {
		return getBoolean("setting_head_set", true);
	}

	public long getShowAdDialogClearTime() {
		return getLong("record_ad_dialog_clear_time", 0L);
	}

	public int getShowAdDialogCount() {
		return getInt("record_ad_dialog_times", 0);
	}

	public long getShowAdDialogTime() {
		return getLong("record_ad_dialog_time", 0L);
	}

	public boolean getShowNewTag() {
		return getBoolean("local_artist_show_new", true);
	}

	public long getShowSplashTime() {
		return getLong("key_show_splash_time", 0L);
	}

	public int getSkinManagerVersioncode() {
		return getInt("skin_manager_versioncode", 0);
	}


	public int getStatisticUsedDay() {
		return getInt("statistic_used_day", 0);
	}


	public int getUpdateToolsbarCount() {
		return getInt("update_toolsbar_count", 0);
	}

	public long getUsageAccessShowedTime() {
		return getLong("key_usage_access_showed_time", 0L);
	}

	public long getWiFiNotAvaiableLastTime() {
		return getLong("notif_wifi_not_avaiable_last_time", 0L);
	}

	public int getWiFiNotAvaiableTimes() {
		return getInt("notif_wifi_not_avaiable_times", 0);
	}

	public long getYoutubeApiKeyLastRequestTime() {
		return getLong("youtube_api_key_request_time", 0L);
	}

	public String getYoutubeApiKeyNew() {
		return getString("youtube_api_key_new", "");
	}

	public boolean isCreateShortCutAppMain() {
		return getBoolean("shortcut_app_main", false);
	}

	public boolean isFirstLogRecord(int code) {
		// One flag per code, with the code appended to the prefix, so code 7 reads "1st_rcd_7";
		// returns false until setFirstLogRecord stores true for that code.
		return getBoolean("1st_rcd_" + code, false);
	}

	public boolean isGotoGpFromRate() {
		return getBoolean("key_is_goto_gp_from_rate", false);
	}

	public boolean isMobileDataDownload() {
		// The key must match the one written by setMobileDataDownload exactly, spelling included;
		// the default false keeps downloads off mobile data until the user enables them.
		return getBoolean("setting_mobile_data_ownload", false);
	}

	public boolean isMobileDataPlay() {
		return getBoolean("setting_mobile_data_play", false);
	}

	public boolean isNativeIntersClicked() {
		return getBoolean("is_native_inters_clicked", false);
	}

	public boolean isNewUserPosted() {
		return getBoolean("is_newuser_posted", false);
	}

	public boolean isPlaylockOpen() {
		return getBoolean("setting_is_playlock_open", true);
	}

	public boolean isPopAdShown() {
		return getBoolean("is_popan_shown", false);
	}

	public boolean isRecommendMeRedPoint() {
		// Reads "is_showed_me_redpoint", the same key written by setRecommendMeRedpoint, while
		// isShowedMeRedpoint below reads the key written by setShowedMeRedpoint.
		return getBoolean("is_showed_me_redpoint", false);
	}

	public boolean isRecommendPlaylistlockOpen() {
		// Reads the key written by setSettingOpenRecommendPlaylist and defaults to true.
		return getBoolean("setting_open_recommend_playlist", true);
	}

	public boolean isSearchPopAdClicked() {
		return getBoolean("is_schpopan_clicked", false);
	}

	public boolean isShakeSong() {
		return getBoolean("shake_song", true);
	}


	public boolean isShareDialogShowed() {
		return getBoolean("key_is_share_dialog_showed", false);
	}

	public boolean isShowedMeRedpoint() {
		return getBoolean("is_recommend_me_redpoint", false);
	}

	public boolean isShufflePlaylist() {
		return getBoolean("music_is_shuffle_playlist", false);
	}

	public boolean isTermsServiceAgree() {
		return getBoolean("key_is_terms_service_agree", false);
	}


	public boolean isUpdateUser() {
		// Both values default to 0, so this stays false until they differ. Example: init version
		// 10 with current version 12 returns true, while both at 12 returns false.
		return getInitVercode() != getCurrentVersionCode();
	}

	public void recordDLEnterCount() {
		// Reads the stored count and writes it back plus one in a separate edit, so a count of 3
		// becomes 4; the first call on an empty store writes 1.
		setInt("dl_enter_count", getDLEnterCount() + 1);
	}

	public void removeKey(String key) {
		// Removes any key, including those built by setDownloadMusicInfo or the prefixed setters,
		// after which the matching getter returns its default.
		preferences.edit().remove(key).apply();
	}

	public void setAlbumInfoDbLastAlbumId(long albumId) {
		setLong("album_info_db_last_album_id", albumId);
	}

	public void setAppServConfigRequestTime(long time) {
		setLong("app_serconfig_request_time", time);
	}

	public void setArtistInfoDbLastArtistId(long artistId) {
		setLong("artist_info_db_last_artist_id", artistId);
	}

	public void setAutoUpdateThemeVersion(int version) {
		setInt("auto_update_theme_version", version);
	}

	public void setBlackMusicKeysJson(String keysJson) {
		putString2("black_music_keys.json", keysJson);
	}

	public void setBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public void setClientId(String clientId) {
		putString2("key_client_id", clientId);
	}

	public void setContinousListenDays(int continousListenDays) {
		setInt("continue_listen_days", continousListenDays);
	}


	public void setCurrentMusicPlayMessage(PlaybackState playbackState) {
		// Serializes the state to text and stores it under the key that getCurrentMusicPlayMessage
		// reads back.
		String json = ObjectSerializer.objToString(playbackState);
		putString2("music_current_music_play_message", json);
	}

	public void setCurrentPlayingListSourceType(String sourceType) {
		putString2("current_playing_list_source_type", sourceType);
	}

	public void setCurrentThemeId(String currentThemeId) {
		putString2("current_theme_id", currentThemeId);
	}

	public void setCurrentVersionCode(int currentVersionCode) {
		setInt("current_version_code", currentVersionCode);
	}

	public void setDataUpgradeVersion(int version) {
		setInt("data_upgrade_version", version);
	}

	public void setDlVungleShowTime(long time) {
		setLong("last_dl_vg_showtime", time);
	}

	public void setDownloadMusicInfo(String key, MusicInfo downloadMusicInfo) {

		// Stored under the caller's key, so reading it back requires the identical key string with
		// getDownloadMusicInfo.
		String json = ObjectSerializer.objToString(downloadMusicInfo);
		putString2(key, json);
	}

	public void setFirstLaunchTime(long timeStamp) {
		setLong("first_launch_time", timeStamp);
	}

	public void setFirstLogRecord(int code, boolean record) {
		// Builds the key exactly as isFirstLogRecord does, so a flag written for one code never
		// affects another code.
		setBoolean("1st_rcd_" + code, record);
	}

	public void setFloat(String key, float value) {
		preferences.edit().putFloat(key, value).apply();
	}

	public void setFlurryLastRecordActive(long active) {
		setLong("flurry_last_record_active", active);
	}

	public void setGotoGpFromRate(boolean goto_g) {
		setBoolean("key_is_goto_gp_from_rate", goto_g);
	}

	public void setHomeBeanJson(String json, String code) {
		// The key is assembled exactly as in getHomeBeanJson, so the same code must be passed to
		// read the cached text back; note that json comes first and code second.
		putString2("home_bean_new_json_new"+code, json);

	}

	public void setHomeRefreshChannel(String code) {
		putString2("home_refresh_channel", code);
	}

	public void setHomeRefreshSubchannel(String subchannel) {
		putString2("home_refresh_subchannel", subchannel);
	}

	

	public void setHomeRefreshTime(long time, String section) {
		// Time comes first and section second; the section must match the one later passed to
		// getHomeRefreshTime.
		setLong("home_refresh_time" + section, time);
	}

	public void setInitVercode(int initVercode) {
		setInt("init_vercode", initVercode);
	}

	/**
	 * Generic int write with apply, also used by the named int setters.
	 */
	public void setInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public void setIsShufflePlaylist(boolean isShuffle) {
		setBoolean("music_is_shuffle_playlist", isShuffle);
	}

	public void setKeyLastGetBlackKeysTime(long time) {
		setLong("key_last_get_black_keys_time", time);
	}

	public void setKeyLastRequestBoxKeywordTime(long time) {
		setLong("last_request_box_keyword_time", time);
	}

	public void setKeyLastRequestKeywordTime(long time) {
		setLong("last_request_keyword_time", time);
	}

	public void setKeyLastShowDownloadTime(long time) {
		setLong("last_show_download_time", time);
	}

	public void setKeyLastShowRateTime(long time) {
		setLong("key_last_show_rate_time", time);
	}

	public void setKeyLastUseAppTime(long time) {
		setLong("last_use_app_time", time);
	}

	public void setLastClickNotifNoWifiTime(long time) {
		setLong("last_click_notif_nowifi", time);
	}

	public void setLastCloseToolsbarTime(long time) {
		setLong("last_close_toolsbar_time", time);
	}

	public void setLastGetClientIdFromServerTime(long time) {
		setLong("key_last_get_client_id_from_server_time", time);
	}

	public void setLastGetRecommendPlaylistWindowJsonTime(long time) {
		setLong("last_get_recommend_playlist_window_json_time", time);
	}

	public void setLastListenTime(long time) {
		setLong("last_listen_time", time);
	}

	public void setLastPopOptTime(long time) {
		setLong("last_popopt_time", time);
	}

	public void setLastReplaceNotificationByToolsbarTime(long time) {
		setLong("last_replace_notification_by_toolsbar_time", time);
	}

	public void setLastRequestDailyRecommendTime(long time) {
		setLong("last_request_dailyrecommend_time", time);
	}

	public void setLastShowDailyNotificationTime(long time) {
		setLong("last_show_daily_notification_time", time);
	}


	public void setLastShowFloatWindowTime(long time) {
		setLong("last_show_float_window_time", time);
	}

	public void setLastShowFloatWindowVersion(String version) {
		putString2("last_show_float_window_time_version", version);
	}

	public void setLastShowGoodmorningNotificationTime(long time) {
		setLong("last_show_goodmorning_time", time);
	}

	public void setLastShowGpRateDownloadCount(int count) {
		setInt("key_last_show_gprate_download_count", count);
	}

	public void setLastShowGprateMusicPlayedCount(int count) {
		setInt("key_last_show_gprate_musicplayed_count", count);
	}

	public void setLastShowRecommendLockTime(long time) {
		setLong("key_last_show_recommend_lock_time", time);
	}

	public void setLastShowRecommendPlaylistWindowTime(long time) {
		setLong("last_show_recommend_playlist_window_time", time);
	}

	public void setLastShowUsageAccessVersion(String version) {
		putString2("last_show_usage_access_time_version", version);
	}

	public void setLastUpdateToolsbarTime(long time) {
		setLong("last_update_toolsbar_time", time);
	}

	/**
	 * Generic long write with apply, used by every timestamp and id setter.
	 */
	public void setLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	public void setMobileDataDownload(boolean mobileDataDownload) {
		// Writes the same misspelled key that isMobileDataDownload reads, so the two must change
		// together.
		setBoolean("setting_mobile_data_ownload", mobileDataDownload);
	}

	public void setMobileDataPlay(boolean mobileDataPlay) {
		setBoolean("setting_mobile_data_play", mobileDataPlay);
	}

	public void setMusicPlayModel(int musicPlayModel) {
		setInt("music_play_model", musicPlayModel);
	}

	public void setMusicPlayStatus(int playStatus) {
		setInt("music_play_status", playStatus);
	}

	public void setNativeIntersClicked(boolean isClicked) {
		setBoolean("is_native_inters_clicked", isClicked);
	}

	public void setNewUserPosted(boolean posted) {
		setBoolean("is_newuser_posted", posted);
	}

	public void setNotifHeadSetLastShowTime(long time) {
		setLong("notif_head_set_last_show_time", time);
	}

	public void setNotifHeadSetShowTimes(int times) {
		setInt("notif_head_set_show_times", times);
	}

	public void setNotification(boolean isShow) {
		setBoolean("notification_show", isShow);
	}

	public void setPlayAndDownloadTimes(float times) {
		// The value and its timestamp are written as two separate edits; stamping the current time
		// here starts the one-hour window that getPlayAndDownloadTimes checks.
		setFloat("play_and_download_times", times);
		setLong("record_play_and_download_time", System.currentTimeMillis());
	}

	public void setPlayListMaxOrder(long maxOrder) {
		setLong("play_list_max_order", maxOrder);
	}

	public void setPlayShowCacheData(String playShowCacheData) {
		putString2("cache_play_show_data", playShowCacheData);
	}

	public void setPlayShowCurrentFilePath(String path) {
		putString2("play_show_current_file_path", path);
	}

	public void setPlayShowCurrentPosition(int position) {
		// Stores the position minus one, so the getter's plus one returns it unchanged; passing 0
		// stores -1, the same value a never-written key yields.
		setInt("play_show_current_position", position - 1);
	}

	public void setPlayShowRequestTime(long playShowRequestTime) {
		setLong("cache_play_show_request_time", playShowRequestTime);
	}

	public void setPlayShowShowWave(boolean show) {
		setBoolean("play_show_show_wave", show);
	}

	public void setPlaylockOpen(boolean playlockOpen) {
		setBoolean("setting_is_playlock_open", playlockOpen);
	}

	public void setPopAdShown(boolean isShow) {
		setBoolean("is_popan_shown", isShow);
	}

	public void setRecommendMeRedpoint(boolean has) {
		setBoolean("is_showed_me_redpoint", has);
	}

	public void setRecommendPlaylistDetailJsonTime(long time) {
		setLong("recommend_playlist_detail_window_time", time);
	}

	public void setRecommendPlaylistDetailWindowJson(String json) {
		putString2("recommend_playlist_detail_window_json", json);
	}

	public void setRecommendPlaylistDetailWindowJsonDay(int day) {
		// Writes the int read by getRecommendPlaylistDetailWindowJsonDay, under a key separate
		// from the long timestamp written by setRecommendPlaylistDetailJsonTime.
		setInt("recommend_playlist_detail_window_json_time", day);
	}

	public void setRecommendPlaylistJson(String recommendPlaylistJson) {
		putString2("recommend_playlist_json", recommendPlaylistJson);
	}

	public void setRecommendPlaylistWindowJson(String json) {
		putString2("recommend_playlist_window_json", json);
	}

	public void setSearchPopAdClicked(boolean isClicked) {
		setBoolean("is_schpopan_clicked", isClicked);
	}

	public void setSearchPopAdLastShowTime(long time) {
		setLong("shpopan_last_stime", time);
	}

	public void setServerSendFlurryTime(long time) {
		setLong("server_send_flurry_time", time);
	}

	public void setSettingHeadSet(boolean settingHeadSet) {
		setBoolean("setting_head_set", settingHeadSet);
	}

	public void setSettingOpenRecommendPlaylist(boolean open) {
		// Writes the key read by isRecommendPlaylistlockOpen.
		setBoolean("setting_open_recommend_playlist", open);
	}

	public void setShakeSong(boolean isShakeSong) {
		setBoolean("shake_song", isShakeSong);
	}


	public void setShareDialogShowed(boolean isShowed) {
		setBoolean("key_is_share_dialog_showed", isShowed);
	}

	public void setShortCutAppMain(boolean ret) {
		setBoolean("shortcut_app_main", ret);
	}

	public void setShowAdDialogClearTime(long time) {
		setLong("record_ad_dialog_clear_time", time);
	}

	public void setShowAdDialogCount(int count) {
		setInt("record_ad_dialog_times", count);
	}

	public void setShowAdDialogTime(long time) {
		setLong("record_ad_dialog_time", time);
	}

	public void setShowNewTag(boolean showNewTag) {
		// Saved with apply before the event is posted, and apply updates the in-memory map before
		// it returns, so a subscriber that calls getShowNewTag sees the new value.
		setBoolean("local_artist_show_new", showNewTag);
		// Posted on every call to the default EventBus, even when the value has not changed, so
		// subscribers to ArtistsUpdatedEvent run each time.
		EventBus.getDefault().post(new ArtistsUpdatedEvent());
	}

	public void setShowSplashTime(long time) {
		setLong("key_show_splash_time", time);
	}

	public void setShowedMeRedpoint(boolean has) {
		// Writes "is_recommend_me_redpoint", the key read by isShowedMeRedpoint, not the key read
		// by isRecommendMeRedPoint.
		setBoolean("is_recommend_me_redpoint", has);
	}


	public void setSkinManagerVersioncode(int versioncode) {
		setInt("skin_manager_versioncode", versioncode);
	}

	public void setStatisticUsedDay(int day) {
		setInt("statistic_used_day", day);
	}

	

	public void setTermsServiceAgree(boolean isAgree) {
		setBoolean("key_is_terms_service_agree", isAgree);
	}

	public void setUpdateToolsbarCount(int count) {
		setInt("update_toolsbar_count", count);
	}

	public void setUsageAccessShowedTime(long time) {
		setLong("key_usage_access_showed_time", time);
	}

	public void setWiFiNotAvaiableLastTime(long time) {
		setLong("notif_wifi_not_avaiable_last_time", time);
	}

	public void setWiFiNotAvaiableTimes(int times) {
		setInt("notif_wifi_not_avaiable_times", times);
	}

	public void setYoutubeApiKeyLastRequestTime(long time) {
		setLong("youtube_api_key_request_time", time);
	}

	public void setYoutubeApiKeyNew(String key) {
		putString2("youtube_api_key_new", key);
	}

}
