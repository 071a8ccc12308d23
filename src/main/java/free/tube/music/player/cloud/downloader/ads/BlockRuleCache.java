package free.tube.music.player.cloud.downloader.ads;

import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Back-key block times (ms) after an AdMob click, per placement, from the remote
 * mob_config_rules object ({"RESULT": {"block_back_time": 3000}}). Cached until the config object
 * changes.
 */
public class BlockRuleCache {

    private static BlockRuleCache instance;

    private JSONObject source;
    private final Map<String, Long> times = new HashMap<>();

    public static synchronized BlockRuleCache getInstance() {
        if (instance == null) {
            instance = new BlockRuleCache();
        }
        return instance;
    }

    public synchronized long getBlockBackAfterClickTime(String placementId) {
        JSONObject rules = RemoteConfig.getInstance().getAdmobConfigRule();
        if (rules != source) {
            source = rules;
            times.clear();
        }
        Long time = times.get(placementId);
        if (time == null) {
            JSONObject rule = rules == null || placementId == null ? null : rules.optJSONObject(placementId);
            time = rule == null ? 0L : rule.optLong("block_back_time", 0);
            times.put(placementId, time);
        }
        return time;
    }
}
