package free.tube.music.player.cloud.downloader.youtube;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.beans.KeyType;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.remote.NetworkHelper;
import free.tube.music.player.cloud.downloader.remote.PlaylistLoader;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The YouTube Data API key fetched from the music server, and the calls made with it. The key is
 * restricted to this Android app, so requests carry the package name and signing certificate.
 */
public class KeyProvider {

    public interface PlaylistFetchCallback {
        void onSuccess(List<MusicInfo> musicInfos);

        /**
         * @param code 0 empty reply, 1 unreadable reply
         */
        void onFailed(int code);
    }

    public static KeyType getKeyBean() {
        KeyType keyType = new KeyType();
        keyType.setType("android");
        keyType.setKey(PrefStore.getInstance().getYoutubeApiKeyNew());
        return keyType;
    }

    public static HashMap<String, String> getYoutubeHashMap(KeyType keyBean) {
        HashMap<String, String> map = new HashMap<>();
        if ("android".equals(keyBean.getType())) {
            Context context = ApplicationEx.getInstance();
            map.put("X-Android-Package", context.getPackageName());
            try {
                Signature[] signatures = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
                StringBuilder cert = new StringBuilder();
                for (byte b : digest) {
                    cert.append(String.format("%02X", b));
                }
                map.put("X-Android-Cert", cert.toString());
            } catch (Exception e) {
            }
        }
        return map;
    }

    /**
     * Reads every page of the playlist on a new thread; the callback runs on that thread. A page
     * that fails after the first ends the list with the songs read so far.
     */
    public static void getPlaylistItemList(final String title, final String artist, final String playlistId,
                                           final PlaylistFetchCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                KeyType keyBean = getKeyBean();
                List<MusicInfo> list = new ArrayList<>();
                String pageToken = "";
                do {
                    String url = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&maxResults=50&playlistId="
                            + playlistId + "&key=" + keyBean.getKey() + "&pageToken=" + pageToken;
                    String result = NetworkHelper.sendGetByHeaderMap(getYoutubeHashMap(keyBean), url);
                    if (TextUtils.isEmpty(result) && list.isEmpty()) {
                        callback.onFailed(0);
                        return;
                    }
                    try {
                        JSONObject page = new JSONObject(result);
                        pageToken = page.optString("nextPageToken");
                        JSONArray items = page.getJSONArray("items");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject snippet = items.getJSONObject(i).getJSONObject("snippet");
                            MusicInfo item = new MusicInfo();
                            item.setId(-1);
                            item.setTitle(snippet.getString("title"));
                            item.setMusicSource(3);
                            item.setData(snippet.getJSONObject("resourceId").getString("videoId"));
                            item.setType(2);
                            item.setAlbumName(item.getTitle());
                            item.setAlbumUrl("https://i.ytimg.com/vi/" + item.getData() + "/hqdefault.jpg");
                            item.setArtistName(TextUtils.isEmpty(artist) ? snippet.optString("videoOwnerChannelTitle") : artist);
                            item.setPlaylistId(playlistId);
                            item.setPlaylistName(title);
                            item.setOnlinePlaylist(true);
                            list.add(item);
                        }
                    } catch (Exception e) {
                        if (list.isEmpty()) {
                            callback.onFailed(1);
                            return;
                        }
                        break;
                    }
                } while (!TextUtils.isEmpty(pageToken));
                callback.onSuccess(list);
            }
        }).start();
    }

    public static void getKeyFromNetwork() {
        PlaylistLoader.getYoutubeKeyFromLionServer(ApplicationEx.getInstance());
    }
}
