package free.tube.music.player.cloud.downloader.remote;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    private static final long HOUR_MS = 60 * 60 * 1000L;

    public static boolean isSameToady(long time) {
        return DateUtils.isSameDay(time);
    }

    /** True while less than gapMs has passed since time (either way, if the clock went back). */
    public static boolean isLimited(long time, long gapMs) {
        return Math.abs(System.currentTimeMillis() - time) < gapMs;
    }

    /** Milliseconds from the install time to now; negative when the clock stands before it. */
    public static long timeAfterInstallRemote() {
        return System.currentTimeMillis() - DateUtils.getInstallTime();
    }

    /** True while the install is younger than limitHours; a limit of 0 or less never holds. */
    public static boolean isInInstallLimitedRemote(int limitHours) {
        return Math.abs(timeAfterInstallRemote()) < limitHours * HOUR_MS;
    }

    public static int getTodayDayInYearGMT8() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).get(Calendar.DAY_OF_YEAR);
    }

    public static int getDayOfYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /** Local calendar days from the day of from to the day of to. */
    public static int diffDays(long from, long to) {
        return (int) (DateUtils.dayNumber(to) - DateUtils.dayNumber(from));
    }

    /** Milliseconds as "mm:ss", e.g. 65000 gives "01:05". */
    public static String parseMusicTimeToString(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String getFormatTime(long ms) {
        return parseMusicTimeToString(ms);
    }

    /** First and last millisecond of today's local calendar day. */
    public static Pair<Long, Long> getTodayStatAndEndTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return new Pair<>(start, calendar.getTimeInMillis() - 1);
    }
}
