/*
 * Shows the user's "Me" page: two stat tiles, one for continuous listening days and one for total
 * listened songs, above a grid of top DNA artists. Each onResume refreshes both counts and
 * rebuilds the artist grid. When remote config enables artist search, a background thread attaches
 * playlist beans to the grid items, fetching missing playlists online and saving them to the
 * database. A grid tap first looks for a local artist, then falls back to an online playlist or a
 * search. The red-point flag lives in PrefStore; the first item's tap clears it and broadcasts a
 * ShowFlag event.
 */
package free.tube.music.player.cloud.downloader.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.adapter.MeAdapter;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.beans.SearchResultItem;
import free.tube.music.player.cloud.downloader.database.LocalArtistRepository;
import free.tube.music.player.cloud.downloader.database.TotalListenQuery;
import free.tube.music.player.cloud.downloader.database2.DnaChartManager;
import free.tube.music.player.cloud.downloader.event.ShowFlag;
import free.tube.music.player.cloud.downloader.greendao.entity.ArtistDnaChat;
import free.tube.music.player.cloud.downloader.greendao.entity.LocalArtist;
import free.tube.music.player.cloud.downloader.helper.MusicDnaHelper;
import free.tube.music.player.cloud.downloader.helper.OnlineMusicApi;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

// 我
public class MeFragment extends StayTimeFragment
        implements View.OnClickListener {

    private View hintText;
    private GridView gridView;
    /**
     * Backing list for the grid adapter; it is cleared and refilled in place on each resume rather
     * than replaced, and click handlers read items from it by grid position.
     */
    private List<SearchResultItem> artistList;
    private MeAdapter adapter;
    private TextView musicCountView;
    private TextView dayCountView;
    private TextView musicTitleView;
    private TextView musicSubtitleView;
    private TextView dayTitleView;
    private TextView daySubtitleView;
    private View musicLayout;
    private View dayLayout;
    /**
     * Refreshed from RemoteConfig on every loadTopArtists call; it decides both whether playlists
     * are resolved in the background and whether openArtist may open a playlist instead of a
     * search.
     */
    boolean artistSearchEnabled = false;
    
    private boolean resumed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, null);
        bindViews(view);
        setupViews();
        setListeners();
        // Subscriptions such as onEvent only fire after this registration, and onDestroy undoes
        // it.
        registerEvent();
        return view;
    }

    @Override
    public void onDestroy() {
        unregisterEvent();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowFlag msg) {
        // Receives the ShowFlag posted by the grid click handler when the red point is dismissed,
        // so the adapter hides it on the next redraw.
        adapter.setShowRedPoint(msg.isShow());
    }

    /**
     * Wraps the artist's stored playlist id, name and URL into a HomeBean the playlist detail
     * screen accepts; the one playlist URL serves as both the big and the small cover image.
     */
    private HomeBean toPlaylist(ArtistDnaChat artistDnaChat) 
    {
        HomeBean playlistBean = new HomeBean();
        playlistBean.setPlaylistId(artistDnaChat.getPlaylistid());
        playlistBean.setTitle(artistDnaChat.getPlaylistName());
        playlistBean.setPlaylistSource(5);
        
        ArrayList<HomeBean.CoverImage> image = new ArrayList<>();
        HomeBean.CoverImage coverImage = new HomeBean.CoverImage();
        coverImage.setSrc_big(artistDnaChat.getPlaylistUrl());
        coverImage.setSrc_small(artistDnaChat.getPlaylistUrl());
        image.add(coverImage);
        playlistBean.setSrc(image);
        
        return playlistBean;
    }

    private void setupViews() {
        musicTitleView.setText(R.string.me_listen_count1);
        musicSubtitleView.setText(R.string.me_listen_count2);
        dayTitleView.setText(R.string.me_listen_days1);
        daySubtitleView.setText(R.string.me_listen_days2);
        artistList = new ArrayList<>();
        adapter = new MeAdapter(getActivity(), artistList);
        gridView.setAdapter(adapter);
        // The adapter starts with the persisted red-point flag, so the dot survives restarts until
        // the first grid item is tapped.
        adapter.setShowRedPoint(PrefStore.getInstance().isShowedMeRedpoint());
    }

    private void bindViews(View view) {
        hintText = view.findViewById(R.id.hint_text);
        gridView = view.findViewById(R.id.grid_view);
        musicLayout = view.findViewById(R.id.music_layout);
        dayLayout = view.findViewById(R.id.day_layout);
        // Both tiles reuse the same child ids (count, text1, text2), so each lookup is scoped to
        // its own tile layout rather than the whole view.
        musicCountView = musicLayout.findViewById(R.id.count);
        dayCountView = dayLayout.findViewById(R.id.count);
        musicTitleView = musicLayout.findViewById(R.id.text1);
        musicSubtitleView = musicLayout.findViewById(R.id.text2);
        dayTitleView = dayLayout.findViewById(R.id.text1);
        daySubtitleView = dayLayout.findViewById(R.id.text2);
    }
    
    /**
     * Chooses where a tapped artist leads: with artist search off it always opens a search for the
     * artist name; with it on, it opens the playlist detail if resolvePlaylists attached a
     * HomeBean, otherwise a search.
     */
    private void openArtist(SearchResultItem dnaArtist)
    {
        if(dnaArtist == null) {
            return;
        }
        
        if(!artistSearchEnabled) {
            FlurryAgent.logEvent("ME-点击DNA Item跳转search");
            ActivityNavigator.toSearchActivity(getActivity(), dnaArtist.getArtistName());
            return;
        }
        
        if (dnaArtist.getArtistHomeBean() == null) {
            FlurryAgent.logEvent("ME-点击DNA Item跳转search");
            ActivityNavigator.toSearchActivity(getActivity(), dnaArtist.getArtistName());
        } else {
            FlurryAgent.logEvent("ME-点击DNA Item跳转artist");
            ActivityNavigator.toOnlineMusicListDetailActivity(getActivity(), dnaArtist.getArtistHomeBean(), false);
        }
    }

    /**
     * Both stat tiles route here, so tapping them only shows a toast and logs the given analytics
     * event name.
     */
    private void showComingSoon(String Flurry) {
        ToastUtils.showToast(getActivity(), R.string.toast_coming_soon);
        FlurryAgent.logEvent(Flurry);
    }

    /**
     * Runs on the main thread from onResume; the 6 passed to MusicDnaHelper sets how many top
     * artists are requested, and the grid is rebuilt from that result.
     */
    private void loadTopArtists() {
        artistSearchEnabled = RemoteConfig.getInstance().enableArtistSearch();
        List<ArtistDnaChat> dnaArtistList = MusicDnaHelper.getTopDNAArtist(getActivity(), 6);

        artistList.clear();

        for (ArtistDnaChat artistDnaChat : dnaArtistList) {
            SearchResultItem resultItem = new SearchResultItem();
            resultItem.setType(SearchResultItem.ItemType.ARTIST);
            resultItem.setArtistName(artistDnaChat.getArtist());
            resultItem.setArtistDNAChat(artistDnaChat);
            
            artistList.add(resultItem);
        }

        // An empty result hides the grid and shows the hint text instead, so a user with no
        // listening history sees a message rather than a blank area.
        if (artistList.size() > 0) {
            adapter.notifyDataSetChanged();
            gridView.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
        }
        
        if(artistSearchEnabled) {
            // The background thread works on this shallow copy, so a later clear of artistList
            // cannot change its size mid-loop, while it still updates the very same item objects
            // the adapter shows.
            final List<SearchResultItem> items = new ArrayList<>(artistList);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    resolvePlaylists(items);
                }
            }).start();
        }
    }

    /**
     * Synchronized so that two quick resumes do not run two passes over the list at once. It works
     * on a copy taken on the main thread, so loadTopArtists clearing the list does not affect it.
     */
    private synchronized void resolvePlaylists(List<SearchResultItem> items) {                 
        // First pass: any item whose cached playlist id is non-empty and not "-1" gets its
        // HomeBean right away, with no network call.
        for(int j = 0; j < items.size(); j++) {
            SearchResultItem item = items.get(j);
            if(item.getArtistDNAChat() != null && item.getArtistDNAChat().getPlaylistid() != null &&
               !TextUtils.isEmpty(item.getArtistDNAChat().getPlaylistid()) && 
               !item.getArtistDNAChat().getPlaylistid().equals("-1")) {
                item.setArtistHomeBean(toPlaylist(item.getArtistDNAChat()));
            }
        }
        
        // Second pass: fetches playlists online for items with an empty id, or with "-1" once
        // getDurationDay on the last update time reports 2 or more.
        for(int j = 0; j < items.size(); j++) {
            SearchResultItem searchResultItem = items.get(j);
            ArtistDnaChat artist = searchResultItem.getArtistDNAChat();
            
            // A missing DNA record or a null playlist id ends the whole pass here, so later items
            // in the list are not fetched in this run.
            if (artist == null || artist.getPlaylistid() == null) {
                return;
            }
            // Example: id "" always triggers a lookup; id "-1" with getDurationDay giving 1 is
            // skipped, so the item keeps no HomeBean and a tap opens a search.
            if (TextUtils.isEmpty(artist.getPlaylistid()) ||
                ("-1".equals(artist.getPlaylistid()) && DateUtils.getDurationDay(artist.getLastUpdateTime())>=2)){
                ArtistDnaChat localArtist = OnlineMusicApi.getArtistListInChildThread(searchResultItem.getArtistName());
                if (localArtist != null) {
                    artist.setPlaylistid(localArtist.getPlaylistid());
                    artist.setPlaylistGetTime(System.currentTimeMillis());
                    artist.setPlaylistUrl(localArtist.getPlaylistUrl());
                    artist.setPlaylistName(localArtist.getPlaylistName());
                    // The fetched values, including a "-1" id if that is what came back, are
                    // written to the database so later resumes can use the first pass or the
                    // two-day wait.
                    DnaChartManager.updateDBArtistInfo(getActivity(), artist);
                    // Only a real playlist id gets a HomeBean; an empty or "-1" result leaves the
                    // item on the search path in openArtist.
                    if(!TextUtils.isEmpty(localArtist.getPlaylistid()) && 
                       !localArtist.getPlaylistid().equals("-1")) {
                        searchResultItem.setArtistHomeBean(toPlaylist(artist));
                    }
                }
            }
        }
    }

    private void setListeners() {
        dayLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if(position <= artistList.size()) {
                    // The red point is tied to the first grid cell: tapping it while the dot shows
                    // clears the stored flag once and posts ShowFlag(false), which this fragment's
                    // onEvent applies to the adapter.
                    if (position == 0 && adapter.isShowRedPoint()) {
                        boolean showed = PrefStore.getInstance().isShowedMeRedpoint();
                        if (showed) {
                            PrefStore.getInstance().setShowedMeRedpoint(false);
                            ShowFlag msg = new ShowFlag();
                            msg.setShow(false);
                            EventBus.getDefault().post(msg);
                            FlurryAgent.logEvent("ME-点击取消红点");
                        }
                    }
                    // The local-artist lookup runs on an io thread and delivers on the main
                    // thread, since both branches start an activity.
                    LocalArtistRepository.getLocalArtist(getActivity(),
                            artistList.get(position).getArtistName()
                    ).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new Consumer<LocalArtist>() {
                                        @Override
                                        public void accept(LocalArtist localArtist) throws Exception {
                                            // A locally stored artist wins over any online
                                            // playlist; only when none is found does openArtist
                                            // choose between playlist and search.
                                            if (localArtist == null) {
                                                openArtist(artistList.get(position));
                                            } else {
                                                ActivityNavigator.toLocalArtistDetailActivity(
                                                        getActivity(),
                                                        localArtist.getArtistName(),
                                                        3
                                                );
                                                FlurryAgent.logEvent("ME-点击DNA Item跳转local artist");
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            // A failed local lookup is treated like "no local
                                            // artist", so the tap still navigates.
                                            openArtist(artistList.get(position));
                                        }
                                    }
                            );
                }
            }
        });
    }

    @Override
    protected String getStatisticStayName() {
        return "Me";
    }

    @Override
    public void notifyDataSetChangedAll() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.music_layout:
                showComingSoon("Me-点击听歌数目");
                break;
            case R.id.day_layout:
                showComingSoon("ME-点击听歌天数");
                break;
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        FlurryAgent.logEvent("ME-展示");
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        
        // Logs the page view on resume only when the fragment is in the foreground; onForeground
        // logs the same event when it becomes visible.
        if(isForeground())
            FlurryAgent.logEvent("ME-展示");
        
        // Continuous days come straight from preferences, while the song count below is queried
        // off the main thread and filled in when ready.
        dayCountView.setText("" + PrefStore.getInstance().getContinousListenDays());
        TotalListenQuery.getTotalListenMusicCount(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                               @Override
                               public void accept(Long aLong) throws Exception {
                                   musicCountView.setText("" + aLong);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // A failed count query shows 0 rather than leaving the tile
                                   // blank or stale.
                                   musicCountView.setText("0");
                               }
                           }
                );
        // Reloading on every resume lets the grid pick up new listening data and re-check remote
        // config each time the page returns.
        loadTopArtists();
        EventBus.getDefault().post(PrefStore.getInstance().isShowedMeRedpoint());
    }
}
