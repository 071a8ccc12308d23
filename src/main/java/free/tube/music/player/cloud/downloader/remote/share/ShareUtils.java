package free.tube.music.player.cloud.downloader.remote.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class ShareUtils {
    /** Shares the text followed by the app's Play Store link through the system chooser. */
    public static void shareText(Context context, String text) {
        String link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? link : text + "\n" + link);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
