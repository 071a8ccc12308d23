package free.tube.music.player.cloud.downloader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import free.tube.music.player.cloud.downloader.greendao.entity.MusicRecentPlayedInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "music_recent_played_info".
 */
public class MusicRecentPlayedInfoDao extends AbstractDao<MusicRecentPlayedInfo, Long> {

    public static final String TABLENAME = "music_recent_played_info";

    /**
     * Properties of entity MusicRecentPlayedInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property musicId = new Property(1, long.class, "musicId", false, "music_id");
        public final static Property data = new Property(2, String.class, "data", false, "data");
        public final static Property playedTime = new Property(3, long.class, "playedTime", false, "played_time");
    }


    public MusicRecentPlayedInfoDao(DaoConfig config) {
        super(config);
    }

    public MusicRecentPlayedInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"music_recent_played_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"music_id\" INTEGER NOT NULL ," + // 1: musicId
                "\"data\" TEXT ," + // 2: data
                "\"played_time\" INTEGER NOT NULL);"); // 3: playedTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"music_recent_played_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicRecentPlayedInfo entity) {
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
        stmt.bindLong(4, entity.getPlayedTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicRecentPlayedInfo entity) {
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
        stmt.bindLong(4, entity.getPlayedTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MusicRecentPlayedInfo readEntity(Cursor cursor, int offset) {
        MusicRecentPlayedInfo entity = new MusicRecentPlayedInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // musicId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // data
            cursor.getLong(offset + 3) // playedTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicRecentPlayedInfo entity, int offset) {
        // musicId, data, playedTime have no setter and keep their value.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(MusicRecentPlayedInfo entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MusicRecentPlayedInfo entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MusicRecentPlayedInfo entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
