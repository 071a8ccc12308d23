package free.tube.music.player.cloud.downloader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import free.tube.music.player.cloud.downloader.greendao.entity.OnlineMusicListSrcInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "online_music_list_src_info".
 */
public class OnlineMusicListSrcInfoDao extends AbstractDao<OnlineMusicListSrcInfo, Long> {

    public static final String TABLENAME = "online_music_list_src_info";

    /**
     * Properties of entity OnlineMusicListSrcInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlaylistId = new Property(1, String.class, "playlistId", false, "playlist_id");
        public final static Property SrcBig = new Property(2, String.class, "srcBig", false, "src_big");
        public final static Property SrcSmall = new Property(3, String.class, "srcSmall", false, "src_small");
    }


    public OnlineMusicListSrcInfoDao(DaoConfig config) {
        super(config);
    }

    public OnlineMusicListSrcInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"online_music_list_src_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"playlist_id\" TEXT ," + // 1: playlistId
                "\"src_big\" TEXT ," + // 2: srcBig
                "\"src_small\" TEXT);"); // 3: srcSmall
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"online_music_list_src_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OnlineMusicListSrcInfo entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String playlistId = entity.getPlaylistId();
        if (playlistId != null) {
            stmt.bindString(2, playlistId);
        }

        String srcBig = entity.getSrc_big();
        if (srcBig != null) {
            stmt.bindString(3, srcBig);
        }

        String srcSmall = entity.getSrc_small();
        if (srcSmall != null) {
            stmt.bindString(4, srcSmall);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OnlineMusicListSrcInfo entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String playlistId = entity.getPlaylistId();
        if (playlistId != null) {
            stmt.bindString(2, playlistId);
        }

        String srcBig = entity.getSrc_big();
        if (srcBig != null) {
            stmt.bindString(3, srcBig);
        }

        String srcSmall = entity.getSrc_small();
        if (srcSmall != null) {
            stmt.bindString(4, srcSmall);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OnlineMusicListSrcInfo readEntity(Cursor cursor, int offset) {
        OnlineMusicListSrcInfo entity = new OnlineMusicListSrcInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // playlistId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // srcBig
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // srcSmall
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OnlineMusicListSrcInfo entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlaylistId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSrc_big(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSrc_small(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(OnlineMusicListSrcInfo entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OnlineMusicListSrcInfo entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OnlineMusicListSrcInfo entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
