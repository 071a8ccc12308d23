package free.tube.music.player.cloud.downloader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import free.tube.music.player.cloud.downloader.greendao.entity.ArtistInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "artist_info".
 */
public class ArtistInfoDao extends AbstractDao<ArtistInfo, Long> {

    public static final String TABLENAME = "artist_info";

    /**
     * Properties of entity ArtistInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ArtistId = new Property(1, long.class, "artistId", false, "artist_id");
        public final static Property ArtistName = new Property(2, String.class, "artistName", false, "artist_name");
        public final static Property MusicCount = new Property(3, int.class, "musicCount", false, "music_count");
        public final static Property ArtistPicUrl = new Property(4, String.class, "artistPicUrl", false, "artist_pic_url");
        public final static Property ArtistBigPicUrl = new Property(5, String.class, "artistBigPicUrl", false, "artist_big_pic_url");
    }


    public ArtistInfoDao(DaoConfig config) {
        super(config);
    }

    public ArtistInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"artist_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"artist_id\" INTEGER NOT NULL ," + // 1: artistId
                "\"artist_name\" TEXT ," + // 2: artistName
                "\"music_count\" INTEGER NOT NULL ," + // 3: musicCount
                "\"artist_pic_url\" TEXT ," + // 4: artistPicUrl
                "\"artist_big_pic_url\" TEXT);"); // 5: artistBigPicUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"artist_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ArtistInfo entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getArtistId());

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(3, artistName);
        }
        stmt.bindLong(4, entity.getMusicCount());

        String artistPicUrl = entity.getArtistPicUrl();
        if (artistPicUrl != null) {
            stmt.bindString(5, artistPicUrl);
        }

        String artistBigPicUrl = entity.getArtistBigPicUrl();
        if (artistBigPicUrl != null) {
            stmt.bindString(6, artistBigPicUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ArtistInfo entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getArtistId());

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(3, artistName);
        }
        stmt.bindLong(4, entity.getMusicCount());

        String artistPicUrl = entity.getArtistPicUrl();
        if (artistPicUrl != null) {
            stmt.bindString(5, artistPicUrl);
        }

        String artistBigPicUrl = entity.getArtistBigPicUrl();
        if (artistBigPicUrl != null) {
            stmt.bindString(6, artistBigPicUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ArtistInfo readEntity(Cursor cursor, int offset) {
        ArtistInfo entity = new ArtistInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // artistId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // artistName
            cursor.getInt(offset + 3), // musicCount
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // artistPicUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // artistBigPicUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ArtistInfo entity, int offset) {
        // artistId, artistName have no setter and keep their value.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMusicCount(cursor.getInt(offset + 3));
        entity.setArtistPicUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArtistBigPicUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(ArtistInfo entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ArtistInfo entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ArtistInfo entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
