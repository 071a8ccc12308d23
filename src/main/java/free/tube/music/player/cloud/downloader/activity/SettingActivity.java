/*
 * Shows the settings layout with a back view that goes through onBackPressed, which opens the main
 * screen first when LifecycleTracker reports isLessOne and then finishes as usual.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.os.Bundle;
import android.view.View;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.helper.LifecycleTracker;
import free.tube.music.player.cloud.downloader.remote.DateUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        DateUtils.translucentStatusBar(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        if(LifecycleTracker.getInstance().isLessOne()){
            ActivityNavigator.toMain(this,true);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        onBackPressed();
    }
}
