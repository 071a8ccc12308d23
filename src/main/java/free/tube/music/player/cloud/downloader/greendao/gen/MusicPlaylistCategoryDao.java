package free.tube.music.player.cloud.downloader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "music_play_list_category".
 */
public class MusicPlaylistCategoryDao extends AbstractDao<MusicPlaylistCategory, Long> {

    public static final String TABLENAME = "music_play_list_category";

    /**
     * Properties of entity MusicPlaylistCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property playlistId = new Property(1, long.class, "playlistId", false, "playlist_id");
        public final static Property playlistName = new Property(2, String.class, "playlistName", false, "playlist_name");
        public final static Property playlistType = new Property(3, int.class, "playlistType", false, "playlist_type");
        public final static Property musicCount = new Property(4, long.class, "musicCount", false, "music_count");
        public final static Property playlistCreateTime = new Property(5, long.class, "playlistCreateTime", false, "playlist_create_time");
        public final static Property playlistOrder = new Property(6, long.class, "playlistOrder", false, "playlist_order");
        public final static Property playlistCoverPicPath = new Property(7, String.class, "playlistCoverPicPath", false, "playlist_cover_pic_path");
        public final static Property youtubePlaylistId = new Property(8, String.class, "youtubePlaylistId", false, "youtube_playlist_id");
    }


    public MusicPlaylistCategoryDao(DaoConfig config) {
        super(config);
    }

    public MusicPlaylistCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"music_play_list_category\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"playlist_id\" INTEGER NOT NULL ," + // 1: playlistId
                "\"playlist_name\" TEXT ," + // 2: playlistName
                "\"playlist_type\" INTEGER NOT NULL ," + // 3: playlistType
                "\"music_count\" INTEGER NOT NULL ," + // 4: musicCount
                "\"playlist_create_time\" INTEGER NOT NULL ," + // 5: playlistCreateTime
                "\"playlist_order\" INTEGER NOT NULL ," + // 6: playlistOrder
                "\"playlist_cover_pic_path\" TEXT ," + // 7: playlistCoverPicPath
                "\"youtube_playlist_id\" TEXT);"); // 8: youtubePlaylistId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"music_play_list_category\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicPlaylistCategory entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPlaylistId());

        String playlistName = entity.getPlaylistName();
        if (playlistName != null) {
            stmt.bindString(3, playlistName);
        }
        stmt.bindLong(4, entity.getPlaylistType());
        stmt.bindLong(5, entity.getMusicCount());
        stmt.bindLong(6, entity.getPlaylistCreateTime());
        stmt.bindLong(7, entity.getPlaylistOrder());

        String playlistCoverPicPath = entity.getPlaylistCoverPicPath();
        if (playlistCoverPicPath != null) {
            stmt.bindString(8, playlistCoverPicPath);
        }

        String youtubePlaylistId = entity.getYoutubePlaylistId();
        if (youtubePlaylistId != null) {
            stmt.bindString(9, youtubePlaylistId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicPlaylistCategory entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPlaylistId());

        String playlistName = entity.getPlaylistName();
        if (playlistName != null) {
            stmt.bindString(3, playlistName);
        }
        stmt.bindLong(4, entity.getPlaylistType());
        stmt.bindLong(5, entity.getMusicCount());
        stmt.bindLong(6, entity.getPlaylistCreateTime());
        stmt.bindLong(7, entity.getPlaylistOrder());

        String playlistCoverPicPath = entity.getPlaylistCoverPicPath();
        if (playlistCoverPicPath != null) {
            stmt.bindString(8, playlistCoverPicPath);
        }

        String youtubePlaylistId = entity.getYoutubePlaylistId();
        if (youtubePlaylistId != null) {
            stmt.bindString(9, youtubePlaylistId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MusicPlaylistCategory readEntity(Cursor cursor, int offset) {
        MusicPlaylistCategory entity = new MusicPlaylistCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // playlistId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // playlistName
            cursor.getInt(offset + 3), // playlistType
            cursor.getLong(offset + 4), // musicCount
            cursor.getLong(offset + 5), // playlistCreateTime
            cursor.getLong(offset + 6), // playlistOrder
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // playlistCoverPicPath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // youtubePlaylistId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicPlaylistCategory entity, int offset) {
        // playlistId, playlistType, playlistCreateTime have no setter and keep their value.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlaylistName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMusicCount(cursor.getLong(offset + 4));
        entity.setPlaylistOrder(cursor.getLong(offset + 6));
        entity.setPlaylistCoverPicPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setYoutubePlaylistId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(MusicPlaylistCategory entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MusicPlaylistCategory entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MusicPlaylistCategory entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
