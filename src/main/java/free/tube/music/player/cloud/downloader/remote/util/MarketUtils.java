package free.tube.music.player.cloud.downloader.remote.util;

import android.net.Uri;

public class MarketUtils {
    /** The Play Store page of a package. */
    public static Uri getGooglePlay(String packageName) {
        return Uri.parse("market://details?id=" + packageName);
    }
}
