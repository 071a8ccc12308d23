package free.tube.music.player.cloud.downloader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import free.tube.music.player.cloud.downloader.greendao.entity.DownloadMusicInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "download_music_info".
 */
public class DownloadMusicInfoDao extends AbstractDao<DownloadMusicInfo, Long> {

    public static final String TABLENAME = "download_music_info";

    /**
     * Properties of entity DownloadMusicInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MusicName = new Property(1, String.class, "musicName", false, "music_name");
        public final static Property ArtistName = new Property(2, String.class, "artistName", false, "artist_name");
        public final static Property AlbumName = new Property(3, String.class, "albumName", false, "album_name");
        public final static Property AlbumPicUrl = new Property(4, String.class, "albumPicUrl", false, "album_pic_url");
        public final static Property OnlineUrl = new Property(5, String.class, "onlineUrl", false, "online_url");
        public final static Property LocalPath = new Property(6, String.class, "localPath", false, "local_path");
        public final static Property Duration = new Property(7, long.class, "duration", false, "duration");
        public final static Property MusicId = new Property(8, long.class, "musicId", false, "music_id");
        public final static Property DownloadType = new Property(9, int.class, "downloadType", false, "download_type");
        public final static Property DownloadId = new Property(10, long.class, "downloadId", false, "download_id");
        public final static Property DownloadTime = new Property(11, long.class, "downloadTime", false, "download_time");
    }


    public DownloadMusicInfoDao(DaoConfig config) {
        super(config);
    }

    public DownloadMusicInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"download_music_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"music_name\" TEXT ," + // 1: musicName
                "\"artist_name\" TEXT ," + // 2: artistName
                "\"album_name\" TEXT ," + // 3: albumName
                "\"album_pic_url\" TEXT ," + // 4: albumPicUrl
                "\"online_url\" TEXT ," + // 5: onlineUrl
                "\"local_path\" TEXT ," + // 6: localPath
                "\"duration\" INTEGER NOT NULL ," + // 7: duration
                "\"music_id\" INTEGER NOT NULL ," + // 8: musicId
                "\"download_type\" INTEGER NOT NULL ," + // 9: downloadType
                "\"download_id\" INTEGER NOT NULL ," + // 10: downloadId
                "\"download_time\" INTEGER NOT NULL);"); // 11: downloadTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"download_music_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadMusicInfo entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String musicName = entity.getMusicName();
        if (musicName != null) {
            stmt.bindString(2, musicName);
        }

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(3, artistName);
        }

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(4, albumName);
        }

        String albumPicUrl = entity.getAlbumPicUrl();
        if (albumPicUrl != null) {
            stmt.bindString(5, albumPicUrl);
        }

        String onlineUrl = entity.getOnlineUrl();
        if (onlineUrl != null) {
            stmt.bindString(6, onlineUrl);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }
        stmt.bindLong(8, entity.getDuration());
        stmt.bindLong(9, entity.getMusicId());
        stmt.bindLong(10, entity.getDownloadType());
        stmt.bindLong(11, entity.getDownloadId());
        stmt.bindLong(12, entity.getDownloadTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadMusicInfo entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String musicName = entity.getMusicName();
        if (musicName != null) {
            stmt.bindString(2, musicName);
        }

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(3, artistName);
        }

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(4, albumName);
        }

        String albumPicUrl = entity.getAlbumPicUrl();
        if (albumPicUrl != null) {
            stmt.bindString(5, albumPicUrl);
        }

        String onlineUrl = entity.getOnlineUrl();
        if (onlineUrl != null) {
            stmt.bindString(6, onlineUrl);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }
        stmt.bindLong(8, entity.getDuration());
        stmt.bindLong(9, entity.getMusicId());
        stmt.bindLong(10, entity.getDownloadType());
        stmt.bindLong(11, entity.getDownloadId());
        stmt.bindLong(12, entity.getDownloadTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadMusicInfo readEntity(Cursor cursor, int offset) {
        DownloadMusicInfo entity = new DownloadMusicInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // musicName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // artistName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // albumName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // albumPicUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // onlineUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // localPath
            cursor.getLong(offset + 7), // duration
            cursor.getLong(offset + 8), // musicId
            cursor.getInt(offset + 9), // downloadType
            cursor.getLong(offset + 10), // downloadId
            cursor.getLong(offset + 11) // downloadTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadMusicInfo entity, int offset) {
        // musicName, artistName, albumName, albumPicUrl, onlineUrl, localPath, duration, musicId, downloadTime have no setter and keep their value.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDownloadType(cursor.getInt(offset + 9));
        entity.setDownloadId(cursor.getLong(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadMusicInfo entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadMusicInfo entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadMusicInfo entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
