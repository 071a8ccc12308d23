package free.tube.music.player.cloud.downloader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import free.tube.music.player.cloud.downloader.greendao.entity.OnlineMusicInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "online_music_info".
 */
public class OnlineMusicInfoDao extends AbstractDao<OnlineMusicInfo, Long> {

    public static final String TABLENAME = "online_music_info";

    /**
     * Properties of entity OnlineMusicInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MusicId = new Property(1, long.class, "musicId", false, "music_id");
        public final static Property Data = new Property(2, String.class, "data", false, "data");
        public final static Property Title = new Property(3, String.class, "title", false, "title");
        public final static Property Duration = new Property(4, long.class, "duration", false, "duration");
        public final static Property ArtistName = new Property(5, String.class, "artistName", false, "artist_name");
        public final static Property AlbumName = new Property(6, String.class, "albumName", false, "album_name");
        public final static Property AlbumPicUrl = new Property(7, String.class, "albumPicUrl", false, "album_pic_url");
        public final static Property Source = new Property(8, int.class, "source", false, "source");
    }


    public OnlineMusicInfoDao(DaoConfig config) {
        super(config);
    }

    public OnlineMusicInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"online_music_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"music_id\" INTEGER NOT NULL ," + // 1: musicId
                "\"data\" TEXT ," + // 2: data
                "\"title\" TEXT ," + // 3: title
                "\"duration\" INTEGER NOT NULL ," + // 4: duration
                "\"artist_name\" TEXT ," + // 5: artistName
                "\"album_name\" TEXT ," + // 6: albumName
                "\"album_pic_url\" TEXT ," + // 7: albumPicUrl
                "\"source\" INTEGER NOT NULL);"); // 8: source
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"online_music_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OnlineMusicInfo entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMusicId());

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getDuration());

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(6, artistName);
        }

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(7, albumName);
        }

        String albumPicUrl = entity.getAlbumPicUrl();
        if (albumPicUrl != null) {
            stmt.bindString(8, albumPicUrl);
        }
        stmt.bindLong(9, entity.getSource());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OnlineMusicInfo entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMusicId());

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(3, data);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getDuration());

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(6, artistName);
        }

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(7, albumName);
        }

        String albumPicUrl = entity.getAlbumPicUrl();
        if (albumPicUrl != null) {
            stmt.bindString(8, albumPicUrl);
        }
        stmt.bindLong(9, entity.getSource());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OnlineMusicInfo readEntity(Cursor cursor, int offset) {
        OnlineMusicInfo entity = new OnlineMusicInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // musicId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // data
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.getLong(offset + 4), // duration
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // artistName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // albumName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // albumPicUrl
            cursor.getInt(offset + 8) // source
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OnlineMusicInfo entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMusicId(cursor.getLong(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDuration(cursor.getLong(offset + 4));
        entity.setArtistName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAlbumName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAlbumPicUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSource(cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(OnlineMusicInfo entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OnlineMusicInfo entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OnlineMusicInfo entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
