/*
 * Keeps a daily time window as two floats, each an hour plus minutes over 100, and tells whether a
 * given moment falls inside it. setTimeZone parses a "start,end" string into the two points, and
 * isInTime turns a millisecond time into the same form using the device's default Calendar time
 * zone. A window whose end is earlier than its start spans midnight.
 */
package free.tube.music.player.cloud.downloader.beans;

import android.text.TextUtils;

import java.util.Calendar;

public class TimeWindow {

    private float startTime = 0;
    private float endTime = 0;

    public TimeWindow() {

    }

    public TimeWindow(String timeZone) {
        setTimeZone(timeZone);
    }

    /**
     * "22:30" becomes 22.30; a part that does not parse as an integer counts as 0, so "x:15"
     * becomes 0.15. Because minutes stay below 60 and are divided by 100, the order of the floats
     * follows the order of the times.
     */
    private float parseTimePoint(String str) {
        int hour = 0, minute = 0;
        if (!TextUtils.isEmpty(str)) {
            String[] args = str.split(":");
            if (args != null) {
                int len = args.length;
                if (len > 0) {
                    try {
                        hour = Integer.parseInt(args[0]);
                    } catch (Exception e) {

                    }
                }

                if (len > 1) {
                    try {
                        minute = Integer.parseInt(args[1]);
                    } catch (Exception e) {

                    }
                }
            }
            return hour + minute * 0.01f;
        } else {
            return 0.0f;
        }
    }

    public boolean isInTime(long time) {
        // Equal ends, including the default 0 and 0 of a new or cleared window, match no time at
        // all.
        if (startTime == endTime) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        float target = calendar.get(Calendar.HOUR_OF_DAY) + 0.01f * calendar.get(Calendar.MINUTE);
        // For "22:00,6:00", 23:15 gives 23.15, which is at least 22, and 5:59 gives 5.59, which is
        // at most 6, so both match. Exactly 0:00 gives 0, which fails both tests, since the second
        // one needs a target above 0.
        if (startTime > endTime) {
            if ((target >= startTime && target <= 24.0f) // 比如2:00--> 1:00
                    || (target > 0f && target <= endTime)) {
                return true;
            }
        } else if (startTime <= target && target <= endTime) {
            return true;
        }
        return false;
    }

    public void setTimeZone(String timeZone) {

        // Both points are cleared first, so an empty string or a string with one field leaves a
        // window that matches nothing or runs from start to 0.
        startTime = endTime = 0.0f;
        if (!TextUtils.isEmpty(timeZone)) {
            String[] args = timeZone.trim().split(",");
            if (args != null) {
                int len = args.length;
                if (len > 0) {
                    startTime = parseTimePoint(args[0]);
                }
                if (len > 1) {
                    endTime = parseTimePoint(args[1]);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "[" + startTime + "," + endTime + "]";
    }
}
