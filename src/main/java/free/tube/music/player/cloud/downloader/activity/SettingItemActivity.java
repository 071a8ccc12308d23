/*
 * Shows one switch setting chosen by the "setting_mode" extra: mode 0 shows the headset switch and
 * mode 1 the recommended-playlist switch. onCreate reads both stored values from PrefStore to draw
 * their icons, then initViews sets the title and reveals the item for the current mode. Tapping an
 * item flips the stored value and redraws its icon to match.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.view.SettingItemView;

public class SettingItemActivity extends BaseActivity implements View.OnClickListener {

    TextView titleText;
    private SettingItemView headsetItem;
    private SettingItemView recommendItem;
    /**
     * A mode other than 0 or 1 makes initViews set no title and reveal neither item.
     */
    int mode =0;

    private void initViews() {
        switch (mode){
            case 0:
                titleText.setText(R.string.setting_insert_headphone);
                headsetItem.setVisibility(View.VISIBLE);
                break;
            case 1:
                // The title wording follows the remote flag, matching the item text set in
                // onCreate.
                if(!RemoteConfig.getInstance().enableRcmdWM()){
                    titleText.setText(R.string.recommend_playlist_screen);
                }else {
                    titleText.setText(R.string.recommend_playlist_wm);
                }
                recommendItem.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reads the stored value and writes its opposite, drawing the icon for the new value. For
     * example, stored true gives the off icon and stores false.
     */
    private void toggleHeadsetSetting() {
        boolean enable = PrefStore.getInstance().getSettingHeadSet();
        if (enable) {
            headsetItem.setImageRight(R.drawable.ic_switch_off);
        } else {
            headsetItem.setImageRight(R.drawable.ic_switch_on);
        }
        PrefStore.getInstance().setSettingHeadSet(!enable);
    }

    private void toggleRecommendPlaylistSetting() {
        // enable is the new value, the opposite of the current one; it picks the icon and the
        // analytics event before being saved.
        boolean enable = !PrefStore.getInstance().isRecommendPlaylistlockOpen();
        if (enable) {
            FlurryAgent.logEvent("设置-开启recommendlock");
            recommendItem.setImageRight(R.drawable.ic_switch_on);
        } else {
            FlurryAgent.logEvent("设置-关闭recommendlock");
            recommendItem.setImageRight(R.drawable.ic_switch_off);
        }
        PrefStore.getInstance().setSettingOpenRecommendPlaylist(enable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_item);
        DateUtils.translucentStatusBar(this);

        // Defaults to 0, the headset mode, when the extra is missing.
        mode = getIntent().getIntExtra("setting_mode",0);

        findViewById(R.id.back).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        headsetItem = (SettingItemView) findViewById(R.id.setting_head_set);
        headsetItem.setOnClickListener(this);
        if (PrefStore.getInstance().getSettingHeadSet()) {
            headsetItem.setImageRight(R.drawable.ic_switch_on);
        } else {
            headsetItem.setImageRight(R.drawable.ic_switch_off);
        }
        recommendItem = (SettingItemView) findViewById(R.id.setting_recommend_playlist);
        recommendItem.setOnClickListener(this);
        if (PrefStore.getInstance().isRecommendPlaylistlockOpen()) {
            recommendItem.setImageRight(R.drawable.ic_switch_on);
        } else {
            recommendItem.setImageRight(R.drawable.ic_switch_off);
        }
        if(!RemoteConfig.getInstance().enableRcmdWM()){
            recommendItem.title.setText(R.string.recommend_playlist_screen);
        }else {
            recommendItem.title.setText(R.string.recommend_playlist_wm);
        }

        // Runs last, once both items exist and have their icons.
        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.setting_recommend_playlist:
                toggleRecommendPlaylistSetting();
                break;
            case R.id.setting_head_set:
                toggleHeadsetSetting();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Opened from the toolbar, closing this screen (not recreating it) also opens the main
        // screen.
        if(isFinishing() && getIntent().getBooleanExtra("from_tool_bar", false)){
            ActivityNavigator.toMain(this, true);
        }
    }
}
