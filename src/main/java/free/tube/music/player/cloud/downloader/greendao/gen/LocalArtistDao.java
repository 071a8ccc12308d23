package free.tube.music.player.cloud.downloader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import free.tube.music.player.cloud.downloader.greendao.entity.LocalArtist;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "local_artist".
 */
public class LocalArtistDao extends AbstractDao<LocalArtist, Long> {

    public static final String TABLENAME = "local_artist";

    /**
     * Properties of entity LocalArtist.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property artistName = new Property(1, String.class, "artistName", false, "artist_name");
        public final static Property artistNameQuery = new Property(2, String.class, "artistNameQuery", false, "artist_name_query");
        public final static Property imgUrl = new Property(3, String.class, "imgUrl", false, "img_url");
        public final static Property topTracksId = new Property(4, String.class, "topTracksId", false, "top_tracks_id");
    }


    public LocalArtistDao(DaoConfig config) {
        super(config);
    }

    public LocalArtistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"local_artist\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"artist_name\" TEXT ," + // 1: artistName
                "\"artist_name_query\" TEXT ," + // 2: artistNameQuery
                "\"img_url\" TEXT ," + // 3: imgUrl
                "\"top_tracks_id\" TEXT);"); // 4: topTracksId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"local_artist\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalArtist entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(2, artistName);
        }

        String artistNameQuery = entity.getArtistNameQuery();
        if (artistNameQuery != null) {
            stmt.bindString(3, artistNameQuery);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(4, imgUrl);
        }

        String topTracksId = entity.getTopTracksId();
        if (topTracksId != null) {
            stmt.bindString(5, topTracksId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalArtist entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(2, artistName);
        }

        String artistNameQuery = entity.getArtistNameQuery();
        if (artistNameQuery != null) {
            stmt.bindString(3, artistNameQuery);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(4, imgUrl);
        }

        String topTracksId = entity.getTopTracksId();
        if (topTracksId != null) {
            stmt.bindString(5, topTracksId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LocalArtist readEntity(Cursor cursor, int offset) {
        LocalArtist entity = new LocalArtist( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // artistName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // artistNameQuery
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imgUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // topTracksId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalArtist entity, int offset) {
        // artistName, artistNameQuery, imgUrl, topTracksId have no setter and keep their value.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(LocalArtist entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalArtist entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalArtist entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
