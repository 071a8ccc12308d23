package free.tube.music.player.cloud.downloader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import free.tube.music.player.cloud.downloader.greendao.entity.LocalMusicInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "local_music_info".
 */
public class LocalMusicInfoDao extends AbstractDao<LocalMusicInfo, Long> {

    public static final String TABLENAME = "local_music_info";

    /**
     * Properties of entity LocalMusicInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MusicId = new Property(1, long.class, "musicId", false, "music_id");
        public final static Property Title = new Property(2, String.class, "title", false, "title");
        public final static Property FolderRoot = new Property(3, String.class, "folderRoot", false, "folder_root");
        public final static Property Data = new Property(4, String.class, "data", false, "data");
        public final static Property Duration = new Property(5, long.class, "duration", false, "duration");
        public final static Property MusicSize = new Property(6, long.class, "musicSize", false, "music_size");
        public final static Property ArtistId = new Property(7, long.class, "artistId", false, "artist_id");
        public final static Property AlbumId = new Property(8, long.class, "albumId", false, "album_id");
        public final static Property AddTime = new Property(9, long.class, "addTime", false, "add_time");
        public final static Property Source = new Property(10, int.class, "source", false, "source");
    }


    public LocalMusicInfoDao(DaoConfig config) {
        super(config);
    }

    public LocalMusicInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"local_music_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"music_id\" INTEGER NOT NULL ," + // 1: musicId
                "\"title\" TEXT ," + // 2: title
                "\"folder_root\" TEXT ," + // 3: folderRoot
                "\"data\" TEXT ," + // 4: data
                "\"duration\" INTEGER NOT NULL ," + // 5: duration
                "\"music_size\" INTEGER NOT NULL ," + // 6: musicSize
                "\"artist_id\" INTEGER NOT NULL ," + // 7: artistId
                "\"album_id\" INTEGER NOT NULL ," + // 8: albumId
                "\"add_time\" INTEGER NOT NULL ," + // 9: addTime
                "\"source\" INTEGER NOT NULL);"); // 10: source
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"local_music_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalMusicInfo entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMusicId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String folderRoot = entity.getFolderRoot();
        if (folderRoot != null) {
            stmt.bindString(4, folderRoot);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(5, data);
        }
        stmt.bindLong(6, entity.getDuration());
        stmt.bindLong(7, entity.getMusicSize());
        stmt.bindLong(8, entity.getArtistId());
        stmt.bindLong(9, entity.getAlbumId());
        stmt.bindLong(10, entity.getAddTime());
        stmt.bindLong(11, entity.getSource());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalMusicInfo entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMusicId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String folderRoot = entity.getFolderRoot();
        if (folderRoot != null) {
            stmt.bindString(4, folderRoot);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(5, data);
        }
        stmt.bindLong(6, entity.getDuration());
        stmt.bindLong(7, entity.getMusicSize());
        stmt.bindLong(8, entity.getArtistId());
        stmt.bindLong(9, entity.getAlbumId());
        stmt.bindLong(10, entity.getAddTime());
        stmt.bindLong(11, entity.getSource());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LocalMusicInfo readEntity(Cursor cursor, int offset) {
        LocalMusicInfo entity = new LocalMusicInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // musicId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // folderRoot
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // data
            cursor.getLong(offset + 5), // duration
            cursor.getLong(offset + 6), // musicSize
            cursor.getLong(offset + 7), // artistId
            cursor.getLong(offset + 8), // albumId
            cursor.getLong(offset + 9), // addTime
            cursor.getInt(offset + 10) // source
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalMusicInfo entity, int offset) {
        // source has no setter and keeps their value.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMusicId(cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFolderRoot(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDuration(cursor.getLong(offset + 5));
        entity.setMusicSize(cursor.getLong(offset + 6));
        entity.setArtistId(cursor.getLong(offset + 7));
        entity.setAlbumId(cursor.getLong(offset + 8));
        entity.setAddTime(cursor.getLong(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(LocalMusicInfo entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalMusicInfo entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalMusicInfo entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
