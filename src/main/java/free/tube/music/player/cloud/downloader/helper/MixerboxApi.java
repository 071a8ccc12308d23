/*
 * Fetches music catalogue data from a remote HTTP JSON API and turns it into app beans: artists,
 * genre playlists, vector playlists, search results, search suggestions and popular keywords. Each
 * public fetch method builds a URL, calls NetworkHelper.sendGet on a new thread (or a new cached
 * thread pool) and reports through ResultCallback or KeywordCallback on that worker thread. The
 * URL takes a locale tag from resolveLocaleTag and a uuid from DateUtils. The static parsers,
 * resolveMixerbox, resolveResult, parseDjList and parsePlaylistList, work only on a response
 * string, so callers can also apply them to raw JSON delivered by onSuccess. Besides PrefStore and
 * the keyword table written by getHotKeywordList, the methods share no state.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.beans.OnlineArtistItem;
import free.tube.music.player.cloud.downloader.beans.search.AlbumSection;
import free.tube.music.player.cloud.downloader.beans.search.ArtistSection;
import free.tube.music.player.cloud.downloader.beans.search.PlaylistSection;
import free.tube.music.player.cloud.downloader.beans.search.SearchItem;
import free.tube.music.player.cloud.downloader.beans.search.SearchResult;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.RecommendKeywordEntity;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.RecommendKeywordInfoDao;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.NetworkHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MixerboxApi {


    /**
     * 获取歌手信息
     *
     * @param context   Context
     * @param vectorId  String
     * @param callback0 ResultCallback
     */
    public static void getArtistInfo(final Context context, final String vectorId, final ResultCallback callback0) {
        // The callback gets the raw JSON string, not parsed beans, so the caller must parse it. A
        // null or empty response reports code 0. limit and skip are both sent as 0.
        new Thread(new Runnable() {
            public void run() {
                String result = NetworkHelper.sendGet("https://prod.mixerbox.com/api/2/YOUR_APP_ID/862/" + getLocaleTag(context) + "/getVector?uuid=" + DateUtils.getUUid(context) + "&localGroupId=20180418groupJ&vectorId=" + vectorId + "&limit=" + "0" + "&skip=" + "0" + "&type=dj");
                if (!TextUtils.isEmpty(result)) {
                    callback0.onSuccess("", result);
                } else {
                    callback0.onFailed("", 0);
                }
            }
        }).start();
    }

    /**
     * Fetches at most about once a day: it proceeds when the last request was on a different
     * calendar day or 24 or more whole hours have passed. A request at 23:00 followed by one at
     * 01:00 the next day therefore refetches after only two hours. With a null context it returns
     * without calling the callback.
     */
    public static void getHotKeywordList(final Context context, final KeywordLoader.KeywordCallback callback) {
        long lastTime = PrefStore.getInstance().getKeyLastRequestBoxKeywordTime();
        // The hour count uses integer division, so 23 h 59 min counts as 23 and does not pass this
        // test alone.
        if (!DateUtils.isSameDay(lastTime) || (System.currentTimeMillis() - lastTime) / (1000 * 60 * 60) >= 24) {
            if (context == null)
                return;
            final String uuid = DateUtils.getUUid(context);
            final String url = "https://prod.mixerbox.com/api/2/YOUR_APP_ID/862/" + resolveLocaleTag(context) + "/getPopularSearchedTerms?uuid=" + uuid + "&localGroupId=20180418groupJ";
            new Thread(new Runnable() {
                public void run() {
                    String result = NetworkHelper.sendGet(url);
                    try {
                        // A null, empty or malformed response throws here and lands in the catch
                        // below, which only prints the trace, so the callback is never called on
                        // failure.
                        JSONArray array = new JSONObject(result).getJSONObject("getPopularSearchedTerms").getJSONArray("items");
                        List<RecommendKeywordEntity> dataList = new ArrayList();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jo = array.getJSONObject(i);
                            RecommendKeywordEntity entity = new RecommendKeywordEntity();
                            entity.setKeyName(jo.getString("text"));
                            entity.setKeyType(0);
                            dataList.add(entity);
                        }
                        // The keyword table is replaced wholesale: deleteAll, then one insert per
                        // parsed keyword. If no session is returned, nothing is stored and no
                        // callback fires.
                        DaoSession session = DaoSessionFactory.createDaoSession(context, true);
                        if (session != null) {
                            RecommendKeywordInfoDao keywordInfoDao = session.getRecommendKeywordInfoDao();
                            keywordInfoDao.deleteAll();
                            for (int i = 0; i < dataList.size(); i++) {
                                keywordInfoDao.insert(dataList.get(i));
                            }
                            // The timestamp is saved and onSuccess fires only when at least one
                            // keyword was parsed. An empty list still clears the table but leaves
                            // the old timestamp, so the next call tries again.
                            if(dataList.size()>0){
                                PrefStore.getInstance().setKeyLastRequestBoxKeywordTime(System.currentTimeMillis());
                                callback.onSuccess();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * japan
     *
     * @param context
     */
    public static void getJapaneseArtistList(final Context context, final int limit, final int skip, final ResultCallback callback0) {
        // A new cached pool is created for each call, and the locale segment is fixed in the URL
        // instead of coming from getLocaleTag. The failure codes are 0 for an empty response, 1
        // when parseDjList throws and 2 when no "dj" items were found.
        Executors.newCachedThreadPool().execute(new Runnable() {
            public void run() {
                String result = NetworkHelper.sendGet("https://prod.mixerbox.com/api/2/YOUR_APP_ID/890/ja-cn/getVector?uuid=" + DateUtils.getUUid(context) + "&localGroupId=20180612groupB&vectorId=vector_artists_JP_Popular_auto_generated" + "&limit=" + limit + "&skip=" + skip + "&type=vector");
                if (!TextUtils.isEmpty(result)) {
                    try {
                        List<OnlineArtistItem> list = parseDjList(result);
                        if (list.size() > 0) {
                            callback0.onSuccess("", list);
                        } else {
                            callback0.onFailed("", 2);
                        }
                    } catch (JSONException e) {
                        callback0.onFailed("", 1);
                    }
                } else {
                    callback0.onFailed("", 0);
                }
            }
        });
    }

    /**
     * The response is always parsed, to check that it has at least one playable item.
     * isOnlyOnePage then decides whether the callback gets the raw string or the parsed MusicInfo
     * list. The uuid here is random, not the device one. Both failure paths report code 0.
     */
    public static void getPlaylistByVectorId(final boolean isOnlyOnePage, final Context context, final String keyWord, final String vectorId, final ResultCallback callback0) {
        new Thread(new Runnable() {
            public void run() {
                String result = NetworkHelper.sendGet("https://prod.mixerbox.com/api/2/YOUR_APP_ID/862/" + getLocaleTag(context) + "/getVector?uuid=" + DateUtils.getRandomUUid() + "&localGroupId=20180418groupJ&limit=0&type=playlist&reverse=true&vectorId=" + vectorId);
                if (!TextUtils.isEmpty(result)) {
                    List<MusicInfo> dataList = resolveMixerbox(result, vectorId, keyWord);
                    if (dataList.size() > 0) {
                        if (isOnlyOnePage) {
                            callback0.onSuccess("", result);
                        } else {
                            callback0.onSuccess("", dataList);
                        }
                    } else {
                        callback0.onFailed("", 0);
                    }
                } else {
                    callback0.onFailed("", 0);
                }
            }
        }).start();
    }

    /**
     * 热门歌手、相关专辑、相关单曲
     *
     * @param context
     * @param key
     * @param callback0
     */
    public static void getSearchResult(final Context context, final String key, final int skip, final ResultCallback callback0) {
        new Thread(new Runnable() {
            public void run() {
                // URLEncoder makes the query string-safe; for example, spaces become '+'.
                String encode_key = URLEncoder.encode(key);
                String result = NetworkHelper.sendGet("https://prod.mixerbox.com/api/2/YOUR_APP_ID/862/" + getLocaleTag(context) + "/searchVideo?uuid=" + DateUtils.getUUid(context) + "7&localGroupId=20180418groupJ&q=" + encode_key + "&limit=25&skip=" + skip);
                if (!TextUtils.isEmpty(result)) {
                    // The search key is passed back as the first argument so the caller can match
                    // the raw JSON to its query, typically before handing it to resolveResult.
                    callback0.onSuccess(key, result);
                } else {
                    callback0.onFailed(key, 0);
                }
            }
        }).start();
    }

    /**
     * 音乐风格
     *
     * @param context
     */
    public static void getStyleList(final Context context, final int limit, final int skip, final String vectorId, final ResultCallback callback0) {
        // This URL uses a different endpoint shape, with the function named in "funcs" and a fixed
        // locale. The response is not checked for emptiness, so a missing or empty body fails
        // inside parsePlaylistList and reports code 1. A body with no "playlist" items reports 2.
        Executors.newCachedThreadPool().execute(new Runnable() {
            public void run() {
                String url = "https://prod.mixerbox.com/service?mobile=2&appVer=688&appId=YOUR_APP_ID&locale=ja-jp&uuid=" + DateUtils.getUUid(context) + "&localGroupId=20180104groupF&funcs=getVector&vectorId=" + vectorId + "&limit=" + limit + "&skip=" + skip + "&type=genre";
                String result = NetworkHelper.sendGet(url);

                try {
                    List<HomeBean> list = parsePlaylistList(result);
                    if (list.size() > 0) {
                        callback0.onSuccess("", list);
                    } else {
                        callback0.onFailed("", 2);
                    }
                } catch (Exception e) {
                    callback0.onFailed("", 1);
                }
            }
        });
    }

    /**
     * 获取音乐标签
     *
     * @param keyWord
     * @param callback
     */
    public static void getSuggestWord(final String keyWord, final ResultCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                // Suggestions that are empty strings are dropped. Code 0 covers both "no
                // suggestions" and any network or parse failure, because the catch reports it too.
                String encode_key = URLEncoder.encode(keyWord);
                String url = "https://search-mixerbox-search-suggester-v2-llbl5ctlycjcmtrggog6aev5qm.us-east-1.cloudsearch.amazonaws.com/2013-01-01/suggest?suggester=tw&q=" + encode_key;
                String result = NetworkHelper.sendGet(url);
                try {
                    JSONArray array = new JSONObject(result).getJSONObject("suggest").getJSONArray("suggestions");
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String mm = object.getString("suggestion");
                        if (!mm.isEmpty()) {
                            list.add(mm);
                        }
                    }
                    if (list.size() > 0) {
                        callback.onSuccess(keyWord, list);
                    } else {
                        callback.onFailed(keyWord, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed(keyWord, 0);
                }
            }
        }).start();
    }

    /**
     * Searches the first 25 results in the Music category and keeps only items whose type is
     * "music". Each item is parsed in its own try, so a bad item is skipped without losing the
     * rest. An empty response reports 0. An empty list, whether from no matches or from a
     * malformed body, reports 1.
     */
    public static void getTopMusicInfo(final Context context, final String fromKeyword, final String key, final ResultCallback callback0) {
        new Thread(new Runnable() {
            public void run() {
                String encode_key = URLEncoder.encode(key);
                String result = NetworkHelper.sendGet("https://prod.mixerbox.com/api/2/YOUR_APP_ID/862/" + getLocaleTag(context) + "/searchVideo?uuid=" + DateUtils.getUUid(context) + "&localGroupId=20180418groupJ&q=" + encode_key + "&limit=25&skip=0&category=Music");
                if (!TextUtils.isEmpty(result)) {
                    List<MusicInfo> list = new ArrayList<>();
                    try {
                        JSONObject resuList = new JSONObject(result).getJSONObject("searchVideo");
                        JSONArray reuArray = resuList.getJSONArray("items");
                        for (int i = 0; i < reuArray.length(); i++) {
                            try {
                                JSONObject resultObj = reuArray.getJSONObject(i);
                                String type = resultObj.getString("type");
                                if (type.equals("music")) {
                                    MusicInfo musicInfo = new MusicInfo();
                                    musicInfo.setId(-1);
                                    musicInfo.setTitle(resultObj.getString("tt"));
                                    musicInfo.setData(resultObj.getString("f"));
                                    musicInfo.setType(2);

                                    musicInfo.setAlbumName(musicInfo.getTitle());
                                    // The thumbnail URL is built from the item's "f" id, which is
                                    // also stored as the track data.
                                    musicInfo.setAlbumUrl(("https://i.ytimg.com/vi/" + musicInfo.getData() + "/hqdefault.jpg"));
                                    musicInfo.setArtistName("");
                                    musicInfo.setMusicSource(9);

                                    // The search key becomes the playlist id and the originating
                                    // keyword the playlist name, which ties every result to the
                                    // query that produced it.
                                    musicInfo.setPlaylistId(key);
                                    musicInfo.setPlaylistName(fromKeyword);

                                    // "tm" is in seconds and is stored as milliseconds, so 215
                                    // becomes 215000.
                                    musicInfo.setDuration(resultObj.getInt("tm") * 1000);
                                    musicInfo.setOnlinePlaylist(true);
                                    list.add(musicInfo);

                                }
                            } catch (Exception ignored) {
                            }
                        }

                    } catch (Exception e) {
                    }
                    if (list.size() != 0) {
                        callback0.onSuccess("", list);
                    } else {
                        callback0.onFailed("", 1);
                    }
                } else {
                    callback0.onFailed("", 0);
                }
            }
        }).start();
    }

    /**
     * Package-visible entry point to resolveLocaleTag for the request URLs above.
     */
    static String getLocaleTag(Context context) {
        String language = resolveLocaleTag(context);
        return language;
    }


    /**
     * Builds a "language-country" tag in lower case, such as "fr-fr", falling back to "en-us". The
     * country is taken from the first of these sources that gives exactly two characters: the SIM
     * country (only while the SIM is ready), then the network country (also only when the SIM is
     * ready but its country failed), then the locale country, then the locale display name. With
     * no SIM and a fr_FR locale the result is "fr-fr".
     */
    private static String resolveLocaleTag(Context context) {
        Locale locale;
        // On Android N and later, the first entry of the configured locale list is the primary
        // one; older versions have only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context.getResources().getConfiguration().getLocales().size() >= 1)
            locale = context.getResources().getConfiguration().getLocales().get(0);
        else
            locale = context.getResources().getConfiguration().locale;

        String country = "";
        try {
            ApplicationEx application = ApplicationEx.getInstance();
            TelephonyManager telephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // 获取sim卡所在国家
                if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    country = telephonyManager.getSimCountryIso();
                    if (TextUtils.isEmpty(country) || country.length() != 2) {
                        // 通过sim卡获取失败后尝试获取网络所在国家
                        country = telephonyManager.getNetworkCountryIso();
                    }
                }
                country = country.toUpperCase();
            }

        } catch (Exception e) {
        }
        // Any exception while reading telephony leaves country at whatever it held before the
        // failure, so the locale fallbacks below still apply.
        if (TextUtils.isEmpty(country) || country.length() != 2)
            country = locale.getCountry();
        if (TextUtils.isEmpty(country) || country.length() != 2) {
            // getDisplayCountry returns a readable country name, so it passes the two-character
            // test only when that name happens to be two characters long.
            country = locale.getDisplayCountry();
        }

        // An empty locale language also forces the default, even when a valid country was found.
        if (TextUtils.isEmpty(country) || country.length() != 2 || TextUtils.isEmpty(locale.getLanguage())) {
            return "en-us";
        } else {
            return locale.getLanguage() + "-" + country.toLowerCase();
        }

    }

    /**
     * Turns a getVector response into playlist tracks. key becomes each track's playlist id and
     * fromKeyWord its playlist name. An item missing "tt", "f" or "tm" is skipped alone, and a
     * malformed body yields an empty list, so this method never throws. The later setMusicSource
     * call leaves the source at 8.
     */
    public static List<MusicInfo> resolveMixerbox(String result, String key, String fromKeyWord) {
        ArrayList<MusicInfo> list = new ArrayList<>();
        try {
            JSONObject resuList = new JSONObject(result).getJSONObject("getVector");
            JSONArray reuArray = resuList.getJSONArray("items");
            for (int i = 0; i < reuArray.length(); i++) {
                try {
                    JSONObject resultObj = reuArray.getJSONObject(i);

                    MusicInfo info = new MusicInfo();
                    info.setId(-1);
                    info.setTitle(resultObj.getString("tt"));
                    info.setMusicSource(3);
                    info.setData(resultObj.getString("f"));
                    info.setType(2);

                    info.setAlbumName(info.getTitle());
                    info.setAlbumUrl("https://i.ytimg.com/vi/" + info.getData() + "/hqdefault.jpg");
                    info.setArtistName("");
                    info.setMusicSource(8);

                    info.setPlaylistId(key);
                    info.setPlaylistName(fromKeyWord);

                    info.setDuration(resultObj.getInt("tm") * 1000);
                    info.setOnlinePlaylist(true);
                    list.add(info);

                } catch (Exception ignored) {
                }
            }

        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Splits a searchVideo response into up to three carousel sections and a list of tracks. The
     * kind of a carousel comes from the type of its first entry and, for playlists, from that
     * entry's isAlbum flag. A later carousel of the same kind replaces an earlier one. Unlike
     * resolveMixerbox, a malformed top-level item ends the loop through the outer catch, but
     * sections and tracks parsed before it are kept.
     */
    public static SearchResult resolveResult(String fromKeyword, String resultText, List<String> limitKeyWords) {
        SearchResult result = new SearchResult();
        ArrayList<MusicInfo> list = new ArrayList<>();
        try {
            JSONObject resuList = new JSONObject(resultText).getJSONObject("searchVideo");
            JSONArray reuArray = resuList.getJSONArray("items");
            for (int i = 0; i < reuArray.length(); i++) {
                JSONObject resultObj = reuArray.getJSONObject(i);
                String type = resultObj.getString("type");

                if (type.equals("carousel")) {
                    JSONArray carousels = resultObj.getJSONArray("items");
                    if (carousels.length() != 0) {
                        String carType = carousels.getJSONObject(0).getString("type");
                        if (carType.equals("dj")) {
                            ArtistSection section = new ArtistSection();
                            section.setTitle(resultObj.getString("title"));
                            ArrayList<SearchItem> searchItemList = new ArrayList<>();
                            for (int j = 0; j < carousels.length(); j++) {
                                JSONObject item = carousels.getJSONObject(j);
                                SearchItem searchItem = new SearchItem();
                                searchItem.setId(item.getString("ref"));
                                searchItem.setOwner("");
                                searchItem.setTitle(item.getString("title"));
                                // An artist entry is added only when thumbnail, thumbnailHQ and
                                // subText are all present. A missing ref or title, read above
                                // outside this try, aborts the whole parse instead.
                                try {
                                    searchItem.setSmall_url(item.getString("thumbnail"));
                                    searchItem.setBig_url(item.getString("thumbnailHQ"));
                                    searchItem.setSubText(item.getString("subText"));
                                    searchItemList.add(searchItem);
                                } catch (Exception ignored) {
                                }

                            }
                            section.setCommonSearchBeans(searchItemList);
                            result.setArtistCarousel(section);
                        } else {
                            if (carType.equals("playlist")) {
                                JSONObject car = carousels.getJSONObject(0);
                                // Album carousels also record each entry's owner; plain playlist
                                // carousels leave it empty.
                                if (car.getBoolean("isAlbum")) {
                                    AlbumSection section = new AlbumSection();
                                    section.setTitle(resultObj.getString("title"));
                                    ArrayList<SearchItem> searchItemList = new ArrayList<>();
                                    for (int j = 0; j < carousels.length(); j++) {
                                        JSONObject item = carousels.getJSONObject(j);
                                        SearchItem searchItem = new SearchItem();
                                        searchItem.setId(item.getString("ref"));
                                        searchItem.setOwner(item.getString("owner"));
                                        searchItem.setTitle(item.getString("title"));
                                        try {
                                            searchItem.setSmall_url(item.getString("thumbnail"));
                                            searchItem.setBig_url(item.getString("thumbnailHQ"));
                                            searchItemList.add(searchItem);
                                        } catch (Exception ignored) {
                                        }

                                    }
                                    section.setCommonSearchBeans(searchItemList);
                                    result.setAlbumCarousel(section);
                                } else {
                                    PlaylistSection section = new PlaylistSection();
                                    section.setTitle(resultObj.getString("title"));
                                    ArrayList<SearchItem> searchItemList = new ArrayList<>();
                                    for (int j = 0; j < carousels.length(); j++) {
                                        JSONObject item = carousels.getJSONObject(j);
                                        SearchItem searchItem = new SearchItem();
                                        searchItem.setId(item.getString("ref"));
                                        searchItem.setOwner("");
                                        searchItem.setTitle(item.getString("title"));
                                        try {
                                            searchItem.setSmall_url(item.getString("thumbnail"));
                                            searchItem.setBig_url(item.getString("thumbnailHQ"));
                                            searchItemList.add(searchItem);
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    section.setCommonSearchBeans(searchItemList);
                                    result.setPlaylistCarousel(section);
                                }

                            }
                        }

                    }
                } else {
                    if (type.equals("music")) {
                        MusicInfo info = new MusicInfo();
                        info.setFromKeyword(fromKeyword);
                        info.setId(-1);
                        info.setTitle(resultObj.getString("tt"));
                        boolean isLimit = false;
                        // A track is dropped when its title contains any limit keyword, ignoring
                        // case. With the limit word "Live", the title "Song (LIVE)" is excluded.
                        for (int j = 0; j < limitKeyWords.size(); j++) {
                            if (info.getTitle().toLowerCase().contains(limitKeyWords.get(j).toLowerCase())) {
                                isLimit = true;
                                break;
                            }
                        }
                        if (!isLimit) {
                            info.setMusicSource(3);
                            info.setData(resultObj.getString("f"));
                            info.setType(2);

                            info.setAlbumName(info.getTitle());
                            info.setAlbumUrl("https://i.ytimg.com/vi/" + info.getData() + "/hqdefault.jpg");
                            info.setArtistName("");

                            // Seconds to milliseconds as a long; for example, 180 becomes 180000.
                            long duration = ((resultObj.getLong("tm")) * 1000);

                            info.setDuration(duration);
                            info.setPlaylistId("-1");

                            // Search tracks are grouped under the fixed playlist id "-1" and the
                            // app's localized "search" string, not under the query.
                            info.setPlaylistName(ApplicationEx.getInstance().getString(R.string.search));

                            info.setOnlinePlaylist(true);
                            // Tracks reporting a zero duration are not added.
                            if (info.getDuration() != 0) {
                                list.add(info);
                            }
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The track list is always set, even when empty; a section that no carousel filled is left
        // unset.
        result.setMusicInfos(list);
        return result;
    }

    /**
     * Keeps only items of type "dj" as artists. Structural errors, or any kept item missing title,
     * thumbnail or ref, throw JSONException out of the whole parse, which getJapaneseArtistList
     * reports as code 1.
     */
    private static List<OnlineArtistItem> parseDjList(String data) throws JSONException {
        List<OnlineArtistItem> items = new ArrayList<>();
        JSONObject object = new JSONObject(data).getJSONObject("getVector");
        JSONArray array = object.getJSONArray("items");
        for (int i = 0; i < array.length(); i++) {
            JSONObject resultObj = array.getJSONObject(i);
            String type = resultObj.getString("type");
            if ("dj".equals(type)) {
                OnlineArtistItem item = new OnlineArtistItem();
                item.setTitle(resultObj.getString("title"));
                item.setImgUrl(resultObj.getString("thumbnail"));
                item.setArtistId(resultObj.getString("ref"));
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Keeps only items of type "playlist" and builds one bean each with source 8. The track count
     * is kept as the "size" string, and a single cover image is made whose big source is the item
     * thumbnail. As in parseDjList, one item missing a field throws for the whole response.
     */
    private static List<HomeBean> parsePlaylistList(String data) throws JSONException {
        List<HomeBean> items = new ArrayList<>();
        JSONObject object = new JSONObject(data).getJSONObject("getVector");
        JSONArray array = object.getJSONArray("items");
        for (int i = 0; i < array.length(); i++) {
            JSONObject resultObj = array.getJSONObject(i);
            String type = resultObj.getString("type");
            if ("playlist".equals(type)) {
                HomeBean bean = new HomeBean();

                bean.setList_source("mixerBox");
                bean.setMusicCount(String.valueOf(resultObj.getString("size")));
                bean.setPlaylistId(resultObj.getString("ref"));
                bean.setPlaylistSource(8);
                bean.setTitle(resultObj.getString("title"));

                HomeBean.CoverImage coverim = new HomeBean.CoverImage();
                coverim.setSrc_big(resultObj.getString("thumbnail"));
                bean.setSrc(new ArrayList<HomeBean.CoverImage>());
                bean.getSrc().add(coverim);

                items.add(bean);
            }
        }
        return items;
    }

    /**
     * The string argument is the search key in getSearchResult, getTopMusicInfo's caller context
     * aside, and the suggest keyword; most other methods pass "". The object is a raw JSON string
     * or a parsed list, depending on the method, and the int is the failure code each method
     * defines.
     */
    public interface ResultCallback {
        void onFailed(String str, int i);

        void onSuccess(String str, Object obj);
    }
}
