/*
 * Lists the tracks under a folder path from the intent. They are loaded off the main thread
 * through MusicQuery and shown with MusicListAdapter. Tapping a row plays the list from that
 * position with the folder's source type. Opening a track's menu remembers its row, so that a
 * later delete event removes exactly that row. Play-state events update the adapter's highlighted
 * track. Event-bus subscriptions run from registerEvent in onCreate to unregisterEvent in
 * onDestroy.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.MusicListAdapter;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.callback.MusicMenuListener;
import free.tube.music.player.cloud.downloader.database.MusicQuery;
import free.tube.music.player.cloud.downloader.event.StateInit;
import free.tube.music.player.cloud.downloader.event.TypeHolder;
import free.tube.music.player.cloud.downloader.music.PlayerController;
import free.tube.music.player.cloud.downloader.music.PlayerManager;
import free.tube.music.player.cloud.downloader.music.utils.MusicMenuUtil;
import free.tube.music.player.cloud.downloader.music.utils.SourceTypeUtil;
import free.tube.music.player.cloud.downloader.remote.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderDetailActivity extends BaseActivity implements View.OnClickListener, MusicMenuListener {

    private RecyclerView recyclerView;
    private View backButton;
    private List<MusicInfo> musicList;
    private MusicListAdapter musicListAdapter;
    private String folderPath;
    /**
     * -1 means no menu row is pending. onMusicMenu sets it, and the delete event consumes it and
     * resets it.
     */
    private int selectedPosition = -1;
    private TextView titleView;

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.folder_recycler_view);
        backButton = findViewById(R.id.back_press_font_view);
        titleView = (TextView) findViewById(R.id.title_name);
    }

    private void initViews() {
        folderPath = getIntent().getStringExtra("folder_path");
        titleView.setText(getIntent().getStringExtra("folder_name"));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        loadData();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The query runs on the io scheduler and delivers on the main thread. On success, the adapter
     * is built, attached and has change animations turned off, so notifyItemChanged updates rows
     * without a cross-fade. On error, an empty list and adapter are built but not attached, so the
     * screen stays blank while later events still find a non-null adapter.
     */
    @SuppressLint("CheckResult")
    private void loadData() {
        MusicQuery.getMusicByFolderRoot(FolderDetailActivity.this, folderPath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> musicInfos) throws Exception {
                        musicList = musicInfos;
                        musicListAdapter = new MusicListAdapter(FolderDetailActivity.this, musicList);
                        musicListAdapter.setOnItemClickListener(FolderDetailActivity.this);
                        recyclerView.setAdapter(musicListAdapter);
                        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        musicList = new ArrayList<>();
                        musicListAdapter = new MusicListAdapter(FolderDetailActivity.this, musicList);
                    }
                });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_detail);
        DateUtils.translucentStatusBar(this);
        findViews();
        initViews();
        setListeners();
        registerEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEvent();
    }

    /**
     * The cast relies on the adapter passing the whole track list as the element. Position then
     * indexes the starting track within it.
     */
    @Override
    public void onItemClick(View view, int position, Object element) {
        FlurryAgent.logEvent("Folders-点击直接播放");
        List<MusicInfo> musics = (List<MusicInfo>) element;
        PlayerController.getInstance().play(FolderDetailActivity.this, musics, position, SourceTypeUtil.getFolderSourceType(folderPath));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDeleteUpdateEvent(TypeHolder typeHolder) {
        if (typeHolder.getType() == 0) {
            // A stale index is rejected. For example, with 3 tracks a remembered position of 3
            // returns without removing anything.
            if (musicList == null || selectedPosition == -1 || musicList.size() <= selectedPosition) {
                return;
            }
            // Resetting to -1 right after removal keeps a repeated delete event from removing a
            // second row.
            musicList.remove(selectedPosition);
            selectedPosition = -1;
            musicListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMusicMenu(int position, Object musicInfo) {
        selectedPosition = position;
        MusicMenuUtil.showMusicMenu(getFragmentManager(), (MusicInfo) musicInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlayStatusEvent(StateInit stateInit) {
        // On init, the adapter highlights the track the player manager reports as current. State 4
        // clears the highlight. Any other state redraws only the row the adapter considers
        // currently playing.
        if (stateInit.isInit()) {
            if (musicListAdapter != null) {
                musicListAdapter.setMusicPlayInfo(PlayerManager.getInstance().getMusicPlayMessage()
                        .getCurrentPlayMusicInfo());
            }
        } else {
            switch (stateInit.getState()) {
                case 4:
                    if (musicListAdapter != null) {
                        musicListAdapter.setMusicPlayInfo(null);
                    }
                    break;
                default:
                    if (musicListAdapter != null) {
                        musicListAdapter.notifyItemChanged(musicListAdapter.getCurrentPlayItemPosition());
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen refreshes the play-location state of a list that is already
        // loaded.
        if (musicListAdapter != null) {
            musicListAdapter.refreshPlayLocationState();
        }
    }
}
