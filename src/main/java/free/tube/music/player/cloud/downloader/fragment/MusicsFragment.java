/*
 * Lists all local songs in a RecyclerView with a shuffle-all header, playing songs or opening a
 * per-song menu on tap. The list is not loaded when the view is created; it loads when a sticky
 * LocalMusicResult with state 1 arrives, which queries MusicQuery off the main thread. The first
 * successful load builds the adapter, header and divider; later loads only swap the data.
 * Play-state events keep the adapter's current-song highlight in sync. A TypeHolder event of type
 * 0 removes the song last opened through the menu, whose position onMusicMenu recorded.
 */
package free.tube.music.player.cloud.downloader.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.MusicListAdapter;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database.MusicQuery;
import free.tube.music.player.cloud.downloader.event.LocalMusicResult;
import free.tube.music.player.cloud.downloader.event.StateInit;
import free.tube.music.player.cloud.downloader.event.TypeHolder;
import free.tube.music.player.cloud.downloader.callback.HeaderClickListener;
import free.tube.music.player.cloud.downloader.music.PlayerController;
import free.tube.music.player.cloud.downloader.music.PlayerManager;
import free.tube.music.player.cloud.downloader.music.utils.MusicMenuUtil;
import free.tube.music.player.cloud.downloader.view.decoration.DividerItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

// Songs
public class MusicsFragment extends LoadingFragment implements HeaderClickListener {
    private View rootView;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private MusicListAdapter adapter;
    private List<MusicInfo> songList;
    /**
     * Position of the song whose menu was last opened; the delete event uses it to know which
     * entry to remove, and it stays NO_POSITION until a menu is shown.
     */
    private int longClickPosition = RecyclerView.NO_POSITION;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so returning to this fragment reuses
        // the same view tree instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_musics, null);
        }
        initRecyclerView();
        setupLayoutManager();
        initLoadingData(rootView);
        prepareData();
        registerEvent();
        return rootView;
    }

    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.songs_recycler_view);
    }

    private void setupLayoutManager() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void prepareData() {
    }

    @Override
    protected String getStatisticStayName() {
        // Returning null gives the stay-time base class no page name for this screen.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEvent();
    }

    @Override
    public void onHeaderClick(Object list) {
        FlurryAgent.logEvent("Songs-点击随机播放所有");
        // The header passes the whole song list, and shufflePlay starts it in random order under
        // the same "local_music_-1" source tag used for single-song plays.
        PlayerController.getInstance().shufflePlay(getActivity(), (List<MusicInfo>) list,
                "local_music_-1");
    }

    @Override
    public void onItemClick(View view, int position, Object list) {
        if (getActivity() == null) {
            return;
        }

        FlurryAgent.logEvent("Songs-点击直接播放");
        PlayerController.getInstance().play(getActivity(), (List<MusicInfo>)list, position,
                "local_music_-1");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDeleteUpdateEvent(TypeHolder holder) {
        final int type = holder.getType();
        // Only type 0 means a song was deleted from this list; other types are ignored here.
        if (type != 0) {
            return;
        }
        // Guards against a delete event arriving before any load, before any menu was opened, or
        // after the list shrank below the recorded position.
        if (songList == null
                || longClickPosition == RecyclerView.NO_POSITION
                || songList.size() <= longClickPosition) {
            return;
        }
        // Example: opening the menu on position 3 and then receiving type 0 drops songList entry 3
        // and redraws the whole list.
        songList.remove(longClickPosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMusicMenu(int position, Object itemData) {
        if (getActivity() == null) {
            return;
        }

        longClickPosition = position;
        MusicMenuUtil.showMusicMenu(getActivity().getFragmentManager(), (MusicInfo) itemData);
    }

    @SuppressLint("CheckResult")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMusicUpdateEvent(LocalMusicResult event) {
        // Only state 1 triggers a reload; other states leave the current list and loading view
        // unchanged.
        if (event.getState() != 1) {
            return;
        }

        MusicQuery.getAllMusic(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<List<MusicInfo>>() {
                            @Override
                            public void accept(List<MusicInfo> list) throws Exception {
                                songList = list;
                                // The adapter, header and divider are set up only on the first
                                // result, so repeated scan events never stack extra dividers or
                                // headers.
                                if (adapter == null) {
                                    adapter = new MusicListAdapter(getActivity(), songList);
                                    adapter.setOnItemClickListener(MusicsFragment.this);
                                    adapter.addHeaderView(R.layout.layout_music_header);
                                    recyclerView.setAdapter(adapter);
                                    if (getActivity() != null) {
                                        recyclerView.addItemDecoration(
                                                new DividerItemDecoration(
                                                        getActivity(),
                                                        0,
                                                        false,
                                                        (int)getResources().getDimension(R.dimen.recycleView_divider),
                                                        R.color.color_common_content_lines,
                                                        (int)getResources().getDimension(R.dimen.dp76),
                                                        0
                                                )
                                        );
                                    }
                                    // 下面这个方法防止数据更新时先闪烁一下.
                                    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                                } else {
                                    // Later results hand the new list to the existing adapter,
                                    // which keeps the scroll position and header in place.
                                    adapter.setMusicDataList(songList);
                                    adapter.notifyDataSetChanged();
                                }
                                // An empty song list ends loading with false, the same outcome as
                                // a failed query.
                                endLoading(songList.size() != 0);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                endLoading(false);
                            }
                        }
                );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlayStatusEvent(StateInit message) {
        // On an init event, the adapter is told which song is playing now, so the highlight is
        // correct even for a list loaded before playback began.
        if (message.isInit()) {
            if (adapter != null) {
                MusicInfo musicInfo = PlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo();
                adapter.setMusicPlayInfo(musicInfo);
            }
        } else {
            // State 4 clears the playing-song info; every other state only redraws the row the
            // adapter reports as currently playing.
            switch (message.getState()) {
                case 4:
                    if (adapter != null) {
                        adapter.setMusicPlayInfo(null);
                    }
                    break;
                default:
                    if (adapter != null) {
                        adapter.notifyItemChanged(adapter.getCurrentPlayItemPosition());
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Re-checks the highlighted row on return, since the playing song may have changed
            // while this fragment was paused.
            adapter.refreshPlayLocationState();
        }
    }
}
