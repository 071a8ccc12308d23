/*
 * Shows one online playlist as a scrolling song list under a collapsing header, and lets the user
 * play all songs or one song, share the playlist name and favourite the playlist. onCreate binds
 * the views and calls initViews, which reads the HomeBean from the intent and builds the adapter
 * over the shared musicList. initViews then calls setupHeader to pick the title and header style,
 * and loadData, which chooses a loader from the bean's type and playlist source. Each successful
 * load refills musicList, usually through updateSongList's keyword filter and duplicate removal,
 * then refreshes the adapter, the song count and up to three header covers. Failures go through
 * showLoadError, whose reload button calls loadData again, and EventBus events keep the play and
 * download marks current.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.OnlineMusicListAdapter;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.callback.CollectionClickListener;
import free.tube.music.player.cloud.downloader.database.FavouritePlaylistRepository;
import free.tube.music.player.cloud.downloader.database2.OnlinePlaylistStore;
import free.tube.music.player.cloud.downloader.database2.RecentPlaylistStore;
import free.tube.music.player.cloud.downloader.event.DownloadDataEvent;
import free.tube.music.player.cloud.downloader.event.PlaylistsChangedEvent;
import free.tube.music.player.cloud.downloader.event.StateInit;
import free.tube.music.player.cloud.downloader.greendao.entity.DailyRecommendBean;
import free.tube.music.player.cloud.downloader.helper.ClientIdManager;
import free.tube.music.player.cloud.downloader.helper.MixerboxApi;
import free.tube.music.player.cloud.downloader.helper.OnlineMusicApi;
import free.tube.music.player.cloud.downloader.helper.RecommendManager;
import free.tube.music.player.cloud.downloader.helper.StatsHelper;
import free.tube.music.player.cloud.downloader.helper.EventTracker;
import free.tube.music.player.cloud.downloader.helper.LifecycleTracker;
import free.tube.music.player.cloud.downloader.music.PlayerController;
import free.tube.music.player.cloud.downloader.music.PlayerManager;
import free.tube.music.player.cloud.downloader.music.utils.MusicMenuUtil;
import free.tube.music.player.cloud.downloader.music.utils.SourceTypeUtil;
import free.tube.music.player.cloud.downloader.youtube.KeyProvider;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.ImageLoader;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.PicUrlUtils;
import free.tube.music.player.cloud.downloader.remote.PlaylistLoader;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;
import free.tube.music.player.cloud.downloader.remote.share.ShareUtils;
import free.tube.music.player.cloud.downloader.service2.ApiClient;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.view.decoration.DividerItemDecoration;
import free.tube.music.player.cloud.downloader.view.LoadingView;
import free.tube.music.player.cloud.downloader.view.PlayBarView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CollectionClickListener supplies the item, header, menu and favourite callbacks, and the
 * activity registers itself with the adapter as that listener. View.OnClickListener handles the
 * back, play-all and share views.
 */
public class OnlineMusicListDetailActivity extends BaseActivity implements CollectionClickListener, View.OnClickListener {
    private TextView titleView;
    private TextView describeView;
    private TextView hintView;
    private Button addMusicButton;
    private RecyclerView recyclerView;
    private OnlineMusicListAdapter musicAdapter;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * The playlist being shown, either deserialized from the intent or a new bean that holds only
     * a type. Its type selects the header and the daily path, and its playlist source selects the
     * fetch. Cases 6 and 10 of loadData rewrite that source.
     */
    private HomeBean playlistBean;
    private View contentView;
    private PlayBarView playBar;
    private LoadingView loadingView;
    private AppBarLayout appBarLayout;
    /**
     * Display name set by setupHeader. It is copied into every parsed song and used as the share
     * text and as the collapsed toolbar title.
     */
    private String playlistName;
    /**
     * The three header cover views, which loadHeaderImages fills in order.
     */
    private ImageView[] albumImages;
    private int titleColor;
    /**
     * The same list object is passed to the adapter's constructor. Loaders clear and refill it in
     * place and then call notifyDataSetChanged.
     */
    private List<MusicInfo> musicList;

    private View shareView;
    private View playAllView;
    /**
     * Read once from RemoteConfig in initViews. When true, parsed songs take the song_name,
     * artist_name and img_big style fields over the original ones, but only when those fields are
     * non-empty.
     */
    private boolean lastFmEnabled;

    /**
     * Title substrings that exclude a song in updateSongList. The list stays empty when the remote
     * switch is off or the stored JSON cannot be read.
     */
    private List<String> blackKeywords;

    /**
     * Turns a JSON object with a data array into songs. For each item, song_name and artist_name
     * beat orig_title and user_name only when they are non-empty and lastFmEnabled is set, and
     * img_big beats img the same way. The catch sits outside the loop, so a missing required key
     * in item k stops parsing and returns items 0 to k-1. A missing data array returns an empty
     * list.
     */
    private List<MusicInfo> parseSongList(String str, int playlistSource) {
        List<MusicInfo> infos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONArray array = jsonObject.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                //获取每一个JsonObject对象
                MusicInfo musicInfo = new MusicInfo();
                JSONObject myjObject = array.getJSONObject(i);

                String alName = myjObject.getString("song_name");
                if (!TextUtils.isEmpty(alName) && lastFmEnabled)
                    musicInfo.setTitle(alName);
                else
                    musicInfo.setTitle(myjObject.getString("orig_title"));

                String nameArtist = myjObject.getString("artist_name");
                if (!TextUtils.isEmpty(nameArtist) && lastFmEnabled)
                    musicInfo.setArtistName(nameArtist);
                else
                    musicInfo.setArtistName(myjObject.getString("user_name"));

                musicInfo.setAlbumName(musicInfo.getTitle());

                // Source 4 keeps the raw track_id string as data and sets music source 6. Source 3
                // sets music source 5 and then falls through into default, so its data is the URL
                // that PicUrlUtils.getMusicUrl builds from the integer track_id. Any other source
                // gets that URL and its music source is left as is.
                switch (playlistSource) {
                    case 3:
                        musicInfo.setMusicSource(5);
                    default:
                        musicInfo.setData(PicUrlUtils.getMusicUrl(OnlineMusicListDetailActivity.this, myjObject.getInt("track_id")));
                        break;
                    case 4:
                        musicInfo.setMusicSource(6);
                        musicInfo.setData(myjObject.getString("track_id"));
                        break;
                }
                musicInfo.setDuration(myjObject.getInt("duration"));
                String picUrl = "";
                // img_big is optional. When it is absent, picUrl stays empty and the img thumbnail
                // is used instead.
                try {
                    picUrl = myjObject.getString("img_big");
                } catch (JSONException e) {
                }
                String thum = myjObject.getString("img");
                if (lastFmEnabled && !TextUtils.isEmpty(picUrl))
                    musicInfo.setAlbumUrl(picUrl);
                else
                    musicInfo.setAlbumUrl(thum);

                // Every parsed song is marked type 2 with id -1 and flagged as belonging to an
                // online playlist, the same marking that loadDailyRecommend applies.
                musicInfo.setType(2);
                musicInfo.setId(-1);
                // This reads the playlistId field as it stands when the response arrives. That
                // field is set in loadData before any request is issued.
                musicInfo.setPlaylistId(playlistId);
                musicInfo.setPlaylistName(playlistName);
                musicInfo.setOnlinePlaylist(true);
                infos.add(musicInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return infos;
    }

    /**
     * Replaces musicList with the filtered input. A song is dropped if its title contains any
     * black keyword, as a case-sensitive substring match, and a later song is dropped if its data
     * equals an earlier one. Example: A(data x), B(data x), C whose title holds keyword k, and
     * D(data y) give [A, D] and the count "2". Callers must run this on the main thread.
     */
    private void updateSongList(List<MusicInfo> infolist) {
        musicList.clear();

        Set<String> examList = new HashSet<>();
        for (MusicInfo musicInfo : infolist) {
            boolean containsBlackKeyword = false;
            for (String keyword : blackKeywords) {
                if (musicInfo.getTitle().contains(keyword)) {
                    containsBlackKeyword = true;
                }
            }
            //should filter same music which exist in this list
            if (!containsBlackKeyword) {
                // Duplicates are detected by an exact match of the data value.
                if (examList.add(musicInfo.getData())) {
                    musicList.add(musicInfo);
                }
            }
        }
        // The count is written back to the bean as a string before the favourite copy is saved, so
        // the stored record carries the filtered size.
        playlistBean.setMusicCount(musicList.size() + "");
        // A playlist that ends up with no songs, count "0", is not rewritten in the favourites
        // store.
        if (playlistBean.getMusicCount() != null
                && !"0".equals(playlistBean.getMusicCount())
                && !"".equals(playlistBean.getMusicCount())) {
            // Only favourited playlists have a stored copy to refresh. Deleting by id before
            // inserting replaces that copy instead of adding a second one beside it. Other screens
            // learn of the change through PlaylistsChangedEvent.
            if (FavouritePlaylistRepository.thisPlaylistIsFavourite(this, playlistBean.getPlaylistId())) {
                //删除原数据
                OnlinePlaylistStore.deleteByPlaylistId(this, playlistBean.getPlaylistId());
                //加入数据库
                OnlinePlaylistStore.insert(this, playlistBean);
                EventBus.getDefault().post(new PlaylistsChangedEvent());
            }
        }
    }

    /**
     * Id used by the case 4 and fallback fetches and stamped on the songs they parse. loadData
     * sets it from the bean, or to fixed values such as "-1" for some types.
     */
    private String playlistId;

    @Override
    protected boolean isCheckSplashOnCreate() {
        return true;
    }

    /**
     * Binds the view fields. This must run after setContentView and before initViews, which uses
     * recyclerView, hintView and the other views.
     */
    private void findViews() {
        recyclerView = findViewById(R.id.recycler_view);
        appBarLayout = findViewById(R.id.app_bar);
        describeView = findViewById(R.id.describe);
        albumImages = new ImageView[3];
        albumImages[0] = findViewById(R.id.img1);
        albumImages[1] = findViewById(R.id.img2);
        albumImages[2] = findViewById(R.id.img3);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        // playBar is not a view lookup. A PlayBarView is constructed here and attached to its
        // layout later, in initViews.
        playBar = new PlayBarView();
        loadingView = findViewById(R.id.loading_view);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.layout_content);
        playAllView = findViewById(R.id.play_all);
        hintView = findViewById(R.id.tv_hint);
        addMusicButton = findViewById(R.id.btn_add_music);
        shareView = findViewById(R.id.share);
    }

    /**
     * Result of DateUtils.isSameDay on the stored first-launch time, read in initViews. When it is
     * true and isTop3FirstDay is set, loadData fetches fixed ids for types 1, 2 and 9. When it is
     * false, a type 9 bean loads the local daily list instead.
     */
    private boolean firstLaunchToday = false;
    private boolean isTop3FirstDay = false;

    /**
     * Must run after findViews. It reads the keyword blacklist and remote switches, resolves
     * playlistBean from the intent and creates the adapter over musicList. Only then does it call
     * setupHeader, which needs the adapter for setHeaderId, and loadData, which needs the
     * playlistName that setupHeader sets.
     */
    private void initViews() {

        //记录一下 关键字黑名单
        blackKeywords = new ArrayList<>();
        // The stored JSON is expected as {"data":[{"title":...}]}. Any exception is swallowed,
        // which keeps whatever keywords were read before it.
        if (RemoteConfig.getInstance().enableSearchBlackList()) {
            try {
                String blackKeyStr = PrefStore.getInstance().getBlackMusicKeysJson();
                JSONObject jsonObject = new JSONObject(blackKeyStr);
                JSONArray array = jsonObject.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    //获取每一个JsonObject对象
                    JSONObject myjObject = array.getJSONObject(i);
                    String key = myjObject.getString("title");
                    blackKeywords.add(key);
                }
            } catch (Exception e) {
            }
        }

        titleColor = skin.support.content.res.SkinCompatResources.getColor(this, R.color.theme_txtTitleDark);
        musicList = new ArrayList<>();
        // An explicit type extra wins. The bean is then built fresh with only that type set, so no
        // id, title or source from the intent is carried.
        int hometype = getIntent().getIntExtra("online_music_home_bean_type", -1);
        if (hometype != -1) {
            playlistBean = new HomeBean();
            playlistBean.setType(hometype);
        } else {
            // Precondition: when no type extra is given, the intent must carry the serialized
            // bean, because setupHeader and loadData read it without a null check.
            playlistBean = (HomeBean) getIntent().getSerializableExtra("online_music_home_bean");
        }
        // Read before loadData so that parsing honours it.
        lastFmEnabled = RemoteConfig.getInstance().enableLastMFInfo();
        firstLaunchToday = DateUtils.isSameDay(PrefStore.getInstance().getFirstLaunchTime());
        isTop3FirstDay = RemoteConfig.getInstance().isOnlineTop3PlistFirstDaySwitchOn();
        findViewById(R.id.back_press_font_view).setOnClickListener(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ((SimpleItemAnimator) recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layout);
        // Binds the play bar created in findViews to its layout. onDestroy calls the matching
        // playBar.onDestroy.
        playBar.onCreate(OnlineMusicListDetailActivity.this, findViewById(R.id.play_bar_layout));
        musicAdapter = new OnlineMusicListAdapter(this, musicList, playlistBean);
        musicAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(musicAdapter);

        // When the page is opened from the tools bar, PlaylistLoader first handles the
        // recommend-list result, and finish later routes back to the main screen.
        boolean fromToolsBar = getIntent().getBooleanExtra("enter_tools_bar", false);
        if (fromToolsBar) {
            PlaylistLoader.dealWithRecommendListResult(OnlineMusicListDetailActivity.this);
        }

        setupHeader();
        loadData();
    }


    /**
     * Resets the hint, the button and the loading view, then chooses a loader. A type 9 bean on a
     * day other than the first-launch day uses the local daily list. Otherwise playlistId is set
     * and the bean's playlist source picks a fetch. The reload button calls this again, so each
     * success path hides the loading view itself.
     */
    private void loadData() {
        hintView.setVisibility(View.GONE);
        addMusicButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setState(1);
        if (playlistBean.getType() == 9 && !firstLaunchToday) {
            FlurryAgent.logEvent("点击每日推荐");
            loadDailyRecommend();
            return;
        } else {
            // Example: on the first-launch day with the top-3 switch on, a type 1 bean fetches id
            // "-2" and a type 2 bean fetches "-3". On other days both use the bean's own id.
            if (firstLaunchToday && isTop3FirstDay) {
                switch (playlistBean.getType()) {
                    case 1:
                        playlistId = "-2";
                        break;
                    case 2:
                        playlistId = "-3";
                        break;
                    case 9:
                        playlistId = "-1";
                        break;
                    default:
                        playlistId = playlistBean.getPlaylistId();
                        break;
                }
            } else {
                playlistId = playlistBean.getPlaylistId();
            }

            // Type 9 always fetches "-1", whatever the day or the switch.
            if (playlistBean.getType() == 9) {
                playlistId = "-1";
            }
            // Only case 4 and the fallback fetch after this switch request by playlistId. The
            // other cases query with the bean's own id, though case 2 still stamps playlistId on
            // its results.
            switch (playlistBean.getPlaylistSource()) {
                case 1:
                    FlurryAgent.logEvent("playlist-加载youtube歌单");
                    // Runs the same fetch as case 7 but adds analytics events. An empty result is
                    // logged with the failure event, yet it is still shown as an empty list rather
                    // than an error.
                    KeyProvider.getPlaylistItemList(playlistBean.getTitle(),
                            playlistBean.getArtistName(),
                            playlistBean.getPlaylistId(),
                            new KeyProvider.PlaylistFetchCallback() {
                                @Override
                                public void onFailed(int why) {
                                    FlurryAgent.logEvent("playlist-加载youtube歌单失败");
                                    showLoadError();
                                }

                                @Override
                                public void onSuccess(List<MusicInfo> musicInfos) {
                                    // List and view updates are posted with runOnUiThread so that
                                    // musicList and the adapter change only on the main thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            int count = musicInfos.size();
                                            if (count == 0) {
                                                FlurryAgent.logEvent("playlist-加载youtube歌单失败");
                                            } else {
                                                FlurryAgent.logEvent("playlist-加载youtube歌单成功");
                                            }
                                            updateSongList(musicInfos);
                                            ((TextView) findViewById(R.id.songs_num))
                                                    .setText(String.format(Locale.getDefault(), "%d", musicList.size()));
                                            musicAdapter.notifyDataSetChanged();
                                            loadingView.setState(2);
                                            loadingView.setVisibility(View.GONE);
                                            loadHeaderImages();
                                        }
                                    });
                                }
                            });
                    return;
                // Sources that have no case here, including 3, leave the switch and use the
                // generic fetch after it.
                default:
                    break;
                case 2:
                    // Only the first 100 tracks are requested, with offset 0. A non-200 reply, an
                    // empty array, or a parse error shows the hint and the reload button.
                    ApiClient.httpGet(String.format("https://api.soundcloud.com/playlists/%s/tracks?client_id=%s&limit=100&offset=0", playlistBean.getPlaylistId(), ClientIdManager.getClientId()), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            showLoadError();
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.code() == 200) {
                                try {
                                    String htmlResponse = response.body().string();
                                    JSONArray resourceList = new JSONArray(htmlResponse);
                                    if (resourceList.length() > 0) {
                                        // Parsing happens on the callback thread, and only the
                                        // finished list crosses to the UI thread.
                                        final List<MusicInfo> resultList = PlaylistLoader.getSoundcloudResultList(OnlineMusicListDetailActivity.this, resourceList, playlistId, playlistName);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateSongList(resultList);
                                                ((TextView) findViewById(R.id.songs_num))
                                                        .setText(String.format(Locale.getDefault(), "%d", musicList.size()));
                                                musicAdapter.notifyDataSetChanged();
                                                loadingView.setState(2);
                                                loadingView.setVisibility(View.GONE);
                                                loadHeaderImages();
                                            }
                                        });
                                    } else {
                                        showLoadError();
                                    }
                                } catch (Exception e) {
                                    showLoadError();
                                }
                            } else {
                                showLoadError();
                            }
                        }
                    });
                    return;
                case 4:
                    // Same request as the fallback below, but always parsed as source 4, so each
                    // song's data holds the raw track_id.
                    PlaylistLoader.getOnlineListDetailJson(OnlineMusicListDetailActivity.this, playlistId, new PlaylistLoader.ResultCallback() {
                        @Override
                        public void onBack(String s) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateSongList(parseSongList(s, 4));
                                    ((TextView) findViewById(R.id.songs_num))
                                            .setText(String.format(Locale.getDefault(), "%d", musicList.size()));
                                    musicAdapter.notifyDataSetChanged();
                                    loadingView.setState(2);
                                    hintView.setVisibility(View.GONE);
                                    loadingView.setVisibility(View.GONE);
                                    loadHeaderImages();
                                }
                            });
                        }

                        @Override
                        public void onError() {
                            showLoadError();
                        }
                    });
                    return;
                case 5:
                    // Queried by the bean's id and title. A failure shows the reload hint.
                    OnlineMusicApi.getMusicList(playlistBean.getPlaylistId(), playlistBean.getTitle(), new OnlineMusicApi.MusicListCallback() {
                        @Override
                        public void onFailed() {
                            showLoadError();
                        }

                        @Override
                        public void onSuccess(List<MusicInfo> musicInfos) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    updateSongList(musicInfos);
                                    ((TextView) findViewById(R.id.songs_num))
                                            .setText(String.format(Locale.getDefault(), "%d", musicList.size()));
                                    musicAdapter.notifyDataSetChanged();
                                    loadingView.setState(2);
                                    loadingView.setVisibility(View.GONE);
                                    loadHeaderImages();
                                }
                            });
                        }
                    });
                    return;
                case 6:
                    // Source 6 reads stored JSON synchronously and then becomes source 4 for good.
                    // Any later loadData call therefore takes the network fetch of case 4.
                    playlistBean.setPlaylistSource(4);
                    updateSongList(parseSongList(PrefStore.getInstance().getRecommendPlaylistDetailWindowJson(), 4));
                    ((TextView) findViewById(R.id.songs_num))
                            .setText(String.format(Locale.getDefault(), "%d", musicList.size()));
                    musicAdapter.notifyDataSetChanged();
                    loadingView.setState(2);
                    hintView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    loadHeaderImages();
                    return;
                case 7:
                    KeyProvider.getPlaylistItemList(playlistBean.getTitle(),
                            playlistBean.getArtistName(),
                            playlistBean.getPlaylistId(),
                            new KeyProvider.PlaylistFetchCallback() {
                                @Override
                                public void onFailed(int why) {
                                    showLoadError();
                                }

                                @Override
                                public void onSuccess(List<MusicInfo> musicInfos) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateSongList(musicInfos);
                                            ((TextView) findViewById(R.id.songs_num))
                                                    .setText(String.format(Locale.getDefault(), "%d", musicList.size()));
                                            musicAdapter.notifyDataSetChanged();
                                            loadingView.setState(2);
                                            loadingView.setVisibility(View.GONE);
                                            loadHeaderImages();
                                        }
                                    });
                                }
                            });
                    return;
                case 8:
                    // Source 8 delegates to loadPlaylistByVectorId. Case 10 also ends up here on
                    // later loads once it has switched itself to source 8.
                    loadPlaylistByVectorId();
                    return;
                case 9:
                    MixerboxApi.getTopMusicInfo(OnlineMusicListDetailActivity.this, playlistBean.getTitle(), playlistBean.getPlaylistId(), new MixerboxApi.ResultCallback() {
                        @Override
                        public void onFailed(String s, int i) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLoadError();
                                }
                            });
                        }

                        @Override
                        public void onSuccess(String s, Object result) {
                            List<MusicInfo> list = (List<MusicInfo>) result;
                            // updateSongList runs inside the UI post, so musicList changes only on
                            // the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateSongList(list);
                                    ((TextView) findViewById(R.id.songs_num))
                                            .setText(String.format(Locale.getDefault(), "%d", musicList.size()));
                                    musicAdapter.notifyDataSetChanged();
                                    loadingView.setState(2);
                                    loadingView.setVisibility(View.GONE);
                                    loadHeaderImages();
                                }
                            });
                        }
                    });
                    return;
                case 10:
                    // Source 10 resolves locally stored data and records itself as source 8, which
                    // is the vector-id source that loadPlaylistByVectorId fetches.
                    playlistBean.setPlaylistSource(8);
                    // The stored JSON is resolved with the bean's id and title, and the result
                    // still goes through updateSongList's filter.
                    updateSongList(MixerboxApi.resolveMixerbox(PrefStore.getInstance().getRecommendPlaylistDetailWindowJson(), playlistBean.getPlaylistId(), playlistBean.getTitle()));
                    ((TextView) findViewById(R.id.songs_num))
                            .setText(String.format(Locale.getDefault(), "%d", musicList.size()));
                    musicAdapter.notifyDataSetChanged();
                    loadingView.setState(2);
                    hintView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    loadHeaderImages();
                    return;
            }
            // Fallback for sources without a case. The response is parsed with the bean's current
            // source, so source 3 gets music source 5 and URL data, and any other source gets only
            // the URL data.
            PlaylistLoader.getOnlineListDetailJson(OnlineMusicListDetailActivity.this, playlistId, new PlaylistLoader.ResultCallback() {
                @Override
                public void onBack(String s) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateSongList(parseSongList(s, playlistBean.getPlaylistSource()));
                            ((TextView) findViewById(R.id.songs_num))
                                    .setText(String.format(Locale.getDefault(), "%d", musicList.size()));
                            musicAdapter.notifyDataSetChanged();
                            loadingView.setState(2);
                            hintView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            loadHeaderImages();
                        }
                    });
                }

                @Override
                public void onError() {
                    showLoadError();
                }
            });
        }
    }

    /**
     * Fetches the playlist through MixerboxApi.getPlaylistByVectorId, passing false as its first
     * argument, and casts the result object to List<MusicInfo>. Both callbacks post to the UI
     * thread, and success applies the same refresh as the other loaders.
     */
    private void loadPlaylistByVectorId() {
        MixerboxApi.getPlaylistByVectorId(false, OnlineMusicListDetailActivity.this, playlistBean.getTitle(), playlistBean.getPlaylistId(), new MixerboxApi.ResultCallback() {
            @Override
            public void onFailed(String s, int i) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadError();
                    }
                });
            }

            @Override
            public void onSuccess(String s, Object result) {
                List<MusicInfo> list = (List<MusicInfo>) result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateSongList(list);
                        ((TextView) findViewById(R.id.songs_num))
                                .setText(String.format(Locale.getDefault(), "%d", musicList.size()));
                        musicAdapter.notifyDataSetChanged();
                        loadingView.setState(2);
                        loadingView.setVisibility(View.GONE);
                        loadHeaderImages();
                    }
                });
            }
        });
    }

    /**
     * Posts itself to the UI thread, so network callbacks can call it directly. It hides the
     * loading view and shows the network hint and a toast. It also turns addMusicButton into a
     * reload button whose listener calls loadData, and loadData hides the hint and the button
     * again before retrying.
     */
    private void showLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
                hintView.setText(R.string.toast_check_network);
                hintView.setVisibility(View.VISIBLE);
                loadingView.setState(2);
                ToastUtils.showToast(OnlineMusicListDetailActivity.this, R.string.online_list_load_error);
                addMusicButton.setVisibility(View.VISIBLE);
                addMusicButton.setText(R.string.playlist_reload);
                addMusicButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        });

    }

    /**
     * Used by the built-in types 1, 2 and 9: a 40sp, left-aligned title in place of the layout's
     * default.
     */
    private void useLargeLeftTitle() {
        titleView.setTextSize(40);
        titleView.setGravity(Gravity.LEFT);
    }

    /**
     * Fills the three cover views with the first songs that have an album URL, skipping empty URLs
     * and the literal string "null". c counts filled views, so skipped songs leave no gaps.
     * Example: the URLs "", a, "null", b, c and d fill the views with a, b and c. With fewer
     * usable songs, the remaining views are left untouched.
     */
    private void loadHeaderImages() {
        int c = 0;

        for (int i = 0; i < musicList.size(); i++) {
            if (c >= albumImages.length)
                break;
            if (!TextUtils.isEmpty(musicList.get(i).getAlbumUrl()) && !musicList.get(i).getAlbumUrl().equals("null")) {
                ImageLoader.loadImage(OnlineMusicListDetailActivity.this, musicList.get(i), R.drawable.music_default, albumImages[c++]);
            }
        }
    }


    /**
     * Picks the title and header style from the bean type. Types 1, 2 and 9 get a resource title,
     * a large left title and a spaced-shadow divider. Any other type uses the bean's title, adds
     * the adapter header layout and hides the play-all view. This must run before loadData,
     * because songs copy playlistName.
     */
    private void setupHeader() {
        describeView.setText("");
        boolean withSpaceShadow = true;
        switch (playlistBean.getType()) {
            case 1:
                playlistName = getResources().getString(R.string.online_top_songs);
                useLargeLeftTitle();
                break;
            case 2:
                playlistName = getResources().getString(R.string.online_new_songs);
                useLargeLeftTitle();
                break;
            case 9:
                playlistName = getResources().getString(R.string.online_daily_music);
                describeView.setText(getResources().getString(R.string.online_daily_music_describe));
                useLargeLeftTitle();
                break;
            default:
                playlistName = playlistBean.getTitle();
                withSpaceShadow = false;
                musicAdapter.setHeaderId(R.layout.header_online_activity);
                playAllView.setVisibility(View.GONE);
        }
        titleView.setText(playlistName);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Shows the title in the collapsed toolbar once the bar has scrolled past half the
                // content height. Example: a content height of 401 gives -401 / 2 = -200 with
                // integer division, so offsets of -200 or less show the title. The expanded title
                // is made transparent so that only the collapsed one appears.
                if (verticalOffset <= -contentView.getHeight() / 2) {
                    collapsingToolbar.setTitle(playlistName);
                    collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
                } else {
                    collapsingToolbar.setTitle("");
                }
            }
        });

        // The divider style depends on withSpaceShadow, which is false only in the default-type
        // branch.
        recyclerView.addItemDecoration(new DividerItemDecoration(
                this, 0, withSpaceShadow,
                (int) getResources().getDimension(R.dimen.recycleView_divider),
                R.color.color_common_content_lines,
                (int) getResources().getDimension(R.dimen.dp55),
                0));
    }

    /**
     * setupHeader hides the play-all view for types other than 1, 2 and 9. onHeaderClick also
     * calls playAll.
     */
    private void bindClickListeners() {
        playAllView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    /**
     * Builds the daily list synchronously from RecommendManager, with no network call. Unlike the
     * fetch paths, it fills musicList directly, so the keyword filter, duplicate removal and
     * favourite refresh in updateSongList do not apply. Track ids go through Integer.parseInt, so
     * a non-numeric id throws NumberFormatException out of this method.
     */
    private void loadDailyRecommend() {
        List<DailyRecommendBean> dailyRecommendBeanList = RecommendManager.getDailyRecommendBeanArrayList(this);
        musicList.clear();
        for (int i = 0; i < dailyRecommendBeanList.size(); i++) {
            MusicInfo musicInfo = new MusicInfo();
            DailyRecommendBean bean = dailyRecommendBeanList.get(i);
            // Same preference rule as parseSongList: the lastfm title and artist are used only
            // when they are non-empty and lastFmEnabled is set.
            if (!TextUtils.isEmpty(bean.getSong_name_lastfm()) && lastFmEnabled) {
                musicInfo.setTitle(bean.getSong_name_lastfm());
            } else {
                musicInfo.setTitle(bean.getOrig_title());
            }
            if (!TextUtils.isEmpty(bean.getArtist_name_lastfm()) && lastFmEnabled) {
                musicInfo.setArtistName(bean.getArtist_name_lastfm());
            } else {
                musicInfo.setArtistName(bean.getUser_name());
            }
            musicInfo.setAlbumName(musicInfo.getTitle());
            musicInfo.setData(PicUrlUtils.getMusicUrl(this, Integer.parseInt(bean.getTrack_id())));
            musicInfo.setAlbumUrl(bean.getImg());
            musicInfo.setDuration(bean.getDuration());
            musicInfo.setType(2);
            musicInfo.setId(-1);
            musicInfo.setPlaylistId(playlistId);
            musicInfo.setPlaylistName(playlistName);
            musicInfo.setOnlinePlaylist(true);
            musicList.add(musicInfo);
        }
        loadHeaderImages();
        musicAdapter.notifyDataSetChanged();
        ((TextView) findViewById(R.id.songs_num)).setText(String.format(Locale.getDefault(), "%d", musicList.size()));
        loadingView.setState(2);
        loadingView.setVisibility(View.GONE);

    }

    /**
     * On Lollipop and later, the window draws edge to edge behind a transparent status bar. The
     * order after setContentView matters: findViews binds the views, initViews uses them and
     * starts loading, and then the click listeners and event subscription follow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

            // This runs before setContentView, so the content frame may have no child yet, which
            // the null check covers.
            ViewGroup contentView = findViewById(android.R.id.content);
            View rootView = contentView.getChildAt(0);
            if (rootView != null) {
                rootView.setFitsSystemWindows(true);
            }

        }

        setContentView(R.layout.activity_online_music_list_detail);
        findViews();
        initViews();

        bindClickListeners();
        // Paired with unregisterEvent in onDestroy.
        registerEvent();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Logs the first-entry event, including whether the adapter shows downloads, only while
        // isFirstLogRecord(1) is false. It then calls recordFirstUsageInfo with 1.
        if (!PrefStore.getInstance().isFirstLogRecord(1)) {
            Map<String, String> events = new HashMap<>();
            events.put("dl_state", musicAdapter == null ? "null" : String.valueOf(musicAdapter.getIsShowDownload()));
            FlurryAgent.logEvent("首次进入在线歌单_" + StatsHelper.getChInfoStr(this), events);
            StatsHelper.recordFirstUsageInfo(this, 1);
        }
    }

    @Override
    protected String getStatisticStayName() {
        return "onlineMusicListActivity";
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.logEvent("onlineMusicListActivity - 展示");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_press_font_view:
                finish();
                break;
            case R.id.play_all:
                playAll();
                break;
            case R.id.share:
                // Sharing sends the playlist name as text and does nothing when the name is empty.
                if (!TextUtils.isEmpty(playlistName)) {
                    ShareUtils.shareText(this, playlistName);
                    FlurryAgent.logEvent("在线歌单分享");
                }
                break;
        }
    }

    /**
     * Does nothing for an empty list. Playback starts at index 0 with a source type derived from
     * the bean's id. Type 9 instead uses the daily-recommend type and is not written to the recent
     * store. For other types the recent record is deleted and reinserted, so it holds the current
     * bean.
     */
    private void playAll() {
        if (musicList.size() != 0) {
            EventTracker.logPlaylistPlayed(playlistBean);
            FlurryAgent.logEvent("onlineMusicListActivity - 点击播放全部");

            // 如果是每日推荐，则传到每日推荐的key
            String sourceType = SourceTypeUtil.getOnlineIdSourceType(playlistBean.getPlaylistId());
            if (playlistBean.getType() != 9) {
                RecentPlaylistStore.deleteByPlaylistId(this, playlistBean.getPlaylistId());
                RecentPlaylistStore.insert(this, playlistBean);
            } else {
                sourceType = SourceTypeUtil.getDailyRecommendType();
            }
            PlayerController.getInstance().play(OnlineMusicListDetailActivity.this, musicList, 0, sourceType);
            // Same usage code 7 that onItemClick records.
            StatsHelper.recordFirstUsageInfo(this, 7);
        }
    }

    /**
     * Unsubscribes first, before the play bar and the base class release their state.
     */
    @Override
    protected void onDestroy() {
        unregisterEvent();
        playBar.onDestroy();
        super.onDestroy();
    }

    /**
     * Toggles the favourite state, using the stored OnlinePlaylistStore record as the source of
     * truth, and updates the icon text and colour on the passed view. Favouriting a playlist that
     * has no cover and at least one song sets the cover from the first song's large album URL.
     * Both branches post PlaylistsChangedEvent.
     */
    @Override
    public void onCollectionClick(TextView collectionTextView) {
        Logger.d("TAG_COOLi", "执行点击事件");
        if (FavouritePlaylistRepository.thisPlaylistIsFavourite(this, playlistBean.getPlaylistId())) {
            // 取消收藏该歌单
            Logger.d("TAG_COOLi", "不收藏");
            collectionTextView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.theme_txtTitleDark));
            collectionTextView.setText(R.string.icon_collect);
            OnlinePlaylistStore.deleteByPlaylistId(this, playlistBean.getPlaylistId());
            ToastUtils.showToast(this, R.string.online_collection_failed);
        } else {
            // 收藏歌单
            EventTracker.logPlaylistFavorited(playlistBean);
            Logger.d("TAG_COOLi", "收藏");
            FlurryAgent.logEvent("onlineMusicListActivity-收藏歌单");
            collectionTextView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.theme_txtContentDark));
            collectionTextView.setText(R.string.icon_collected);
            // If the bean has no cover and musicList is non-empty, the first song's art is used.
            if ((playlistBean.getSrc() == null || playlistBean.getSrc().size() == 0) && !musicList.isEmpty()) {
                final ArrayList<HomeBean.CoverImage> imgList = new ArrayList<HomeBean.CoverImage>();
                HomeBean.CoverImage coverImage = new HomeBean.CoverImage();
                coverImage.setSrc_big(PicUrlUtils.getLargePicUrl(musicList.get(0).getAlbumUrl()));
                imgList.add(coverImage);
                playlistBean.setSrc(imgList);
            }
            OnlinePlaylistStore.insert(this, playlistBean);
            ToastUtils.showToast(this, R.string.online_collection_success);
        }
        EventBus.getDefault().post(new PlaylistsChangedEvent());
    }

    @Override
    public void onHeaderClick(Object data) {
        playAll();
    }

    /**
     * Same recent-store and source-type rule as playAll, but playback starts at the tapped
     * position in musicList.
     */
    @Override
    public void onItemClick(View view, int position, Object data) {
        EventTracker.logPlaylistPlayed(playlistBean);
        FlurryAgent.logEvent("onlineMusicListActivity - 点击歌曲");
        String sourceType = SourceTypeUtil.getOnlineIdSourceType(playlistBean.getPlaylistId());
        // 如果是每日推荐，则传到每日推荐的key
        if (playlistBean.getType() != 9) {
            // 更新缓存数据库
            RecentPlaylistStore.deleteByPlaylistId(this, playlistBean.getPlaylistId());
            RecentPlaylistStore.insert(this, playlistBean);
        } else {
            sourceType = SourceTypeUtil.getDailyRecommendType();
        }
        PlayerController.getInstance().play(this, musicList, position, sourceType);
        StatsHelper.recordFirstUsageInfo(this, 7);
    }

    @Override
    public void onMusicMenu(int menuId, Object data) {
        FlurryAgent.logEvent("onlineMusicListActivity - 点击菜单");
        // data is cast to MusicInfo, and the menu is shown through the platform fragment manager.
        MusicInfo musicInfo = (MusicInfo) data;
        MusicMenuUtil.showMusicMenuByOnline(getFragmentManager(), musicInfo);

    }

    /**
     * State 4 clears the adapter's play mark. Any other state re-marks the row of the song that
     * PlayerManager currently holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StateInit state) {
        switch (state.getState()) {
            case 4:
                if (musicAdapter != null) {
                    musicAdapter.setMusicPlayInfo(null);
                }
                break;
            default:
                if (musicAdapter != null) {
                    musicAdapter.refreshPlayLocationState(PlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo());
                }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadDataEvent event) {
        // Asks the adapter to refresh its download marks whenever a download event arrives.
        if (musicAdapter != null) {
            musicAdapter.refreshDownloadState();
        }
    }

    /**
     * Before closing, opens the main screen when the page came from the tools bar or when
     * LifecycleTracker.isLessOne() returns true. Back presses take the same route through
     * onBackPressed.
     */
    @Override
    public void finish() {
        if (getIntent().getBooleanExtra("enter_tools_bar", false) || LifecycleTracker.getInstance().isLessOne()) {
            ActivityNavigator.toMain(this, true);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
