/*
 * Builds analytics parameters and reports a one-time first-use summary through Flurry.
 * getChInfoStr tags events by channel, and getResumeParams buckets the days since install.
 * First-use flags are stored in PrefStore under integer indexes: recordFirstUsageInfo sets them,
 * and updateFirstUserUsageInfo reads them into a single report. That report then sets index 0 to
 * block any further reports.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.NetworkHelper;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import java.util.HashMap;
import java.util.Map;

public class StatsHelper {

    /**
     * Returns _ch only when the channel equals the facebook string resource and the subchannel is
     * exactly (not_set); any other pair gives _gp.
     */
    public static String getChInfoStr(Context context) {
        String channel = NetworkHelper.getChannel(context);
        boolean isForFaceBook = context.getString(R.string.facebook).equals(channel) && "(not_set)".equals(NetworkHelper.getSubChannel(context));
        return isForFaceBook ? "_ch" : "_gp";
    }

    /**
     * 获取用户回归信息
     *
     * @param context
     * @return
     */
    public static Map<String, String> getResumeParams(Context context){
        Map<String, String> params = new HashMap<>();
        params.put("type", getChInfoStr(context));
        // Days 0 to 6 are sent as the number itself, 7 to 14 as 7~15, 15 to 29 as 15~30, and 30 or
        // more as 30~. For example, day 10 becomes 7~15.
        int day = DateUtils.getInstallDurationDay();
        if (day < 7)
            params.put("day", String.valueOf(day));
        else if (day < 15) {
            params.put("day", "7~15");
        } else if (day < 30)
            params.put("day", "15~30");
        else {
            params.put("day", "30~");
        }
        return params;
    }

    public static void recordFirstUsageInfo(Context context, int index){
        PrefStore prefStore = PrefStore.getInstance();
        // Each index is set at most once, and never for update users.
        if (prefStore.isFirstLogRecord(index) || prefStore.isUpdateUser()) {
            return;
        } else {
            prefStore.setFirstLogRecord(index, true);
        }
    }



    /**
     * 首次使用情况统计
     *
     * @param context
     * @param fromExit
     */
    public static void updateFirstUserUsageInfo(Context context, boolean fromExit) {
        PrefStore prefStore = PrefStore.getInstance();
        // Skips when the summary was already sent, when the first-launch day is still today and
        // the call is not from exit, or for update users. So an exit call can report on day one,
        // while other calls report only on a later day.
        if (prefStore.isFirstLogRecord(0) || (DateUtils.isSameDay(prefStore.getFirstLaunchTime()) && !fromExit) || prefStore.isUpdateUser()) {
            return;
        }
        Map<String, String> params = new HashMap<>();

        // Each key reports whether its index was recorded; index 0 is kept as the sent marker.
        params.put("enter_search", String.valueOf(prefStore.isFirstLogRecord(3)));
        params.put("do_search", String.valueOf(prefStore.isFirstLogRecord(4)));
        params.put("dl_search", String.valueOf(prefStore.isFirstLogRecord(6)));
        params.put("play_search", String.valueOf(prefStore.isFirstLogRecord(5)));
        params.put("enter_onlinePlist", String.valueOf(prefStore.isFirstLogRecord(1)));
        params.put("play_onlinePlist", String.valueOf(prefStore.isFirstLogRecord(7)));
        params.put("dl_onlinePlist", String.valueOf(prefStore.isFirstLogRecord(8)));
        params.put("play_ytb_bk", String.valueOf(prefStore.isFirstLogRecord(9)));
        params.put("do_search_ytb", String.valueOf(prefStore.isFirstLogRecord(10)));
        params.put("play_search_ytb", String.valueOf(prefStore.isFirstLogRecord(11)));
        params.put("dl_search_ytb", String.valueOf(prefStore.isFirstLogRecord(12)));
        params.put("enter_dl", String.valueOf(prefStore.isFirstLogRecord(13)));

        // An exit logs two events straight through FlurryAgent, while other calls log one event
        // through DateUtils.flurry.
        if (fromExit) {
            FlurryAgent.logEvent("首次退出主页_" + StatsHelper.getChInfoStr(context), params);
            FlurryAgent.logEvent("首次情况统计_" + StatsHelper.getChInfoStr(context), params);
        } else {
            DateUtils.flurry(context, "首次情况统计_" + StatsHelper.getChInfoStr(context), params);
        }

        // Set only after logging, so an exception during logging leaves the summary unsent and it
        // is tried again later.
        prefStore.setFirstLogRecord(0, true);
    }

}
