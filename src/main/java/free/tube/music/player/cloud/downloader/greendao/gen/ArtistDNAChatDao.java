package free.tube.music.player.cloud.downloader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import free.tube.music.player.cloud.downloader.greendao.entity.ArtistDnaChat;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "artist_dna_chat".
 * Keyed by artist, so insertOrReplace and update work on the row with the same artist.
 */
public class ArtistDNAChatDao extends AbstractDao<ArtistDnaChat, String> {

    public static final String TABLENAME = "artist_dna_chat";

    /**
     * Properties of entity ArtistDnaChat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Artist = new Property(0, String.class, "artist", true, "artist");
        public final static Property Score = new Property(1, long.class, "score", false, "score");
        public final static Property LastUpdateTime = new Property(2, long.class, "lastUpdateTime", false, "last_update_time");
        public final static Property Playlistid = new Property(3, String.class, "playlistid", false, "playlistid");
        public final static Property PlaylistName = new Property(4, String.class, "playlistName", false, "playlist_name");
        public final static Property PlaylistUrl = new Property(5, String.class, "playlistUrl", false, "playlist_url");
        public final static Property PlaylistGetTime = new Property(6, long.class, "playlistGetTime", false, "playlist_get_time");
        public final static Property ArtistImgUrl = new Property(7, String.class, "artistImgUrl", false, "artist_img_url");
    }


    public ArtistDNAChatDao(DaoConfig config) {
        super(config);
    }

    public ArtistDNAChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"artist_dna_chat\" (" + //
                "\"artist\" TEXT PRIMARY KEY NOT NULL ," + // 0: artist
                "\"score\" INTEGER NOT NULL ," + // 1: score
                "\"last_update_time\" INTEGER NOT NULL ," + // 2: lastUpdateTime
                "\"playlistid\" TEXT ," + // 3: playlistid
                "\"playlist_name\" TEXT ," + // 4: playlistName
                "\"playlist_url\" TEXT ," + // 5: playlistUrl
                "\"playlist_get_time\" INTEGER NOT NULL ," + // 6: playlistGetTime
                "\"artist_img_url\" TEXT);"); // 7: artistImgUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"artist_dna_chat\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ArtistDnaChat entity) {
        stmt.clearBindings();

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(1, artist);
        }
        stmt.bindLong(2, entity.getScore());
        stmt.bindLong(3, entity.getLastUpdateTime());

        String playlistid = entity.getPlaylistid();
        if (playlistid != null) {
            stmt.bindString(4, playlistid);
        }

        String playlistName = entity.getPlaylistName();
        if (playlistName != null) {
            stmt.bindString(5, playlistName);
        }

        String playlistUrl = entity.getPlaylistUrl();
        if (playlistUrl != null) {
            stmt.bindString(6, playlistUrl);
        }
        stmt.bindLong(7, entity.getPlaylistGetTime());

        String artistImgUrl = entity.getArtistImgUrl();
        if (artistImgUrl != null) {
            stmt.bindString(8, artistImgUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ArtistDnaChat entity) {
        stmt.clearBindings();

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(1, artist);
        }
        stmt.bindLong(2, entity.getScore());
        stmt.bindLong(3, entity.getLastUpdateTime());

        String playlistid = entity.getPlaylistid();
        if (playlistid != null) {
            stmt.bindString(4, playlistid);
        }

        String playlistName = entity.getPlaylistName();
        if (playlistName != null) {
            stmt.bindString(5, playlistName);
        }

        String playlistUrl = entity.getPlaylistUrl();
        if (playlistUrl != null) {
            stmt.bindString(6, playlistUrl);
        }
        stmt.bindLong(7, entity.getPlaylistGetTime());

        String artistImgUrl = entity.getArtistImgUrl();
        if (artistImgUrl != null) {
            stmt.bindString(8, artistImgUrl);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    @Override
    public ArtistDnaChat readEntity(Cursor cursor, int offset) {
        ArtistDnaChat entity = new ArtistDnaChat( //
            cursor.getString(offset + 0), // artist
            cursor.getLong(offset + 1), // score
            cursor.getLong(offset + 2), // lastUpdateTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // playlistid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // playlistName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // playlistUrl
            cursor.getLong(offset + 6), // playlistGetTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // artistImgUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ArtistDnaChat entity, int offset) {
        entity.setArtist(cursor.getString(offset + 0));
        entity.setScore(cursor.getLong(offset + 1));
        entity.setLastUpdateTime(cursor.getLong(offset + 2));
        entity.setPlaylistid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlaylistName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPlaylistUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPlaylistGetTime(cursor.getLong(offset + 6));
        entity.setArtistImgUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final String updateKeyAfterInsert(ArtistDnaChat entity, long rowId) {
        return entity.getArtist();
    }

    @Override
    public String getKey(ArtistDnaChat entity) {
        if(entity != null) {
            return entity.getArtist();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ArtistDnaChat entity) {
        return entity.getArtist() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
