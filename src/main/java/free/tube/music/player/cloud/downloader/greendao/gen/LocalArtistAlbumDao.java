package free.tube.music.player.cloud.downloader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import free.tube.music.player.cloud.downloader.greendao.entity.LocalArtistAlbum;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "local_artist_album".
 */
public class LocalArtistAlbumDao extends AbstractDao<LocalArtistAlbum, Long> {

    public static final String TABLENAME = "local_artist_album";

    /**
     * Properties of entity LocalArtistAlbum.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ArtistName = new Property(1, String.class, "artistName", false, "artist_name");
        public final static Property AlbumName = new Property(2, String.class, "albumName", false, "album_name");
        public final static Property ImgUrl = new Property(3, String.class, "imgUrl", false, "img_url");
        public final static Property AlbumId = new Property(4, String.class, "albumId", false, "album_id");
    }


    public LocalArtistAlbumDao(DaoConfig config) {
        super(config);
    }

    public LocalArtistAlbumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"local_artist_album\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"artist_name\" TEXT ," + // 1: artistName
                "\"album_name\" TEXT ," + // 2: albumName
                "\"img_url\" TEXT ," + // 3: imgUrl
                "\"album_id\" TEXT);"); // 4: albumId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"local_artist_album\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalArtistAlbum entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(2, artistName);
        }

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(3, albumName);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(4, imgUrl);
        }

        String albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindString(5, albumId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalArtistAlbum entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(2, artistName);
        }

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(3, albumName);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(4, imgUrl);
        }

        String albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindString(5, albumId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LocalArtistAlbum readEntity(Cursor cursor, int offset) {
        LocalArtistAlbum entity = new LocalArtistAlbum( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // artistName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // albumName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imgUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // albumId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalArtistAlbum entity, int offset) {
        // artistName, albumName, imgUrl, albumId have no setter and keep their value.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(LocalArtistAlbum entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalArtistAlbum entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalArtistAlbum entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
