/*
 * Shows the device's albums as a vertical list and opens an album's track list when a row is
 * tapped. The data arrives through event-bus handlers. A sticky LocalMusicResult with state 1
 * starts an album query on an IO thread. Its result comes back on the main thread, where the first
 * result builds the adapter and divider and later results replace the adapter's data. The loading
 * view is ended with true only when albums were found. A TypeHolder event of type 1 removes the
 * row at selectedPosition when that index is set and in range.
 */
package free.tube.music.player.cloud.downloader.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.adapter.AlbumsAdapter;
import free.tube.music.player.cloud.downloader.callback.MusicMenuListener;
import free.tube.music.player.cloud.downloader.database.AlbumRepository;
import free.tube.music.player.cloud.downloader.event.LocalMusicResult;
import free.tube.music.player.cloud.downloader.event.TypeHolder;
import free.tube.music.player.cloud.downloader.greendao.entity.AlbumInfo;
import free.tube.music.player.cloud.downloader.music.utils.MusicMenuUtil;
import free.tube.music.player.cloud.downloader.view.decoration.DividerItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AlbumsFragment extends LoadingFragment implements MusicMenuListener {
    private View rootView;
    private RecyclerView recyclerView;
    private AlbumsAdapter adapter;
    /**
     * Holds the latest query result and is handed to the adapter. The delete handler edits it in
     * place.
     */
    private List<AlbumInfo> albums;
    /**
     * Row index to drop on a delete event. The value -1 means no row is chosen, and the delete
     * handler then does nothing.
     */
    private int selectedPosition = -1;

    public AlbumsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void findViews() {
        recyclerView = rootView.findViewById(R.id.albums_recycler_view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and kept for the fragment's life. The view lookup and
        // layout manager setup still run on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_albums, null);
        }
        findViews();
        initLayoutManager();
        // Runs before registerEvent, so the loading state exists if a sticky LocalMusicResult is
        // delivered as soon as the subscriber registers.
        initLoadingData(rootView);
        registerEvent();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEvent();
    }

    @Override
    public void onItemClick(View view, int position, Object data) {
        // When the fragment is detached, getActivity() returns null and the tap is ignored.
        if (getActivity() != null) {
            FlurryAgent.logEvent("Albums-点击进入详情");
            // The cast expects the click data to be the tapped row's AlbumInfo.
            AlbumInfo albumInfo = (AlbumInfo) data;
            ActivityNavigator.toMusicListDetailActivityByAlbum(getActivity(),
                    albumInfo.getAlbumName(),
                    albumInfo.getAlbumPicUrl(),
                    albumInfo.getAlbumId()
            );
        }
    }

    private void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDeleteUpdateEvent(TypeHolder event) {
        // Only type 1 is handled. Any other TypeHolder type is ignored.
        if (event.getType() == 1) {
            // The three checks mean a list is shown, a row is chosen and the index still fits. For
            // example, with 3 albums and selectedPosition 3, nothing is removed and remove cannot
            // throw.
            if (adapter != null && selectedPosition != -1 && albums.size() > selectedPosition) {
                albums.remove(selectedPosition);
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Because the subscription is sticky, a LocalMusicResult posted before this fragment
     * registered is still delivered once it does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @SuppressLint("CheckResult")
    public void onMusicUpdateEvent(LocalMusicResult localMusicResult) {
        // Only state 1 starts a query. Other states leave the list and the loading view unchanged.
        if (localMusicResult.getState() == 1) {
            // The query runs on an IO thread and is observed on the main thread because both
            // callbacks touch views. The returned Disposable is not kept, hence the CheckResult
            // suppression.
            AlbumRepository.getAlbums(getActivity())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<AlbumInfo>>() {
                        @Override
                        public void accept(List<AlbumInfo> albumInfos) throws Exception {
                            albums = albumInfos;
                            // The first result creates the adapter and adds the divider once.
                            // Adding it again on later results would stack a second decoration.
                            if (adapter == null) {
                                adapter = new AlbumsAdapter(getActivity(), albums);
                                adapter.setOnItemClickListener(AlbumsFragment.this);
                                recyclerView.setAdapter(adapter);
                                if (getActivity() != null) {
                                    // getResources() needs an attached fragment, so the divider is
                                    // skipped while detached.
                                    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0, true,
                                            (int) getResources().getDimension(R.dimen.recycleView_divider),
                                            R.color.color_common_content_lines, (int) getResources().getDimension(R.dimen.dp76), 0));
                                }
                            } else {
                                // Later results give the new list to the existing adapter and
                                // rebind every row.
                                adapter.setAlbumsDataList(albums);
                                adapter.notifyDataSetChanged();
                            }
                            // An empty result ends loading with false, the same value a failed
                            // query passes.
                            endLoading(albums.size() != 0);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On failure, albums and the adapter keep their previous values. Only
                            // the loading view is ended.
                            endLoading(false);
                        }
                    });
        }
    }

    @Override
    public void onMusicMenu(int position, Object data) {
        if (getActivity() != null) {
            FlurryAgent.logEvent("Albums-点击菜单");
            // The menu data is cast to Long and used as the album id. The platform FragmentManager
            // is passed, not the support one.
            MusicMenuUtil.showMusicMenuByAlbumId(getActivity().getFragmentManager(),
                    (Long) data);
        }
    }

    @Override
    protected String getStatisticStayName() {
        return null;
    }
}
