package free.tube.music.player.cloud.downloader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import free.tube.music.player.cloud.downloader.greendao.entity.MusicTitleAnalyzeData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "music_title_analyze_data".
 */
public class MusicTitleAnalyzeDataDao extends AbstractDao<MusicTitleAnalyzeData, Long> {

    public static final String TABLENAME = "music_title_analyze_data";

    /**
     * Properties of entity MusicTitleAnalyzeData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "title");
        public final static Property ListenFinishTimes = new Property(2, long.class, "listenFinishTimes", false, "listen_finish_times");
        public final static Property ListenMoreThanTenSTimes = new Property(3, long.class, "listenMoreThanTenSTimes", false, "listen_more_than_ten_s_times");
    }


    public MusicTitleAnalyzeDataDao(DaoConfig config) {
        super(config);
    }

    public MusicTitleAnalyzeDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"music_title_analyze_data\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"title\" TEXT ," + // 1: title
                "\"listen_finish_times\" INTEGER NOT NULL ," + // 2: listenFinishTimes
                "\"listen_more_than_ten_s_times\" INTEGER NOT NULL);"); // 3: listenMoreThanTenSTimes
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"music_title_analyze_data\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MusicTitleAnalyzeData entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        stmt.bindLong(3, entity.getListenFinishTimes());
        stmt.bindLong(4, entity.getListenMoreThanTenSTimes());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MusicTitleAnalyzeData entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        stmt.bindLong(3, entity.getListenFinishTimes());
        stmt.bindLong(4, entity.getListenMoreThanTenSTimes());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MusicTitleAnalyzeData readEntity(Cursor cursor, int offset) {
        MusicTitleAnalyzeData entity = new MusicTitleAnalyzeData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.getLong(offset + 2), // listenFinishTimes
            cursor.getLong(offset + 3) // listenMoreThanTenSTimes
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MusicTitleAnalyzeData entity, int offset) {
        // title has no setter and keeps their value.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setListenFinishTimes(cursor.getLong(offset + 2));
        entity.setListenMoreThanTenSTimes(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(MusicTitleAnalyzeData entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MusicTitleAnalyzeData entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MusicTitleAnalyzeData entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
