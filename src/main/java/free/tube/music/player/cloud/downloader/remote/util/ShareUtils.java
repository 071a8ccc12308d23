package free.tube.music.player.cloud.downloader.remote.util;

import android.content.Context;

public class ShareUtils {
    public static void shareText(Context context, String text) {
        free.tube.music.player.cloud.downloader.remote.share.ShareUtils.shareText(context, text);
    }
}
