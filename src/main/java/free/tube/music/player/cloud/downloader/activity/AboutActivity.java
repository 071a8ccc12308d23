/*
 * Shows a read-only list of diagnostic lines: app id, client id, build and channel values, the
 * remote feature flags that are switched on, and the ad rule in use for the "RESULT" slot.
 * onCreate builds the ListView in code, showDebugInfo fills it using buildFeatureFlags and the ad
 * priority and rule lookups, and only then is the list set as the content view.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.common.sdk.base.tracking.ChannelTracker;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.ads.AdPriorityProvider;
import free.tube.music.player.cloud.downloader.ads.ShowRule;
import free.tube.music.player.cloud.downloader.ads.ShowRuleManager;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.remote.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity
        extends Activity {

    /**
     * Created in onCreate rather than inflated from a layout; showDebugInfo needs it to be
     * non-null because it attaches the adapter to it.
     */
    ListView listView;

    private void showDebugInfo() {
        ArrayList<String> data = new ArrayList<>();
        data.add("AID: free.tube.music.player.cloud.downloader");
        data.add("CID: " + ChannelTracker.getClientID());
        data.add("TYPE: release");
        data.add("FLAV: googleplay");
        data.add("VER: " + NetworkHelper.pkgVersion(this));

        data.add("API_TEST: false");
        data.add("R_FROM: true");
        data.add("FROM: " + NetworkHelper.getChannel(this));

        // feature flag
        String featureStr = buildFeatureFlags();
        // An empty result means no flag token was added, so "CLEAR" is shown instead of a blank
        // value.
        data.add("checkParam: " + (TextUtils.isEmpty(featureStr) ? "CLEAR" : featureStr));
        // 当前使用的规则
        ShowRule rule = ShowRuleManager.getInstance().getRule("RESULT");
        List<String> rules = AdPriorityProvider.initInstance()
                .getPriorityList(this, "RESULT");
        // Only the first entry of the RESULT priority list is shown; a null or empty list prints
        // the literal text "null".
        String ruleName = rules != null && rules.size() > 0 ?  rules.get(0) : "null";
        data.add("checkRule: " + ruleName + "," + (rule == null ? "null" : rule.toString()));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.layout_default_list_item, data);
        listView.setAdapter(adapter);
    }

    /**
     * Each enabled flag appends a newline plus a short token, so a non-empty result starts with a
     * newline and has one token per line; e.g. with only artist search and slide on it returns
     * "\nenable_artist_search\nsld_enable".
     */
    private String buildFeatureFlags() {
        String text = "";
        RemoteConfig config = RemoteConfig.getInstance();
        if (config.enablePlayDetailAd()) {
            text += "\nenable_play_an";
        }
        if (config.enableSoundCloudDL()) {
            text += "\nenable_scdl";
        }
        if (config.isSearchYtbEnable()) {
            text += "\nenable_search_ytb";
        }
        // Inverted check: this token is added when the search blacklist is turned off.
        if (!config.enableSearchBlackList()) {
            text += "\ndisable_search_blist";
        }
        if (config.enableSoundcloudPlaylist()) {
            text += "\nenable_sc_plist";
        }
        if (config.enableArtistSearch()) {
            text += "\nenable_artist_search";
        }
        if (config.enableYoutubeImport()) {
            text += "\nenable_impytb";
        }
        if (config.enableRcmdWM()) {
            text += "\nrwm_enable";
        }
        if (config.enableSlide()) {
            text += "\nsld_enable";
        }
        if (config.isSearchMB()) {
            text += "\nmb_search_enable";
        }
        List<String> priority = AdPriorityProvider.initInstance().getPriorityList(this,
                "PLK");
        // Adds the token when the PLK list has two or more entries, or exactly one entry that is
        // not "none"; ["none"] or an empty list adds nothing, while ["none", "x"] adds it.
        if (priority != null && (priority.size() > 1 || (priority.size() == 1 && !priority.contains("none")))) {
            text += "\nenable_plkan";
        }

        return text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list must exist before showDebugInfo runs, because that method sets the adapter on
        // it.
        listView = new ListView(this);
        listView.setBackgroundColor(Color.WHITE);

        showDebugInfo();
        setContentView(listView);
    }
}
