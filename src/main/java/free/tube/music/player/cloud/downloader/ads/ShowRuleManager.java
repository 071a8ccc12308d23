package free.tube.music.player.cloud.downloader.ads;

import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import org.json.JSONObject;

/**
 * Per-placement Facebook show rules from the remote fa_config_rules object, keyed by placement
 * id. Read on every call, so a config refresh applies at once.
 */
public class ShowRuleManager {

    private static ShowRuleManager instance;

    public static synchronized ShowRuleManager getInstance() {
        if (instance == null) {
            instance = new ShowRuleManager();
        }
        return instance;
    }

    private JSONObject getRuleJson(String placementId) {
        JSONObject rules = RemoteConfig.getInstance().getFbConfigRule();
        return rules == null || placementId == null ? null : rules.optJSONObject(placementId);
    }

    /**
     * null when the placement has no rule.
     */
    public ShowRule getRule(String placementId) {
        JSONObject json = getRuleJson(placementId);
        return json == null ? null : new ShowRule(json);
    }

    /**
     * A placement may load unless its rule sets load_enable to 0.
     */
    public boolean isLoadEnable(String placementId) {
        JSONObject json = getRuleJson(placementId);
        return json == null || json.optInt("load_enable", 1) == 1;
    }
}
