package free.tube.music.player.cloud.downloader.remote;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.ThemeInfo;
import free.tube.music.player.cloud.downloader.helper.MusicDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Download folders (relative to external storage) and the backend lookup of a track's playable
 * URL. Covers are saved next to the songs, so all three folders are the same.
 */
public class DownloadPaths {
    public static final String downloadDir = "MusicDownload";
    public static final String musicFolder = downloadDir;
    public static final String albumArtFolder = downloadDir;

    public static String getDownloadFolderPathRoot() {
        return new File(Environment.getExternalStorageDirectory(), musicFolder).getAbsolutePath();
    }

    public static void downloadMusic(Context context, MusicInfo musicInfo) {
        MusicDownloadManager.getInstance((Application) context.getApplicationContext()).downloadMusic(musicInfo, null);
    }

    /**
     * Asks the backend for the playable URL of the track's data (type 1 play, 2 download). The
     * callback runs on the main thread with the URL, or "" on failure, and the original data.
     */
    public static void getRealUrl(final int type, MusicInfo musicInfo, final UrlCallback callback) {
        final String originalUrl = musicInfo.getData();
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String realUrl = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    if (NetworkHelper.makeBasicParam4Json(ApplicationEx.getInstance(), jsonObject, "get_real_url", true)) {
                        jsonObject.put("url", originalUrl);
                        jsonObject.put("type", type);
                        Map<String, String> params = new HashMap<>();
                        params.put("data", jsonObject.toString());
                        params.put("sig", SignUtils.signMD5(jsonObject.toString()));
                        JSONObject result = new JSONObject(NetworkHelper.sendRequestFromOutside(params, "https://music.api-host.example/api.php"));
                        if (result.getJSONObject("status").getInt("code") == 0) {
                            realUrl = result.getJSONObject("data").optString("url", "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String url = realUrl;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBack(url, originalUrl);
                    }
                });
            }
        });
    }

    /**
     * Fetches the theme's skin file into skin-support's skin folder under the name
     * PicUrlUtils.getThemeFileName gives; the listener is called on an OkHttp thread.
     */
    public static void downloadTheme(Context context, ThemeInfo theme, final ThemeDownloadListener2 listener) {
        File dir = new File(context.getCacheDir(), "skins");
        dir.mkdirs();
        final File file = new File(dir, PicUrlUtils.getThemeFileName(theme));
        try {
            Request request = new Request.Builder().url(theme.getSkin_url()).build();
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFailed(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        InputStream in = response.body().byteStream();
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buf = new byte[4096];
                            int len;
                            while ((len = in.read(buf)) != -1) {
                                out.write(buf, 0, len);
                            }
                        } finally {
                            out.close();
                            response.close();
                        }
                    } catch (Exception e) {
                        file.delete();
                        listener.onFailed(e);
                        return;
                    }
                    listener.onDownloaded();
                }
            });
        } catch (Exception e) {
            listener.onFailed(e);
        }
    }

    public interface UrlCallback {
        void onBack(String realUrl, String originalUrl);
    }

    public interface ThemeDownloadListener2 {
        void onDownloaded();

        void onFailed(Exception e);
    }
}
