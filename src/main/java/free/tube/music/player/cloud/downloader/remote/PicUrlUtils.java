package free.tube.music.player.cloud.downloader.remote;

import android.content.Context;
import android.text.TextUtils;

import free.tube.music.player.cloud.downloader.greendao.entity.ThemeInfo;

public class PicUrlUtils {
    /** Stream address of a SoundCloud track; DownloadPaths.getRealUrl resolves it for playing. */
    public static String getMusicUrl(Context context, int trackId) {
        return "https://api.soundcloud.com/tracks/" + trackId + "/stream";
    }

    /**
     * The 500x500 picture for a SoundCloud artwork thumbnail ("...-large.jpg"); other URLs are
     * returned as they are, and an empty one as null.
     */
    public static String getLargePicUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return url.replace("-large.", "-t500x500.");
    }

    /** Skin file name of a downloaded theme; "" for the built-in skin "0". */
    public static String getThemeFileName(ThemeInfo theme) {
        if (theme == null || "0".equals(theme.getSkin_id())) {
            return "";
        }
        return theme.getSkin_id() + ".skin";
    }

    public static String getFromAssets(Context context, String fileName) {
        return FileUtils.getFileString(context, fileName);
    }

    public static boolean thisTimeIsToday(long time) {
        return DateUtils.isSameDay(time);
    }
}
