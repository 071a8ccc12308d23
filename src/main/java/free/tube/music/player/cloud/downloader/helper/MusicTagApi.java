/*
 * Fetches music metadata through the service from ApiClient.getLastFmApiService and hands parsed
 * results to a LastFmCallback. Each method subscribes on the io scheduler and delivers on a thread
 * from Schedulers.newThread, so callbacks run off the Android main thread, and callers must switch
 * threads before touching views. Tag lookups return a List of TagItem trimmed to tagSize, the
 * track search returns one TrackInfo, and the artist picture lookup returns a URL String, all
 * through the untyped onSuccess(Object). Failure codes mean different things in each method.
 */
package free.tube.music.player.cloud.downloader.helper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import free.tube.music.player.cloud.downloader.service2.ApiClient;
import free.tube.music.player.cloud.downloader.response.ArtistInfo;

/**
 * convertor for api response to MusicTagInfo && TopTagsInfo
 */
public class MusicTagApi {

    /**
     * Parses toptags.tag from the raw body and keeps the first tagSize entries in response order.
     * Failure codes are 1 when the tag array is empty, 2 when reading or parsing the body throws
     * (including an entry without name or count), and 3 when the request itself errors. A tagSize
     * of 0 or less yields onSuccess with an empty list, not a failure.
     */
    public static void getMusicTagByTrack(String artist, String track, final int tagSize, final LastFmCallback callback) {
        ApiClient.getLastFmApiService().getTopTagsInfoByMusic(artist, track).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) {
                try {
                    // The body is read fully and decoded as UTF-8 before parsing; bytes() consumes
                    // the body, so it can be read only once.
                    JSONObject jsonObject = new JSONObject(new String(responseBody.bytes(), "utf-8"));
                    JSONArray tags = jsonObject.getJSONObject("toptags").getJSONArray("tag");
                    if (tags.length() == 0) {
                        if (callback != null)
                            callback.onFailed(1);
                    } else {
                        List<TagItem> tmp = new ArrayList<>();
                        for (int i = 0; i < tags.length(); i++) {
                            // The size is checked before adding, so with 5 tags and tagSize 3 the
                            // loop adds entries 0 to 2 and stops at i equal to 3.
                            if (tmp.size() >= tagSize)
                                break;
                            TagItem item = new TagItem();
                            item.name = tags.getJSONObject(i).getString("name");
                            item.count = tags.getJSONObject(i).getInt("count");
                            tmp.add(item);
                        }
                        if (callback != null)
                            callback.onSuccess(tmp);
                    }

                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailed(2);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (callback != null)
                    callback.onFailed(3);
            }
        });
    }

    /**
     * 搜索track
     */
    public static void getProbaMusicInfoByTrack(String track, final LastFmCallback callback) {
        // Searches by track name and reports only the first match whose artist does not contain
        // unknown in any letter case, then stops. Codes are 1 when the match list is empty or
        // every match is skipped, and 0 for a parse error or a request error.
        ApiClient.getLastFmApiService().getProbaMusicInfo(track).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody.bytes(), "utf-8"));
                    JSONArray tracks = jsonObject.getJSONObject("results").getJSONObject("trackmatches").getJSONArray("track");
                    if (tracks.length() == 0) {
                        if (callback != null)
                            callback.onFailed(1);
                    } else {
                        // hasInfo separates a loop that reported a usable match from one that
                        // skipped every entry, which must still end in onFailed(1).
                        boolean hasInfo = false;
                        for (int i = 0; i < tracks.length(); i++) {
                            String artist = tracks.getJSONObject(i).getString("artist");
                            String name = tracks.getJSONObject(i).getString("name");
                            // Example: matches with artists Unknown Artist and Some Band skip the
                            // first and report the second.
                            if (artist.toLowerCase().contains("unknown")) {
                                continue;
                            }
                            hasInfo = true;
                            TrackInfo trackInfo = new TrackInfo();
                            trackInfo.artist = artist;
                            trackInfo.title = name;
                            // Image parsing has its own catch, so a missing or malformed image
                            // array leaves imageUrl at its empty default instead of failing the
                            // whole match.
                            try {
                                JSONArray images = tracks.getJSONObject(i).getJSONArray("image");
                                if (images.length() != 0) {
                                    // Only the first image entry is used, with the path segment
                                    // /i/u/34s rewritten to /i/u/174s; a URL without that segment
                                    // passes through unchanged.
                                    trackInfo.imageUrl = images.getJSONObject(0).getString("#text").replace("/i/u/34s", "/i/u/174s");
                                }
                            } catch (Exception e) {
                            }
                            if (callback != null)
                                callback.onSuccess(trackInfo);
                            // The break makes onSuccess fire at most once per call.
                            break;
                        }
                        if (!hasInfo) {
                            if (callback != null)
                                callback.onFailed(1);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailed(0);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (callback != null)
                    callback.onFailed(0);
            }
        });
    }

    /**
     * 来源lastfm的top 标签
     */
    public static void getTopTagsByArtist(String artist, final int tagSize, final LastFmCallback callback) {
        // Same tag parsing and tagSize trimming as getMusicTagByTrack but keyed by artist. An
        // empty tag array reports 1, while parse errors and request errors both report 0.
        ApiClient.getLastFmApiService().getTopTagsInfoByArtist(artist).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody.bytes(), "utf-8"));
                    JSONArray tags = jsonObject.getJSONObject("toptags").getJSONArray("tag");
                    if (tags.length() == 0) {
                        if (callback != null)
                            callback.onFailed(1);
                    } else {
                        List<TagItem> tagItemList = new ArrayList<>();
                        int count = 0;
                        for (int i = 0; i < tags.length(); i++) {
                            if (tagItemList.size() >= tagSize)
                                break;
                            TagItem item = new TagItem();
                            item.name = tags.getJSONObject(i).getString("name");
                            item.count = tags.getJSONObject(i).getInt("count");
                            tagItemList.add(item);
                            count++;
                        }
                        if (callback != null)
                            callback.onSuccess(tagItemList);
                    }

                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailed(0);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (callback != null)
                    callback.onFailed(0);
            }
        });
    }

    /**
     * Holder for one tag's name and count as read from the response, filled by both tag lookups.
     */
    public static class TagItem {
        public String name = "";
        public int count = 0;
    }

    /**
     * Result of getProbaMusicInfoByTrack; imageUrl stays empty when the match has no usable image.
     */
    public static class TrackInfo {
        public String title = "";
        public String artist = "";
        public String imageUrl = "";
    }

    /**
     * onSuccess receives a List of TagItem, a TrackInfo or a String depending on the method
     * called, so callers must cast to the type their call produces. onFailed gets that method's
     * own code.
     */
    public interface LastFmCallback {
        void onSuccess(Object value);

        void onFailed(int code);
    }

    /**
     * Picks the third image URL when the artist has more than two images, otherwise the last one.
     * For example, four images give index 2 and two images give index 1. The text goes to
     * onSuccess as a String, and request errors report code 0.
     */
    public static void loadArtistPic(String artistName, final LastFmCallback callback) {
        ApiClient.getLastFmApiService().getArtistPicInfo(artistName)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<ArtistInfo>() {
                    @Override
                    public void accept(ArtistInfo artistInfo) throws Exception {
                        int size = artistInfo.artist.images.size();
                        if (size >= 0) {
                            String normalUrl;
                            if (size <= 2) {
                                normalUrl = artistInfo.artist.images.get(size - 1).text;
                            } else {
                                normalUrl = artistInfo.artist.images.get(2).text;
                            }
                            callback.onSuccess(normalUrl);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null)
                            callback.onFailed(0);
                    }
                });
    }
}
