package free.tube.music.player.cloud.downloader.remote;

import android.content.Context;

import java.io.InputStream;

public class FileUtils {
    /** Text of an asset file, or null when it is missing or unreadable. */
    public static String getFileString(Context context, String assetName) {
        try {
            InputStream in = context.getAssets().open(assetName);
            try {
                return FileUtils2.readStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
