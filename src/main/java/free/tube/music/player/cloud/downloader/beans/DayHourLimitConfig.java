/*
 * Parses a time window in hours and a positional list of limits: per-hour and per-day maximum
 * counts, two gaps in minutes and a float point value. Callers check a millisecond value against
 * the window with isInLimit and read the limits through getters. Malformed numbers, or a time
 * string with one field, make the constructor throw.
 */
package free.tube.music.player.cloud.downloader.beans;

public class DayHourLimitConfig {

    private long startTime = 0; //开始时间
    private long endTime = 0; //结束时间
    private int maxCountLimitHour = 0;
    private int maxCountLimitDay = 0;

    private long showGap = 0;
    private long popwindowAdGap = 0; //弹窗广告间隔时间
    /**
     * Stays 5 unless the count string has a fifth field.
     */
    private float point = 5f;

    public DayHourLimitConfig(String sTimeLimit, String sCountLimit) throws Exception {
        String[] args = sTimeLimit.trim().split(",");
        startTime = Integer.valueOf(args[0]) * (60 * 60 * 1000L);
        if ("end".equals(args[1])) {
            endTime = Long.MAX_VALUE;
        } else {
            endTime = Integer.valueOf(args[1]) * (60 * 60 * 1000L);
        }
        int len = 0;
        // Field order is hour max, day max, show gap, popup gap, point. For example
        // "3,10,5,20,4.5" gives 3, 10, 300,000 ms, 1,200,000 ms and 4.5; fields left off keep
        // their defaults.
        args = sCountLimit.trim().split(",");
        if (args != null) {
            len = args.length;
        }

        if (len > 0) {
            maxCountLimitHour = Integer.valueOf(args[0]);
        }
        if (len > 1) {
            maxCountLimitDay = Integer.valueOf(args[1]);
        }

        if (len > 2) {
            showGap = Integer.valueOf(args[2]) * (60 * 1000L);
        }
        if (len > 3) {
            popwindowAdGap = Integer.valueOf(args[3]) * (60 * 1000L);
        }
        if (len > 4) {
            point = Float.valueOf(args[4]);
        }
    }

    public int getMaxCountLimitDay() {
        return maxCountLimitDay;
    }

    public int getMaxCountLimitHour() {
        return maxCountLimitHour;
    }

    public float getPoint() {
        return point;
    }

    public long getPopwindowAdGap() {
        return popwindowAdGap;
    }

    public long getShowGap() {
        return showGap;
    }

    /**
     * Both bounds are inclusive.
     */
    public boolean isInLimit(long val) {
        return startTime <= val && val <= endTime;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
