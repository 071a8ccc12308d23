/*
 * Shows the device's artists as a vertical list, opens an artist's track list on tap, and can drop
 * a row after its menu leads to a delete. A sticky LocalMusicResult with state 1 queries all
 * artists on an IO thread. On the main thread the result goes through showArtists, which builds
 * the adapter once and swaps its data afterwards. A failed query is shown as an empty list.
 * onMusicMenu records the row whose menu was opened, and a later TypeHolder event of type 1
 * removes that row and clears the record.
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
import free.tube.music.player.cloud.downloader.adapter.ArtistAdapter;
import free.tube.music.player.cloud.downloader.callback.MusicMenuListener;
import free.tube.music.player.cloud.downloader.database.ArtistRepository;
import free.tube.music.player.cloud.downloader.event.LocalMusicResult;
import free.tube.music.player.cloud.downloader.event.TypeHolder;
import free.tube.music.player.cloud.downloader.greendao.entity.ArtistInfo;
import free.tube.music.player.cloud.downloader.music.utils.MusicMenuUtil;
import free.tube.music.player.cloud.downloader.view.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ArtistsFragment extends LoadingFragment implements MusicMenuListener {
    private View rootView;
    private RecyclerView recyclerView;
    private ArtistAdapter adapter;
    /**
     * Current list shown by the adapter. It is replaced by each query result and shortened by the
     * delete handler.
     */
    private List<ArtistInfo> artists;
    /**
     * Set by onMusicMenu and reset to -1 after a removal, so one menu action removes at most one
     * row.
     */
    private int selectedPosition = -1;

    public ArtistsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void findViews() {
        recyclerView = rootView.findViewById(R.id.artists_recycler_view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only once. Later calls reuse it but still rebind the recycler
        // view and its layout manager.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_artists, null);
        }
        findViews();
        initLayoutManager();
        // Loading UI is prepared before registerEvent, since a sticky event may be delivered
        // during registration and its handler ends loading.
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
        // A detached fragment has no activity to start the detail screen from, so the tap is
        // dropped.
        if (getActivity() != null) {
            FlurryAgent.logEvent("Artists-点击进入详情");
            // The detail screen gets the artist's big picture URL, not a small one.
            ArtistInfo artistInfo = (ArtistInfo) data;
            ActivityNavigator.toMusicListDetailActivityByArtist(getActivity(),
                    artistInfo.getArtistName(),
                    artistInfo.getArtistBigPicUrl(),
                    artistInfo.getArtistId()
            );
        }
    }

    private void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDeleteUpdateEvent(TypeHolder event) {
        if (event.getType() == 1) {
            // The checks require an adapter, a chosen row and an index within the list. For
            // example, with 2 artists and selectedPosition 2, nothing happens and the index stays
            // set.
            if (adapter != null && selectedPosition != -1 && artists.size() > selectedPosition) {
                artists.remove(selectedPosition);
                // Clearing the index stops a second type-1 event from removing the row that moved
                // into this position.
                selectedPosition = -1;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Because the subscription is sticky, the last LocalMusicResult is delivered even if it was
     * posted before this fragment registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @SuppressLint("CheckResult")
    public void onMusicUpdateEvent(LocalMusicResult localMusicResult) {
        // Only state 1 triggers a query. Other states change nothing.
        if (localMusicResult.getState() == 1) {
            // The query runs on an IO thread and both callbacks run on the main thread. The
            // Disposable is not kept.
            ArtistRepository.getAllArtists(getActivity())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<ArtistInfo>>() {
                        @Override
                        public void accept(List<ArtistInfo> artistInfos) throws Exception {
                            showArtists(artistInfos);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On failure an empty list is shown instead of the old data, and
                            // loading ends with false through showArtists.
                            showArtists(new ArrayList<ArtistInfo>());
                        }
                    });
        }
    }

    private void showArtists(List<ArtistInfo> infoList) {
        artists = infoList;
        // The adapter, click listener and divider are set up only on the first call. Adding the
        // divider again would draw it twice.
        if (adapter == null) {
            adapter = new ArtistAdapter(getActivity(), artists);
            adapter.setOnItemClickListener(ArtistsFragment.this);
            recyclerView.setAdapter(adapter);
            // getResources() needs an attached fragment, so the divider is skipped while detached.
            if (getActivity() != null) {
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0, true,
                        (int) getResources().getDimension(R.dimen.recycleView_divider),
                        R.color.color_common_content_lines, (int) getResources().getDimension(R.dimen.dp76), 0));
            }
        } else {
            // Later calls hand the new list to the existing adapter and rebind every row.
            adapter.setArtistsDataList(artists);
            adapter.notifyDataSetChanged();
        }
        // Loading ends with true only when at least one artist is present. An empty or failed
        // result passes false.
        endLoading(artists.size() != 0);
    }


    @Override
    public void onMusicMenu(int position, Object data) {
        if (getActivity() != null) {
            FlurryAgent.logEvent("Artists-点击菜单");
            // Recorded so a later delete event knows which row to remove. It is cleared once that
            // row has been removed.
            selectedPosition = position;
            // The menu data is cast to Long and used as the artist id.
            MusicMenuUtil.showMusicMenuByArtistId(getActivity().getFragmentManager(),
                    (Long) data);
        }
    }


    @Override
    protected String getStatisticStayName() {
        return null;
    }
}
