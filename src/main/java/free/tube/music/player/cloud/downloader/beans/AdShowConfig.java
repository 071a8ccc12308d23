/*
 * Turns two comma-separated setting strings into one ad display rule: a window of elapsed time
 * given in hours, an on/off switch, three gaps given in minutes and two click flags. Callers test
 * a millisecond value with isInLimit and read the rest through getters. A bad number, or a time
 * string with fewer than two fields, makes the constructor throw.
 */
package free.tube.music.player.cloud.downloader.beans;

public class AdShowConfig {

    private long startTime = 0; //开始时间
    private long endTime = 0; //结束时间
    private boolean enable = false; // 开关

    private long showGap = 0;
    private long showGapMainPop = 0;
    private long showGapMainInters = 0; // 插页广告间隔时间(主页)

    private boolean blankClickable = false;  // 空白是否可点击
    private boolean backClickable = false;  // 返回键是否可点击

    /**
     * The time string is "start,end" in hours, turned into milliseconds, and "end" as the second
     * field leaves the window open: "2,end" gives 7,200,000 up to Long.MAX_VALUE.
     */
    public AdShowConfig(String sTimeLimit, String sCountLimit) throws Exception {
        String[] args = sTimeLimit.trim().split(",");
        startTime = Integer.valueOf(args[0]) * (60 * 60 * 1000L);
        if ("end".equals(args[1])) {
            endTime = Long.MAX_VALUE;
        } else {
            endTime = Integer.valueOf(args[1]) * (60 * 60 * 1000L);
        }
        int len = 0;
        // Count fields are positional and each is optional, so "1,30" sets enable and a 1,800,000
        // ms gap and leaves the other four at 0 or false.
        args = sCountLimit.trim().split(",");
        if (args != null) {
            len = args.length;
        }

        if (len > 0) {
            enable = Integer.valueOf(args[0]) == 1;
        }
        if (len > 1) {
            showGap = Integer.valueOf(args[1]) * (60 * 1000L);
        }
        if (len > 2) {
            showGapMainPop = Integer.valueOf(args[2]) * (60 * 1000L);
        }
        if (len > 3) {
            showGapMainInters = Integer.valueOf(args[3]) * (60 * 1000L);
        }
        if (len > 4) {
            blankClickable = Integer.valueOf(args[4]) == 1;
        }
        if (len > 5) {
            backClickable = Integer.valueOf(args[5]) == 1;
        }

    }

    public long getShowGap() {
        return showGap;
    }


    public long getShowGapMainInters() {
        return showGapMainInters;
    }

    public long getShowGapMainPop() {
        return showGapMainPop;
    }

    public boolean isBackClickable() {
        return backClickable;
    }

    public boolean isBlankClickable() {
        return blankClickable;
    }

    public boolean isEnable() {
        return enable;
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
