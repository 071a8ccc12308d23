package free.tube.music.player.cloud.downloader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import free.tube.music.player.cloud.downloader.greendao.entity.OnlineMusicListTagInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "online_music_list_tag_info".
 */
public class OnlineMusicListTagInfoDao extends AbstractDao<OnlineMusicListTagInfo, Long> {

    public static final String TABLENAME = "online_music_list_tag_info";

    /**
     * Properties of entity OnlineMusicListTagInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlaylistId = new Property(1, String.class, "playlistId", false, "playlist_id");
        public final static Property TagName = new Property(2, String.class, "tagName", false, "tag_name");
    }


    public OnlineMusicListTagInfoDao(DaoConfig config) {
        super(config);
    }

    public OnlineMusicListTagInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"online_music_list_tag_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"playlist_id\" TEXT ," + // 1: playlistId
                "\"tag_name\" TEXT);"); // 2: tagName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"online_music_list_tag_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OnlineMusicListTagInfo entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String playlistId = entity.getPlaylistId();
        if (playlistId != null) {
            stmt.bindString(2, playlistId);
        }

        String tagName = entity.getTag_name();
        if (tagName != null) {
            stmt.bindString(3, tagName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OnlineMusicListTagInfo entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String playlistId = entity.getPlaylistId();
        if (playlistId != null) {
            stmt.bindString(2, playlistId);
        }

        String tagName = entity.getTag_name();
        if (tagName != null) {
            stmt.bindString(3, tagName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OnlineMusicListTagInfo readEntity(Cursor cursor, int offset) {
        OnlineMusicListTagInfo entity = new OnlineMusicListTagInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // playlistId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // tagName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OnlineMusicListTagInfo entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlaylistId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTag_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(OnlineMusicListTagInfo entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OnlineMusicListTagInfo entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OnlineMusicListTagInfo entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
