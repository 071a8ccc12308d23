package free.tube.music.player.cloud.downloader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import free.tube.music.player.cloud.downloader.greendao.entity.TagDNAChart;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "tag_dna_chart".
 * Keyed by tag, so insertOrReplace and update work on the row with the same tag.
 */
public class TagDNAChartDao extends AbstractDao<TagDNAChart, String> {

    public static final String TABLENAME = "tag_dna_chart";

    /**
     * Properties of entity TagDNAChart.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Tag = new Property(0, String.class, "tag", true, "tag");
        public final static Property Score = new Property(1, long.class, "score", false, "score");
        public final static Property LastUpdateTime = new Property(2, long.class, "lastUpdateTime", false, "last_update_time");
    }


    public TagDNAChartDao(DaoConfig config) {
        super(config);
    }

    public TagDNAChartDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"tag_dna_chart\" (" + //
                "\"tag\" TEXT PRIMARY KEY NOT NULL ," + // 0: tag
                "\"score\" INTEGER NOT NULL ," + // 1: score
                "\"last_update_time\" INTEGER NOT NULL);"); // 2: lastUpdateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tag_dna_chart\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TagDNAChart entity) {
        stmt.clearBindings();

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(1, tag);
        }
        stmt.bindLong(2, entity.getScore());
        stmt.bindLong(3, entity.getLastUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TagDNAChart entity) {
        stmt.clearBindings();

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(1, tag);
        }
        stmt.bindLong(2, entity.getScore());
        stmt.bindLong(3, entity.getLastUpdateTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    @Override
    public TagDNAChart readEntity(Cursor cursor, int offset) {
        TagDNAChart entity = new TagDNAChart( //
            cursor.getString(offset + 0), // tag
            cursor.getLong(offset + 1), // score
            cursor.getLong(offset + 2) // lastUpdateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TagDNAChart entity, int offset) {
        entity.setTag(cursor.getString(offset + 0));
        entity.setScore(cursor.getLong(offset + 1));
        entity.setLastUpdateTime(cursor.getLong(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(TagDNAChart entity, long rowId) {
        return entity.getTag();
    }

    @Override
    public String getKey(TagDNAChart entity) {
        if(entity != null) {
            return entity.getTag();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TagDNAChart entity) {
        return entity.getTag() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
