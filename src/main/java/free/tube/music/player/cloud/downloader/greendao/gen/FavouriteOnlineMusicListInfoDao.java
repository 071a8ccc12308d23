package free.tube.music.player.cloud.downloader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import free.tube.music.player.cloud.downloader.greendao.entity.FavouriteOnlineMusicListInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "favourite_online_music_list_info".
 */
public class FavouriteOnlineMusicListInfoDao extends AbstractDao<FavouriteOnlineMusicListInfo, Long> {

    public static final String TABLENAME = "favourite_online_music_list_info";

    /**
     * Properties of entity FavouriteOnlineMusicListInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlaylistId = new Property(1, String.class, "playlistId", false, "playlist_id");
        public final static Property ViewCount = new Property(2, int.class, "viewCount", false, "view_count");
        public final static Property Title = new Property(3, String.class, "title", false, "title");
        public final static Property UpdateTime = new Property(4, Long.class, "updateTime", false, "update_time");
        public final static Property Sub = new Property(5, String.class, "sub", false, "sub");
        public final static Property ListSource = new Property(6, String.class, "listSource", false, "list_source");
        public final static Property Type = new Property(7, int.class, "type", false, "type");
        public final static Property MusicCount = new Property(8, String.class, "musicCount", false, "music_count");
        public final static Property PlaylistSource = new Property(9, int.class, "playlistSource", false, "playlist_source");
        public final static Property ArtistName = new Property(10, String.class, "artistName", false, "artist_name");
    }


    public FavouriteOnlineMusicListInfoDao(DaoConfig config) {
        super(config);
    }

    public FavouriteOnlineMusicListInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"favourite_online_music_list_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"playlist_id\" TEXT ," + // 1: playlistId
                "\"view_count\" INTEGER NOT NULL ," + // 2: viewCount
                "\"title\" TEXT ," + // 3: title
                "\"update_time\" INTEGER ," + // 4: updateTime
                "\"sub\" TEXT ," + // 5: sub
                "\"list_source\" TEXT ," + // 6: listSource
                "\"type\" INTEGER NOT NULL ," + // 7: type
                "\"music_count\" TEXT ," + // 8: musicCount
                "\"playlist_source\" INTEGER NOT NULL ," + // 9: playlistSource
                "\"artist_name\" TEXT);"); // 10: artistName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"favourite_online_music_list_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FavouriteOnlineMusicListInfo entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String playlistId = entity.getPlaylistId();
        if (playlistId != null) {
            stmt.bindString(2, playlistId);
        }
        stmt.bindLong(3, entity.getView_count());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        Long updateTime = entity.getUpdate_time();
        if (updateTime != null) {
            stmt.bindLong(5, updateTime);
        }

        String sub = entity.getSub();
        if (sub != null) {
            stmt.bindString(6, sub);
        }

        String listSource = entity.getList_source();
        if (listSource != null) {
            stmt.bindString(7, listSource);
        }
        stmt.bindLong(8, entity.getType());

        String musicCount = entity.getMusic_count();
        if (musicCount != null) {
            stmt.bindString(9, musicCount);
        }
        stmt.bindLong(10, entity.getPlaylist_source());

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(11, artistName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FavouriteOnlineMusicListInfo entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String playlistId = entity.getPlaylistId();
        if (playlistId != null) {
            stmt.bindString(2, playlistId);
        }
        stmt.bindLong(3, entity.getView_count());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        Long updateTime = entity.getUpdate_time();
        if (updateTime != null) {
            stmt.bindLong(5, updateTime);
        }

        String sub = entity.getSub();
        if (sub != null) {
            stmt.bindString(6, sub);
        }

        String listSource = entity.getList_source();
        if (listSource != null) {
            stmt.bindString(7, listSource);
        }
        stmt.bindLong(8, entity.getType());

        String musicCount = entity.getMusic_count();
        if (musicCount != null) {
            stmt.bindString(9, musicCount);
        }
        stmt.bindLong(10, entity.getPlaylist_source());

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(11, artistName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FavouriteOnlineMusicListInfo readEntity(Cursor cursor, int offset) {
        FavouriteOnlineMusicListInfo entity = new FavouriteOnlineMusicListInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // playlistId
            cursor.getInt(offset + 2), // viewCount
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // updateTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sub
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // listSource
            cursor.getInt(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // musicCount
            cursor.getInt(offset + 9), // playlistSource
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // artistName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FavouriteOnlineMusicListInfo entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlaylistId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setView_count(cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdate_time(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setSub(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setList_source(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setMusic_count(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPlaylist_source(cursor.getInt(offset + 9));
        entity.setArtistName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(FavouriteOnlineMusicListInfo entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FavouriteOnlineMusicListInfo entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FavouriteOnlineMusicListInfo entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
