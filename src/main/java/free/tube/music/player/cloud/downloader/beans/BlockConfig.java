/*
 * Parses a time window in hours and two whole-number percentages, then makes a fresh random yes/no
 * decision on each call to enableHomeBlock or enableBackBlock. Unlike the other config parsers,
 * bad input does not escape the constructor: it falls back to a window open from 0 to
 * Long.MAX_VALUE with both percentages at 0.
 */
package free.tube.music.player.cloud.downloader.beans;

import java.util.Random;

public class BlockConfig {
    private long startTime = 0; //开始时间
    private long endTime = 0; //结束时间
    private int homeBlockPercent = 0; //主页拦截量
    private int backBlockPercent = 0; //回退拦截量

    public BlockConfig(String sTimeLimit, String sBlockLimit) {
        try {
            String[] args = sTimeLimit.trim().split(",");
            startTime = Integer.valueOf(args[0]) * (60 * 60 * 1000L);
            if ("end".equals(args[1])) {
                endTime = Long.MAX_VALUE;
            } else {
                endTime = Integer.valueOf(args[1]) * (60 * 60 * 1000L);
            }
            int len = 0;
            args = sBlockLimit.trim().split(",");
            if (args != null) {
                len = args.length;
            }
            if (len > 0) {
                homeBlockPercent = Integer.valueOf(args[0]);
            }
            if (len > 1) {
                backBlockPercent = Integer.valueOf(args[1]);
            }
        } catch (Exception e) {
            // Every field is reset, because the exception may come after some fields were already
            // assigned.
            startTime = 0;
            endTime = Long.MAX_VALUE;
            homeBlockPercent = 0;
            backBlockPercent = 0;
        }
    }

    /**
     * nextInt(100) yields 0 to 99, so a percent of 30 gives true about 30 times in 100, 0 never
     * does and 100 or more always does.
     */
    public boolean enableBackBlock() {
        return new Random().nextInt(100) < backBlockPercent;
    }

    public boolean enableHomeBlock() {
        return new Random().nextInt(100) < homeBlockPercent;
    }

    public boolean isInLimit(long val) {
        return startTime <= val && val <= endTime;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
