package free.tube.music.player.cloud.downloader.beans;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One interstitial placement of the remote priority, e.g. {"INTERS_L1": 30, "INTERS_L2": 60}:
 * placement id and its reload gap in seconds, in the order given.
 */
public class AdConfigBean {

    private final String prId;
    private final long timeout;

    public AdConfigBean(String prId, long timeout) {
        this.prId = prId;
        this.timeout = timeout;
    }

    public static List<AdConfigBean> parseJson(JSONObject json) throws JSONException {
        List<AdConfigBean> list = new ArrayList<>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                list.add(new AdConfigBean(key, json.getLong(key) * 1000L));
            }
        }
        return list;
    }

    public String getPrId() {
        return prId;
    }

    /**
     * Reload gap in milliseconds.
     */
    public long getTimeout() {
        return timeout;
    }
}
