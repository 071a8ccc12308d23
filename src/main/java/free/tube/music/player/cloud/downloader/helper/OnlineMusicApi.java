/*
 * Queries a remote playlist service for an artist's best-matching playlist and for the songs of a
 * playlist, and turns the JSON replies into callbacks or an entity. Each request builds the same
 * fixed client parameters plus the device's ANDROID_ID and sends them through
 * NetworkHelper.sendRequestFromOutside. An empty reply, including one left empty because the
 * request threw, counts as failure. getArtistList and getMusicList start their own thread, so
 * their callbacks run off the caller's thread. getArtistListInChildThread does the same artist
 * lookup but blocks the calling thread until the request and parsing finish.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.provider.Settings;
import android.text.TextUtils;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.ArtistDnaChat;
import free.tube.music.player.cloud.downloader.remote.NetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineMusicApi {

    /**
     * Results of getMusicList; both methods are called on the worker thread that ran the request.
     */
    public interface MusicListCallback {
        void onSuccess(List<MusicInfo> musicInfoList);
        void onFailed();
    }

    /**
     * Results of getArtistList. onSuccess with empty strings and id -1 means the server answered
     * but gave no named artist; onFailed means there was no reply or the JSON could not be parsed.
     */
    public interface ArtistCallback {
        void onSuccess(String artistName, String playlistUrl, long playlistId);
        void onFailed();
    }

    /**
     * Looks up the server's best match for artistName on a new thread. Example: a reply whose
     * data.best_match has artist_name "X", playlist_id 7 and playlist_cover "u" gives
     * onSuccess("X", "u", 7). A best_match without artist_name gives onSuccess("", "", -1).
     */
    public static void getArtistList(final String artistName, final ArtistCallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Build the query parameters.
                Map<String, String> parameters = new HashMap<>();
                parameters.put("app_ver", "1.2.8");
                parameters.put("device", "iOS");
                // If Settings.Secure returns a null or empty id, a fixed value is sent instead, so
                // deviceNo is never blank.
                String androidId = Settings.Secure.getString(ApplicationEx.getInstance().
                        getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(androidId)){
                    androidId = "123456";
                }
                parameters.put("deviceNo", androidId);
                parameters.put("lang", "en");
                String token2 = "1";
                parameters.put("token", token2);
                parameters.put("os_ver", "11.4");
                parameters.put("prefer", "");
                parameters.put("resolution", "640x960");
                parameters.put("keyword", artistName);
                String sourceUrl2 = "https://server.playlist-host.example/best_match/";

                // Data from the server
                String tempResponse = "";

                // Send the parameters to the server.
                try {
                    // Exceptions are only printed and tempResponse stays empty, so the check below
                    // turns any transport failure into onFailed.
                    tempResponse = NetworkHelper.sendRequestFromOutside(parameters, sourceUrl2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // An empty response calls callback.onFailed once and returns without parsing.
                if (tempResponse.isEmpty()) {
                    callback.onFailed();
                    return;
                }

                // Parse the data from the server.
                try {
                    // getJSONObject throws when data or best_match is missing. That lands in the
                    // catch and yields onFailed, not the empty-match result.
                    JSONObject jsonObject = new JSONObject(tempResponse);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONObject bestMatchObject = dataObject.getJSONObject("best_match");
                    if (bestMatchObject.has("artist_name")) {
                        // playlist_id and playlist_cover are read before the name is checked. A
                        // match with an empty name still needs both fields, or it ends in
                        // onFailed.
                        int playListId = bestMatchObject.getInt("playlist_id");
                        String artistName = bestMatchObject.getString("artist_name");
                        String playListURL = bestMatchObject.getString("playlist_cover");
                        if (!TextUtils.isEmpty(artistName)) {
                            callback.onSuccess(artistName, playListURL, playListId);
                        } else {
                            callback.onSuccess("", "", -1);
                        }
                    } else {
                        callback.onSuccess("", "", -1);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    callback.onFailed();
                }
            }
        }).start();
    }

    /**
     * Runs the same best-match lookup as getArtistList synchronously and returns an ArtistDnaChat
     * instead of calling back. It returns null when the reply is empty or fails to parse. A reply
     * without a usable artist name gives an entity whose playlist id is "-1" and whose name and
     * URL are not set here.
     */
    public static ArtistDnaChat getArtistListInChildThread(final String artistName) {

        ArtistDnaChat artistDnaChat = new ArtistDnaChat();

        Map<String, String> parameters = new HashMap<>();
        parameters.put("app_ver", "1.2.8");
        parameters.put("device", "iOS");
        String androidId = Settings.Secure.getString(ApplicationEx.getInstance().
                getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = "123456";
        }
        parameters.put("deviceNo", androidId);
        parameters.put("lang", "en");
        String token2 = "1";
        parameters.put("token", token2);
        parameters.put("os_ver", "11.4");
        parameters.put("prefer", "");
        parameters.put("resolution", "640x960");
        parameters.put("keyword", artistName);
        String sourceUrl2 = "https://server.playlist-host.example/best_match/";

        // Data from the server
        String tempResponse = "";

        // Send the parameters to the server.
        try {
            tempResponse = NetworkHelper.sendRequestFromOutside(parameters, sourceUrl2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Null is kept separate from the "-1" entity below, so callers can tell a network or parse
        // failure from "no match".
        if (tempResponse.isEmpty()) {
            artistDnaChat = null;
        } else {
            // Parse the data from the server.
            try {
                JSONObject jsonObject = new JSONObject(tempResponse);
                JSONObject dataObject = jsonObject.getJSONObject("data");
                JSONObject bestMatchObject = dataObject.getJSONObject("best_match");
                if (bestMatchObject.has("artist_name")) {
                    int playListId = bestMatchObject.getInt("playlist_id");
                    String matchedArtistName = bestMatchObject.getString("artist_name");
                    String playListURL = bestMatchObject.getString("playlist_cover");
                    if (!TextUtils.isEmpty(matchedArtistName)) {
                        artistDnaChat.setPlaylistName(matchedArtistName);
                        artistDnaChat.setPlaylistUrl(playListURL);
                        // The int id is stored as a string, so 7 becomes "7".
                        artistDnaChat.setPlaylistid(playListId + "");
                    } else {
                        artistDnaChat.setPlaylistid("-1");
                    }
                } else {
                    artistDnaChat.setPlaylistid("-1");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                artistDnaChat = null;
            }
        }
        return artistDnaChat;
    }

    /**
     * Fetches the songs of playlist artistId on a new thread. Each entry of data.songs_info
     * becomes a MusicInfo that carries artistId and artistName as its playlist. An empty result is
     * reported as onFailed.
     */
    public static void getMusicList(final String artistId, final String artistName,final MusicListCallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("app_ver", "1.2.8");
                parameters.put("device", "iOS");
                parameters.put("lang", "en");
                String token2 = "1";
                parameters.put("token", token2);
                String androidId = Settings.Secure.getString(ApplicationEx.getInstance().
                        getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(androidId)){
                    androidId = "123456";
                }
                parameters.put("deviceNo", androidId);
                parameters.put("os_ver", "11.4");
                parameters.put("prefer", "");
                parameters.put("resolution", "640x960");
                parameters.put("id", artistId + "");
                String sourceUrl2 = "https://server.playlist-host.example/showplaylist/";

                String tempResponse = "";

                // Send the parameters to the server.
                try {
                    tempResponse = NetworkHelper.sendRequestFromOutside(parameters, sourceUrl2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (tempResponse.isEmpty()) {
                    callback.onFailed();
                    return;
                }

                // Parse the data from the server.
                List<MusicInfo> musicInfoList = new ArrayList<>();

                // A parse error midway is swallowed and the songs built before it are kept. If the
                // third entry lacks youtube_id, for example, the first two are still delivered
                // through onSuccess.
                try {
                    JSONObject jsonObject2 = new JSONObject(tempResponse);
                    JSONObject dataObject2 = jsonObject2.getJSONObject("data");
                    JSONArray arr2 = dataObject2.getJSONArray("songs_info");
                    for (int i = 0; i < arr2.length(); i++) {
                        JSONObject object = arr2.getJSONObject(i);
                        MusicInfo musicInfo = new MusicInfo();
                        musicInfo.setId(-1L);
                        musicInfo.setTitle(object.getString("song_name"));
                        musicInfo.setMusicSource(3);
                        // The YouTube video id becomes the track's data and, below, the key of its
                        // thumbnail.
                        musicInfo.setData(object.getString("youtube_id"));
                        musicInfo.setType(2);
                        musicInfo.setAlbumName(musicInfo.getTitle());
                        // The album art is the YouTube hqdefault thumbnail for that video id, so
                        // id "abc" gives a path ending in /vi/abc/hqdefault.jpg.
                        musicInfo.setAlbumUrl("https://i.ytimg.com/vi/" + musicInfo.getData() + "/hqdefault.jpg");
                        musicInfo.setArtistName(object.getString("artist_name"));
                        musicInfo.setMusicSource(4);
                        musicInfo.setPlaylistId(artistId);
                        musicInfo.setPlaylistName(artistName);
                        // length is multiplied by 1000, so a value of 215 is stored as 215000.
                        musicInfo.setDuration(object.getInt("length") * 1000);
                        musicInfo.setOnlinePlaylist(true);
                        musicInfoList.add(musicInfo);
                    }
                } catch (Exception e) {
                }

                if (musicInfoList.size() > 0) {
                    callback.onSuccess(musicInfoList);
                } else {
                    callback.onFailed();
                }
            }
        }).start();
    }
}
