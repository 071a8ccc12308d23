/*
 * Fetches playlist, search, theme, recommendation and key data from remote JSON endpoints and
 * turns the responses into app beans. Each fetch method uses NetworkHelper.makeBasicParam4Json to
 * build a JSONObject and adds its own fields. It then sends that JSON text as "data", with its MD5
 * signature as "sig", from a thread of a newly created cached thread pool, so callbacks after a
 * request fire on that worker thread. Most fetches pass results on only when the response's
 * status.code is 0. Some store responses or timestamps in PrefStore, which later calls read to
 * skip or replace requests. The static parsers convert response text into HomeCategory, HomeBean,
 * MusicInfo, OnlineArtistBean and ThemeInfo objects.
 */
package free.tube.music.player.cloud.downloader.remote;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.beans.HomeCategory;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.beans.OnlineArtistBean;
import free.tube.music.player.cloud.downloader.beans.OnlineArtistItem;
import free.tube.music.player.cloud.downloader.beans.PlaylistGroup;
import free.tube.music.player.cloud.downloader.beans.StyleBean;
import free.tube.music.player.cloud.downloader.database.RecentPlayListQuery;
import free.tube.music.player.cloud.downloader.greendao.entity.ThemeInfo;
import free.tube.music.player.cloud.downloader.helper.LockScreenManager;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistLoader {

	/**
	 * Requests the filter keys only once more than getBListUpdateGapHour hours have passed since
	 * the stored fetch time. For example, a gap of 24 hours gives 24*60*60*1000 = 86,400,000 ms. A
	 * null callback skips the request, and so does a call within the gap; in both cases no
	 * callback fires.
	 */
	public static void getBlackMusicList(final Context context, final ResultCallback blackListCallback) {
		long currentTime = System.currentTimeMillis();
		long lastGetBlackKeysTime = PrefStore.getInstance().getKeyLastGetBlackKeysTime();
		if (currentTime - lastGetBlackKeysTime > RemoteConfig.getInstance().getBListUpdateGapHour() * 60 * 60 * 1000) {
			if (blackListCallback != null) {
				Executors.newCachedThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, String> onlineParams = new HashMap<>();
							JSONObject jsonObject = new JSONObject();
							// When the basic parameters can't be added, neither onBack nor onError
							// is called.
							if (NetworkHelper.makeBasicParam4Json(context, jsonObject, "get_music_filter_keys", true)) {
								onlineParams.put("data", jsonObject.toString());
								// The signature covers the exact text sent as "data", so every
								// field must be put into jsonObject before both toString calls.
								onlineParams.put("sig", SignUtils.signMD5(jsonObject.toString()));
								String result = NetworkHelper.sendRequestFromOutside(onlineParams, "https://music.api-host.example/api.php");
								// The response must have the form {"status":{"code":...}}. A
								// missing key throws JSONException, which the catch below reports
								// as onError. On success onBack gets the whole raw response, not
								// just its data part.
								JSONObject total_status = new JSONObject(result);
								JSONObject object = total_status.getJSONObject("status");
								int status_code = object.getInt("code");
								if (status_code == 0) {
									blackListCallback.onBack(result);
								} else {
									blackListCallback.onError();
								}
							}
						} catch (Exception e) {
							blackListCallback.onError();
						}
					}
				});
			}
		}
	}

	/**
	 * Loads the home page lists with no network check and no caching. The raw response goes to the
	 * callback whether or not it carries an error status.
	 */
	public static void getNewHomeList(final Context context, final ResultCallback homeListCallback) {
		if (homeListCallback != null) {
			Executors.newCachedThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> onlineParams = new HashMap<>();

						JSONObject jsonObject = new JSONObject();
						boolean addBasicResult = NetworkHelper.makeBasicParam4Json(context, jsonObject, "get_spotify_playlist", true);
						if (addBasicResult) {
							// These fields go onto the object after the basic parameters and
							// before it is serialized and signed.
							jsonObject.put("sort", DateUtils.getMainPageDurationDay(context));
							jsonObject.put("img_count", 1);
							jsonObject.put("country", Locale.getDefault().getCountry());
							jsonObject.put("lang", DateUtils.getLanguage(context));

							onlineParams.put("data", jsonObject.toString());
							onlineParams.put("sig", SignUtils.signMD5(jsonObject.toString()));

							String result = NetworkHelper.sendRequestFromOutside(onlineParams, "https://music.api-host.example/api.php");
							// The status code is not checked here, so the callback also gets error
							// responses. Exceptions report onError.
							homeListCallback.onBack(result);
						}
					} catch (Exception e) {
						homeListCallback.onError();
					}
				}
			});

		}
	}

	/**
	 * Loads one playlist's details by p_id. When the network is unavailable, onError runs at once
	 * on the calling thread and no worker is started.
	 */
	public static void getOnlineListDetailJson(final Context context, final String p_id, final ResultCallback callback) {
		if (callback != null) {
			if (!NetworkUtil.isNetworkAvailable(context)) {
				callback.onError();
			} else {
				Executors.newCachedThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, String> onlineParams = new HashMap<>();
							JSONObject jsonObject = new JSONObject();
							boolean addBasicResult = NetworkHelper.makeBasicParam4Json(context, jsonObject, "get_music_detail", true);
							if (addBasicResult) {
								jsonObject.put("p_id", p_id);
								onlineParams.put("data", jsonObject.toString());
								onlineParams.put("sig", SignUtils.signMD5(jsonObject.toString()));
								String result = NetworkHelper.sendRequestFromOutside(onlineParams, "https://music.api-host.example/api.php");
								callback.onBack(result);
							}
						} catch (Exception e) {
							callback.onError();
						}
					}
				});
			}
		}
	}

	/**
	 * Loads a page of playlists for a tag: page is sent as "pg", page size as "ps", and the source
	 * is fixed to "youtube". As in the detail lookup above, the raw response is passed on without
	 * a status check.
	 */
	public static void getOnlineListDetailJsonByTag(final Context context, final String tag, final int page, final int pageCount, final ResultCallback callback) {
		if (callback != null) {
			if (!NetworkUtil.isNetworkAvailable(context)) {
				callback.onError();
			} else {
				Executors.newCachedThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, String> onlineParams = new HashMap<>();
							JSONObject jsonObject = new JSONObject();
							boolean addBasicResult = NetworkHelper.makeBasicParam4Json(context, jsonObject, "get_spotify_playlists_of_tag", true);
							if (addBasicResult) {
								jsonObject.put("tag", tag);
								jsonObject.put("music_source", "youtube");
								jsonObject.put("ps", pageCount);
								jsonObject.put("pg", page);
								onlineParams.put("data", jsonObject.toString());
								onlineParams.put("sig", SignUtils.signMD5(jsonObject.toString()));
								String result = NetworkHelper.sendRequestFromOutside(onlineParams, "https://music.api-host.example/api.php");
								callback.onBack(result);
							}
						} catch (Exception e) {
							callback.onError();
						}
					}
				});
			}
		}
	}

	/**
	 * 1000*60*60*24 = 86,400,000, which still fits in int arithmetic before widening to long.
	 */
	private static long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;

	/**
	 * When TimeUtils.isLimited returns true for the stored request time and one day, a non-empty
	 * cached response is returned synchronously and nothing is requested. An empty cache falls
	 * through to a fresh request.
	 */
	public static void getPlayShowDataList(final Context context, final ResultCallback resultCallback) {
		long lastRequestTime = PrefStore.getInstance().getPlayShowRequestTime();
		if (TimeUtils.isLimited(lastRequestTime, ONE_DAY_MILLIS)) {
			String cacheData = PrefStore.getInstance().getPlayShowCacheData();
			if (!TextUtils.isEmpty(cacheData)) {
				if (resultCallback != null) {
					resultCallback.onBack(cacheData);
				}
				return;
			}
		}

		// Unlike the other fetches, this runs even with a null callback, so the cache and
		// timestamp are still refreshed. Every callback call below is null-checked for that
		// reason.
		Executors.newCachedThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> onlineParams = new HashMap<>();

					JSONObject jsonObject = new JSONObject();
					boolean addBasicResult = NetworkHelper.makeBasicParam4Json(context, jsonObject, "get_topic_data", true);
					if (addBasicResult) {
						jsonObject.put("topic_list", "PlayShow,1,10");
						jsonObject.put("test", 0);

						onlineParams.put("data", jsonObject.toString());
						onlineParams.put("sig", SignUtils.signMD5(jsonObject.toString()));

						// This request goes to the material host, not the music host.
						String result = NetworkHelper.sendRequestFromOutside(onlineParams, "https://material.api-host.example/api.php");
						JSONObject total_status = new JSONObject(result);
						JSONObject object = total_status.getJSONObject("status");
						int status_code = object.getInt("code");
						if (status_code == 0) {
							// The cache and its timestamp are written only for status 0, so an
							// error response leaves the previous cache in place.
							PrefStore.getInstance().setPlayShowCacheData(result);
							PrefStore.getInstance().setPlayShowRequestTime(System.currentTimeMillis());
							if (resultCallback != null) {
								resultCallback.onBack(result);
							}
						} else {
							if (resultCallback != null) {
								resultCallback.onError();
							}
						}
					}
				} catch (Exception e) {
					if (resultCallback != null) {
						resultCallback.onError();
					}
				}
			}
		});

	}

	/**
	 * Fetches recommended playlists. A null callback stops the request entirely, so callers that
	 * only want the cache filled must still pass a callback.
	 */
	public static void getRecommendList(final Context context, final ResultCallback callback) {
		if (callback != null) {
			Executors.newCachedThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> onlineParams = new HashMap<>();
						JSONObject jsonObject = new JSONObject();
						boolean addBasicResult = NetworkHelper.makeBasicParam4Json(context, jsonObject, "get_recommend_playlist", true);
						if (addBasicResult) {
							jsonObject.put("recommend_list_count", 3);
							jsonObject.put("img_count", 3);

							onlineParams.put("data", jsonObject.toString());
							onlineParams.put("sig", SignUtils.signMD5(jsonObject.toString()));
							String result = NetworkHelper.sendRequestFromOutside(onlineParams, "https://music.api-host.example/api.php");
							JSONObject total_status = new JSONObject(result);
							JSONObject object = total_status.getJSONObject("status");
							int status_code = object.getInt("code");
							if (status_code == 0) {
								// Only the "data" array is kept. It is saved for
								// dealWithRecommendListResult and passed to onBack, unlike other
								// methods that pass the whole response.
								JSONArray dataArray = total_status.getJSONArray("data");
								String data = dataArray.toString();
								PrefStore.getInstance().setRecommendPlaylistJson(data);
								callback.onBack(data);
							} else {
								callback.onError();
							}
						}
					} catch (Exception e) {
						callback.onError();
					}
				}
			});
		}
	}

	/**
	 * Treats the stored recommendation JSON as a queue that is consumed one entry per call. For
	 * example, [A,B,C] becomes [B,C], then [C], then []. The next call sees the empty array and
	 * fetches a new batch, which getRecommendList saves itself; that is why the callbacks here do
	 * nothing. Stored text that doesn't parse as an array also triggers a fetch, through the catch
	 * below.
	 */
	public static void dealWithRecommendListResult(final Context context) {
		String recommendPlaylistJson = PrefStore.getInstance().getRecommendPlaylistJson();
		try {
			JSONArray dataArray = new JSONArray(recommendPlaylistJson);
			if (dataArray.length() == 0) {
				getRecommendList(context, new ResultCallback() {
					@Override
					public void onBack(String result) {

					}

					@Override
					public void onError() {

					}
				});
			} else {
				// Copies every element except index 0 into a new array, which drops the head
				// entry.
				JSONArray newArray = new JSONArray();
				for (int i = 0; i < dataArray.length(); i++) {
					if (i != 0) {
						newArray.put(dataArray.get(i));
					}
				}
				PrefStore.getInstance().setRecommendPlaylistJson(newArray.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
			getRecommendList(context, new ResultCallback() {
				@Override
				public void onBack(String result) {

				}

				@Override
				public void onError() {

				}
			});
		}
	}

	/**
	 * Runs only when the remote config flag is on. Here "lang" is put before the basic parameters
	 * are added. No callback is involved: errors and non-zero statuses are ignored silently and
	 * leave the stored window JSON unchanged.
	 */
	public static void getRecommendWindowPlaylistFromServer(final Context context) {
		boolean enable = RemoteConfig.getInstance().enableRcmdWM();
		if (enable) {
			Executors.newCachedThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> onlineParams = new HashMap<>();
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("lang", DateUtils.getLanguage(context));
						boolean addBasicResult = NetworkHelper.makeBasicParam4Json(context, jsonObject, "get_notification_list", true);
						if (addBasicResult) {
							onlineParams.put("data", jsonObject.toString());
							onlineParams.put("sig", SignUtils.signMD5(jsonObject.toString()));
							String result = NetworkHelper.sendRequestFromOutside(onlineParams, "https://music.api-host.example/api.php");
							JSONObject total_status = new JSONObject(result);
							JSONObject object = total_status.getJSONObject("status");
							int status_code = object.getInt("code");
							// On success the full response and its time are stored first, so
							// LockScreenManager.requestWindowJson runs after the new JSON is in
							// PrefStore.
							if (status_code == 0) {
								PrefStore.getInstance().setRecommendPlaylistWindowJson(result);
								PrefStore.getInstance().setLastGetRecommendPlaylistWindowJsonTime(System.currentTimeMillis());

								LockScreenManager.requestWindowJson(context);
							}
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * Searches with the given title as "search_key" and a "count" of 2. On status 0 onBack gets
	 * the full response text.
	 */
	public static void getSearchMusicFromServer(final Context context, String title, final ResultCallback resultCallback) {
		if (resultCallback != null) {
			Executors.newCachedThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> onlineParams = new HashMap<>();
						JSONObject jsonObject = new JSONObject();
						boolean addBasicResult = NetworkHelper.makeBasicParam4Json(context, jsonObject, "search_manual_songs", true);
						if (addBasicResult) {
							jsonObject.put("search_key", title);
							jsonObject.put("count", 2);

							onlineParams.put("data", jsonObject.toString());
							onlineParams.put("sig", SignUtils.signMD5(jsonObject.toString()));
							String result = NetworkHelper.sendRequestFromOutside(onlineParams, "https://music.api-host.example/api.php");
							JSONObject total_status = new JSONObject(result);
							JSONObject object = total_status.getJSONObject("status");
							int status_code = object.getInt("code");
							if (status_code == 0) {
								resultCallback.onBack(result);
							} else {
								resultCallback.onError();
							}
						}
					} catch (Exception e) {
						resultCallback.onError();
					}
				}
			});

		}
	}

	/**
	 * Converts an array of track objects into MusicInfo items for one online playlist. The first
	 * malformed item throws and ends the loop, and the exception is swallowed, so only the items
	 * parsed before it are returned. Bad input therefore gives a shorter or empty list, never an
	 * exception.
	 */
	public static List<MusicInfo> getSoundcloudResultList(Context context, JSONArray items, String playlistId, String playlistTitle) {
		List<MusicInfo> musicInfoList = new ArrayList<>();
		try {
			for (int i = 0; i < items.length(); i++) {
				JSONObject jsonObject = items.getJSONObject(i);
				MusicInfo musicData = new MusicInfo();
				musicData.setFromKeyword(context.getResources().getString(R.string.search));
				// The playable URL is built from the numeric track id. A non-numeric id throws
				// here, which ends the loop.
				musicData.setData(PicUrlUtils.getMusicUrl(context, jsonObject.getInt("id")));
				musicData.setTitle(jsonObject.getString("title"));
				String artwork_url = jsonObject.getString("artwork_url");
				// org.json returns the text "null" for a JSON null, so that string is treated as
				// absent, like an empty one.
				if (!TextUtils.isEmpty(artwork_url) && !"null".equals(artwork_url)) {
					musicData.setAlbumUrl(artwork_url);
				} else {
					// Falls back to the uploader's avatar. An avatar whose URL contains
					// "default_avatar" is skipped, which leaves the album URL unset.
					String avatarUrl = jsonObject.getJSONObject("user").getString("avatar_url");
					if (!TextUtils.isEmpty(avatarUrl) && !"null".equals(avatarUrl) && !avatarUrl.contains("default_avatar")) {
						musicData.setAlbumUrl(avatarUrl);
					}
				}
				musicData.setDuration(jsonObject.getInt("duration"));
				// The album name copies the title, so it must be set after setTitle.
				musicData.setAlbumName(musicData.getTitle());
				musicData.setArtistName(jsonObject.getJSONObject("user").getString("username"));
				musicData.setId(-1L);
				musicData.setType(2);
				musicData.setPlaylistId(playlistId);
				musicData.setPlaylistName(playlistTitle);
				musicData.setMusicSource(1);
				musicData.setOnlinePlaylist(true);
				// Tracks shorter than AppConstants.MIN_DURATION are dropped after being built. The
				// other fields are still read first, so a malformed short track can still end the
				// loop.
				if (musicData.getDuration() >= AppConstants.MIN_DURATION) {
					musicInfoList.add(musicData);
				}
			}
		} catch (Exception e) {
		}
		return musicInfoList;
	}

	/**
	 * Requests theme data from the material host. The language goes under "language" here, where
	 * other requests use "lang". jsonToThemeList parses the result.
	 */
	public static void getThemeListFromServer(final Context context, final ResultCallback resultCallback) {
		if (resultCallback != null) {
			Executors.newCachedThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> onlineParams = new HashMap<>();
						JSONObject jsonObject = new JSONObject();
						boolean addBasicResult = NetworkHelper.makeBasicParam4Json(context, jsonObject, "get_topic_data", true);
						if (addBasicResult) {
							jsonObject.put("topic_list", "Theme,1,10");
							jsonObject.put("language", DateUtils.getLanguage(context));
							jsonObject.put("test", 0);

							onlineParams.put("data", jsonObject.toString());
							onlineParams.put("sig", SignUtils.signMD5(jsonObject.toString()));
							String result = NetworkHelper.sendRequestFromOutside(onlineParams, "https://material.api-host.example/api.php");
							JSONObject total_status = new JSONObject(result);
							JSONObject object = total_status.getJSONObject("status");
							int status_code = object.getInt("code");
							if (status_code == 0) {
								resultCallback.onBack(result);
							} else {
								resultCallback.onError();
							}
						}
					} catch (Exception e) {
						resultCallback.onError();
					}
				}
			});

		}
	}

	/**
	 * Fetches and stores the YouTube API key without any callback. On status 0 the "data" string
	 * goes through KeyDecryptor, and the key and its request time are saved together. Any failure
	 * is ignored, and the stored key stays as it was.
	 */
	public static void getYoutubeKeyFromLionServer(final Context context) {
		Executors.newCachedThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> onlineParams = new HashMap<>();
					JSONObject jsonObject = new JSONObject();
					boolean addBasicResult = NetworkHelper.makeBasicParam4Json(context, jsonObject, "get_youtube_keys", true);
					if (addBasicResult) {
						onlineParams.put("data", jsonObject.toString());
						onlineParams.put("sig", SignUtils.signMD5(jsonObject.toString()));

						String result = NetworkHelper.sendRequestFromOutside(onlineParams, "https://music.api-host.example/api.php");
						JSONObject total_status = new JSONObject(result);
						JSONObject object = total_status.getJSONObject("status");
						int status_code = object.getInt("code");
						if (status_code == 0) {
							String data = total_status.getString("data");
							String apiKey = KeyDecryptor.decrypt(data);
							PrefStore.getInstance().setYoutubeApiKeyNew(apiKey);
							PrefStore.getInstance().setYoutubeApiKeyLastRequestTime(System.currentTimeMillis());
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Unlike the other parsers, this one lets JSONException reach the caller. A missing
	 * "data_type" counts as 1, and any item above 6 is skipped. For example, data_type 7 is
	 * dropped, while a missing data_type or 3 is kept.
	 */
	public static List<HomeCategory> jsonToHomeListBeanList(Context context, String data) throws JSONException {
		List<HomeCategory> beanList = new ArrayList<>();
		JSONObject totalJson = new JSONObject(data);
		JSONArray jsonArray = totalJson.getJSONArray("data");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject item = jsonArray.getJSONObject(i);
			int data_type = 1;
			if (item.has("data_type")) {
				data_type = item.getInt("data_type");
			}
			if (data_type <= 6) {
				HomeCategory homeListBean = parseHomeListBean(item);
				//category_type为2的分类使用本地的最近播放列表，没有则不添加
				if (homeListBean.getCategory_type() == 2) {
					// The server's list for this category is replaced by local recent plays. With
					// no recent plays, the whole category is left out.
					List<HomeBean> playList = RecentPlayListQuery.getRecentPlayList(context);
					if (playList.size() > 0) {
						List<PlaylistGroup> homeBeanList = new ArrayList<>();
						PlaylistGroup homeBeans = new PlaylistGroup();
						homeBeans.setHomeBeanList(playList);
						homeBeanList.add(homeBeans);
						// The recent-play list is reversed in place after it has been handed to
						// the group.
						Collections.reverse(playList);
						homeListBean.setList(homeBeanList);
						beanList.add(homeListBean);
					}
				} else {
					beanList.add(homeListBean);
				}
			}
		}
		return beanList;
	}

	/**
	 * Reads the name, category_type and list_type, which are required, and the optional data_type.
	 * It then creates all three list fields empty, so callers never see them null. Only the first
	 * key present, in the order playlists, playlist_category, style, artist_list, is parsed. An
	 * item with none of these keys gets three empty lists.
	 */
	private static HomeCategory parseHomeListBean(JSONObject item) throws JSONException {
		HomeCategory homeListBean = new HomeCategory();
		homeListBean.setTitle(item.getString("name"));
		//先添加分类
		homeListBean.setCategory_type(item.getInt("category_type"));
		homeListBean.setList_type(item.getInt("list_type"));
		if (item.has("data_type")) {
			homeListBean.setData_type(item.getInt("data_type"));
		} else {
			//兼容：没有data_type字段的都是1
			homeListBean.setData_type(1);
		}
		homeListBean.setList(new ArrayList<PlaylistGroup>());
		homeListBean.setStyleBeans(new ArrayList<StyleBean>());
		homeListBean.setOnlineArtistItemBeans(new ArrayList<OnlineArtistItem>());
		// A flat "playlists" array becomes a single unnamed group holding every entry.
		if (item.has("playlists")) {
			//再添加分类下面的列表
			JSONArray jsonArray = item.getJSONArray("playlists");
			PlaylistGroup playlistGroup = new PlaylistGroup();
			playlistGroup.setHomeBeanList(new ArrayList<HomeBean>());
			homeListBean.getList().add(playlistGroup);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject itemPlayList = jsonArray.getJSONObject(i);
				HomeBean homeBean = objectToHomeBean(itemPlayList);
				// Index 0 is the group added just above, since the list was created empty.
				homeListBean.getList().get(0).getHomeBeanList().add(homeBean);
			}
		} else if (item.has("playlist_category")) {
			//再添加分类下面的列表
			JSONArray jsonArray_1 = item.getJSONArray("playlist_category");
			// Each "playlist_category" entry becomes its own named group of playlists.
			for (int i = 0; i < jsonArray_1.length(); i++) {
				PlaylistGroup playlistGroup = new PlaylistGroup();
				playlistGroup.setHomeBeanList(new ArrayList<HomeBean>());
				homeListBean.getList().add(playlistGroup);
				JSONObject jsonObject1 = jsonArray_1.getJSONObject(i);
				playlistGroup.setPlaylist_name(jsonObject1.getString("playlist_name"));
				JSONArray jsonObject2 = jsonObject1.getJSONArray("data");
				for (int j = 0; j < jsonObject2.length(); j++) {
					HomeBean homeBean = objectToHomeBean(jsonObject2.getJSONObject(j));
					// get(i) is the group added in this iteration: the list starts empty and gains
					// one group per i.
					homeListBean.getList().get(i).getHomeBeanList().add(homeBean);
				}
			}
		} else if (item.has("style")) {
			JSONArray jsonArray_1 = item.getJSONArray("style");
			for (int i = 0; i < jsonArray_1.length(); i++) {
				JSONObject itemStyle = jsonArray_1.getJSONObject(i);
				StyleBean styleBean = new StyleBean();
				styleBean.setImgUrl(itemStyle.getString("img"));
				styleBean.setName(itemStyle.getString("name"));
				// "type" and "vector_id" are optional, but "img" and "name" must be present or the
				// whole item fails.
				if (itemStyle.has("type")) {
					styleBean.setType(itemStyle.getString("type"));
				}
				if (itemStyle.has("vector_id")) {
					styleBean.setPlaylistId(itemStyle.getString("vector_id"));
				}
				homeListBean.getStyleBeans().add(styleBean);
			}
		} else if (item.has("artist_list")) {
			JSONArray jsonArray_1 = item.getJSONArray("artist_list");
			for (int i = 0; i < jsonArray_1.length(); i++) {
				JSONObject itemArtist = jsonArray_1.getJSONObject(i);
				OnlineArtistItem onlineArtistItem = new OnlineArtistItem();
				onlineArtistItem.setImgUrl(itemArtist.getString("img"));
				onlineArtistItem.setTitle(itemArtist.getString("name"));
				onlineArtistItem.setArtistId(itemArtist.getString("a_id"));
				homeListBean.getOnlineArtistItemBeans().add(onlineArtistItem);
			}
		}
		return homeListBean;
	}

	/**
	 * Parses the "getVector" object of an artist page. A JSONException stops parsing, and the
	 * partly filled bean is still returned. Items whose type isn't one of the five cases are
	 * skipped.
	 */
	public static OnlineArtistBean jsonToOnlineArtistBean(String data) {
		OnlineArtistBean artistBean = new OnlineArtistBean();
		try {
			JSONObject getVector = new JSONObject(data).getJSONObject("getVector");
			artistBean.setId(getVector.getString("id"));
			artistBean.set_id(getVector.getString("_id"));
			artistBean.setUserId(getVector.getString("userId"));
			artistBean.setName(getVector.getString("name"));
			artistBean.setArtistName(getVector.getString("artistName"));
			artistBean.setImageUrl(getVector.getString("imageUrl"));
			JSONArray items = getVector.getJSONArray("items");
			artistBean.setItems(new ArrayList<OnlineArtistBean.ItemsBeanX>());

			Gson gson = new Gson();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				OnlineArtistBean.ItemsBeanX itemsBeanX = new OnlineArtistBean.ItemsBeanX();
				itemsBeanX.setType(item.getString("type"));
				switch (itemsBeanX.getType()) {
				case "divider":
					// Gson maps the whole item object onto the nested class for its type.
					itemsBeanX.setDivider(gson.fromJson(item.toString(), OnlineArtistBean.ItemsBeanX.Divider.class));
					artistBean.getItems().add(itemsBeanX);
					break;
				case "playlist":
					itemsBeanX.setPlaylist(gson.fromJson(item.toString(), OnlineArtistBean.ItemsBeanX.Playlist.class));
					artistBean.getItems().add(itemsBeanX);
					break;
				case "music":
					itemsBeanX.setMusic(gson.fromJson(item.toString(), OnlineArtistBean.ItemsBeanX.Music.class));
					artistBean.getItems().add(itemsBeanX);
					break;
				case "carousel":
					itemsBeanX.setCarousel(gson.fromJson(item.toString(), OnlineArtistBean.ItemsBeanX.Carousel.class));
					artistBean.getItems().add(itemsBeanX);
					break;
				case "general":
					// This inner catch drops only the failing general item. Only JSONException is
					// caught around the method, while Gson failures are runtime exceptions, so one
					// in the other cases reaches the caller.
					try {
						//只保留带有footer的general布局
						if (item.has("views") && item.getJSONObject("views").has("footer")) {
							itemsBeanX.setGeneral(gson.fromJson(item.toString(), OnlineArtistBean.ItemsBeanX.General.class));
							artistBean.getItems().add(itemsBeanX);
						}
					} catch (Exception exc) {
					}
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
		}
		return artistBean;
	}

	/**
	 * Reads the array at data.Theme and builds a new ThemeInfo per entry. On a parse error the
	 * themes built before the failing entry are returned, so bad input gives an empty list.
	 */
	public static List<ThemeInfo> jsonToThemeList(String data) {
		List<ThemeInfo> themeInfos = new ArrayList<>();
		try {
			JSONObject totalJson = new JSONObject(data);
			JSONArray jsonArray = totalJson.getJSONObject("data").getJSONArray("Theme");
			for (int i = 0; i < jsonArray.length(); i++) {
				ThemeInfo themeInfo = new ThemeInfo();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Both the server id and the skin id come from "id".
				themeInfo.setServer_id(jsonObject.getString("id"));
				themeInfo.setType(jsonObject.getInt("type"));
				themeInfo.setName(jsonObject.getString("title"));
				themeInfo.setSkin_url(jsonObject.getString("url"));
				themeInfo.setCover_url(jsonObject.getString("img_v"));
				themeInfo.setSkin_id(jsonObject.getString("id"));
				themeInfo.setServer_version(jsonObject.getString("download"));
				// The local version starts equal to the server version taken from "download". Each
				// new theme is marked new, with state 0 and the current time.
				themeInfo.setLocal_version(themeInfo.getServer_version());
				themeInfo.setSave_time(System.currentTimeMillis());
				themeInfo.setState(0);
				themeInfo.setIs_new(true);
				themeInfos.add(themeInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return themeInfos;
	}

	/**
	 * Builds a playlist card from a home list entry. "p_id", "title", "view_count", "music_source"
	 * and "music_count" are required, so a missing one throws JSONException to the caller.
	 * "update_time" and "type" are read only when present.
	 */
	public static HomeBean objectToHomeBean(JSONObject itemPlayList) throws JSONException {
		HomeBean homeBean = new HomeBean();
		homeBean.setPlaylistId(itemPlayList.getString("p_id"));
		//去掉标题中的(Spotlight On:)及HTML转义字符
		String title = itemPlayList.getString("title");
		// The parentheses are regex groups, so the words "Spotlight On:" are removed but the
		// parentheses around them in a title are not. Entities are removed rather than decoded, so
		// "Rock &amp; Roll" becomes "Rock  Roll".
		String replace = "(Spotlight On:)|(&amp;)|(&#39;)";
		title = title.replaceAll(replace, "");
		homeBean.setTitle(title);
		homeBean.setView_count(itemPlayList.getInt("view_count"));

		if (itemPlayList.has("update_time")) {
			homeBean.setUpdate_time(itemPlayList.getLong("update_time"));
		}
		if (itemPlayList.has("type")) {
			homeBean.setType(itemPlayList.getInt("type"));
		}

		String music_source = itemPlayList.getString("music_source");
		// Maps soundcloud to 3, youtube to 4 and mixerBox to 8. Any other value leaves the source
		// unset.
		if ("soundcloud".equals(music_source)) {
			homeBean.setPlaylistSource(3);
		} else if ("youtube".equals(music_source)) {
			homeBean.setPlaylistSource(4);
		} else if ("mixerBox".equals(music_source)) {
			homeBean.setPlaylistSource(8);
		}

		homeBean.setMusicCount(itemPlayList.getString("music_count"));
		homeBean.setSrc(new ArrayList<HomeBean.CoverImage>());

		// Exactly one cover is added. It comes from "img" if present, else from the first "imgs"
		// entry's "img_big", else it is the empty string. For example, "imgs": [] with no "img"
		// gives a cover with src_big "".
		String img = "";
		if (itemPlayList.has("img")) {
			img = itemPlayList.getString("img");
		} else if (itemPlayList.has("imgs")) {
			if (itemPlayList.getJSONArray("imgs").length() > 0) {
				JSONArray jsonArray = itemPlayList.getJSONArray("imgs");
				img = jsonArray.getJSONObject(0).getString("img_big");
			}
		}
		HomeBean.CoverImage coverImage = new HomeBean.CoverImage();
		coverImage.setSrc_big(img);
		homeBean.getSrc().add(coverImage);

		homeBean.setTags(new ArrayList<HomeBean.TagBean>());
		return homeBean;
	}

	/**
	 * Builds a playlist card from a recommendation entry. It reads "source" instead of
	 * "music_source" and accepts the short codes "s" and "y". YouTube maps to 1 here, not 4 as in
	 * objectToHomeBean.
	 */
	public static HomeBean objectToRecommendHomeBean(JSONObject itemPlayList) throws JSONException {
		HomeBean homeBean = new HomeBean();
		homeBean.setPlaylistId(itemPlayList.getString("p_id"));
		//去掉标题中的(Spotlight On:)及HTML转义字符
		String title = itemPlayList.getString("title");
		String replace = "(Spotlight On:)|(&amp;)|(&#39;)";
		title = title.replaceAll(replace, "");
		homeBean.setTitle(title);
		homeBean.setView_count(itemPlayList.getInt("view_count"));

		String source = itemPlayList.getString("source");
		if (source.equals("s") || source.equals("soundcloud")) {
			homeBean.setPlaylistSource(3);
		} else if (source.equals("y") || source.equals("youtube")) {
			homeBean.setPlaylistSource(1);
		}

		homeBean.setMusicCount(itemPlayList.getString("music_count"));
		homeBean.setSrc(new ArrayList<HomeBean.CoverImage>());

		//添加封面图
		if (itemPlayList.has("img")) {
			//如果只有一个封面图，则设置进去
			String img = itemPlayList.getString("img");
			HomeBean.CoverImage coverImage = new HomeBean.CoverImage();
			coverImage.setSrc_big(img);
			homeBean.getSrc().add(coverImage);
		} else if (itemPlayList.has("imgs")) {
			//如果多个封面图，则逐个添加
			for (int i = 0; i < itemPlayList.getJSONArray("imgs").length(); i++) {
				String img_big = itemPlayList.getJSONArray("imgs").getJSONObject(i).getString("img_big");
				String img_small = itemPlayList.getJSONArray("imgs").getJSONObject(i).getString("img_small");
				HomeBean.CoverImage imageSrc = new HomeBean.CoverImage();
				imageSrc.setSrc_big(img_big);
				imageSrc.setSrc_small(img_small);
				homeBean.getSrc().add(imageSrc);
			}
		}

		// When neither key gives an image, one cover with empty URLs is added, so the list is
		// never empty.
		if (homeBean.getSrc().size() == 0) {
			HomeBean.CoverImage coverImage = new HomeBean.CoverImage();
			coverImage.setSrc_big("");
			coverImage.setSrc_small("");
			homeBean.getSrc().add(coverImage);
		}

		homeBean.setTags(new ArrayList<HomeBean.TagBean>());
		return homeBean;
	}

	/**
	 * onBack gets response text: usually the whole response, but only the "data" array for
	 * getRecommendList, or cached text for PlayShow. onError carries no details. Both run on a
	 * worker thread unless the network check or the cache answers first.
	 */
	public interface ResultCallback {
		void onBack(String result);
		void onError();
	}
}
