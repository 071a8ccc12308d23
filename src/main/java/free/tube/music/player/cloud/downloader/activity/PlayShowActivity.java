/*
 * Lists the play-show themes in a two-column grid and opens the detail screen for a tapped item.
 * onCreate runs findViews, initViews and setListeners in that order, because each step uses fields
 * set by the one before. The list is loaded from OnlineThemeLoader at start and reloaded whenever
 * a PlayShowChangedEvent or FileEntry event arrives on the EventBus. If the screen was opened with
 * the "from_tool_bar" extra, finishing it returns to the main screen.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.ixsavo.onlinethemes.theme.OnlineTheme;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.OnlineThemeAdapter;
import free.tube.music.player.cloud.downloader.callback.MusicMenuListener;
import free.tube.music.player.cloud.downloader.event.FileEntry;
import free.tube.music.player.cloud.downloader.event.PlayShowChangedEvent;
import free.tube.music.player.cloud.downloader.helper.OnlineThemeLoader;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayShowActivity extends BaseActivity implements View.OnClickListener {

    private List<OnlineTheme> themes;
    private RecyclerView recyclerView;
    private OnlineThemeAdapter adapter;

    /**
     * Only looks up the recycler view. It must run after setContentView and before initViews.
     */
    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    private void initViews() {
        // Sets the play-show wave preference to false every time this screen is created.
        PrefStore.getInstance().setPlayShowShowWave(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter wraps this same list object, so loadData refills it in place with clear and
        // addAll; assigning a new list to themes would leave the adapter showing the old one.
        themes = new ArrayList<>();
        adapter = new OnlineThemeAdapter(this, themes);
        recyclerView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        OnlineThemeLoader.getInstance(getApplication()).getAllPlayShowList(new OnlineThemeLoader.ThemeListCallback() {
            @Override
            public void onListLoad(List<OnlineTheme> themeList) {
                // Clearing first replaces the whole list, so repeated loads do not append
                // duplicate themes.
                themes.clear();
                themes.addAll(themeList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Wires the back button and item clicks. It needs the adapter, so it must run after
     * initViews.
     */
    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        adapter.setOnItemClickListener(new MusicMenuListener() {
            @Override
            public void onItemClick(View v, int position, Object obj) {
                // position indexes themes, the list the adapter shows; it is passed on together
                // with the theme and becomes the detail screen's stored play-show position.
                ActivityNavigator.toPlayShowDetailActivity(PlayShowActivity.this, themes.get(position), position);
            }

            @Override
            public void onMusicMenu(int position, Object obj) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DateUtils.translucentStatusBar(this);
        setContentView(R.layout.activity_play_show);
        findViews();
        initViews();
        setListeners();
        // Registration here is paired with unregisterEvent in onDestroy; the two onEvent methods
        // receive events only between these calls.
        EventBus.getDefault().register(PlayShowActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When opened from the toolbar, closing this screen (not recreating it) returns to the main
        // screen.
        if (isFinishing() && getIntent().getBooleanExtra("from_tool_bar", false)) {
            // isFinishing separates a real close from a configuration-change recreation, so the
            // main screen is opened only when the user actually leaves.
            ActivityNavigator.toMain(PlayShowActivity.this, true);
        }
        unregisterEvent();
    }

    /**
     * Both subscriptions reload the whole list on the main thread, for example after
     * PlayShowDetailActivity posts PlayShowChangedEvent when a theme is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayShowChangedEvent playShowChangedEvent) {
        loadData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileEntry entry) {
        loadData();
    }

    /**
     * Makes the display event fire once per activity instance; later resumes skip it.
     */
    private boolean logged = false;

    @Override
    protected void onResume() {
        if (!logged) {
            logged = true;
            FlurryAgent.logEvent("\u64ad\u653e\u79c0\u5217\u8868-\u5c55\u793a");
        }
        super.onResume();
    }
}
