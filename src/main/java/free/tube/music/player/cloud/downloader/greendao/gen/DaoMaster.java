package free.tube.music.player.cloud.downloader.greendao.gen;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AlbumInfoDao.createTable(db, ifNotExists);
        ArtistAnalyzeDataDao.createTable(db, ifNotExists);
        ArtistDNAChatDao.createTable(db, ifNotExists);
        ArtistInfoDao.createTable(db, ifNotExists);
        DailyRecommendBeanDao.createTable(db, ifNotExists);
        DownloadMusicInfoDao.createTable(db, ifNotExists);
        FavouriteMusicInfoDao.createTable(db, ifNotExists);
        FavouriteOnlineMusicListInfoDao.createTable(db, ifNotExists);
        FolderInfoDao.createTable(db, ifNotExists);
        LocalArtistDao.createTable(db, ifNotExists);
        LocalArtistAlbumDao.createTable(db, ifNotExists);
        LocalMusicInfoDao.createTable(db, ifNotExists);
        MusicPlayingInfoDao.createTable(db, ifNotExists);
        MusicPlaylistCategoryDao.createTable(db, ifNotExists);
        MusicPlaylistDetailInfoDao.createTable(db, ifNotExists);
        MusicRecentPlayedInfoDao.createTable(db, ifNotExists);
        MusicTitleAnalyzeDataDao.createTable(db, ifNotExists);
        OnlineMusicInfoDao.createTable(db, ifNotExists);
        OnlineMusicListSrcInfoDao.createTable(db, ifNotExists);
        OnlineMusicListTagInfoDao.createTable(db, ifNotExists);
        RecentPlayOnlineMusicListInfoDao.createTable(db, ifNotExists);
        RecommendKeywordInfoDao.createTable(db, ifNotExists);
        SearchHistoryInfoDao.createTable(db, ifNotExists);
        SongDNAChartDao.createTable(db, ifNotExists);
        SongTagDao.createTable(db, ifNotExists);
        TagDNAChartDao.createTable(db, ifNotExists);
        ThemeInfoDao.createTable(db, ifNotExists);
        YouTubeUrlDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AlbumInfoDao.class);
        registerDaoClass(ArtistAnalyzeDataDao.class);
        registerDaoClass(ArtistDNAChatDao.class);
        registerDaoClass(ArtistInfoDao.class);
        registerDaoClass(DailyRecommendBeanDao.class);
        registerDaoClass(DownloadMusicInfoDao.class);
        registerDaoClass(FavouriteMusicInfoDao.class);
        registerDaoClass(FavouriteOnlineMusicListInfoDao.class);
        registerDaoClass(FolderInfoDao.class);
        registerDaoClass(LocalArtistDao.class);
        registerDaoClass(LocalArtistAlbumDao.class);
        registerDaoClass(LocalMusicInfoDao.class);
        registerDaoClass(MusicPlayingInfoDao.class);
        registerDaoClass(MusicPlaylistCategoryDao.class);
        registerDaoClass(MusicPlaylistDetailInfoDao.class);
        registerDaoClass(MusicRecentPlayedInfoDao.class);
        registerDaoClass(MusicTitleAnalyzeDataDao.class);
        registerDaoClass(OnlineMusicInfoDao.class);
        registerDaoClass(OnlineMusicListSrcInfoDao.class);
        registerDaoClass(OnlineMusicListTagInfoDao.class);
        registerDaoClass(RecentPlayOnlineMusicListInfoDao.class);
        registerDaoClass(RecommendKeywordInfoDao.class);
        registerDaoClass(SearchHistoryInfoDao.class);
        registerDaoClass(SongDNAChartDao.class);
        registerDaoClass(SongTagDao.class);
        registerDaoClass(TagDNAChartDao.class);
        registerDaoClass(ThemeInfoDao.class);
        registerDaoClass(YouTubeUrlDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }
}
