/*
 * Shows the songs returned by MusicQuery.getMusicByDownload in a ListView, with a header row that
 * plays the whole list and row taps that play from the tapped song. The view is built once and
 * kept in rootView. setupViews creates the songs list that the adapter and every play handler
 * read, and loadDownloadedSongs clears and refills that same list object before notifying the
 * adapter. TypeHolder and DownloadDataEvent events each schedule a reload one second later, and
 * StateInit events change which song the adapter marks. EventBus registration is taken in
 * onCreateView and released in onDestroyView.
 */
package free.tube.music.player.cloud.downloader.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.DownloadedMusicAdapter;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database.MusicQuery;
import free.tube.music.player.cloud.downloader.event.DownloadDataEvent;
import free.tube.music.player.cloud.downloader.event.StateInit;
import free.tube.music.player.cloud.downloader.event.TypeHolder;
import free.tube.music.player.cloud.downloader.music.PlayerController;
import free.tube.music.player.cloud.downloader.music.PlayerManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/*
 	 * 下载管理-已下载文件 fragment
 	 * */
public class DownloadSongsFragment  extends LoadingFragment {
    private View rootView;
    private ListView listView;
    private DownloadedMusicAdapter adapter;
    /**
     * One list object, created in setupViews and passed to the adapter and the play handlers;
     * reloads refill it instead of replacing it.
     */
    private List<MusicInfo> songs;
    /**
     * Created in setupViews on the thread running onCreateView, and used only to post the delayed
     * reloads.
     */
    private Handler handler;
    private View headerView;

    /**
     * Only looks up the list view. It must run before setupViews, which uses
     * listView.
     */
    private void findViews() {
        listView = (ListView) rootView.findViewById(R.id.list_view);
    }

    /**
     * Needs rootView and listView to be set already. initLoadingData must run before
     * loadingDescription and scanButton are used, because it assigns them.
     */
    private void setupViews() {
        songs = new ArrayList<>();
        initLoadingData(rootView);
        // 没有数据显示的文字
        loadingDescription.setText(R.string.download_no_songs);
        // The empty state here shows only the text above, without the library scan button.
        scanButton.setVisibility(View.GONE);

        handler = new Handler();
        adapter = new DownloadedMusicAdapter(getActivity(), songs);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_online_activity, null);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is played while songs is empty, so the header does nothing until a load
                // has returned at least one song.
                if (songs.size() != 0) {
                    FlurryAgent.logEvent("下载管理-点击播放全部");
                    PlayerController.getInstance().play(getActivity(), songs, 0, "local_music_-1");
                }
            }
        });

        // The header is added before setAdapter, so it takes the first row and shifts every song
        // row down by one.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.header_online_activity, null);
        headView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PlayerController.getInstance().play(getActivity(), songs, 0, "download_music_-1");
            }
        });

        // startLoading shows the loading view and hides both the list and the empty view until
        // loadDownloadedSongs calls endLoading.
        startLoading();
        loadDownloadedSongs();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the header count to turn the ListView position into an index in songs;
                // e.g. a tap on the first song arrives as position 1 and plays index 0.
                PlayerController.getInstance().play(getActivity(), songs, position - listView.getHeaderViewsCount(), "download_music_-1");
            }
        });
    }

    @SuppressLint("CheckResult")
    private void loadDownloadedSongs() {
        // The query runs on an io thread and results arrive on the main thread, so songs and the
        // adapter are changed only on the UI thread.
        MusicQuery.getMusicByDownload(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> list) throws Exception {
                        songs.clear();
                        songs.addAll(list);
                        adapter.notifyDataSetChanged();
                        // At least one song shows the list; an empty result shows the empty view.
                        endLoading(songs.size() > 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed query also ends on the empty view rather than leaving the
                        // loading view up.
                        endLoading(false);
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and set up only on the first call; later calls reuse rootView
        // with its loaded list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_download_manager, null);
            findViews();
            setupViews();
        }
        // onDestroyView unregisters, so a reused view registers again.
        registerEvent();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        unregisterEvent();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TypeHolder event) {
        // Each event posts its own reload one second later, so a burst of events runs one reload
        // per event.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDownloadedSongs();
            }
        },1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadDataEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDownloadedSongs();
            }
        },1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicActionEvent(StateInit musicStateEvent) {
        // Maps player states to the adapter mark: 0 and 3 pass the current song with true, 1 and 2
        // pass it with false, 4 clears the mark with null, and other states leave it unchanged.
        switch (musicStateEvent.getState()) {
            case 0:
            case 3:
                adapter.setMusicPlayInfo(PlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo(), true);
                break;
            case 1:
            case 2:
                adapter.setMusicPlayInfo(PlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo(), false);
                break;
            case 4:
                adapter.setMusicPlayInfo(null, false);
                break;
            default:
                break;
        }
    }
}
