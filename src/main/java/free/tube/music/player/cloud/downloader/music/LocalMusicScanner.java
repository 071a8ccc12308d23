/*
 * Keeps the app's stored list of local songs, with their artist, album and folder records, in step
 * with the audio files on the device. scanLocalMusic fills static caches from the database, walks
 * MediaStore rows and then the download folder, and turns each new track into entity records
 * through handlerResult. The MusicScanCallback gathers what to insert and what to delete. Stored
 * songs that were not seen again stay in musicByPath, and their artist, album and folder counts
 * are released before updateMusicDb writes all changes. addLocalMusic and deleteLocalMusic apply
 * the same bookkeeping to one file or to a list of paths. Every operation clears the caches when
 * it ends.
 */
package free.tube.music.player.cloud.downloader.music;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.LongSparseArray;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database.AlbumRepository;
import free.tube.music.player.cloud.downloader.database.ArtistRepository;
import free.tube.music.player.cloud.downloader.database.FolderRepository;
import free.tube.music.player.cloud.downloader.database.LocalMusicFacade;
import free.tube.music.player.cloud.downloader.database.MusicQuery;
import free.tube.music.player.cloud.downloader.database2.DownloadMusicDbHelper;
import free.tube.music.player.cloud.downloader.database2.PlaylistManager;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.dao.AlbumQueries;
import free.tube.music.player.cloud.downloader.greendao.dao.ArtistQueries;
import free.tube.music.player.cloud.downloader.greendao.dao.FolderQueries;
import free.tube.music.player.cloud.downloader.greendao.entity.AlbumInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.ArtistInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.FolderInfo;
import free.tube.music.player.cloud.downloader.greendao.entity.LocalMusicInfo;
import free.tube.music.player.cloud.downloader.greendao.gen.AlbumInfoDao;
import free.tube.music.player.cloud.downloader.greendao.gen.ArtistInfoDao;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.FolderInfoDao;
import free.tube.music.player.cloud.downloader.greendao.gen.LocalMusicInfoDao;
import free.tube.music.player.cloud.downloader.remote.AppConstants;
import free.tube.music.player.cloud.downloader.remote.DownloadPaths;
import free.tube.music.player.cloud.downloader.remote.MediaUtils;
import free.tube.music.player.cloud.downloader.remote.Pair;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state is static and shared across calls. scanLocalMusic and deleteLocalMusic are static
 * synchronized, and addLocalMusic wraps its cache use in a block on LocalMusicScanner.class, so
 * these three never interleave on the maps.
 */
public class LocalMusicScanner {

    /**
     * The entries are lowercase. getFileExtension lowercases before the check, so "MP3" and "mp3"
     * are treated the same.
     */
    public static final List<String> AUDIO_EXTENSIONS = Arrays.asList("aac", "flac", "mp3", "m4a", "mp4");
    /**
     * Stored songs keyed by file path, loaded by loadCachesFromDb. During a scan, filter removes
     * each path that is found again, so the entries left at complete() are songs whose files were
     * not seen.
     */
    private static Map<String, LocalMusicInfo> musicByPath=new HashMap<>();
    /**
     * Drives getOrCreateArtist lookups by name. It holds database rows after a full load, plus
     * artists created during the current call.
     */
    private static Map<String, ArtistInfo> artistsByName=new HashMap<>();
    /**
     * Drives releaseArtistById. It is filled only by cacheEntities, so it holds database rows and
     * never the artists created in this call.
     */
    private static LongSparseArray<ArtistInfo> artistsById=new LongSparseArray<>();
    /**
     * Same role as artistsByName, for albums matched by album name.
     */
    private static Map<String, AlbumInfo> albumsByName=new HashMap<>();
    /**
     * Same role as artistsById, for albums released by id.
     */
    private static LongSparseArray<AlbumInfo> albumsById=new LongSparseArray<>();
    /**
     * Folders keyed by their full directory path. It is used both for lookups and for releases,
     * and cacheEntities fills it on every load.
     */
    private static Map<String,FolderInfo> foldersByRoot=new HashMap<>();

    /**
     * Hooks a scan calls in order: filter before each candidate path, foreach for each track it
     * accepts, cleanAllData only when nothing at all was found, and complete once at the end.
     */
    public interface MusicScanCallback {
        void foreach(LocalMusicInfo music, ArtistInfo artist, AlbumInfo album, FolderInfo folder);
        /**
         * Returning true skips the path. The implementation may record a side effect for skipped
         * paths.
         */
        boolean filter(String data);
        void cleanAllData();
        void complete();
    }

    /**
     * 扫描本地歌曲监听器
     */
    public interface ScanListener {
        /**
         * Receives the songs found on this scan, the newly added ones, and title/artist pairs for
         * display.
         */
        void scanFinish(List<LocalMusicInfo> deleteLocalMusicInfos, List<LocalMusicInfo> addLocalMusicInfos,List<Pair<String,String>> scanInfo);
    }

    /**
     * Looks up a MediaStore audio row by its exact file path.
     */
    private static Cursor queryByPath(Context context, String path) {
        return queryAudio(context, "_data=?", new String[]{path});
    }

    /**
     * Every query gets the "title != ''" condition, so rows with an empty title never reach the
     * scanner. A caller's extra clause is joined with AND, and no sort order is requested.
     */
    private static Cursor queryAudio(Context context, String where, String[] selectionArgs) {
        if (!TextUtils.isEmpty(where)) {
            where = "title != '' AND " + where;
        } else {
            where = "title != ''";
        }
        // Callers read these columns by name through getColumnIndexOrThrow, so a name removed here
        // makes that call throw.
        String[] projection = new String[]{"_id", "title", "artist", "album", "duration", "artist_id", "album_id", "_data", "_size"};
        Uri media = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        return context.getContentResolver().query(media, projection,where,selectionArgs, null);
    }

    /**
     * When isLocal is true, the album is looked up in the database through AlbumRepository;
     * otherwise the in-memory cache is used. A match gets its song count raised by one. A miss
     * creates an album that starts with a count of one and is put into the cache.
     */
    private static AlbumInfo getOrCreateAlbum(Context context, String name, long artworkId, boolean isLocal) {
        AlbumInfo albumInfo = null;
        if (isLocal){
            albumInfo = AlbumRepository.getAlbumByAlbumName(context,name);
        }else {
            albumInfo = albumsByName.get(name);
        }
        if (albumInfo != null) {
            albumInfo.setMusicCount(albumInfo.getMusicCount() + 1);
        } else {
            // The last id handed out is kept in preferences, with -1 meaning unknown. In that case
            // the highest id in the database is asked for. If both give -1, numbering starts at 0;
            // otherwise it continues upward. Example: a stored last id of 41 gives the new album
            // id 42, and 42 is saved.
            long currentMaxAlbumId = PrefStore.getInstance().getAlbumInfoDbLastAlbumId();
            if (currentMaxAlbumId==-1){
                currentMaxAlbumId = AlbumQueries.getLastAlbumId(context);
            }
            long newAlbumId;
            if (currentMaxAlbumId == -1) {
                newAlbumId = 0;
            } else {
                newAlbumId = currentMaxAlbumId + 1;
            }
            // artworkId is the MediaStore album id. Download-folder files pass -1 here.
            Uri artworkUri = MediaUtils.getAlbumArtUri(artworkId);
            albumInfo = new AlbumInfo(newAlbumId, name, 1,artworkUri.toString());
            // Caching by name lets later tracks with the same album name in the same call reuse
            // this instance and raise its count, rather than get a new id.
            albumsByName.put(name, albumInfo);
            // The id is saved as soon as it is used, so the next album created gets the next
            // number without querying the database again.
            PrefStore.getInstance().setAlbumInfoDbLastAlbumId(albumInfo.getAlbumId());
        }
        return albumInfo;
    }

    /**
     * Same flow as getOrCreateAlbum, for artists matched by artist name. Ids come from a separate
     * counter in preferences, with the same -1 fallback to the database and a start at 0.
     */
    private static ArtistInfo getOrCreateArtist(Context context, String artistName, boolean isLocal) {
        ArtistInfo artistInfo = null;
        if (isLocal){
            artistInfo = ArtistRepository.getArtistByArtistName(context,artistName);
        }else {
            artistInfo = artistsByName.get(artistName);
        }
        if (artistInfo != null) {
            artistInfo.setMusicCount(artistInfo.getMusicCount() + 1);
        } else {
            // Example: a stored last artist id of 7 gives the new artist id 8. If preferences and
            // the database both return -1, the id is 0.
            long currentMaxArtistId = PrefStore.getInstance().getArtistInfoDbLastArtistId();
            if (currentMaxArtistId==-1){
                currentMaxArtistId = ArtistQueries.getLastArtistId(context);
            }
            long newArtistId;
            if (currentMaxArtistId == -1) {
                newArtistId = 0;
            } else {
                newArtistId = currentMaxArtistId + 1;
            }
            artistInfo = new ArtistInfo(newArtistId, artistName, 1);
            artistsByName.put(artistName, artistInfo);
            PrefStore.getInstance().setArtistInfoDbLastArtistId(artistInfo.getArtistId());
        }
        return artistInfo;
    }

    /**
     * Only the text after the last dot is dropped. "a.b.mp3" gives "a.b", and ".mp3" gives an
     * empty string. A name with no dot comes back unchanged.
     */
    private static String getFileNameWithoutExtension(File audioFile) {
        String name = audioFile.getName();
        if (name != null && name.length() > 0) {
            int dot = name.lastIndexOf('.');
            if (dot > -1 && dot < name.length()) {
                return name.substring(0, dot);
            }
        }
        return name;
    }

    /**
     * The search runs over the whole path, not just the file name. So "/music.v2/track" yields
     * "v2/track", and a path with no dot yields "", which is not in AUDIO_EXTENSIONS.
     */
    private static String getFileExtension(String path) {
        int lastDot = path.lastIndexOf(".");
        return (lastDot == -1) ? "" : path.substring(lastDot + 1).toLowerCase();
    }

    /**
     * Loads the stored songs for the given paths and collects their distinct artist ids, album ids
     * and folder roots. It then loads those entities and caches them by id and root only, since
     * shouldSaveLocal is false.
     */
    private static List<LocalMusicInfo> collectLocalMusic(Context context, List<String> localMusicData) {
        List<LocalMusicInfo> infos = LocalMusicFacade.getLocalMusicByData(context, localMusicData);
        List<Long> artistIds = new ArrayList<>();
        List<Long> albumIds = new ArrayList<>();
        List<String> folders = new ArrayList<>();
        for (LocalMusicInfo info : infos) {
            // List.contains is a linear search, so removing duplicates costs time proportional to
            // the square of the number of songs.
            if (!artistIds.contains(info.getArtistId())) {
                artistIds.add(info.getArtistId());
            }
            long albumId = info.getAlbumId();
            if (!albumIds.contains(albumId)) {
                albumIds.add(albumId);
            }
            String folderRoot = info.getFolderRoot();
            if (!folders.contains(folderRoot)) {
                folders.add(folderRoot);
            }
        }

        List<ArtistInfo> artistInfos = ArtistQueries.getArtistByArtistId(context, artistIds);
        List<AlbumInfo> albumInfos = AlbumQueries.getAlbumByAlbumId(context, albumIds);
        List<FolderInfo> folderInfos = FolderQueries.getFolderByFolderRoot(context, folders);
        cacheEntities(false, infos, artistInfos, albumInfos, folderInfos);
        return infos;
    }

    /**
     * Only direct children of the download folder are checked, without going into subfolders. Each
     * regular file that filter does not reject goes through scanFile.
     */
    private static void scanDownloadFolder(Context context, MusicScanCallback callback) {
        String downloadFolderPathRoot = DownloadPaths.getDownloadFolderPathRoot();
        File downloadFolder = new File(downloadFolderPathRoot);
        // listFiles returns null when the folder is missing or cannot be read, and that case is
        // skipped.
        File[] audioFiles = downloadFolder.listFiles();
        if (audioFiles != null && audioFiles.length > 0) {
            for (int i = 0, size = audioFiles.length; i < size; i++) {
                File audioFile = audioFiles[i];
                if (audioFile.isFile() && !callback.filter(audioFile.getAbsolutePath())) {
                    scanFile(context, audioFile, callback);
                }
            }
        }
    }

    /**
     * Takes song details from the file name, because these files are not read from MediaStore. The
     * text before the first hyphen becomes the artist and the rest becomes the title. Example:
     * "Band-Live-Set.mp3" gives the artist "Band" and the title "Live-Set".
     */
    private static void scanFile(Context context, File audioFile, MusicScanCallback callback) {
        String localPath = audioFile.getAbsolutePath();
        String title = getFileNameWithoutExtension(audioFile);
        String artisName;
        String filename;
        int index = title.indexOf("-");
        if (index != -1) {
            artisName = title.substring(0, index);
            if (TextUtils.isEmpty(artisName)) {
                artisName = "<unknown>";
            }
            filename = title.substring(index + 1);
            if (TextUtils.isEmpty(filename)) {
                // A name that ends in a hyphen, such as "Band-", keeps the full "Band-" as its
                // title, while the artist stays "Band".
                filename = title;
            } else {
                title = filename;
            }
        } else {
            artisName = "<unknown>";
            filename = title;
        }
        long musicSize = audioFile.length();
        // Opens the file with MediaPlayer to read its length. The result is 0 when that fails.
        long duration = getDuration(context, localPath);

        // Assumes "/" separators. The parent directory path becomes the folder key.
        String folderRoot = localPath.substring(0, localPath.lastIndexOf("/"));

        if (callback != null) {
            // The id -2 marks download-folder tracks, which the scanLocalMusic callback checks.
            // The title is also used as the album name, and -1 is passed as the artwork id.
            handlerResult(context, -2, filename, artisName, title, localPath, folderRoot, duration, musicSize, -1, null, false, callback);
        }
    }

    /**
     * Only tracks longer than AppConstants.MIN_MUSIC_DURATION are read. Tracks are gathered from
     * MediaStore first and then from the download folder, and complete() runs on both branches.
     */
    private static void scanMediaStore(Context context, MusicScanCallback callback) {
        Cursor c = queryLongTracks(context);
        int local = c.getCount();
        File[] downloadedFiles = new File(DownloadPaths.getDownloadFolderPathRoot()).listFiles();
        // The download folder is checked too, so a device with no MediaStore rows but with
        // downloaded files still gets a full scan instead of a wipe.
        if (local > 0 || (downloadedFiles != null && downloadedFiles.length > 0)) {
            // load the stored entities into the caches
            loadCachesFromDb(context);
            // The cursor is read strictly in order. Each pass moves one row forward.
            for (int i = 0; i < local; i++) {
                c.moveToNext();
                String data = c.getString(c.getColumnIndexOrThrow("_data"));
                // Same "/" parent-path rule as scanFile, so folder keys from both sources match.
                String folderRoot = data.substring(0, data.lastIndexOf("/"));

                try {
                    // Files in the download folder root are skipped here because
                    // scanDownloadFolder handles them. Without this skip they would be counted
                    // twice. A failure in this comparison is only logged, and the row goes on to
                    // the filter.
                    if (DownloadPaths.getDownloadFolderPathRoot().equals(folderRoot)) {
                        continue;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // In scanLocalMusic, filter also takes already-stored paths out of musicByPath, so
                // skipping them here marks them as still present.
                if (callback != null && callback.filter(data)) {
                    continue;
                }

                // artistId is read but not passed on. The artist is matched by name instead.
                int musicId = c.getInt(c.getColumnIndexOrThrow("_id"));
                String musicTitle = c.getString(c.getColumnIndexOrThrow("title"));
                String musicArtist = c.getString(c.getColumnIndexOrThrow("artist"));
                long artistId = c.getLong(c.getColumnIndexOrThrow("artist_id"));
                String albumName = c.getString(c.getColumnIndexOrThrow("album"));
                long albumId = c.getLong(c.getColumnIndexOrThrow("album_id"));
                int duration = c.getInt(c.getColumnIndexOrThrow("duration"));
                long size = c.getLong(c.getColumnIndexOrThrow("_size"));

                if (callback != null) {
                    handlerResult(context, musicId, musicTitle, musicArtist, albumName, data, folderRoot, duration, size, albumId, null, false, callback);
                }
            }
            // Must run after the MediaStore loop and before complete(), so download-folder files
            // are also removed from musicByPath before leftovers are treated as gone.
            scanDownloadFolder(context, callback);
            if (callback != null) {
                callback.complete();
            }
        } else {
            // No audio was found anywhere, so the callback may wipe all stored data before
            // complete() runs.
            if (callback != null) {
                callback.cleanAllData();
            }
            if (callback != null) {
                callback.complete();
            }
        }
    }

    /**
     * Lowers the song count of one folder for a removed song. If the folder was handed out in this
     * scan, the queued instance is changed, and it moves from added to deleted when the count runs
     * out. Otherwise the cached copy is changed and queued as an update, or as a delete when it
     * reaches zero.
     */
    private static void releaseFolderByRoot(String folderRoot, Map<String,FolderInfo> cachedFolders, List<FolderInfo> added, List<FolderInfo> deleted) {
        FolderInfo folderInfo = null;
        if (cachedFolders != null) {
            folderInfo = cachedFolders.get(folderRoot);
        }

        // A folder not handed out in this scan is looked up in the full cache. A root found in
        // neither map is ignored.
        if (folderInfo == null) {
            folderInfo = foldersByRoot.get(folderRoot);
            if (folderInfo != null) {
                if (releaseFolder(folderInfo)) {
                    deleted.add(folderInfo);
                } else {
                    added.add(folderInfo);
                }
            }
        } else {
            // The instance in added is the same object, so a count above zero is already reflected
            // there and nothing more is queued.
            if (releaseFolder(folderInfo)) {
                added.remove(folderInfo);
                deleted.add(folderInfo);
            }
        }
    }

    /**
     * The id is passed as a string selection argument.
     */
    private static Cursor queryById(Context context, String musicId) {
        return queryAudio(context, "_id=?", new String[]{musicId});
    }


    /**
     * When fromDb is true, FolderRepository is asked first; otherwise the cache is used. A match
     * gets its count raised by one. A miss creates a folder with a count of 1 and always caches
     * it.
     */
    private static FolderInfo getOrCreateFolder(Context context, String folderRoot, boolean fromDb) {
        FolderInfo folderInfo = null;
        if (fromDb){
            folderInfo = FolderRepository.getFolderByFolderRoot(context,folderRoot);
        }else {
            folderInfo = foldersByRoot.get(folderRoot);
        }
        if (folderInfo != null) {
            folderInfo.setMusicCount(folderInfo.getMusicCount() + 1);
        } else {
            int folderNameLastIndex = folderRoot.lastIndexOf("/");
            // The folder name is the last path segment. Example: "/storage/Music/Rock" gives
            // "Rock".
            String folderName = folderRoot.substring(folderNameLastIndex + 1);
            folderInfo = new FolderInfo(folderName, folderRoot, 1);
            foldersByRoot.put(folderRoot, folderInfo);
        }
        return folderInfo;
    }

    /**
     * Called at the end of each public operation so that the next operation starts from a fresh
     * database load.
     */
    static void resetCaches(){
        clearCaches();
    }

    /**
     * Reads every stored song, artist, album and folder, and fills all six caches. If no session
     * is available, the caches keep their current contents.
     */
    private static void loadCachesFromDb(Context context) {
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context,false);
        if (daoSession!=null){
            List<LocalMusicInfo> localMusicInfoList = new ArrayList<>();
            List<ArtistInfo> artistInfoList = new ArrayList<>();
            List<AlbumInfo> albumList = new ArrayList<>();
            List<FolderInfo> folderInfoList = new ArrayList<>();

            LocalMusicInfoDao localMusicInfoDao = daoSession.getLocalMusicInfoDao();
            ArtistInfoDao artistInfoDao = daoSession.getArtistInfoDao();
            AlbumInfoDao albumInfoDao = daoSession.getAlbumInfoDao();
            FolderInfoDao folderInfoDao = daoSession.getFolderInfoDao();

            localMusicInfoList = localMusicInfoDao.loadAll();
            artistInfoList = artistInfoDao.loadAll();
            albumList = albumInfoDao.loadAll();
            folderInfoList = folderInfoDao.loadAll();

            // true also fills the path and name maps, which scanning and lookup by name depend on.
            cacheEntities(true, localMusicInfoList, artistInfoList, albumList, folderInfoList);
        }
    }

    /**
     * Returns true when removing one song would leave the album empty; the count is then left
     * unchanged for the caller to delete. Otherwise the reduced count is stored. Example: 3
     * becomes 2 and returns false, while 1 returns true. null returns false.
     */
    private static boolean releaseAlbum(AlbumInfo albumInfo) {
        if (albumInfo != null) {
            int after = albumInfo.getMusicCount() - 1;
            if (after <= 0) {
                return true;
            } else {
                albumInfo.setMusicCount(after);
            }
        }
        return false;
    }


    /**
     * Same rule as releaseAlbum, applied to an artist's song count.
     */
    private static boolean releaseArtist(ArtistInfo artistInfo) {
        if (artistInfo != null) {
            int after = artistInfo.getMusicCount() - 1;
            if (after <= 0) {
                return true;
            } else {
                artistInfo.setMusicCount(after);
            }
        }
        return false;
    }

    /**
     * Same rule as releaseAlbum, applied to a folder's song count.
     */
    private static boolean releaseFolder(FolderInfo folderInfo) {
        if (folderInfo != null) {
            int after = folderInfo.getMusicCount() - 1;
            if (after <= 0) {
                return true;
            } else {
                folderInfo.setMusicCount(after);
            }
        }
        return false;
    }

    /**
     * Later entries with the same key replace earlier ones in every map.
     */
    private static void cacheEntities(boolean shouldSaveLocal, List<LocalMusicInfo> localMusicList,
                              List<ArtistInfo> artistInfoList, List<AlbumInfo> albumList,
                              List<FolderInfo> folderInfoList) {
        // When false, only the id maps and the folder map are filled. Lookups by path or name then
        // miss and create new entities.
        if (shouldSaveLocal){
            for (LocalMusicInfo info : localMusicList) {
                musicByPath.put(info.getData(), info);
            }
        }

        for (ArtistInfo artistInfo : artistInfoList) {
            if (shouldSaveLocal){
                artistsByName.put(artistInfo.getArtistName(), artistInfo);
            }
            artistsById.put(artistInfo.getArtistId(), artistInfo);
        }

        for (AlbumInfo albumInfo : albumList) {
            if (shouldSaveLocal){
                albumsByName.put(albumInfo.getAlbumName(), albumInfo);
            }
            albumsById.put(albumInfo.getAlbumId(), albumInfo);
        }

        // Folders are cached regardless of the flag.
        for (FolderInfo folderInfo : folderInfoList) {
            foldersByRoot.put(folderInfo.getFolderRoot(), folderInfo);
        }
    }



    /**
     * Returns 0 with the song when it is already stored or added now, 0 with null when nothing
     * could be resolved, and -1 when the path's extension is not a supported audio type. It does
     * not remove any stored data.
     */
    public static Pair<Integer, MusicInfo> addLocalMusic(final Context context, Uri uri) {
        if (context == null || uri == null) {
            return new Pair<>(0, null);
        }
        String schema = uri.getScheme();
        String path = null;
        Cursor cursor = null;
        if (schema.equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {
            path = uri.getPath();
        }
        if (schema.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
            path = uri.getPath();
            // For content URIs, the last path segment is used as the MediaStore _id. When no row
            // matches, path keeps the URI path itself.
            cursor = queryById(context,path.substring(path.lastIndexOf(File.separator) + 1,path.length()));
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        }
        if (TextUtils.isEmpty(path)) {
            return new Pair<>(0, null);
        }
        // The writable session is only checked here. The writes themselves happen later through
        // updateMusicDb.
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context,true);
        if (daoSession==null){
            return new Pair<>(0, null);
        }

        // if music already exist at db ,serve the music.
        final MusicInfo[] music = {null};
        // A one-slot array lets the anonymous consumers write a result that this method can read.
        // The trampoline schedulers keep subscription and delivery on the calling thread, so the
        // result is ready on the next line as long as the source emits synchronously. An error
        // leaves the slot null.
        MusicQuery.getMusicByData(context, path)
                .subscribeOn(Schedulers.trampoline())
                .observeOn(Schedulers.trampoline())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> musicInfos) throws Exception {
                        if (musicInfos.size() > 0) {
                            music[0] = musicInfos.get(0);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        music[0] = null;
                    }
                });
        if (music[0] !=null) {
            return new Pair<>(0, music[0]);
        }
        // filter audio file
        if (filterAudio(path)) {
            // -1 is the only non-zero code. It means the extension is not in AUDIO_EXTENSIONS.
            return new Pair<>(-1, null);
        }
        // add music to local db
        MusicScanCallback callback = new MusicScanCallback() {
            @Override
            public void foreach(LocalMusicInfo music, ArtistInfo artist, AlbumInfo album, FolderInfo folder) {
                // Each accepted track is written at once as single-item insert lists. No deletions
                // happen, and no download or playlist cleanup runs because the path list is null.
                updateMusicDb(ApplicationEx.getInstance().getApplicationContext(), null, new ArrayList<LocalMusicInfo>() {
                    {
                        add(music);
                    }
                }, null, new ArrayList<ArtistInfo>() {
                    {
                        add(artist);
                    }
                }, null, new ArrayList<AlbumInfo>() {
                    {
                        add(album);
                    }
                }, null, new ArrayList<FolderInfo>() {
                    {
                        add(folder);
                    }
                }, null);
            }

            @Override
            public boolean filter(String data) {
                // The extension check and the "already stored" check have already run above, so
                // nothing is filtered here.
                return false;
            }

            @Override
            public void cleanAllData() {

            }

            @Override
            public void complete() {

            }
        };
        // Files sitting directly in the download folder take the file-name route. Everything else
        // takes the MediaStore route.
        String folderRoot = path.substring(0, path.lastIndexOf("/"));
        if (DownloadPaths.getDownloadFolderPathRoot().equals(folderRoot)) {
            File mentaFile = new File(path);
            // scanFile uses the caches, so it holds the same lock as the static synchronized
            // methods. Loading, scanning and clearing happen together within that lock.
            synchronized (LocalMusicScanner.class) {
                loadCachesFromDb(context);
                scanFile(context, mentaFile, callback);
                resetCaches();
            }
        } else {
            // A cursor is reused only from the content-URI lookup. For file URIs, the row is
            // looked up by path.
            if (cursor == null) {
                cursor = queryByPath(context, path);
            }
            if (cursor != null && cursor.moveToFirst()) {
                int musicId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                String musicTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                String musicArtist = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
                long artistId = cursor.getLong(cursor.getColumnIndexOrThrow("artist_id"));
                String albumName = cursor.getString(cursor.getColumnIndexOrThrow("album"));
                long albumId = cursor.getLong(cursor.getColumnIndexOrThrow("album_id"));
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));

                // isLocal=true makes the artist, album and folder lookups go to the database
                // repositories rather than the caches. If no row is found, nothing is written.
                handlerResult(context, musicId, musicTitle, musicArtist, albumName, path, folderRoot, duration, size, albumId, null, true, callback);
            }
        }
        // Reads the song again after the write, so the caller gets the stored MusicInfo form
        // rather than the LocalMusicInfo just built.
        MusicQuery.getMusicByData(context, path)
                .subscribeOn(Schedulers.trampoline())
                .observeOn(Schedulers.trampoline())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> musicInfos) throws Exception {
                        if (musicInfos.size() > 0) {
                            music[0] = musicInfos.get(0);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        music[0] = null;
                    }
                });
        return music[0]!=null ? new Pair<>(0, music[0]) : new Pair<>(0, null);
    }

    /**
     * Empties all six caches.
     */
    private static void clearCaches(){
        musicByPath.clear();
        artistsByName.clear();
        artistsById.clear();
        albumsByName.clear();
        albumsById.clear();
        foldersByRoot.clear();
    }

    /**
     * The minimum duration is placed directly into the SQL text, so no selection arguments are
     * needed.
     */
    private static Cursor queryLongTracks (Context context){
        return queryAudio(context, "duration>" + AppConstants.MIN_MUSIC_DURATION, null);
    }

    /**
     * true means reject. "song.MP3" is kept, while "notes.txt" and names with no extension are
     * rejected.
     */
    public static boolean filterAudio(String path) {
        String ext = getFileExtension(path);
        return !AUDIO_EXTENSIONS.contains(ext);
    }

    /**
     * Lowers the song count of one artist for a removed song. If cachedArtist is null or misses,
     * the artist is taken from artistsById, changed there, and queued in added or deleted. In that
     * branch a second release of the same artist appends it to added again. Example: a stored
     * count of 2 with one stale song gives 1, which is queued for insertOrReplace.
     */
    private static void releaseArtistById(long artistId, LongSparseArray<ArtistInfo> cachedArtist, List<ArtistInfo> added, List<ArtistInfo> deleted) {
        ArtistInfo artistInfo = null;
        if (cachedArtist != null) {
            artistInfo = cachedArtist.get(artistId);
        }

        // Artists created during this scan are not in artistsById, so they are reached only
        // through cachedArtist.
        if (artistInfo == null) {
            artistInfo = artistsById.get(artistId);
            if (artistInfo != null) {
                if (releaseArtist(artistInfo)) {
                    deleted.add(artistInfo);
                } else {
                    added.add(artistInfo);
                }
            }
        } else {
            // Hitting zero takes the instance out of the insert list, so the artist is only
            // deleted.
            if (releaseArtist(artistInfo)) {
                added.remove(artistInfo);
                deleted.add(artistInfo);
            }
        }

    }

    /**
     * Same logic as releaseArtistById, applied to albums keyed by album id.
     */
    private static void releaseAlbumById(long albumId, LongSparseArray<AlbumInfo> cachedAlbum, List<AlbumInfo> added, List<AlbumInfo> deleted) {
        AlbumInfo albumInfo = null;
        if (cachedAlbum != null) {
            albumInfo = cachedAlbum.get(albumId);
        }

        if (albumInfo == null) {
            albumInfo = albumsById.get(albumId);
            if (albumInfo != null) {
                if (releaseAlbum(albumInfo)) {
                    deleted.add(albumInfo);
                } else {
                    added.add(albumInfo);
                }
            }
        } else {
            if (releaseAlbum(albumInfo)) {
                added.remove(albumInfo);
                deleted.add(albumInfo);
            }
        }

    }

    /**
     * Runs when a scan finds no audio at all. It deletes every song, artist, album, folder and
     * download record.
     */
    private static void clearDatabase(Context context) {
        if (context == null) {
            return;
        }
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context,true);
        if (daoSession==null){
            return;
        }
        // remove all old entities
        daoSession.getLocalMusicInfoDao().deleteAll();
        // The playlist cleanup below uses the paths currently held in musicByPath.
        daoSession.getArtistInfoDao().deleteAll();
        daoSession.getAlbumInfoDao().deleteAll();
        daoSession.getFolderInfoDao().deleteAll();

        // clear download music
        daoSession.getDownloadMusicInfoDao().deleteAll();
        // remove the cached music from playlists
        PlaylistManager.removeFailureMusicAtPlaylist(context,musicByPath.keySet());
    }


    /**
     * Builds one song record stamped with the current time. It then links the record to an artist,
     * album and folder by name or root, creating them when needed. Each lookup also raises that
     * entity's song count by one. The record and the three entities are handed to
     * callback.foreach, which decides what to store.
     */
    public static void handlerResult(Context context, long id, String title, String artistName, String albumName,
                                     String data, String folderRoot, long duration, long size, long albumId,
                                     String airUrl, boolean isLocal, MusicScanCallback callback) {
        LocalMusicInfo localMusic = new LocalMusicInfo();
        localMusic.setMusicId(id);
        localMusic.setTitle(title);
        localMusic.setData(data);
        localMusic.setDuration(duration);
        localMusic.setMusicSize(size);
        long now = System.currentTimeMillis();
        localMusic.setAddTime(now);

        //artist info
        ArtistInfo artistInfo = getOrCreateArtist(context, artistName, isLocal);
        // The song keeps only the artist id. The artist object itself goes to the callback.
        localMusic.setArtistId(artistInfo.getArtistId());

        // album info
        AlbumInfo albumInfo = getOrCreateAlbum(context, albumName, albumId, isLocal);
        // A non-null airUrl replaces the artwork URI built from albumId. Both callers in this
        // class pass null.
        if (airUrl!=null){
            albumInfo.setAlbumPicUrl(airUrl);
        }

        localMusic.setAlbumId(albumInfo.getAlbumId());

        // folder info
        FolderInfo folderInfo = getOrCreateFolder(context,folderRoot, isLocal);
        // The folder is linked by its root path, not by an id.
        localMusic.setFolderRoot(folderRoot);
        if (callback != null) {
            callback.foreach(localMusic, artistInfo, albumInfo, folderInfo);
        }
    }

    /**
     * A file that MediaPlayer cannot open or prepare is logged and returns 0. A player reporting
     * -1 also becomes 0.
     */
    public static long getDuration(Context context, String localPath){
        long duration = -1;
        if (duration == -1) {
            MediaPlayer mp = null;
            try {
                mp = new MediaPlayer();
                mp.setDataSource(localPath);
                mp.prepare();
                duration = mp.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mp != null) {
                    mp.release();
                }
            }
        }
        // The result is 0 or the player's reported duration in milliseconds.
        return duration == -1 ? 0 : duration;
    }

    /**
     * Builds the full add and delete set for the library in one pass. New tracks are queued for
     * insert, stored songs that were not found are queued for delete, and artist, album and folder
     * counts are adjusted to match. Everything is then written and the listener is notified, all
     * on the calling thread.
     */
    public static synchronized void scanLocalMusic(Context context, ScanListener scanListener) {
        if (context == null) {
            return;
        }
        // Each list holds its own part of the result. Paths and entities for stale songs, new
        // songs, and the artist, album and folder records go to insert or to delete.
        final List<LocalMusicInfo> deleteLocalMusicInfos = new ArrayList<>();
        final List<String> deleteLocalMusicDatas = new ArrayList<>();
        final List<LocalMusicInfo> addLocalMusicInfos = new ArrayList<>();
        final List<ArtistInfo> addArtistInfos = new ArrayList<>();
        final List<AlbumInfo> addAlbumInfos = new ArrayList<>();
        final List<FolderInfo> addFolders = new ArrayList<>();

        // Entities handed out in this scan, by id or root. The release methods change these queued
        // instances instead of the cache copies.
        final LongSparseArray<ArtistInfo> cachedArtist = new LongSparseArray<>();
        final LongSparseArray<AlbumInfo> cachedAlbum = new LongSparseArray<>();
        final Map<String,FolderInfo> cachedFolders = new HashMap<>();
        final List<LocalMusicInfo> finalLocalMusicList = new ArrayList<>();
        final List<ArtistInfo> deleteArtistInfos = new ArrayList<>();
        final List<AlbumInfo> deletedAlbumInfos = new ArrayList<>();
        final List<FolderInfo> deleteFolders = new ArrayList<>();

        final List<Pair<String,String>> scanInfo = new ArrayList<>();//用户显示扫描信息

        scanMediaStore(context, new MusicScanCallback() {
            @Override
            public void foreach(LocalMusicInfo music, ArtistInfo artist, AlbumInfo album, FolderInfo folder) {
                // Artists, albums and folders are queued once each, checked with contains. Their
                // counts were already raised by the lookup in handlerResult.
                addLocalMusicInfos.add(music);
                if (!addArtistInfos.contains(artist)) {
                    addArtistInfos.add(artist);
                    cachedArtist.put(artist.getArtistId(), artist);
                }
                String artistName = "";
                // Download-folder tracks (id -2) show an empty artist in the scan info, since
                // their artist comes only from the file name.
                if (music.getMusicId() != -2){
                    artistName = artist.getArtistName();
                }
                scanInfo.add(new Pair<>(music.getTitle(),artistName));


                if (!addAlbumInfos.contains(album)) {
                    addAlbumInfos.add(album);
                    cachedAlbum.put(album.getAlbumId(), album);
                }

                if (!addFolders.contains(folder)) {
                    addFolders.add(folder);
                    cachedFolders.put(folder.getFolderRoot(), folder);
                }

            }

            @Override
            public boolean filter(String data) {
                boolean shouldFilter = false;
                if (filterAudio(data)) {
                    shouldFilter = true;
                } else if (musicByPath.containsKey(data)) {
                    shouldFilter = true;
                    LocalMusicInfo localMusic = musicByPath.remove(data);
                    deleteLocalMusicInfos.add(localMusic);
                }
                return shouldFilter;
            }

            @Override
            public void cleanAllData() {
                clearDatabase(context);
            }

            @Override
            public void complete() {
                // Any stored path still in musicByPath was not seen on disk. Its song is deleted
                // and its artist, album and folder lose one song each.
                for (Map.Entry<String, LocalMusicInfo> musicInfoEntry : musicByPath.entrySet()) {
                    LocalMusicInfo localMusic = musicInfoEntry.getValue();
                    finalLocalMusicList.add(localMusic);
                    deleteLocalMusicDatas.add(localMusic.getData());
                    releaseArtistById(localMusic.getArtistId(), cachedArtist, addArtistInfos, deleteArtistInfos);
                    releaseAlbumById(localMusic.getAlbumId(), cachedAlbum, addAlbumInfos, deletedAlbumInfos);
                    releaseFolderByRoot(localMusic.getFolderRoot(), cachedFolders, addFolders, deleteFolders);
                }
                updateMusicDb(context, deleteLocalMusicDatas, addLocalMusicInfos, finalLocalMusicList, addArtistInfos, deleteArtistInfos, addAlbumInfos, deletedAlbumInfos, addFolders, deleteFolders);
                // The caches are cleared only after the write, because the release steps above
                // read and change them.
                resetCaches();
                // From here on, this list holds every song present on disk: those already stored
                // plus the newly added ones.
                deleteLocalMusicInfos.addAll(addLocalMusicInfos);

                if (scanListener != null) {
                    scanListener.scanFinish(deleteLocalMusicInfos, addLocalMusicInfos,scanInfo);
                }
            }
        });
    }

    /**
     * Removes stored songs by exact path and lowers the related counts. It then writes the
     * changes, including download-record and playlist cleanup, and clears the caches. Paths that
     * are not stored are ignored.
     */
    public static synchronized void deleteLocalMusic(Context context, List<String> paths) {
        if (context == null || paths == null) {
            return;
        }
        loadCachesFromDb(context);
        final List<String> deleteLocalMusicDatas = new ArrayList<>();
        final List<LocalMusicInfo> deleteLocalMusicInfos = new ArrayList<>();
        final List<ArtistInfo> addArtistInfos = new ArrayList<>();
        final List<ArtistInfo> deleteArtistInfos = new ArrayList<>();
        final List<AlbumInfo> addAlbumInfos = new ArrayList<>();
        final List<AlbumInfo> deletedAlbumInfos = new ArrayList<>();
        final List<FolderInfo> addFolders = new ArrayList<>();
        final List<FolderInfo> deleteFolders = new ArrayList<>();
        for (String path : paths) {
            LocalMusicInfo localMusic = musicByPath.remove(path);
            if (localMusic != null) {
                deleteLocalMusicInfos.add(localMusic);
                deleteLocalMusicDatas.add(path);
                // No scan is running, so no instances are queued yet. Every release goes through
                // the id caches and queues an update or a delete.
                releaseArtistById(localMusic.getArtistId(), null, addArtistInfos, deleteArtistInfos);
                releaseAlbumById(localMusic.getAlbumId(), null, addAlbumInfos, deletedAlbumInfos);
                releaseFolderByRoot(localMusic.getFolderRoot(), null, addFolders, deleteFolders);
            }
        }
        // No song inserts are passed. Artists, albums and folders that still have songs are
        // written back with their lower counts.
        updateMusicDb(context, deleteLocalMusicDatas, null, deleteLocalMusicInfos, addArtistInfos, deleteArtistInfos, addAlbumInfos, deletedAlbumInfos, addFolders, deleteFolders);
        resetCaches();
    }

    /**
     * Inserts or replaces, then deletes, per table in the order songs, artists, albums, folders.
     * Each step is one transaction, so a failure between steps can leave earlier tables written.
     * Null lists are skipped, and a null context or session leaves everything unchanged.
     */
    public static void updateMusicDb(Context context, List<String> deleteLocalMusicDatas,
                                     List<LocalMusicInfo> addLocalMusicInfos, List<LocalMusicInfo> deleteLocalMusicInfos,
                                     List<ArtistInfo> addArtistInfos, List<ArtistInfo> deleteArtistInfos,
                                     List<AlbumInfo> addAlbumInfos, List<AlbumInfo> deletedAlbumInfos,
                                     List<FolderInfo> addFolders, List<FolderInfo> deleteFolders){
        if (context == null) {
            return;
        }
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context,true);
        if (daoSession==null){
            return;
        }

        LocalMusicInfoDao localMusicInfoDao = daoSession.getLocalMusicInfoDao();
        if (addLocalMusicInfos != null) {
            // insertOrReplace updates a row with the same key, so entities whose counts changed
            // are written back.
            localMusicInfoDao.insertOrReplaceInTx(addLocalMusicInfos);
        }
        if (deleteLocalMusicInfos != null) {
            localMusicInfoDao.deleteInTx(deleteLocalMusicInfos);
        }
        ArtistInfoDao artistInfoDao = daoSession.getArtistInfoDao();
        if (addArtistInfos != null) {
            artistInfoDao.insertOrReplaceInTx(addArtistInfos);
        }
        if (deleteArtistInfos != null) {
            artistInfoDao.deleteInTx(deleteArtistInfos);
        }
        AlbumInfoDao albumInfoDao = daoSession.getAlbumInfoDao();
        if (addAlbumInfos != null) {
            albumInfoDao.insertOrReplaceInTx(addAlbumInfos);
        }
        if (deletedAlbumInfos != null) {
            albumInfoDao.deleteInTx(deletedAlbumInfos);
        }

        FolderInfoDao folderInfoDao = daoSession.getFolderInfoDao();
        if (addFolders != null) {
            folderInfoDao.insertOrReplaceInTx(addFolders);
        }
        if (deleteFolders != null) {
            folderInfoDao.deleteInTx(deleteFolders);
        }

        // Download records and playlist entries are cleaned only when paths are given. The
        // single-track write in addLocalMusic passes null and so skips this.
        if (deleteLocalMusicDatas != null) {
            // delete download music
            DownloadMusicDbHelper.deleteDownLoadMusicByData(context, deleteLocalMusicDatas);
            // delete music at playlist
            PlaylistManager.removeFailureMusicAtPlaylistByData(context, deleteLocalMusicDatas);
        }
    }
}
