/*
 * Shows the theme list in a two-column grid and lets the user apply a theme through a confirmation
 * dialog. onCreate asks ThemeManager to refresh from the server, then builds the views, the
 * adapter and the listeners in that order, since setListeners needs the adapter made by initViews.
 * The adapter and the event handlers share one list object. On a skin or theme change event that
 * list is cleared and refilled in place, and the adapter is told to redraw, so the adapter never
 * has to be replaced. Event subscription opens in onCreate and closes in onDestroy.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.ThemeAdapter;
import free.tube.music.player.cloud.downloader.dialog.AlertDialog2;
import free.tube.music.player.cloud.downloader.callback.MusicMenuListener;
import free.tube.music.player.cloud.downloader.greendao.entity.ThemeInfo;
import free.tube.music.player.cloud.downloader.helper.ThemeManager;
import free.tube.music.player.cloud.downloader.helper.DialogFactory;
import free.tube.music.player.cloud.downloader.event.SkinChangedEvent;
import free.tube.music.player.cloud.downloader.event.ThemeChangedEvent;
import free.tube.music.player.cloud.downloader.remote.DateUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThemeActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ThemeAdapter themeAdapter;
    private List<ThemeInfo> themeList;

    // Looks up the views
    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    // Sets up the two-column grid and its adapter
    private void initViews() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // This list object is handed to the adapter below. The event handlers change its contents
        // rather than reassigning the field, which keeps the adapter and the field pointing at the
        // same data.
        themeList = ThemeManager.getInstance(getApplication()).getThemeList(this);
        themeAdapter = new ThemeAdapter(this, themeList);
        recyclerView.setAdapter(themeAdapter);
    }

    // Wires the click listeners
    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        themeAdapter.setOnItemClickListener(new MusicMenuListener() {
            @Override
            public void onMusicMenu(int position, Object data) {

            }

            @Override
            public void onItemClick(View view, int position, Object data) {
                // The position comes from the adapter and indexes the shared list directly. A null
                // entry is ignored.
                final ThemeInfo theme = themeList.get(position);
                if (theme == null) {
                    return;
                }
                // Items whose state is 3 or 1 open no dialog. Every other state leads to the
                // use-theme prompt.
                if (theme.getState() == 3 || theme.getState() == 1) {
                    return;
                }
                final AlertDialog2 dialog = DialogFactory.getUseThemeDialog(ThemeActivity.this);
                // One listener serves both dialog buttons, told apart by view id. Both buttons
                // dismiss the dialog, and only the use button applies the theme.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.use:
                                // The grid is not redrawn here. It refreshes only when a
                                // ThemeChangedEvent or SkinChangedEvent reaches the handlers
                                // below.
                                ThemeManager.getInstance(getApplication()).setTheme(theme);
                                dialog.dismiss();
                                break;
                            case R.id.close:
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                dialog.setOnClickListener(R.id.use, onClickListener);
                dialog.setOnClickListener(R.id.close, onClickListener);
                dialog.show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        DateUtils.translucentStatusBar(this);
        // Runs before the views are built. The list read in initViews is whatever ThemeManager
        // holds at that moment.
        ThemeManager.getInstance(getApplication()).updateFromServer();
        findViews();
        initViews();
        setListeners();
        registerEvent();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy stops change events from reaching the handlers once
        // teardown has begun.
        unregisterEvent();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvnet(SkinChangedEvent event) {
        // The null check covers an event that arrives before initViews has set the list and
        // adapter. Refilling the same list object keeps the adapter's reference valid.
        if (themeList != null && themeAdapter != null) {
            themeList.clear();
            themeList.addAll(ThemeManager.getInstance(getApplication()).getThemeList(this));
            themeAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvnet(ThemeChangedEvent event) {
        // Performs the same in-place refresh as the skin handler, here for theme changes.
        if (themeList != null && themeAdapter != null) {
            themeList.clear();
            themeList.addAll(ThemeManager.getInstance(getApplication()).getThemeList(this));
            themeAdapter.notifyDataSetChanged();
        }
    }
}
