/*
 * Turns a JSON object mapping ids to whole seconds into a list of per-id timeouts in milliseconds.
 * Entries come out in the order of JSONObject.keys(), which org.json does not promise to keep.
 */
package free.tube.music.player.cloud.downloader.beans;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class TimeoutConfig {

    private String prId;
    /**
     * Default of 30,000 ms, which parseJson overwrites for every entry it builds.
     */
    private long timeout = 30_000L;

    /**
     * A null object returns null, not an empty list, and an empty object returns an empty list.
     * {"a":15} yields one entry with id "a" and timeout 15,000. A value that getInt cannot read as
     * an int throws JSONException, which ends the whole parse.
     */
    public static java.util.List<TimeoutConfig> parseJson(JSONObject jsonObject) throws Exception{

        java.util.List<TimeoutConfig> timeoutConfigs = null;
        if(jsonObject == null){
            return timeoutConfigs;
        }

        timeoutConfigs = new ArrayList<>();
        TimeoutConfig timeoutConfig = null;
        for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
            timeoutConfig = new TimeoutConfig();
            timeoutConfig.prId = iterator.next().toString();
            timeoutConfig.timeout = jsonObject.getInt(timeoutConfig.prId) * 1000;
            timeoutConfigs.add(timeoutConfig);
        }
        return timeoutConfigs;
    }

    public String getPrId() {
        return prId;
    }

    public long getTimeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
