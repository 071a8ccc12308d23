/*
 * Wraps local-music database updates in RxJava Observables: a full device scan, recording one
 * downloaded track, and adding a track from a media Uri, plus a plain synchronous delete by path.
 * The scan and Uri methods hand the work to LocalMusicScanner and relay what it reports. The
 * download method first looks the track up by its absolute file path. When a row exists it only
 * refreshes that album's picture URL; otherwise it has LocalMusicScanner.handlerResult produce
 * entities and stores them with updateMusicDb. Each Observable does its work when subscribed, on
 * the subscribing thread unless the caller sets a scheduler.
 */
package free.tube.music.player.cloud.downloader.database;

import android.content.Context;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.AlbumInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.ArtistInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.FolderInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.LocalMusicInfo;
import free.tube.music.player.cloud.downloader.greendao.gen.AlbumInfoDao;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.LocalMusicInfoDao;
import free.tube.music.player.cloud.downloader.music.LocalMusicScanner;
import free.tube.music.player.cloud.downloader.remote.Pair;
import free.tube.music.player.cloud.downloader.remote.QuadTuple;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicUpdater {
    /**
     * Emits a QuadTuple whose first value is a status flag. After scanLocalMusic returns it emits
     * 0 with three null lists. When the scanner calls scanFinish it emits 1 with the added,
     * deleted and modified lists, then completes. Subscribers must check the flag before reading
     * the lists, because the 0 emission carries nulls.
     */
    public static Observable<QuadTuple<Integer, List<LocalMusicInfo>, List<LocalMusicInfo>, List<Pair<String, String>>>> updateLocalMusic(final Context context) {
        return Observable.create(new ObservableOnSubscribe<QuadTuple<Integer, List<LocalMusicInfo>, List<LocalMusicInfo>, List<Pair<String, String>>>>() {
            @Override
            public void subscribe(final ObservableEmitter<QuadTuple<Integer, List<LocalMusicInfo>, List<LocalMusicInfo>, List<Pair<String, String>>>> emitter) throws Exception {
                LocalMusicScanner.scanLocalMusic(context, new LocalMusicScanner.ScanListener() {
                    @Override
                    public void scanFinish(List<LocalMusicInfo> musicAddInfoList, List<LocalMusicInfo> musicDeleteInfoList, List<Pair<String, String>> musicModifyInfoList) {
                        emitter.onNext(new QuadTuple<>(1, musicAddInfoList, musicDeleteInfoList, musicModifyInfoList));
                        emitter.onComplete();
                    }
                });
                emitter.onNext(new QuadTuple<>(0, null, null, null));
            }
        });
    }

    /**
     * Unlike the other methods here, this runs at once on the calling thread and returns nothing;
     * it passes the path list straight to LocalMusicScanner.deleteLocalMusic.
     */
    public static void updateLocalMusicByDelete(final Context context, final List<String> deletePathList) {
        LocalMusicScanner.deleteLocalMusic(context, deletePathList);
    }

    /**
     * If a LocalMusicInfo row already has this download's path as its Data, only the linked
     * album's picture URL is replaced and the stream completes without emitting. Otherwise the
     * track is stored and the new LocalMusicInfo is emitted.
     */
    public static Observable<LocalMusicInfo> updateLocalMusicByDownload(final MusicInfo music) {
        return Observable.create(new ObservableOnSubscribe<LocalMusicInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<LocalMusicInfo> emitter) throws Exception {
                // Stays true unless a matching row is found, so a missing Context or DaoSession
                // falls through to the insert path instead of skipping it.
                boolean isInsertMusic = true;

                Context context = ApplicationEx.getInstance().getApplicationContext();
                String musicTitle = music.getTitle();
                String absolutePath = music.getDownloadMusicAbsolutePtah();
                long duration = music.getDuration();
                long fileSize = music.getSize();
                final String albumUrl = music.getAlbumUrl();
                String artistName = music.getArtistName();
                String albumName = music.getAlbumName();
                // The folder is everything before the last slash, e.g. /sdcard/Music/a.mp3 gives
                // /sdcard/Music. A path with no slash makes lastIndexOf return -1 and substring
                // throw, and Observable.create hands that to the subscriber as onError.
                String folderPath = absolutePath.substring(0, absolutePath.lastIndexOf("/"));

                if (context != null) {
                    DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
                    if (daoSession != null) {
                        // Only the first row is used if several share the same path.
                        List<LocalMusicInfo> sameLocalMusicInfoList = daoSession.getLocalMusicInfoDao().queryBuilder().where(LocalMusicInfoDao.Properties.Data.eq(absolutePath)).build().list();
                        if (sameLocalMusicInfoList.size() > 0) {
                            isInsertMusic = false;
                            LocalMusicInfo localMusicInfo = sameLocalMusicInfoList.get(0);
                            AlbumInfoDao albumInfoDao = daoSession.getAlbumInfoDao();
                            // The album is found through the existing track's album id, so the new
                            // URL goes to the album that row already points to.
                            List<AlbumInfo> albumInfoList = albumInfoDao.queryBuilder().where(AlbumInfoDao.Properties.AlbumId.eq(localMusicInfo.getAlbumId())).build().list();
                            if (albumInfoList.size() > 0) {
                                AlbumInfo albumInfo = albumInfoList.get(0);
                                albumInfo.setAlbumPicUrl(albumUrl);
                                // Writes the changed album back in its own transaction, replacing
                                // the stored row with the same key.
                                albumInfoDao.insertOrReplaceInTx(albumInfo);
                            }
                            emitter.onComplete();
                        }
                    }
                }

                if (isInsertMusic) {
                    // handlerResult takes the download's fields and hands the resulting track,
                    // artist, album and folder entities to foreach. cleanAllData and complete do
                    // nothing here because only this single track is handled.
                    LocalMusicScanner.handlerResult(ApplicationEx.getInstance().getApplicationContext(), -2L, musicTitle, artistName, albumName, absolutePath, folderPath, duration, fileSize, -1L, albumUrl, true, new LocalMusicScanner.MusicScanCallback() {
                        @Override
                        public void cleanAllData() {

                        }

                        @Override
                        public boolean filter(String displayName) {
                            // Uses LocalMusicScanner.filterAudio, the scanner's own display-name
                            // check.
                            return LocalMusicScanner.filterAudio(displayName);
                        }

                        @Override
                        public void foreach(final LocalMusicInfo localMusicInfo, final ArtistInfo artistInfo, final AlbumInfo albumInfo, final FolderInfo folderInfo) {
                            // Each entity is wrapped in a one-element list, with null arguments in
                            // between. updateMusicDb is called before onNext, so the track is
                            // emitted only after the write call returns.
                            LocalMusicScanner.updateMusicDb(ApplicationEx.getInstance().getApplicationContext(), null, new ArrayList<LocalMusicInfo>() {
                                {
                                    add(localMusicInfo);
                                }
                            }, null, new ArrayList<ArtistInfo>() {
                                {
                                    add(artistInfo);
                                }
                            }, null, new ArrayList<AlbumInfo>() {
                                {
                                    add(albumInfo);
                                }
                            }, null, new ArrayList<FolderInfo>() {
                                {
                                    add(folderInfo);
                                }
                            }, null);
                            emitter.onNext(localMusicInfo);
                        }

                        @Override
                        public void complete() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Emits the Integer and MusicInfo pair from LocalMusicScanner.addLocalMusic once, then
     * completes. An exception thrown there reaches the subscriber as onError.
     */
    public static Observable<Pair<Integer, MusicInfo>> updateLocalMusicByUri(final Context context, final Uri mediaUri) {
        return Observable.create(new ObservableOnSubscribe<Pair<Integer, MusicInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<Integer, MusicInfo>> emitter) throws Exception {
                emitter.onNext(LocalMusicScanner.addLocalMusic(context, mediaUri));
                emitter.onComplete();
            }
        });
    }
}
