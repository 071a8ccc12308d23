/*
 * Shows one list of songs (an artist's, an album's, a playlist's, or the downloaded or
 * today-downloaded songs), chosen by the DataType extra on the launching intent. loadDataByType
 * reads the intent, sets sourceType and starts a query: RxJava on the io scheduler for most types,
 * or a KeyProvider callback for playlist type 7. Each successful result, and an empty list on any
 * Rx error, goes through showMusicList, which filters and de-duplicates into musicList and then
 * refreshes the header thumbnails, count and empty-state views. Taps hand a list to
 * PlayerController, and EventBus events remove rows, refresh play and download marks or reload the
 * list. For playlists, the cover and count derived from the list are written back through
 * PlaylistManager.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.MusicListAdapter;
import free.tube.music.player.cloud.downloader.youtube.KeyProvider;
import free.tube.music.player.cloud.downloader.beans.MenuItemBean;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;
import free.tube.music.player.cloud.downloader.database.FavouriteMusicRepository;
import free.tube.music.player.cloud.downloader.database.MusicQuery;
import free.tube.music.player.cloud.downloader.database.PlaylistDetailQuery;
import free.tube.music.player.cloud.downloader.database.RecentMusicQuery;
import free.tube.music.player.cloud.downloader.database.MusicRecentPlayedQuery;
import free.tube.music.player.cloud.downloader.callback.HeaderClickListener;
import free.tube.music.player.cloud.downloader.fragment.playlist.MusicMenuDialogFragment;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;
import free.tube.music.player.cloud.downloader.helper.EventTracker;
import free.tube.music.player.cloud.downloader.helper.LifecycleTracker;
import free.tube.music.player.cloud.downloader.event.DataHolder;
import free.tube.music.player.cloud.downloader.event.DownloadDataEvent;
import free.tube.music.player.cloud.downloader.event.MusicListResult;
import free.tube.music.player.cloud.downloader.event.MusicCount;
import free.tube.music.player.cloud.downloader.event.StateInit;
import free.tube.music.player.cloud.downloader.event.TypeHolder;
import free.tube.music.player.cloud.downloader.database2.PlaylistManager;
import free.tube.music.player.cloud.downloader.music.PlayerManager;
import free.tube.music.player.cloud.downloader.music.PlayerController;
import free.tube.music.player.cloud.downloader.music.utils.MusicMenuUtil;
import free.tube.music.player.cloud.downloader.music.utils.SourceTypeUtil;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.ImageLoader;
import free.tube.music.player.cloud.downloader.view.LoadingView;
import free.tube.music.player.cloud.downloader.view.PlayBarView;
import free.tube.music.player.cloud.downloader.view.decoration.DividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 歌单详情页 （ 歌单\歌手\专辑 ）
 */
public class MusicListDetailActivity extends BaseActivity implements View.OnClickListener, HeaderClickListener {
    /**
     * Shown only while a playlist of type 7 is fetched over the network: setState(1) when the
     * fetch starts, and setState(2) when either callback returns.
     */
    private LoadingView loadingView;
    /**
     * The three header thumbnails, filled by updateSongsState from the first usable album URLs in
     * musicList and reset to the default drawable where too few exist.
     */
    private ImageView[] albumImages;
    // Holds the thumbnail targets until they fire, since Picasso keeps targets only weakly.
    private final List<Target> albumTargets = new ArrayList<>();
    private ImageView albumImageView;
    private RecyclerView recyclerView;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    private View contentLayout;
    private TextView titleText;
    private TextView songsNumText;
    private TextView hintText;
    private Button addMusicButton;
    private PlayBarView playBarView;
    /**
     * The filtered, de-duplicated songs on screen; showMusicList clears and refills this same list
     * on every load, and the event handlers remove entries from it by index.
     */
    private ArrayList<MusicInfo> musicList;
    /**
     * Title fragments from the remote blacklist; any song whose type is not 0 and whose title
     * contains one of them is dropped in showMusicList. The list stays empty when the remote
     * switch is off.
     */
    private ArrayList<String> blackKeywords;
    private View moreButton;
    /**
     * Set only for PLAY_LIST; updateSongsState and loadPlaylistSongs read its type, and
     * updatePlaylistCategory writes its count and cover back to storage.
     */
    private MusicPlaylistCategory playlistCategory;
    private String listTitle;
    /**
     * Starts as the intent extra; the download branches replace it with the first result's album
     * URL, and updatePlaylistCategory recomputes it for playlists.
     */
    private String coverPicUrl;
    private DataType dataType;
    private MusicListAdapter musicAdapter;
    private View backPressView;
    private long artistId;
    private long albumId;
    /**
     * Tag sent with every play request; it stays empty until loadDataByType sets it, and
     * onHeaderClick will not play while it is empty.
     */
    private String sourceType = "";
    /**
     * Row last tapped or opened in a menu; onMusicDeleteUpdateEvent removes that row, and -1 means
     * no row has been chosen yet.
     */
    private int playingPosition = -1;
    private boolean enterToolsBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_music_list_detail);

        DateUtils.translucentStatusBar(this);

        // Views must be bound before initData, because loadDataByType hides moreButton and the
        // load results write into the list, hint and thumbnail views.
        initViews();
        initData();
        initListeners();
        // Paired with unregisterEvent in onDestroy.
        registerEvent();
    }

    private void initViews() {
        songsNumText = findViewById(R.id.songs_num);
        loadingView = findViewById(R.id.loading_view);
        //前三张图片
        albumImages = new ImageView[3];
        albumImages[0] = findViewById(R.id.img1);
        albumImages[1] = findViewById(R.id.img2);
        albumImages[2] = findViewById(R.id.img3);
        albumImageView = findViewById(R.id.img_album);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        recyclerView = findViewById(R.id.recycler_view_songs);
        backPressView = findViewById(R.id.back_press_font_view);
        moreButton = findViewById(R.id.more);
        addMusicButton = findViewById(R.id.btn_add_music);
        hintText = findViewById(R.id.tv_hint);
        titleText = findViewById(R.id.title);
        contentLayout = findViewById(R.id.layout_content);
        appBarLayout = findViewById(R.id.app_bar);
    }

    private void initData() {

        //获取黑名单
        blackKeywords = new ArrayList<>();
        // The blacklist is read before any load starts, so showMusicList can filter with it. The
        // stored JSON is expected as an object whose data array holds objects with a title string;
        // for example {"data":[{"title":"abc"}]} adds abc.
        if (RemoteConfig.getInstance().enableSearchBlackList()) {
            // Any parse error is swallowed and keeps the titles added before it, so a bad entry at
            // index 2 still leaves entries 0 and 1 in force.
            try {
                JSONObject ja = new JSONObject(PrefStore.getInstance().getBlackMusicKeysJson());
                JSONArray array = ja.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    String title = array.getJSONObject(i).getString("title");
                    blackKeywords.add(title);
                }
            } catch (Exception e) {
            }
        }


        playBarView = new PlayBarView();
        playBarView.onCreate(this, findViewById(R.id.play_bar_layout));

        // musicList must exist before loadDataByType, since showMusicList clears it and writes
        // each load result into it.
        musicList = new ArrayList<>();
        loadDataByType();

        // The layout manager is set right away, while the adapter is attached later, when the
        // first result arrives in showMusicList.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // initToolbar shows listTitle, so it has to run after loadDataByType has read that value
        // from the intent.
        initToolbar();
    }


    private void initListeners() {
        addMusicButton.setOnClickListener(this);
        // The back view goes through onBackPressed, so the check there for opening the main screen
        // also applies to this button.
        backPressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        moreButton.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is expanded and grows more negative as it
                // collapses. Past half the content height the collapsed toolbar shows listTitle:
                // for a 400-pixel layout the threshold is -200, so an offset of -250 shows it.
                // Smaller offsets clear the title.
                if (verticalOffset <= -contentLayout.getHeight() / 2) {
                    collapsingToolbar.setTitle(listTitle);
                    // The expanded title is made transparent, so only the collapsed title ever
                    // shows.
                    collapsingToolbar.setExpandedTitleColor(
                            getResources().getColor(android.R.color.transparent));
                } else {
                    collapsingToolbar.setTitle("");
                }
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleText.setText(listTitle);
    }

    /**
     * Reads the launch extras and starts the query for the chosen type. It also reruns for reloads
     * from onActivityResult, the retry button and MusicListResult events; each time it re-reads
     * the same intent and subscribes afresh.
     */
    private void loadDataByType() {
        enterToolsBar = getIntent().getBooleanExtra("enter_tools_bar", false);
        listTitle = getIntent().getStringExtra("music_list_detail_title_name");
        coverPicUrl = getIntent().getStringExtra("music_list_detail_cover_pic_url");
        dataType = (DataType) getIntent().getSerializableExtra("music_list_detail_data_type");
        switch (dataType) {
            case ARTIST:
                // -1 is the fallback when the extra is missing; the id is passed unchanged to both
                // the source tag and the query.
                artistId = getIntent().getLongExtra("music_list_detail_obj", -1);
                sourceType = SourceTypeUtil.getArtistSourceType(artistId);
                loadArtistSongs();
                break;
            case ALBUM:
                albumId = getIntent().getLongExtra("music_list_detail_obj", -1);
                sourceType = SourceTypeUtil.getAlbumSourceType(albumId);
                loadAlbumSongs();
                break;
            case PLAY_LIST:
                // With no playlist object nothing is loaded and sourceType stays empty, which also
                // stops header play.
                playlistCategory = (MusicPlaylistCategory) getIntent().getParcelableExtra("music_list_detail_obj");
                if (playlistCategory != null) {
                    sourceType = SourceTypeUtil.getPlaylistSourceType(playlistCategory.getPlaylistId());
                    loadPlaylistSongs();
                }
                break;
            case TOADY_DOWNLOAD:
                // Download lists hide the more button, and their source tags are fixed strings
                // rather than built from an id.
                moreButton.setVisibility(View.GONE);
                sourceType = "today_download_music_-1";
                MusicQuery.getMusicByTodayDownload(this).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<List<MusicInfo>>() {
                                      @Override
                                      public void accept(List<MusicInfo> musicInfoList) throws Exception {
                                          // An empty result keeps the cover URL from the intent;
                                          // otherwise the first song's album art replaces it.
                                          if (musicInfoList.size() > 0) {
                                              coverPicUrl = musicInfoList.get(0).getAlbumUrl();
                                          }
                                          showMusicList(musicInfoList);
                                      }
                                  },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // On query failure an empty list is shown, which leads to
                                        // the empty-state hint in updateSongsState.
                                        showMusicList(new ArrayList<MusicInfo>());
                                    }
                                });
                break;
            case DOWNLOAD:
                // Same flow as the today-download branch, with a different query and source tag.
                moreButton.setVisibility(View.GONE);
                sourceType = "download_music_-1";
                MusicQuery.getMusicByDownload(this).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<List<MusicInfo>>() {
                                      @Override
                                      public void accept(List<MusicInfo> musicInfoList) throws Exception {
                                          if (musicInfoList.size() > 0) {
                                              coverPicUrl = musicInfoList.get(0).getAlbumUrl();
                                          }
                                          showMusicList(musicInfoList);
                                      }
                                  },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        showMusicList(new ArrayList<MusicInfo>());
                                    }
                                });
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds musicList from one load result, then refreshes everything derived from it.
     */
    private void showMusicList(List<MusicInfo> musicInfoList) {
        musicList.clear();
        String temp = "";
        // A song is dropped if it is blacklisted or if its data string already appears in temp,
        // which records kept data values joined by spaces. For example, two entries with data
        // /a.mp3 keep only the first.
        for (MusicInfo musicInfo : musicInfoList) {
            boolean isBlack = false;
            // Only songs whose type is not 0 are checked against the blacklist; type 0 songs are
            // kept unless they are duplicates.
            if (musicInfo.getType() != 0) {
                for (String key : blackKeywords) {
                    if (musicInfo.getTitle().contains(key)) {
                        isBlack = true;
                    }
                }
            }
            if (!isBlack) {
                if (!temp.contains(musicInfo.getData())) {
                    musicList.add(musicInfo);
                    temp += musicInfo.getData() + " ";
                }
            }

        }

        // Playlist metadata is synced first, then the count, hints and thumbnails are refreshed
        // from the new list.
        updatePlaylistCategory();
        updateSongsState();
        // The adapter, divider and header are created on the first result only. Later results just
        // notify the existing adapter, so the decoration and header are added once.
        if (musicAdapter == null) {
            musicAdapter = new MusicListAdapter(this, musicList);
            // The activity itself receives the adapter's row, header and menu callbacks, handled
            // by the overrides below.
            musicAdapter.setOnItemClickListener(this);
            recyclerView.addItemDecoration(new DividerItemDecoration(this,
                    0, false, (int) getResources().getDimension(R.dimen.recycleView_divider),
                    R.color.color_common_content_lines, (int) getResources().getDimension(R.dimen.dp76), 0));
            recyclerView.setAdapter(musicAdapter);

            musicAdapter.setTitleColor(R.color.theme_txtTitleDark);
            musicAdapter.setTitleColorStyle(R.style.music_title_default);
            musicAdapter.setPlayColorStyle(R.style.music_play_default);
            musicAdapter.addHeaderView(R.layout.header_online_activity);

            // Change animations are turned off, so notifyItemChanged on play-state updates redraws
            // a row without a crossfade.
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
            itemAnimator.setSupportsChangeAnimations(false);
        } else {
            musicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the count label, shows either the list or an empty-state view, and loads up to three
     * header thumbnails.
     */
    private void updateSongsState() {
        int count = musicList.size();
        songsNumText.setText(String.valueOf(count));
        // Empty-state choice: DOWNLOAD gets the no-download hint, and playlist type 3 gets the
        // no-played hint. Any other playlist type shows the add button with no hint. ARTIST, ALBUM
        // and TOADY_DOWNLOAD get the no-songs hint.
        if (count <= 0) {
            recyclerView.setVisibility(View.GONE);
            if (dataType == DataType.DOWNLOAD) {
                hintText.setText(R.string.info_hint_no_download);
                hintText.setVisibility(View.VISIBLE);
                addMusicButton.setVisibility(View.GONE);
            } else if (dataType == DataType.PLAY_LIST) {
                if (playlistCategory.getPlaylistType() == 3) {
                    hintText.setText(R.string.info_hint_no_played);
                    hintText.setVisibility(View.VISIBLE);
                    addMusicButton.setVisibility(View.GONE);
                } else {
                    addMusicButton.setVisibility(View.VISIBLE);
                    hintText.setVisibility(View.GONE);

                }
            } else {
                hintText.setText(R.string.info_hint_no_songs);
                addMusicButton.setVisibility(View.GONE);
                hintText.setVisibility(View.VISIBLE);
            }
        } else {
            addMusicButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
            int index = 0;
            // Old targets are dropped before the new requests start, so only the current list's
            // images keep references.
            albumTargets.clear();
            //不加载avatar图
            for (int i = 0, len = musicList.size(); i < len && index < albumImages.length; i++) {
                if (!TextUtils.isEmpty(musicList.get(i).getAlbumUrl()) && !musicList.get(i).getAlbumUrl().equals("null") && !musicList.get(i).getAlbumUrl().contains("avatar")) {
                    // Captured per iteration, so each target writes into its own slot; a failed
                    // load leaves that slot unchanged.
                    ImageView albumImage = albumImages[index];
                    Target target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            albumImage.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onBitmapFailed(Drawable drawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable drawable) {

                        }
                    };
                    albumTargets.add(target);
                    ImageLoader.loadImage(this, musicList.get(i), R.drawable.music_default, target);
                    index++;
                }


            }
            // Slots from index upward get the default drawable: with two images loaded only slot 2
            // is reset, and with none all three are.
            for (int i = albumImages.length - 1; i >= 0; i--) {
                if (i >= index)
                    albumImages[i].setImageDrawable(getResources().getDrawable(R.drawable.music_default));
            }
        }
    }

    /**
     * Queries the artist's songs on the io scheduler and delivers them on the main thread; an
     * error shows an empty list. The returned Disposable is ignored, which the CheckResult
     * suppression covers.
     */
    @SuppressLint("CheckResult")
    private void loadArtistSongs() {
        MusicQuery.getMusicByArtistId(this, artistId).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<List<MusicInfo>>() {
                              @Override
                              public void accept(List<MusicInfo> musicInfoList) throws Exception {
                                  showMusicList(musicInfoList);
                              }
                          },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                showMusicList(new ArrayList<MusicInfo>());
                            }
                        });
    }

    /**
     * Same flow as loadArtistSongs, keyed by albumId.
     */
    @SuppressLint("CheckResult")
    private void loadAlbumSongs() {
        MusicQuery.getMusicByAlbumId(this, albumId).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<List<MusicInfo>>() {
                              @Override
                              public void accept(List<MusicInfo> musicInfoList) throws Exception {
                                  showMusicList(musicInfoList);
                              }
                          },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                showMusicList(new ArrayList<MusicInfo>());
                            }
                        });
    }

    /**
     * Chooses the source by playlist type: 0 uses PlaylistDetailQuery, 1 FavouriteMusicRepository,
     * 2 RecentMusicQuery and 3 MusicRecentPlayedQuery. Type 7 is fetched through a KeyProvider
     * callback with a loader and a retry. Any other type loads nothing.
     */
    private void loadPlaylistSongs() {
        switch (playlistCategory.getPlaylistType()) {
            case 0:
                FlurryAgent.logEvent("Playlist- 进入自定义歌单");
                // Only types 0 and 1 force the more button visible here; the other types leave it
                // as laid out.
                moreButton.setVisibility(View.VISIBLE);
                PlaylistDetailQuery.getMusicPlaylistDetailByPlaylistId(this, playlistCategory).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<List<MusicInfo>>() {
                                      @Override
                                      public void accept(List<MusicInfo> musicInfoList) throws Exception {
                                          showMusicList(musicInfoList);
                                      }
                                  },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        showMusicList(new ArrayList<MusicInfo>());
                                    }
                                });
                break;
            case 1:
                FlurryAgent.logEvent("Playlist- 进入收藏");
                moreButton.setVisibility(View.VISIBLE);
                FavouriteMusicRepository.getAllFavouriteMusic(this).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<List<MusicInfo>>() {
                                      @Override
                                      public void accept(List<MusicInfo> musicInfoList) throws Exception {
                                          showMusicList(musicInfoList);
                                      }
                                  },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        showMusicList(new ArrayList<MusicInfo>());
                                    }
                                });
                break;
            case 2:
                FlurryAgent.logEvent("Playlist- 进入最近添加");
                RecentMusicQuery.getAllMusicRecentAdd(this).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<List<MusicInfo>>() {
                                      @Override
                                      public void accept(List<MusicInfo> musicInfoList) throws Exception {
                                          showMusicList(musicInfoList);
                                      }
                                  },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        showMusicList(new ArrayList<MusicInfo>());
                                    }
                                });
                break;
            case 3:
                FlurryAgent.logEvent("Playlist- 进入最近播放");
                MusicRecentPlayedQuery.getAllMusicRecentPlayed(this).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<List<MusicInfo>>() {
                                      @Override
                                      public void accept(List<MusicInfo> musicInfos) throws Exception {
                                          showMusicList(musicInfos);
                                      }
                                  },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        showMusicList(new ArrayList<MusicInfo>());
                                    }
                                });
                break;
            case 7:

                // While the network fetch runs, the loader takes the place of the hint and the add
                // button.
                loadingView.setVisibility(View.VISIBLE);
                loadingView.setState(1);
                hintText.setVisibility(View.GONE);
                addMusicButton.setVisibility(View.GONE);

                KeyProvider.getPlaylistItemList(playlistCategory.getPlaylistName(), "", playlistCategory.getYoutubePlaylistId(), new KeyProvider.PlaylistFetchCallback() {
                    @Override
                    public void onSuccess(final List<MusicInfo> songs) {
                        // The callback results touch views, so they are posted to the UI thread
                        // first.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMusicList(songs);
                                loadingView.setState(2);
                                loadingView.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setState(2);
                                loadingView.setVisibility(View.GONE);
                                // A failure shows the network hint and turns the add button into a
                                // reload button.
                                hintText.setText(R.string.toast_check_network);
                                hintText.setVisibility(View.VISIBLE);
                                addMusicButton.setVisibility(View.VISIBLE);
                                addMusicButton.setText(R.string.playlist_reload);
                                // This replaces the activity's own listener on the button, so from
                                // now on a tap reruns loadDataByType instead of opening song
                                // selection.
                                addMusicButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadDataByType();
                                    }
                                });
                            }
                        });
                    }
                });
                break;
        }
    }

    // 从选择/管理歌曲页面返回后重新加载列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 is the request code for both the select and manage screens started in onClick; the
        // list is reloaded whatever the result code is.
        switch (requestCode) {
            case 2001:
                loadDataByType();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When LifecycleTracker.isLessOne() is true, the main screen is opened before finishing;
        // finish runs in both cases.
        if (LifecycleTracker.getInstance().isLessOne()) {
            ActivityNavigator.toMain(this, true);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more: {
                FlurryAgent.logEvent("Playlist详情-点击菜单");
                List<MenuItemBean> itemData = new ArrayList<>();
                // The add entry always appears, while manage is offered only when the list has
                // songs.
                itemData.add(new MenuItemBean(R.string.dialog_menu_add, R.string.icon_playlist_create, 0));
                if(musicList.size() > 0) {
                    itemData.add(new MenuItemBean(R.string.dialog_menu_manage, R.string.icon_playlist_manager, 0));
                }
                MusicMenuDialogFragment dialog = new MusicMenuDialogFragment();
                dialog.setData(itemData, new MusicMenuDialogFragment.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemId) {
                        // Item ids 0 and 1 match the entries built above. Both screens get the
                        // current list and playlist and return with 2001, which triggers a reload.
                        switch (itemId) {
                            case 0: {
                                startActivityForResult(ActivityNavigator.getToSelectMusicActivityIntent(MusicListDetailActivity.this, musicList, playlistCategory), 2001);
                                FlurryAgent.logEvent("Playlist详情-菜单-add");
                                break;
                            }
                            case 1: {
                                FlurryAgent.logEvent("Playlist详情-菜单-manage");
                                startActivityForResult(ActivityNavigator.getToManageMusicActivityIntent(MusicListDetailActivity.this, musicList, playlistCategory), 2001);

                                break;
                            }
                        }
                        // The dialog is dismissed after any item, including ids with no case.
                        dialog.dismiss();
                    }
                });
                dialog.show(getFragmentManager(), getClass().getName());
                break;
            }
            case R.id.btn_add_music: {
                // The add button on an empty playlist opens the same selection screen as the
                // menu's add entry.
                startActivityForResult(ActivityNavigator.getToSelectMusicActivityIntent(this, musicList, playlistCategory), 2001);
                break;
            }
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter exists only after the first load; once it does, its play marks are refreshed
        // each time the screen resumes.
        if (musicAdapter != null) {
            musicAdapter.refreshPlayLocationState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadDataEvent downloadDataEvent) {
        // A download change only redraws the download marks; the list itself is not reloaded.
        if (musicAdapter != null) {
            musicAdapter.refreshDownloadState();
        }
    }

    @Override
    public void onHeaderClick(Object obj) {
        // Logs an event for the list type, then plays all of musicList from index 0 under
        // sourceType. The PLAY_LIST case runs on into default, which only breaks.
        switch (dataType) {

            case ARTIST:
                FlurryAgent.logEvent("Artists-随机播放");
                break;
            case ALBUM:
                FlurryAgent.logEvent("Albums-随机播放");
                break;
            case PLAY_LIST:
                if (playlistCategory.getPlaylistType() == 7) {
                    EventTracker.logevent("youtube 导入歌单-播放");
                    FlurryAgent.logEvent("youtube 导入歌单-播放");
                }
                FlurryAgent.logEvent("Playlist详情-随机播放列表");
            default:
                break;
        }
        // An empty sourceType, as for a PLAY_LIST launch with no playlist object, means nothing
        // plays.
        if (!TextUtils.isEmpty(sourceType)) {
            PlayerController.getInstance().play(this, musicList, 0, sourceType);
        }
    }

    @Override
    public void onItemClick(View v, int position, Object obj) {
        switch (dataType) {
            case ARTIST:
                FlurryAgent.logEvent("Artists-点击直接播放");
                break;
            case ALBUM:
                FlurryAgent.logEvent("Albums-点击直接播放");
                break;
            case PLAY_LIST:
                if (playlistCategory.getPlaylistType() == 7) {
                    EventTracker.logevent("youtube 导入歌单-播放");
                    FlurryAgent.logEvent("youtube 导入歌单-播放");
                }
                FlurryAgent.logEvent("Playlist详情-点击直接播放");
            default:
                break;
        }
        // Remembered so that a later delete event removes this row.
        playingPosition = position;
        // The adapter supplies the list as obj; playback starts from that list at position, not
        // from musicList.
        List<MusicInfo> list = (List<MusicInfo>) obj;
        PlayerController.getInstance().play(this, list, position, sourceType);
    }

    @Override
    public void onMusicMenu(int position, Object obj) {
        // Also remembered for the delete handler. Playlists get a menu that is given the playlist,
        // while other types get the general song menu.
        playingPosition = position;
        if (dataType == DataType.PLAY_LIST) {
            MusicMenuUtil.showMusicMenuByPlaylistDetail(getFragmentManager(), (MusicInfo) obj, playlistCategory);
        } else {
            MusicMenuUtil.showMusicMenu(getFragmentManager(), (MusicInfo) obj);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDeleteUpdateEvent(TypeHolder holder) {
        // Type 0 marks a deletion. The row at playingPosition is removed only if it is still in
        // range and the adapter exists; for example, playingPosition 5 with four songs removes
        // nothing.
        if (holder.getType() == 0) {
            if (musicList != null && playingPosition != -1 && musicList.size() > playingPosition) {
                if (musicAdapter != null) {
                    musicList.remove(playingPosition);
                    updatePlaylistCategory();
                    musicAdapter.notifyDataSetChanged();
                }
            }
            // Playlists refresh their empty state through updatePlaylistCategory, which calls
            // updateSongsState only when the count or cover changed; the other types refresh here
            // directly.
            if (dataType != DataType.PLAY_LIST) {
                updateSongsState();
            }
            // The download lists post their new size as a MusicCount event.
            if (dataType == DataType.DOWNLOAD || dataType == DataType.TOADY_DOWNLOAD) {
                // 抛出事件更新 countUpdate
                EventBus.getDefault().post(new MusicCount(musicList.size()));
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlayRemoved(DataHolder dataHolder) {
        // Removes the first song whose data equals the event's data. An empty data string, no
        // match, or no adapter yet leaves the list unchanged.
        String data = dataHolder.getData();
        if (!TextUtils.isEmpty(data)) {
            int index = -1;
            for (int i = 0; i < musicList.size(); i++) {
                if (musicList.get(i).getData().equals(data)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                if (musicAdapter != null) {
                    musicList.remove(index);
                    musicAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlaylistUpdateEvent(MusicListResult result) {
        // Any playlist change reloads the whole list for the intent's type.
        loadDataByType();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlayStatusEvent(StateInit event) {
        // On init the adapter takes the player's current song. State 4 clears the playing song,
        // and any other state redraws only the adapter's current playing row.
        if (event.isInit()) {
            if (musicAdapter != null) {
                musicAdapter.setMusicPlayInfo(PlayerManager.getInstance().getMusicPlayMessage().getCurrentPlayMusicInfo());
            }
        } else {
            switch (event.getState()) {
                case 4:
                    if (musicAdapter != null) {
                        musicAdapter.setMusicPlayInfo(null);
                    }
                    break;
                default:
                    if (musicAdapter != null) {
                        musicAdapter.notifyItemChanged(musicAdapter.getCurrentPlayItemPosition());
                    }
                    break;
            }
        }
    }

    //歌单图片和数量要根据音乐列表刷新
    public void updatePlaylistCategory() {
        // Only PLAY_LIST lists are synced. The cover becomes the first song's album URL (empty if
        // that is null or there are no songs), and the count becomes the list size. When either
        // differs from the stored playlist (say, a stored count of 5 against 4 songs now), the
        // screen state is refreshed and the playlist is saved through PlaylistManager.
        if (dataType == DataType.PLAY_LIST && musicList != null) {
            int musicCount = musicList.size();
            if (musicCount > 0) {
                coverPicUrl = musicList.get(0).getAlbumUrl() == null ? "" : musicList.get(0).getAlbumUrl();
            } else {
                musicCount = 0;
                coverPicUrl = "";
            }
            String oldCoverUrl = playlistCategory.getPlaylistCoverPicPath();
            // A null or empty stored cover is compared as an empty string, so an empty list with
            // no stored cover causes no save.
            oldCoverUrl = TextUtils.isEmpty(oldCoverUrl) ? "" : oldCoverUrl;
            if (playlistCategory.getMusicCount() != musicCount || !oldCoverUrl.equals(coverPicUrl)) {

                updateSongsState();
                playlistCategory.setPlaylistCoverPicPath(coverPicUrl);
                playlistCategory.setMusicCount(musicCount);
                PlaylistManager.updatePlaylistCategory(this, playlistCategory);
            }
        }
    }

    /**
     * Which list the screen shows. It is passed as a Serializable intent extra and switched on in
     * loadDataByType, updateSongsState and the click handlers.
     */
    public enum DataType implements Serializable {
        PLAY_LIST, ARTIST, ALBUM, DOWNLOAD, TOADY_DOWNLOAD
    }
}
