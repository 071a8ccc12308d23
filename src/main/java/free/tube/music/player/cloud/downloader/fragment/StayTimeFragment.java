/*
 * Base fragment that handles EventBus registration for subclasses and reports how long a page
 * stayed in the foreground to the analytics library. onForeground records a start time and
 * onBackground reports the elapsed time. While the fragment is marked foreground, onResume
 * restarts the clock and onStop reports again. Pages whose getStatisticStayName returns null
 * report nothing.
 */
package free.tube.music.player.cloud.downloader.fragment;

import android.support.v4.app.Fragment;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/*
 * 声明Fragment基类，提供通用方法，提供停留时长统计等方法
 *
 * */
public class StayTimeFragment extends Fragment {
    private int position = -1;
    private boolean isForeground = false;
    /**
     * 0 means no start time has been recorded, and reportStayTime sends nothing in that case.
     */
    long startTime_FLurry = 0;

    // 统计页面名称，如果返回null就不统计
    protected String getStatisticStayName() {
        return null;
    }

    public int getPosition() {
        return position;
    }

    public boolean isForeground() {
        return isForeground;
    }

    public void notifyDataSetChangedAll() { }

    public void onBackground() {
        isForeground = false;
        reportStayTime();
    }

    public void onForeground() {
        isForeground = true;
        startTime_FLurry = System.currentTimeMillis();
    }

    protected void registerEvent() {
        // The isRegistered check lets callers run this on every view creation without registering
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void reportStayTime() {
        String statisticStayName = getStatisticStayName();
        if(statisticStayName != null) {
            // Whole seconds, so a stay under one second gives 0 and is not reported.
            long stayTime = (System.currentTimeMillis() - startTime_FLurry) / 1000;
            if (startTime_FLurry != 0 && stayTime > 0) {
                String stayTimeRange;
                // Each upper bound is inclusive; e.g. 3 s falls in 1~3s, 4 s in 3~5s, and 61 s in
                // 1~3min.
                if (stayTime <= 3) {
                    stayTimeRange = "1~3s";
                } else if (stayTime <= 5) {
                    stayTimeRange = "3~5s";
                } else if (stayTime <= 10) {
                    stayTimeRange = "5~10s";
                } else if (stayTime <= 30) {
                    stayTimeRange = "10~30s";
                } else if (stayTime <= 60) {
                    stayTimeRange = "30s~1min";
                } else if (stayTime <= 180) {

                    stayTimeRange = "1~3min";
                } else if (stayTime <= 300) {

                    stayTimeRange = "3~5min";
                } else {
                    stayTimeRange = "5min~";
                }
                Map<String, String> flurryParam = new HashMap<>();
                flurryParam.put("stayTime", stayTimeRange);
                FlurryAgent.logEvent("页面停留-" + statisticStayName, flurryParam);
            }
        }
    }

    public void setPosition(int index) {
        this.position = index;
    }

    protected void unregisterEvent() {
        // The isRegistered check makes a second call, or a call without a prior register, do
        // nothing.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isForeground()) {
            startTime_FLurry = System.currentTimeMillis();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isForeground()) {
            reportStayTime();
        }
    }
}
