/*
 * Lets the user pick where songs passed in the launching intent should go: the list offers only
 * user playlists (type 0) and favourites (type 1), loaded off the main thread by loadData. Tapping
 * a row stores it in selectedPlaylist. Then addSongsFromIntent reads the source type and payload
 * extras, turns them into a song list, either directly or through an Rx query, and hands that list
 * to addSongsToTarget, which writes through PlaylistManager. The toast and finish() run right
 * after the tap, so songs from queried sources are added when the query completes. A
 * MusicListResult event reloads the list.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.adapter.PlaylistPickerAdapter;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database.FavouriteMusicRepository;
import free.tube.music.player.cloud.downloader.database.MusicQuery;
import free.tube.music.player.cloud.downloader.database.MusicRecentPlayedQuery;
import free.tube.music.player.cloud.downloader.database.PlaylistCategoryQuery;
import free.tube.music.player.cloud.downloader.database.PlaylistDetailQuery;
import free.tube.music.player.cloud.downloader.database.RecentMusicQuery;
import free.tube.music.player.cloud.downloader.database2.PlaylistManager;
import free.tube.music.player.cloud.downloader.event.MusicListResult;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;
import free.tube.music.player.cloud.downloader.helper.DialogFactory;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddMusicToPlaylistActivity
        extends BaseActivity
        implements View.OnClickListener {

    private TextView titleView;
    private ListView listView;

    /**
     * Built over the playlists instance below, so loadData edits that same list in place and then
     * notifies the adapter.
     */
    private PlaylistPickerAdapter adapter;

    private List<MusicPlaylistCategory> playlists;
    /**
     * Set only by a row tap; addSongsToTarget reads it, so it must be assigned before any song
     * source is resolved.
     */
    private MusicPlaylistCategory selectedPlaylist;

    /**
     * Finds the songs of a source playlist by its type: 0 reads the playlist's detail rows, 1
     * reads all favourites, 2 uses RecentMusicQuery and 3 the recently played query; any other
     * type loads nothing. Each query runs on the io scheduler and delivers on the main thread. A
     * failure goes to an empty consumer, so nothing is added and nothing is shown.
     */
    private void loadPlaylistSongs(MusicPlaylistCategory playlist) {
        switch(playlist.getPlaylistType()) {
            case 0: {
                PlaylistDetailQuery.getMusicPlaylistDetailByPlaylistId(this,
                        playlist)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<MusicInfo>>() {
                            @Override
                            public void accept(List<MusicInfo> musicInfos) throws Exception {
                                addSongsToTarget(musicInfos);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
                break;
            }
            case 1: {
                FavouriteMusicRepository.getAllFavouriteMusic(this).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<MusicInfo>>() {
                            @Override
                            public void accept(List<MusicInfo> musicInfos) throws Exception {
                                addSongsToTarget(musicInfos);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
                break;
            }
            case 2: {
                RecentMusicQuery.getAllMusicRecentAdd(this)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<MusicInfo>>() {
                            @Override
                            public void accept(List<MusicInfo> musicInfos) throws Exception {
                                addSongsToTarget(musicInfos);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
                break;
            }
            case 3: {
                MusicRecentPlayedQuery.getAllMusicRecentPlayed(this)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<MusicInfo>>() {
                            @Override
                            public void accept(List<MusicInfo> musicInfos) throws Exception {
                                addSongsToTarget(musicInfos);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
                break;
            }
        }
    }

    /**
     * Writes to favourites for type 1 and to the selected playlist for type 0; other types are
     * ignored, which a tapped row cannot produce because loadData keeps only types 0 and 1.
     */
    private void addSongsToTarget(List<MusicInfo> songList) {
        if (selectedPlaylist.getPlaylistType() == 1) {
            PlaylistManager.addMusicToFavourite(this, songList);
        } else if (selectedPlaylist.getPlaylistType() == 0) {
            PlaylistManager.addMusicToPlaylist(this, selectedPlaylist, songList);
        }
    }

    private void findViews() {
        // Both views must be bound before initViews(), which sets the adapter and the title on
        // them.
        titleView = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.list_view);
    }

    /**
     * The empty list and the adapter are connected before loadData starts, so its callback only
     * has to refill the list and notify.
     */
    private void initViews() {
        playlists = new ArrayList<>();
        adapter = new PlaylistPickerAdapter(this, playlists);
        listView.setAdapter(adapter);

        loadData();

        titleView.setText(R.string.my_library_play_list);
    }

    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.create_list).setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes playlists directly, which matches the adapter's rows
                // because both use the same list.
                selectedPlaylist = playlists.get(position);
                addSongsFromIntent();
                // The toast and finish() follow at once; for the PLAYLIST, ARTIST, ALBUM and
                // FOLDER_ROOT sources the songs are only added later, when the query's callback
                // fires.
                ToastUtils.showToast(AddMusicToPlaylistActivity.this,
                        R.string.playlist_add_to_playlist);
                finish();
            }
        });
    }

    /**
     * Queries every playlist category on the io scheduler and refills the list on the main thread;
     * it runs at startup and again on each MusicListResult event.
     */
    @SuppressLint("CheckResult")
    private void loadData() {
        PlaylistCategoryQuery.getAllMusicPlayListCategory(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicPlaylistCategory>>() {
                    @Override
                    public void accept(List<MusicPlaylistCategory> musicPlaylistCategories)
                            throws Exception {
                        // Cleared first so a reload replaces the rows instead of appending to
                        // them; e.g. three categories of types 0, 1 and 2 leave two rows.
                        playlists.clear();
                        for (MusicPlaylistCategory category : musicPlaylistCategories) {
                            // only user playlists (0) and favourites (1) can receive songs
                            if (category.getPlaylistType() == 0
                                    || category.getPlaylistType() == 1) {
                                playlists.add(category);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // With no user playlist or favourites to offer, the activity closes
                        // itself.
                        if (playlists.size() == 0) {
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the list keeps whatever it held before, and the adapter is
                        // refreshed anyway.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Both extras come from the launching intent: "add_music_to_playlist_data_type" holds a
     * PlaylistSourceType, and "add_music_to_playlist_data_obj" holds a payload whose type depends
     * on that value. Without the type extra, nothing is added.
     */
    private void addSongsFromIntent() {
        PlaylistSourceType dataType = (PlaylistSourceType) getIntent().getSerializableExtra(
                "add_music_to_playlist_data_type");
        if (dataType != null) {
            switch (dataType) {
                case MUSIC_INFO_LIST: {
                    // The payload is cast to ArrayList, so a MUSIC_INFO_LIST sender must put an
                    // ArrayList of MusicInfo; a missing payload is passed on as null.
                    List<MusicInfo> songList = (ArrayList<MusicInfo>) getIntent()
                            .getSerializableExtra("add_music_to_playlist_data_obj");
                    addSongsToTarget(songList);
                    break;
                }
                case MUSIC_INFO: {
                    final MusicInfo songInfo = (MusicInfo) getIntent()
                            .getSerializableExtra("add_music_to_playlist_data_obj");
                    // Wraps the single song in a one-element list, using an anonymous ArrayList
                    // subclass with an instance initializer, so addSongsToTarget handles both
                    // cases the same way.
                    addSongsToTarget(new ArrayList<MusicInfo>() {{ add(songInfo); }});
                    break;
                }
                case PLAYLIST: {
                    MusicPlaylistCategory playlist = getIntent().getParcelableExtra(
                            "add_music_to_playlist_data_obj");
                    // A missing parcelable playlist is skipped without any message.
                    if (playlist != null) {
                        loadPlaylistSongs(playlist);
                    }
                    break;
                }
                case ARTIST: {
                    // Artist and album ids are read as longs that default to -1 when the extra is
                    // absent, and that value goes to the query unchanged.
                    long artistId = getIntent().getLongExtra(
                            "add_music_to_playlist_data_obj", -1);
                    MusicQuery.getMusicByArtistId(this, artistId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<MusicInfo>>() {
                                @Override
                                public void accept(List<MusicInfo> musicInfos) throws Exception {
                                    addSongsToTarget(musicInfos);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                    break;
                }
                case ALBUM: {
                    long albumId = getIntent().getLongExtra("add_music_to_playlist_data_obj",
                            -1);
                    MusicQuery.getMusicByAlbumId(this, albumId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<MusicInfo>>() {
                                @Override
                                public void accept(List<MusicInfo> musicInfos) throws Exception {
                                    addSongsToTarget(musicInfos);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                    break;
                }
                case FOLDER_ROOT: {
                    // The folder payload is a plain string, passed to the query as it is.
                    String folderName = getIntent().getStringExtra(
                            "add_music_to_playlist_data_obj");
                    MusicQuery.getMusicByFolderRoot(this, folderName)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<MusicInfo>>() {
                                @Override
                                public void accept(List<MusicInfo> musicInfos) throws Exception {
                                    addSongsToTarget(musicInfos);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.create_list: {
                // Opens the playlist creation dialog; this list is refreshed only when a
                // MusicListResult event reaches onEvent.
                DialogFactory.showCreateDialog(this, 0);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music_to_playlist);
        DateUtils.translucentStatusBar(this);
        findViews();
        initViews();
        // registerEvent comes before setListeners, so the reload event is already wired by the
        // time the user can tap anything.
        registerEvent();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // The counterpart of registerEvent in onCreate, so onEvent stops calling loadData once the
        // activity is destroyed.
        unregisterEvent();
        super.onDestroy();
    }

    /**
     * Runs on the main thread and only for events posted while registered, since it is not sticky;
     * each event queries the playlist categories again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onEvent(MusicListResult result) {
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Values sent in the "add_music_to_playlist_data_type" extra; each value decides which payload
     * type addSongsFromIntent reads.
     */
    public enum PlaylistSourceType implements Serializable {
        PLAYLIST, ARTIST, ALBUM, FOLDER_ROOT, MUSIC_INFO, MUSIC_INFO_LIST
    }
}
