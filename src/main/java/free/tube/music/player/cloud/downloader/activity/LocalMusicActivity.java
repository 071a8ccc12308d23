package free.tube.music.player.cloud.downloader.activity;

import android.os.Bundle;
import android.view.View;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.helper.LifecycleTracker;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.view.PlayBarView;

/**
 * Local music screen holding the play bar; its callbacks are ignored.
 */
public class LocalMusicActivity extends BaseActivity implements View.OnClickListener, PlayBarView.PlayBarCallback {
    private View backPressView;
    private PlayBarView playBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);
        DateUtils.translucentStatusBar(this);
        findViews();
        initViews();
        setListeners();
    }

    private void findViews() {
        backPressView = findViewById(R.id.back_press_font_view);
    }

    private void initViews() {
        playBar = new PlayBarView();
        playBar.onCreate(this, findViewById(R.id.play_bar_layout));
        playBar.setPlayBarCallBack(this);
    }

    private void setListeners() {
        backPressView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_press_font_view:
                onBackPressed();
                break;

        }
    }

    /**
     * After the normal back handling, the main screen is opened if isLessOne() is true.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (LifecycleTracker.getInstance().isLessOne()) {
            ActivityNavigator.toMain(this, true);
        }
    }

    @Override
    protected void onDestroy() {
        // The play bar is created in onCreate, so it is always non-null here.
        playBar.onDestroy();
        super.onDestroy();
    }

    @Override
    public void playBarHeightChange(int diffHeight) {

    }

    @Override
    public void playBarActionClick() {

    }
}
