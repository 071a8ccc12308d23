/*
 * Runs keyword searches for tracks and playlists against the SoundCloud and YouTube Data APIs and
 * turns the JSON replies into lists of MusicInfo or SearchResultBean. getSearchMusicResult and
 * getSearchPlaylistResult pick the source by type, with 0 for SoundCloud and any other value for
 * YouTube. SoundCloud requests go through ApiClient.httpGet with an OkHttp Callback, while the
 * YouTube searches call NetworkHelper synchronously on a new Thread. Results come back through
 * SearchCallback as the keyword with a list and a next-page token, or as the keyword with an
 * integer failure code. Items whose titles contain any ignoreKey entry are dropped, ignoring case.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.KeyType;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.beans.SearchResultBean;
import free.tube.music.player.cloud.downloader.youtube.KeyProvider;
import free.tube.music.player.cloud.downloader.remote.AppConstants;
import free.tube.music.player.cloud.downloader.remote.NetworkHelper;
import free.tube.music.player.cloud.downloader.remote.PicUrlUtils;
import free.tube.music.player.cloud.downloader.service2.ApiClient;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchApi {
    /**
     * Receives search results: obj is a List of MusicInfo for track searches or SearchResultBean
     * for playlist searches, and nextPagerToken is what the caller passes back as nextPageToken to
     * get the following page. The failure codes 0 to 3 differ from one search path to another, as
     * noted at each call.
     */
    public interface SearchCallback {
        void onSuccess(String key, Object obj, String nextPagerToken);

        void onFailed(String key, int result);
    }

    private static void searchSoundcloudTracks(Context context, final String key, String nextPageToken, final List<String> ignoreKey,
            final SearchCallback sc) {
        // Read once so the same id is used for the request and, on a 401, is the one reported as
        // rejected.
        final String cliendId = ClientIdManager.getClientId();
        // nextPageToken is not used: mode 0 paging follows next_href in SearchFragment.loadMore.
        requestSoundcloudTracks(cliendId, key, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sc.onFailed(key, 0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 is parsed; any other status goes to the client id error branch
                // below.
                if (response.code() == 200) {
                    FlurryAgent.logEvent("Search-\u641c\u7d22\u6210\u529f");
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray jsonArray = jsonObject.getJSONArray("collection");
                        // getString throws if next_href is absent, and the catch below then
                        // reports the whole page as failed with code 0.
                        String nextHref = jsonObject.getString("next_href");
                        // An empty collection is reported as a failure with code 0, not as an
                        // empty success.
                        if (jsonArray.length() > 0) {
                            FlurryAgent.logEvent("search-soundcloud-success");
                            sc.onSuccess(key, getSoundcloudResultList(context, key, jsonArray, ignoreKey), nextHref);
                        } else {
                            sc.onFailed(key, 0);
                        }
                    } catch (JSONException | IOException e) {
                        sc.onFailed(key, 0);
                    }
                } else {
                    Map<String, String> map = new HashMap();
                    // Only a 401 whose message contains "unauthorized" in any letter case counts
                    // as an invalid client id. Every other non-200 reply is only logged as another
                    // kind of error.
                    if (response.code() != 401 || !response.message().toLowerCase().contains("Unauthorized".toLowerCase())) {
                        map.put("client_id_error", "client_id_other_error");
                    } else {
                        // the client id was rejected: report it and fetch a new one
                        map.put("client_id_error", "client_id_invalid");
                        ClientIdManager.newInstance().sendErrorClientIdToServerAndGetNew(context, cliendId, 1);
                    }
                    FlurryAgent.logEvent("Search-client id error", map);
                    sc.onFailed(key, 0);
                }
            }
        });
    }

    /**
     * The SoundCloud track search request, 20 tracks a page, with the given client id.
     */
    static void requestSoundcloudTracks(String clientId, String key, Callback callback) {
        // linked_partitioning=1 makes SoundCloud wrap the reply in a collection array with a
        // next_href link, which searchSoundcloudTracks reads. The keyword is URL-encoded with the
        // single-argument URLEncoder.encode, which uses the platform default charset.
        String urlStr = String.format(
                "http://api.soundcloud.com/tracks?client_id=%1s&q=%2s&limit=20&linked_partitioning=1", clientId, URLEncoder.encode(key));
        ApiClient.httpGet(urlStr, callback);
    }

    public static void getSearchMusicResult(Context context, int type, String key, String nextPageToken, List<String> ignoreKey,
            SearchCallback sc) {
        // Type 0 selects SoundCloud. Every other type value goes to YouTube.
        if (type == 0) {
            searchSoundcloudTracks(context, key, nextPageToken, ignoreKey, sc);
        } else {
            searchYoutubeMusicResult(key, nextPageToken, ignoreKey, sc);
        }
    }

    public static void getSearchPlaylistResult(Context context, int type, String key, String nextPageToken, List<String> ignoreKey,
            SearchCallback sc) {
        if (type == 0) {
            searchSoundcloudList(context, key, nextPageToken, ignoreKey, sc);
        } else {
            searchYoutubeList(context, key, nextPageToken, ignoreKey, sc);
        }
    }

    /**
     * Maps SoundCloud track JSON to MusicInfo. It drops titles that match ignoreKey and tracks no
     * longer than AppConstants.MIN_DURATION.
     */
    public static List<MusicInfo> getSoundcloudResultList(Context context, String fromKeyword, JSONArray jsonArray, List<String> ignoreKey) {
        List<MusicInfo> listContent = new ArrayList();
        // One try surrounds the whole loop, so a missing field in any item ends parsing and
        // returns only the items gathered before it.
        try {
            int i = 0;
            while (i < jsonArray.length()) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MusicInfo item = new MusicInfo();
                item.setFromKeyword(fromKeyword);
                // data holds a URL built by PicUrlUtils from the numeric track id, not the id
                // itself.
                item.setData(PicUrlUtils.getMusicUrl(context, jsonObject.getInt("id")));
                item.setTitle(jsonObject.getString("title"));
                // skip tracks whose title contains one of the ignored keywords
                boolean ignore = false;
                // Case-insensitive substring test: with ignoreKey ["remix"], a title "Song
                // (Remix)" is skipped. An empty ignoreKey list keeps every title.
                for (int j = 0; j < ignoreKey.size(); j++) {
                    if (item.getTitle().toLowerCase().contains(((String) ignoreKey.get(j)).toLowerCase())) {
                        ignore = true;
                        break;
                    }
                }
                if (!ignore) {
                    String string = jsonObject.getString("artwork_url");
                    if (TextUtils.isEmpty(string) || string == "null") {
                        // no artwork: fall back to the uploader's avatar
                        string = jsonObject.getJSONObject("user").getString("avatar_url");
                        // An avatar that is empty or contains "default_avatar" leaves the album
                        // URL unset.
                        if (!(TextUtils.isEmpty(string) || string == "null" || string.contains("default_avatar"))) {
                            item.setAlbumUrl(string);
                        }
                    } else {
                        item.setAlbumUrl(string);
                    }
                    item.setDuration(jsonObject.getInt("duration"));
                    item.setAlbumName(item.getTitle());
                    item.setArtistName(jsonObject.getJSONObject("user").getString("username"));
                    item.setId(-1);
                    item.setType(2);
                    // The music source is 1 here, 2 in resolveLionSearchResult and 3 for YouTube
                    // videos.
                    item.setMusicSource(1);
                    item.setPlaylistId("-1");
                    item.setPlaylistName(context.getString(R.string.search));
                    item.setOnlinePlaylist(true);
                    // Strictly greater, so a track exactly MIN_DURATION long is dropped.
                    if (item.getDuration() > AppConstants.MIN_DURATION) {
                        listContent.add(item);
                    }
                }
                i++;
            }
        } catch (Exception e) {
        }
        return listContent;
    }

    /**
     * Parses a reply shaped as {"data":[...]} into MusicInfo items. Unlike the SoundCloud parser,
     * it applies no ignoreKey or duration filter. It takes its Context from ApplicationEx because
     * it has no context parameter.
     */
    public static List<MusicInfo> resolveLionSearchResult(String keyword, String jsr) {
        // When this remote flag is off, title and artist always come from orig_title and
        // user_name. When it is on, those fields are used only if song_name or artist_name is
        // empty.
        boolean useLastfm = RemoteConfig.getInstance().enableLastMFInfo();
        List<MusicInfo> listContent = new ArrayList();
        // As in getSoundcloudResultList, a bad item ends the loop and the items parsed so far are
        // returned.
        try {
            JSONArray jArr = new JSONObject(jsr).getJSONArray("data");
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jr = jArr.getJSONObject(i);
                MusicInfo item = new MusicInfo();
                item.setFromKeyword(keyword);
                item.setId(-1);
                item.setDuration(jr.getInt("duration"));
                String title = jr.getString("song_name");
                if (title.isEmpty() || !useLastfm) {
                    title = jr.getString("orig_title");
                }
                item.setTitle(title);
                item.setMusicSource(2);
                item.setData(PicUrlUtils.getMusicUrl(ApplicationEx.getInstance(), jr.getInt("track_id")));
                item.setAlbumName(item.getTitle());
                item.setAlbumUrl(jr.getString("img"));
                String artist = jr.getString("artist_name");
                if (artist.isEmpty() || !useLastfm) {
                    artist = jr.getString("user_name");
                }
                item.setArtistName(artist);
                item.setType(2);
                item.setPlaylistId("-1");
                item.setPlaylistName(ApplicationEx.getInstance().getString(R.string.search));
                item.setOnlinePlaylist(true);
                listContent.add(item);
            }
        } catch (Exception e) {
        }
        return listContent;
    }

    /**
     * Pages by numeric offset: nextPageToken is appended to the URL unchanged as offset=, so the
     * first call needs a value such as "0".
     */
    public static void searchSoundcloudList(Context context, final String key, String nextPageToken, final List<String> ignoreKey,
            final SearchCallback sc) {
        ApiClient.httpGet("https://api-v2.soundcloud.com/search/playlists?client_id=" + ClientIdManager.getClientId() +
                "&linked_partitioning=1&q=" + URLEncoder.encode(key) + "&limit=20&offset=" + nextPageToken, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reports code 1. Unreadable JSON or a missing collection
                // reports code 0.
                sc.onFailed(key, 1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject object;
                try {
                    object = new JSONObject(response.body().string());
                } catch (Exception e) {
                    e.printStackTrace();
                    sc.onFailed(key, 0);
                    return;
                }
                // the next page offset is taken from the "offset=" parameter of next_href
                String nextToken = "";
                try {
                    // For example, a next_href of "...&offset=20&limit=20" splits into
                    // "20&limit=20" and then into ["20", "limit=20"], giving "20". If offset is
                    // the last parameter, the second split has one part and nextToken stays "", as
                    // it also does when next_href is missing.
                    String[] tokenArray0 = object.getString("next_href").split("offset=");
                    if (tokenArray0.length > 1) {
                        String[] tokenArray1 = tokenArray0[1].split("&");
                        if (tokenArray1.length > 1) {
                            nextToken = tokenArray1[0];
                        }
                    }
                } catch (Exception e2) {
                }
                try {
                    List result = new ArrayList();
                    JSONArray array = object.getJSONArray("collection");
                    for (int i = 0; i < array.length(); i++) {
                        // A per-item try means a malformed playlist is skipped while the rest of
                        // the page is still returned.
                        try {
                            // Reuses the variable that held the whole reply. The reply is not
                            // needed after the collection array has been taken.
                            object = array.getJSONObject(i);
                            SearchResultBean content = new SearchResultBean();
                            content.setId(object.getString("id"));
                            content.setLikes_count(object.getLong("likes_count"));
                            content.setTitle(object.getString("title"));
                            content.setFrom_keyword(key);
                            JSONArray tracks = object.getJSONArray("tracks");
                            String url = object.getString("artwork_url");
                            if (TextUtils.isEmpty(url) || url.equals("null")) {
                                // use the first track artwork available
                                String temp;
                                // Takes the artwork of the first track that has one. If no track
                                // has artwork, url stays empty or "null".
                                for (int j = 0; j < tracks.length(); j++) {
                                    try {
                                        temp = tracks.getJSONObject(j).getString("artwork_url");
                                        if (!TextUtils.isEmpty(temp) && !temp.equals("null")) {
                                            url = temp;
                                            break;
                                        }
                                    } catch (Exception e3) {
                                    }
                                }
                            }
                            content.setImg_url(url);
                            int count = tracks.length();
                            // The reported track count is capped at 100.
                            if (tracks.length() > 100) {
                                count = 100;
                            }
                            content.setMusic_count(count);
                            // Type 1 marks a SoundCloud playlist, and searchYoutubeList uses 2.
                            content.setType(1);
                            boolean ignore = false;
                            for (int j = 0; j < ignoreKey.size(); j++) {
                                if (content.getTitle().toLowerCase().contains(((String) ignoreKey.get(j)).toLowerCase())) {
                                    ignore = true;
                                    break;
                                }
                            }
                            if (!ignore) {
                                result.add(content);
                            }
                        } catch (Exception e4) {
                        }
                    }
                    // Unlike track search, an empty or fully filtered list is still reported as
                    // success.
                    sc.onSuccess(key, result, nextToken);
                } catch (Exception e5) {
                    e5.printStackTrace();
                    sc.onFailed(key, 0);
                }
            }
        });
    }

    /**
     * nextPageToken must not be null, because isEmpty is called on it. Both "" and "0" mean the
     * first page.
     */
    public static void searchYoutubeList(final Context context, final String key, final String nextPageToken,
            final List<String> ignoreKey, final SearchCallback sc) {
        // NetworkHelper.sendGetByHeaderMap returns the body as a String, so the call blocks and
        // runs on its own thread. The callback therefore fires on that thread.
        new Thread(new Runnable() {
            public void run() {
                KeyType keyBean = KeyProvider.getKeyBean();
                // On the first page, pageToken is sent with no value.
                String youtubeUrl = !nextPageToken.isEmpty() && !nextPageToken.equals("0") ?
                        "https://www.googleapis.com/youtube/v3/search?key=" + keyBean.getKey() + "&maxResults=50&pageToken=" + nextPageToken + "&part=snippet&q=" + URLEncoder.encode(key) + "&type=playlist" :
                        "https://www.googleapis.com/youtube/v3/search?key=" + keyBean.getKey() + "&maxResults=50&pageToken&part=snippet&q=" + URLEncoder.encode(key) + "&type=playlist";
                // The API key and the request headers both come from the same KeyType, so they
                // stay matched.
                String searchResult = NetworkHelper.sendGetByHeaderMap(KeyProvider.getYoutubeHashMap(keyBean), youtubeUrl);
                // An empty or null body reports code 0.
                if (TextUtils.isEmpty(searchResult)) {
                    sc.onFailed(key, 0);
                    return;
                }
                try {
                    JSONObject searchObject = new JSONObject(searchResult);
                    // Stays "" when the reply has no nextPageToken, which is how the caller learns
                    // that this was the last page.
                    String cursor = "";
                    try {
                        cursor = searchObject.getString("nextPageToken");
                    } catch (Exception e) {
                    }
                    List result = new ArrayList();
                    JSONArray items = searchObject.getJSONArray("items");
                    // An error while reading the items reports code 0. Unparsable JSON or a
                    // missing items array reaches the outer catch and reports code 1.
                    try {
                        for (int i = 0; i < items.length(); i++) {
                            try {
                                JSONObject object = items.getJSONObject(i);
                                SearchResultBean content = new SearchResultBean();
                                content.setId(object.getJSONObject("id").getString("playlistId"));
                                content.setType(2);
                                content.setLikes_count(0);
                                content.setFrom_keyword(key);
                                content.setTitle(object.getJSONObject("snippet").getString("title"));
                                content.setImg_url(object.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
                                // The search reply carries no like or track counts, so both are
                                // set to 0.
                                content.setMusic_count(0);
                                boolean ignore = false;
                                for (int j = 0; j < ignoreKey.size(); j++) {
                                    if (content.getTitle().toLowerCase().contains(((String) ignoreKey.get(j)).toLowerCase())) {
                                        ignore = true;
                                        break;
                                    }
                                }
                                if (!ignore) {
                                    result.add(content);
                                }
                            } catch (Exception e2) {
                            }
                        }
                        sc.onSuccess(key, result, cursor);
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        sc.onFailed(key, 0);
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                    sc.onFailed(key, 1);
                }
            }
        }).start();
    }

    /**
     * Searches YouTube videos. The fields parameter trims the reply to video ids, titles, channel
     * titles and page tokens. Here TextUtils.isEmpty also treats a null token as the first page.
     */
    public static void searchYoutubeMusicResult(final String key, final String nextPageToken, final List<String> ignoreKey, final SearchCallback sc) {
        new Thread(new Runnable() {
            public void run() {
                KeyType keyBean = KeyProvider.getKeyBean();
                String param = URLEncoder.encode(key);
                String youtubeUrl = TextUtils.isEmpty(nextPageToken) ?
                        "https://www.googleapis.com/youtube/v3/search?fields=items(id/videoId,snippet/title,snippet/channelTitle),nextPageToken,pageInfo,prevPageToken&key=" + keyBean.getKey() + "&maxResults=50&pageToken&part=id,snippet&q=" + param + "&type=video" :
                        "https://www.googleapis.com/youtube/v3/search?fields=items(id/videoId,snippet/title,snippet/channelTitle),nextPageToken,pageInfo,prevPageToken&key=" + keyBean.getKey() + "&maxResults=50&pageToken=" + nextPageToken + "&part=id,snippet&q=" + param + "&type=video";
                String searchResult = NetworkHelper.sendGetByHeaderMap(KeyProvider.getYoutubeHashMap(keyBean), youtubeUrl);
                if (TextUtils.isEmpty(searchResult)) {
                    // Failure codes on this path are 3 for an empty body, 2 for unparsable JSON or
                    // a missing items array, and 1 for an error in any item.
                    sc.onFailed(key, 3);
                    return;
                }
                try {
                    List list = new ArrayList();
                    // "unknown" is the next-page token passed on when the reply has no
                    // nextPageToken.
                    String number = "unknown";
                    if (new JSONObject(searchResult).has("nextPageToken")) {
                        number = new JSONObject(searchResult).getString("nextPageToken");
                    }
                    JSONArray items = new JSONObject(searchResult).getJSONArray("items");
                    try {
                        // There is no per-item try here, so one malformed item fails the whole
                        // page with code 1.
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject obj = items.getJSONObject(i);
                            MusicInfo item = new MusicInfo();
                            item.setFromKeyword(key);
                            item.setId(-1);
                            item.setTitle(obj.getJSONObject("snippet").getString("title"));
                            boolean ignore = false;
                            for (int j = 0; j < ignoreKey.size(); j++) {
                                if (item.getTitle().toLowerCase().contains(((String) ignoreKey.get(j)).toLowerCase())) {
                                    ignore = true;
                                    break;
                                }
                            }
                            if (!ignore) {
                                item.setMusicSource(3);
                                // data holds the bare video id, not a URL. The thumbnail URL below
                                // is built from it.
                                item.setData(obj.getJSONObject("id").getString("videoId"));
                                item.setType(2);
                                item.setAlbumName(item.getTitle());
                                item.setAlbumUrl("https://i.ytimg.com/vi/" + item.getData() + "/hqdefault.jpg");
                                item.setArtistName(obj.getJSONObject("snippet").getString("channelTitle"));
                                item.setPlaylistId("-1");
                                item.setPlaylistName(ApplicationEx.getInstance().getString(R.string.search));
                                item.setOnlinePlaylist(true);
                                list.add(item);
                            }
                        }
                        sc.onSuccess(key, list, number);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sc.onFailed(key, 1);
                    }
                } catch (Exception e2) {
                    sc.onFailed(key, 2);
                }
            }
        }).start();
    }
}
