/*
 * Loads songs by album, artist, folder, playlist or favourites, or takes a single song, and hands
 * them to PlayQueueController to play now, insert next or append. Each fetching public method uses
 * one of five query helpers. These run the query on the io scheduler and deliver the list on the
 * Android main thread through a SongsCallback, so queue changes from fetched lists happen on the
 * main thread. The single-song methods run on the caller's thread instead. All three actions go
 * through insertSongs, which differs only in insertType and whether it starts playback. A query
 * error reaches an empty consumer, so on failure no callback runs and the queue is left unchanged.
 */
package free.tube.music.player.cloud.downloader.music;

import android.annotation.SuppressLint;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database.FavouriteMusicRepository;
import free.tube.music.player.cloud.downloader.database.MusicQuery;
import free.tube.music.player.cloud.downloader.database.PlaylistDetailQuery;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;
import free.tube.music.player.cloud.downloader.music.utils.MusicPlayStatusUtil;
import free.tube.music.player.cloud.downloader.remote.Pair;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PlaylistPlayer {

    /**
     * Receives the fetched list once it reaches the main thread; only anonymous classes in this
     * class implement it.
     */
    private interface SongsCallback {
        void getData(List<MusicInfo> songs);
    }

    /**
     * The Disposable returned by subscribe is not kept, hence the suppressed CheckResult warning;
     * the same pattern repeats in the four helpers below.
     */
    @SuppressLint("CheckResult")
    private void fetchByArtistId(final long artistId, final SongsCallback callback) {
        MusicQuery.getMusicByArtistId(ApplicationEx.getInstance(), artistId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> songs) throws Exception {
                        if (callback != null) {
                            callback.getData(songs);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // An error ends here with no callback and no message, so the caller never
                    // learns that the fetch failed.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @SuppressLint("CheckResult")
    private void fetchByPlaylistId(final MusicPlaylistCategory playlistCategory, final SongsCallback callback) {
        PlaylistDetailQuery.getMusicPlaylistDetailByPlaylistId(ApplicationEx.getInstance(), playlistCategory)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> songs) throws Exception {
                        if (callback != null) {
                            callback.getData(songs);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @SuppressLint("CheckResult")
    private void fetchFavourites(final SongsCallback callback) {
        FavouriteMusicRepository
                .getAllFavouriteMusic(ApplicationEx.getInstance())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> songs) throws Exception {
                        if (callback != null) {
                            callback.getData(songs);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @SuppressLint("CheckResult")
    private void fetchByFolderRoot(String currentPath, final SongsCallback callback) {
        MusicQuery.getMusicByFolderRoot(ApplicationEx.getInstance(), currentPath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> songs) throws Exception {
                        if (callback != null) {
                            callback.getData(songs);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @SuppressLint("CheckResult")
    private void fetchByAlbumId(final long albumId, final SongsCallback callback) {
        MusicQuery.getMusicByAlbumId(ApplicationEx.getInstance(), albumId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> songs) throws Exception {
                        if (callback != null) {
                            callback.getData(songs);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Plays at once: it uses the same insertType 0 as insertNext but with playNow true.
     */
    private void playSongs(List<MusicInfo> songs, int openType) {
        insertSongs(songs, openType, 0, true);
    }

    /**
     * Same insertType as playSongs, but the player is never called, so the songs only enter the
     * queue.
     */
    private void insertNext(List<MusicInfo> songs, int openType) {
        insertSongs(songs, openType, 0, false);
    }

    /**
     * insertType 1 is the only difference from insertNext; playback state is left as it is.
     */
    private void appendSongs(List<MusicInfo> songs, int openType) {
        insertSongs(songs, openType, 1, false);
    }

    private void insertSongs(List<MusicInfo> songs, int openType, int insertType, boolean playNow) {
        // A null or empty list returns before any controller is made, so an empty album or folder
        // changes nothing.
        if (songs != null && songs.size() > 0) {
            PlayQueueController c = new PlayQueueController();
            // result.second is cast to Boolean and unboxed, so a null or non-Boolean value there
            // throws.
            Pair result = c.addMusicToQueue(songs, openType, insertType);

            if (playNow) {
                // If second is false, next() is called; if it is true and nothing is playing,
                // playOrPause() starts playback; if it is true and music is already playing, no
                // player call is made.
                if (!(Boolean) result.second) {
                    PlayerController.getInstance().next();
                } else if (!MusicPlayStatusUtil.isMusicPlaying()) {
                    PlayerController.getInstance().playOrPause();
                }
            }
        }
    }

    public void playByAlbumId(long albumId) {
        this.fetchByAlbumId(albumId, new SongsCallback() {
            @Override
            public void getData(List<MusicInfo> songs) {
                PlaylistPlayer.this.playSongs(songs, 0);
            }
        });
    }

    public void playByArtistId(long artistId) {
        this.fetchByArtistId(artistId, new SongsCallback() {
            @Override
            public void getData(List<MusicInfo> songs) {
                PlaylistPlayer.this.playSongs(songs, 0);
            }
        });
    }

    public void playByFavourite() {
        this.fetchFavourites(new SongsCallback() {
            @Override
            public void getData(List<MusicInfo> songs) {
                // Favourites, playlists and single songs pass openType 2, while album, artist and
                // folder pass 0; the value goes unchanged to addMusicToQueue.
                PlaylistPlayer.this.playSongs(songs, 2);
            }
        });
    }

    public void playByFolderRoot(String folderRoot) {
        this.fetchByFolderRoot(folderRoot, new SongsCallback() {
            @Override
            public void getData(List<MusicInfo> songs) {
                PlaylistPlayer.this.playSongs(songs, 0);
            }
        });
    }

    public void playByMusicInfo(MusicInfo song) {
        // Double-brace initialization makes an anonymous ArrayList subclass holding this one song;
        // a null song still gives a one-element list, so the size check in insertSongs passes.
        final List<MusicInfo> songs = new ArrayList<MusicInfo>() {{
            add(song);
        }};

        this.playSongs(songs, 2);
    }

    public void playByPlaylistId(MusicPlaylistCategory playlistCategory) {
        this.fetchByPlaylistId(playlistCategory, new SongsCallback() {
            @Override
            public void getData(List<MusicInfo> songs) {
                PlaylistPlayer.this.playSongs(songs, 2);
            }
        });
    }

    /**
     * The playNext methods mirror the play methods with the same openType values, but they call
     * insertNext, so nothing starts playing.
     */
    public void playNextByAlbumId(long albumId) {
        this.fetchByAlbumId(albumId, new SongsCallback() {
            @Override
            public void getData(List<MusicInfo> songs) {
                PlaylistPlayer.this.insertNext(songs, 0);
            }
        });
    }

    public void playNextByArtistId(long artistId) {
        this.fetchByArtistId(artistId, new SongsCallback() {
            @Override
            public void getData(List<MusicInfo> songs) {
                PlaylistPlayer.this.insertNext(songs, 0);
            }
        });
    }

    public void playNextByFavourite() {
        this.fetchFavourites(new SongsCallback() {
            @Override
            public void getData(List<MusicInfo> songs) {
                PlaylistPlayer.this.insertNext(songs, 2);
            }
        });
    }

    public void playNextByFolderRoot(String folderRoot) {
        this.fetchByFolderRoot(folderRoot, new SongsCallback() {
            @Override
            public void getData(List<MusicInfo> songs) {
                PlaylistPlayer.this.insertNext(songs, 0);
            }
        });
    }

    public void playNextByMusicInfo(MusicInfo song) {
        // Built the same way as in playByMusicInfo and queued at once on the caller's thread, with
        // no fetch.
        final List<MusicInfo> songs = new ArrayList<MusicInfo>() {{
            add(song);
        }};

        this.insertNext(songs, 2);
    }

    public void playNextByPlaylistId(MusicPlaylistCategory playlistCategory) {
        this.fetchByPlaylistId(playlistCategory, new SongsCallback() {
            @Override
            public void getData(List<MusicInfo> songs) {
                PlaylistPlayer.this.insertNext(songs, 2);
            }
        });
    }


    /**
     * The queue methods append with insertType 1 and, like insertNext, never start playback.
     */
    public void queueByAlbumId(long albumId) {
        this.fetchByAlbumId(albumId, new SongsCallback() {
            @Override
            public void getData(List<MusicInfo> songs) {
                PlaylistPlayer.this.appendSongs(songs, 0);
            }
        });
    }

    public void queueByArtistId(long artistId) {
        this.fetchByArtistId(artistId, new SongsCallback() {
            @Override
            public void getData(List<MusicInfo> songs) {
                PlaylistPlayer.this.appendSongs(songs, 0);
            }
        });
    }

    public void queueByFavourite() {
        this.fetchFavourites(new SongsCallback() {
            @Override
            public void getData(List<MusicInfo> songs) {
                PlaylistPlayer.this.appendSongs(songs, 2);
            }
        });
    }

    public void queueByFolderRoot(String folderRoot) {
        this.fetchByFolderRoot(folderRoot, new SongsCallback() {
            @Override
            public void getData(List<MusicInfo> songs) {
                PlaylistPlayer.this.appendSongs(songs, 0);
            }
        });
    }

    public void queueByMusicInfo(MusicInfo song) {
        // Same one-song list as above; it is appended straight away without a query.
        final List<MusicInfo> songs = new ArrayList<MusicInfo>() {{
            add(song);
        }};

        this.appendSongs(songs, 2);
    }

    public void queueByPlaylistId(MusicPlaylistCategory playlistCategory) {
        this.fetchByPlaylistId(playlistCategory, new SongsCallback() {
            @Override
            public void getData(List<MusicInfo> songs) {
                PlaylistPlayer.this.appendSongs(songs, 2);
            }
        });
    }

}
