/*
 * Reads local songs from the database with raw SQL. Every query selects the same fourteen columns
 * from local_music_info, with artist and album names and picture URLs added through LEFT JOINs.
 * Each public getter builds a Cursor for one filter (all songs, album, artist, data, folder,
 * downloads, today's downloads) and passes it to toMusicObservable. That method converts the rows
 * into MusicInfo objects, closes the cursor, sorts the list and emits it once. The cursor is
 * opened when the getter is called, but its rows are read only when the Observable is subscribed.
 * The ...ListId... methods reduce those lists to each song's data string.
 */
package free.tube.music.player.cloud.downloader.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.remote.Pair;
import free.tube.music.player.cloud.downloader.remote.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicQuery {

    /**
     * Package-visible so RecentMusicQuery can reuse it; returns null when no DaoSession is
     * available. The LEFT JOINs keep songs that have no matching album or artist row, leaving
     * those name and URL columns null.
     */
    static Cursor queryAllMusicCursor(Context context) {
        DaoSession sDaoSession = DaoSessionFactory.createDaoSession(context, false);
        StringBuilder sb = new StringBuilder();
        // This column order fixes indexes 0 to 13 read in toMusicObservable, so adding or moving a
        // column here means changing both places.
        String s = sb.append("SELECT local_music_info.music_Id,local_music_info.title,local_music_info.folder_root,local_music_info.data" + ",local_music_info.duration" + ",local_music_info.artist_id" + ",artist_info.artist_name" + ",artist_info.artist_pic_url" + ",artist_info.artist_big_pic_url" + ",local_music_info.album_id" + ",album_info.album_name" + ",album_info.album_pic_url" + ",local_music_info.music_size" + ",local_music_info.source" + " FROM local_music_info" + " LEFT JOIN album_info ON local_music_info.album_id=album_info.album_id" + " LEFT JOIN artist_info ON local_music_info.artist_id=artist_info.artist_id").toString();
        if (sDaoSession != null) return sDaoSession.getDatabase().rawQuery(s, null);
        return null;
    }

    /**
     * Same SELECT as queryAllMusicCursor, narrowed by artist id; the long is appended directly
     * into the SQL text.
     */
    private static Cursor queryMusicCursorByArtistId(Context context, long artistId) {
        DaoSession sDaoSession = DaoSessionFactory.createDaoSession(context, false);
        StringBuilder sb = new StringBuilder();
        String s = sb.append("SELECT local_music_info.music_Id,local_music_info.title,local_music_info.folder_root,local_music_info.data" + ",local_music_info.duration" + ",local_music_info.artist_id" + ",artist_info.artist_name" + ",artist_info.artist_pic_url" + ",artist_info.artist_big_pic_url" + ",local_music_info.album_id" + ",album_info.album_name" + ",album_info.album_pic_url" + ",local_music_info.music_size" + ",local_music_info.source" + " FROM local_music_info" + " LEFT JOIN album_info ON local_music_info.album_id=album_info.album_id" + " LEFT JOIN artist_info ON local_music_info.artist_id=artist_info.artist_id ").append(" where local_music_info.artist_id=").append(artistId).toString();
        if (sDaoSession != null) return sDaoSession.getDatabase().rawQuery(s, null);
        return null;
    }

    /**
     * Filters on folder_root through a bound ? argument. String.valueOf turns a null folderRoot
     * into the text "null", so the bind argument is never null.
     */
    private static Cursor queryMusicCursorByFolderRoot(Context context, String folderRoot) {
        DaoSession sDaoSession = DaoSessionFactory.createDaoSession(context, false);
        StringBuilder sb = new StringBuilder();
        String s = sb.append("SELECT local_music_info.music_Id,local_music_info.title,local_music_info.folder_root,local_music_info.data" + ",local_music_info.duration" + ",local_music_info.artist_id" + ",artist_info.artist_name" + ",artist_info.artist_pic_url" + ",artist_info.artist_big_pic_url" + ",local_music_info.album_id" + ",album_info.album_name" + ",album_info.album_pic_url" + ",local_music_info.music_size" + ",local_music_info.source" + " FROM local_music_info" + " LEFT JOIN album_info ON local_music_info.album_id=album_info.album_id" + " LEFT JOIN artist_info ON local_music_info.artist_id=artist_info.artist_id ").append(" where local_music_info.folder_root=?").toString();
        if (sDaoSession != null) return sDaoSession.getDatabase().rawQuery(s, new String[]{String.valueOf(folderRoot)});
        return null;
    }

    /**
     * The sort flag decides whether the list is ordered with MusicInfo.PINYIN_COMPARATOR. The
     * download flag picks the playlist tag: id "-2" with the download string resource when true,
     * or id "-3" with the local string otherwise. This method owns the cursor and closes it after
     * reading.
     */
    static Observable<List<MusicInfo>> toMusicObservable(Cursor cursor, boolean sort, boolean download) {
        return Observable.create(emitter -> {
            List<MusicInfo> musicList = new ArrayList<>();
            // A null cursor, or one with no rows, skips the loop and still emits an empty list.
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    long musicId = cursor.getLong(0);
                    String title = cursor.getString(1);
                    String folderRoot = cursor.getString(2);
                    String data = cursor.getString(3);
                    int duration = cursor.getInt(4);
                    long artistId = cursor.getLong(5);
                    String artistName = cursor.getString(6);
                    String artistPicUrl = cursor.getString(7);
                    String artistBigPicUrl = cursor.getString(8);
                    long albumId = cursor.getLong(9);
                    String albumName = cursor.getString(10);
                    String albumPicUrl = cursor.getString(11);
                    long musicSize = cursor.getLong(12);
                    int source = cursor.getInt(13);
                    MusicInfo musicInfo = new MusicInfo(musicId, title, folderRoot, data, duration, artistId, artistName, artistPicUrl, artistBigPicUrl, albumId, albumName, albumPicUrl, musicSize, source);
                    if (download) {
                        musicInfo.setPlaylistId("-2");
                        musicInfo.setPlaylistName(ApplicationEx.getInstance().getString(R.string.download));
                    } else {
                        musicInfo.setPlaylistId("-3");
                        musicInfo.setPlaylistName(ApplicationEx.getInstance().getString(R.string.local));
                    }
                    musicList.add(musicInfo);
                } while (cursor.moveToNext());
            }
            // The cursor is closed before sorting and emitting, so it cannot be read again after
            // the first subscription.
            if (cursor != null) {
                cursor.close();
            }
            if (sort) {
                Collections.sort(musicList, MusicInfo.PINYIN_COMPARATOR);
            }
            emitter.onNext(musicList);
            emitter.onComplete();
        });
    }

    /**
     * Selects local songs whose download record has a download_time between today's start and end
     * bounds from TimeUtils. The record is matched where local_path equals the song's data. Any
     * exception is printed and a null cursor is returned, which yields an empty list.
     */
    private static Cursor queryTodayDownloadCursor(Context context) {
        Cursor cursor = null;
        try {
            DaoSession sDaoSession = DaoSessionFactory.createDaoSession(context, false);
            if (null != sDaoSession) {
                Pair<Long, Long> pair = TimeUtils.getTodayStatAndEndTime();
                StringBuilder sb = new StringBuilder();
                // Segments are joined with | and every | becomes a space before rawQuery, so the
                // SQL itself must not need a literal |. The two time bounds are appended as plain
                // numbers.
                String sql = sb.append("SELECT local_music_info.music_Id,local_music_info.title,local_music_info.folder_root,local_music_info.data" + ",local_music_info.duration" + ",local_music_info.artist_id" + ",artist_info.artist_name" + ",artist_info.artist_pic_url" + ",artist_info.artist_big_pic_url" + ",local_music_info.album_id" + ",album_info.album_name" + ",album_info.album_pic_url" + ",local_music_info.music_size" + ",local_music_info.source" + "|from local_music_info" + "|LEFT JOIN album_info ON local_music_info.album_id=album_info.album_id" + "|LEFT JOIN artist_info ON local_music_info.artist_id=artist_info.artist_id" + "|LEFT JOIN download_music_info on download_music_info.local_path=local_music_info.data" + "|WHERE download_music_info.download_time BETWEEN  +").append(pair.first).append(" and ").append(pair.second).toString();
                cursor = sDaoSession.getDatabase().rawQuery(sql.replace("|", " "), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;

    }


    /**
     * Same shape as the artist query, filtered by album_id instead.
     */
    private static Cursor queryMusicCursorByAlbumId(Context context, long albumId) {
        DaoSession sDaoSession = DaoSessionFactory.createDaoSession(context, false);
        StringBuilder sb = new StringBuilder();
        String s = sb.append("SELECT local_music_info.music_Id,local_music_info.title,local_music_info.folder_root,local_music_info.data" + ",local_music_info.duration" + ",local_music_info.artist_id" + ",artist_info.artist_name" + ",artist_info.artist_pic_url" + ",artist_info.artist_big_pic_url" + ",local_music_info.album_id" + ",album_info.album_name" + ",album_info.album_pic_url" + ",local_music_info.music_size" + ",local_music_info.source" + " FROM local_music_info" + " LEFT JOIN album_info ON local_music_info.album_id=album_info.album_id" + " LEFT JOIN artist_info ON local_music_info.artist_id=artist_info.artist_id ").append(" where local_music_info.album_id=").append(albumId).toString();
        if (sDaoSession != null) return sDaoSession.getDatabase().rawQuery(s, null);
        return null;
    }


    /**
     * Returns null without touching the database when the context is null or data is null or
     * empty. Query errors are printed and also give null.
     */
    private static Cursor queryMusicCursorByData(Context context, String data) {
        Cursor cursor = null;
        if (context != null && !TextUtils.isEmpty(data)) {
            DaoSession sDaoSession = DaoSessionFactory.createDaoSession(context, false);
            if (null != sDaoSession) {
                try {
                    StringBuilder sb = new StringBuilder();
                    String sql = sb.append("SELECT local_music_info.music_Id,local_music_info.title,local_music_info.folder_root,local_music_info.data" + ",local_music_info.duration" + ",local_music_info.artist_id" + ",artist_info.artist_name" + ",artist_info.artist_pic_url" + ",artist_info.artist_big_pic_url" + ",local_music_info.album_id" + ",album_info.album_name" + ",album_info.album_pic_url" + ",local_music_info.music_size" + ",local_music_info.source" + "|FROM local_music_info" + "|LEFT JOIN album_info ON local_music_info.album_id=album_info.album_id" + "|LEFT JOIN artist_info ON local_music_info.artist_id=artist_info.artist_id ").append(" where local_music_info.data=?").toString();
                    cursor = sDaoSession.getDatabase().rawQuery(sql.replace("|", " "), new String[]{data});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return cursor;
    }


    /**
     * Selects local songs that have a download record with download_type 1, joined where
     * local_path equals data. A failure yields a null cursor and so an empty list.
     */
    private static Cursor queryDownloadCursor(Context context) {
        Cursor cursor = null;
        try {
            DaoSession sDaoSession = DaoSessionFactory.createDaoSession(context, false);
            if (null != sDaoSession) {
                StringBuilder sb = new StringBuilder();
                String sql = sb.append("SELECT local_music_info.music_Id,local_music_info.title,local_music_info.folder_root,local_music_info.data" + ",local_music_info.duration" + ",local_music_info.artist_id" + ",artist_info.artist_name" + ",artist_info.artist_pic_url" + ",artist_info.artist_big_pic_url" + ",local_music_info.album_id" + ",album_info.album_name" + ",album_info.album_pic_url" + ",local_music_info.music_size" + ",local_music_info.source" + "|from local_music_info" + "|LEFT JOIN album_info ON local_music_info.album_id=album_info.album_id" + "|LEFT JOIN artist_info ON local_music_info.artist_id=artist_info.artist_id" + "|LEFT JOIN download_music_info on download_music_info.local_path=local_music_info.data" + "|WHERE download_music_info.download_type =1").toString();
                cursor = sDaoSession.getDatabase().rawQuery(sql.replace("|", " "), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }


    /**
     * Every row of local_music_info, sorted and tagged as local (playlist id "-3").
     */
    public static Observable<List<MusicInfo>> getAllMusic(Context context) {
        Cursor cursor = queryAllMusicCursor(context);
        return toMusicObservable(cursor, true, false);
    }


    public static Observable<List<MusicInfo>> getMusicByAlbumId(Context context, long albumId) {
        Cursor cursor = queryMusicCursorByAlbumId(context, albumId);
        return toMusicObservable(cursor, true, false);
    }


    public static Observable<List<MusicInfo>> getMusicByArtistId(Context context, long artistId) {
        Cursor cursor = queryMusicCursorByArtistId(context, artistId);
        return toMusicObservable(cursor, true, false);
    }

    /**
     * Matches rows whose data equals the argument exactly; null or empty data gives a null cursor
     * and so emits an empty list.
     */
    public static Observable<List<MusicInfo>> getMusicByData(Context context, String data) {
        Cursor cursor = queryMusicCursorByData(context, data);
        return toMusicObservable(cursor, true, false);
    }

    //下载的数据
    public static Observable<List<MusicInfo>> getMusicByDownload(Context context) {
        // Passing true for download tags each song with playlist id "-2" and the download label
        // instead of the local one.
        Cursor cursor = queryDownloadCursor(context);
        return toMusicObservable(cursor, true, true);
    }

    //文件夹数据
    public static Observable<List<MusicInfo>> getMusicByFolderRoot(Context context, String folderRoot) {
        // The folder path goes in as a bound argument, so quotes or spaces in it do not change the
        // SQL.
        Cursor cursor = queryMusicCursorByFolderRoot(context, folderRoot);
        return toMusicObservable(cursor, true, false);
    }

    /**
     * Tagged like getMusicByDownload, but limited to records whose download time falls within
     * today's range.
     */
    public static Observable<List<MusicInfo>> getMusicByTodayDownload(Context context) {
        Cursor cursor = queryTodayDownloadCursor(context);
        return toMusicObservable(cursor, true, true);
    }

    /**
     * Counts all local_music_info rows with a count query rather than loading them. It returns -1
     * when the context or session is null, which callers can tell apart from the 0 of an empty
     * table.
     */
    public static long getMusicCount(Context context) {
        if (null != context) {
            DaoSession sDaoSession = DaoSessionFactory.createDaoSession(context, false);
            if (null != sDaoSession)
                return sDaoSession.getLocalMusicInfoDao().queryBuilder().count();
        }

        return -1L;
    }

    /**
     * Maps each of the artist's songs to its data string, keeping the sorted order; the result
     * list is presized to the song count.
     */
    public static Observable<ArrayList<String>> getMusicListIdArtistId(Context context, long artistId) {
        return getMusicByArtistId(context, artistId).map(new Function<List<MusicInfo>, ArrayList<String>>() {
            @Override
            public ArrayList<String> apply(List<MusicInfo> musicInfos) throws Exception {
                ArrayList<String> arrayList = new ArrayList<>(musicInfos.size());
                for (MusicInfo musicInfo : musicInfos) {
                    arrayList.add(musicInfo.getData());
                }
                return arrayList;
            }
        });
    }

    /**
     * Same mapping for an album; an album with no songs emits an empty list.
     */
    public static Observable<ArrayList<String>> getMusicListIdByAlbumId(Context context, long albumId) {
        return getMusicByAlbumId(context, albumId).map(new Function<List<MusicInfo>, ArrayList<String>>() {
            @Override
            public ArrayList<String> apply(List<MusicInfo> musicInfos) throws Exception {
                ArrayList<String> arrayList = new ArrayList<>(musicInfos.size());
                for (MusicInfo musicInfo : musicInfos) {
                    arrayList.add(musicInfo.getData());
                }
                return arrayList;
            }
        });
    }

    /**
     * Same mapping for a folder, using the bound folder-path query.
     */
    public static Observable<ArrayList<String>> getMusicListIdByFolderRoot(Context context, String folderRoot) {
        return getMusicByFolderRoot(context, folderRoot).map(new Function<List<MusicInfo>, ArrayList<String>>() {
            @Override
            public ArrayList<String> apply(List<MusicInfo> musicInfos) throws Exception {
                ArrayList<String> arrayList = new ArrayList<>(musicInfos.size());
                for (MusicInfo musicInfo : musicInfos) {
                    arrayList.add(musicInfo.getData());
                }
                return arrayList;
            }
        });
    }
}
