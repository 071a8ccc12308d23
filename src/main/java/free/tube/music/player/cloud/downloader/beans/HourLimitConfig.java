/*
 * Parses a time window in hours and a positional list holding a per-hour maximum, a show gap, a
 * float point value and a search-popup gap. Callers test a millisecond value with isInLimit and
 * read the values through getters. Bad numbers, or a time string with one field, make the
 * constructor throw.
 */
package free.tube.music.player.cloud.downloader.beans;

public class HourLimitConfig {

    private long startTime = 0; //开始时间
    private long endTime = 0; //结束时间
    private int maxCountLimitHour = 0;

    private long showGap = 0;
    private long showGapSearchPop = 0; // 搜索页面弹窗间隔

    /**
     * Stays 5 unless the count string has a third field.
     */
    private float point = 5f;

    public HourLimitConfig(String sTimeLimit, String sCountLimit) throws Exception {
        String[] args = sTimeLimit.trim().split(",");
        startTime = Integer.valueOf(args[0]) * (60 * 60 * 1000L);
        if ("end".equals(args[1])) {
            endTime = Long.MAX_VALUE;
        } else {
            endTime = Integer.valueOf(args[1]) * (60 * 60 * 1000L);
        }
        int len = 0;
        // Order here is hour max, gap, point, search gap, so point sits third, not fifth as in
        // DayHourLimitConfig. "2,10,3.5,15" gives 2, 600,000 ms, 3.5 and 900,000 ms.
        args = sCountLimit.trim().split(",");
        if (args != null) {
            len = args.length;
        }

        if (len > 0) {
            maxCountLimitHour = Integer.valueOf(args[0]);
        }
        if (len > 1) {
            showGap = Integer.valueOf(args[1]) * (60 * 1000L);
        }
        if (len > 2) {
            point = Float.valueOf(args[2]);
        }

        if (len > 3) {
            showGapSearchPop = Integer.valueOf(args[3]) * (60 * 1000L);
        }
    }

    public int getMaxCountLimitHour() {
        return maxCountLimitHour;
    }

    public float getPoint() {
        return point;
    }

    public long getShowGap() {
        return showGap;
    }

    public long getShowGapSearchPop() {
        return showGapSearchPop;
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
