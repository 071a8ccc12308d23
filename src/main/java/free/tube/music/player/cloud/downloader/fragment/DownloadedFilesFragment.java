/*
 * Lists download records from DownloadMusicRepository, keeps those whose download type is not 1,
 * and sorts them by their natural order. A row tap or a download tap opens the download screen for
 * the record, converted by toSongInfo. A delete tap cancels that download, removes its database
 * row by local path and reloads. A DownloadDataEvent blocks all three tap actions until its
 * delayed reload starts one second later. downloadList is the one list shared by the adapter and
 * the tap handlers, and loadDownloadedFiles refills it in place on the main thread.
 */
package free.tube.music.player.cloud.downloader.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.adapter.DownloadingMusicAdapter;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database.DownloadMusicRepository;
import free.tube.music.player.cloud.downloader.database2.DownloadMusicDbHelper;
import free.tube.music.player.cloud.downloader.event.DownloadDataEvent;
import free.tube.music.player.cloud.downloader.greendao.entity.DownloadMusicInfo;
import free.tube.music.player.cloud.downloader.helper.MusicDownloadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/*
* 下载管理-下载列表 fragment
* */
public class DownloadedFilesFragment extends LoadingFragment {
    private View rootView;
    private List<DownloadMusicInfo> downloadList;
    private DownloadingMusicAdapter adapter;
    private ListView listView;
    private Handler handler;
    /**
     * False from a DownloadDataEvent until its delayed reload starts; all three adapter actions
     * return early while it is false.
     */
    private boolean clickEnabled = true;

    /**
     * Copies a download record into a new MusicInfo. The online URL becomes the data field, the id
     * is fixed at -1, the type at 2, and the album name reuses the title.
     */
    private MusicInfo toSongInfo(DownloadMusicInfo downloadMusicInfo) {
        MusicInfo songinfo = new MusicInfo();
        songinfo.setData(downloadMusicInfo.getOnlineUrl());
        songinfo.setTitle(downloadMusicInfo.getMusicName());
        songinfo.setId(-1L);
        songinfo.setType(2);
        songinfo.setArtistName(downloadMusicInfo.getArtistName());
        songinfo.setAlbumUrl(downloadMusicInfo.getAlbumPicUrl());
        songinfo.setAlbumName(songinfo.getTitle());
        songinfo.setDuration(downloadMusicInfo.getDuration());
        return songinfo;
    }

    private void findViews() {
        listView = (ListView) rootView.findViewById(R.id.list_view);
    }

    /**
     * Assumes findViews has set listView. initLoadingData must come before loadingDescription and
     * scanButton are used.
     */
    private void setupViews() {
        downloadList = new ArrayList<>();
        initLoadingData(rootView);
        handler = new Handler();

        adapter = new DownloadingMusicAdapter(getActivity(), downloadList);

        listView.setAdapter(adapter);
        loadingDescription.setText(R.string.download_no_songs);
        scanButton.setVisibility(View.GONE);

        startLoading();
        loadDownloadedFiles();
    }

    /**
     * Must run after setupViews because it needs the adapter. pos is used directly as an index
     * into downloadList, since this ListView has no header row.
     */
    private void setupAdapterListener() {
        adapter.setOnclickListener(new DownloadingMusicAdapter.DownloadActionListener() {


            @Override
            public void onDownloadClick(int pos) {
                if (!clickEnabled) {
                    return;
                }
                ActivityNavigator.toDownloadActivity(getActivity(), toSongInfo(downloadList.get(pos)));
            }

            @Override
            public void onItemClick(int pos) {
                if (!clickEnabled) {
                    return;
                }
                ActivityNavigator.toDownloadActivity(getActivity(), toSongInfo(downloadList.get(pos)));
            }

            @Override
            public void onDeleteClick(int pos) {
                if (!clickEnabled) {
                    return;
                }
                // Both steps read the record at pos before the reload below changes the list
                // contents. The database row is matched by the record's local path.
                MusicDownloadManager.getInstance(getActivity().getApplication()).cancelDownload(toSongInfo(downloadList.get(pos)));
                // 数据库、文件删除完成后刷新列表
                DownloadMusicDbHelper.deleteDownLoadMusicByData(getActivity().getApplication(),downloadList.get(pos).getLocalPath());
                loadDownloadedFiles();
            }
        });
    }

    @SuppressLint("CheckResult")
    private void loadDownloadedFiles() {
        DownloadMusicRepository.getDownLoadMusic(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DownloadMusicInfo>>() {
            @Override
            public void accept(List<DownloadMusicInfo> songs) throws Exception {
                // Clears and refills the list object the adapter holds, dropping records whose
                // download type is 1.
                downloadList.clear();
                for (DownloadMusicInfo song : songs) {
                    if (song.getDownloadType() != 1) {
                        downloadList.add(song);
                    }
                }
                // The order comes from DownloadMusicInfo's own compareTo, because Collections.sort
                // needs the elements to be Comparable.
                Collections.sort(downloadList);
                // The empty view shows whenever nothing is left after filtering, even if the
                // repository returned records.
                endLoading(downloadList.size() > 0);
                adapter.notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                endLoading(false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, view setup and the adapter listener run only on the first call; a reused
        // rootView keeps them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_download_manager, null);
            findViews();
            setupViews();
            setupAdapterListener();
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
    public void onEvent(DownloadDataEvent event) {
        // Each event posts its own reload. Every reload sets clickEnabled back to true as soon as
        // its query starts, without waiting for the result.
        clickEnabled = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDownloadedFiles();
                clickEnabled = true;
            }
        },1000);
    }


}
