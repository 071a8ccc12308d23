package free.tube.music.player.cloud.downloader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import free.tube.music.player.cloud.downloader.greendao.entity.SongTag;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "song_tag".
 */
public class SongTagDao extends AbstractDao<SongTag, Long> {

    public static final String TABLENAME = "song_tag";

    /**
     * Properties of entity SongTag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MixName = new Property(1, String.class, "mixName", false, "mix_name");
        public final static Property Tag = new Property(2, String.class, "tag", false, "tag");
        public final static Property TagCount = new Property(3, int.class, "tagCount", false, "tag_count");
    }


    public SongTagDao(DaoConfig config) {
        super(config);
    }

    public SongTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"song_tag\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"mix_name\" TEXT ," + // 1: mixName
                "\"tag\" TEXT ," + // 2: tag
                "\"tag_count\" INTEGER NOT NULL);"); // 3: tagCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"song_tag\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SongTag entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mixName = entity.getMixName();
        if (mixName != null) {
            stmt.bindString(2, mixName);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(3, tag);
        }
        stmt.bindLong(4, entity.getTagCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SongTag entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mixName = entity.getMixName();
        if (mixName != null) {
            stmt.bindString(2, mixName);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(3, tag);
        }
        stmt.bindLong(4, entity.getTagCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SongTag readEntity(Cursor cursor, int offset) {
        SongTag entity = new SongTag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mixName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tag
            cursor.getInt(offset + 3) // tagCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SongTag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMixName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTag(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTagCount(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(SongTag entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SongTag entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SongTag entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
