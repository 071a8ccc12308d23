package free.tube.music.player.cloud.downloader.remote;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
    /** Readable local time for logs, e.g. "2019-05-01 13:04:05". */
    public static String getPrintTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
