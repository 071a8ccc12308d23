package free.tube.music.player.cloud.downloader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import free.tube.music.player.cloud.downloader.greendao.entity.ThemeInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "theme_info".
 */
public class ThemeInfoDao extends AbstractDao<ThemeInfo, Long> {

    public static final String TABLENAME = "theme_info";

    /**
     * Properties of entity ThemeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Server_id = new Property(1, String.class, "server_id", false, "server_id");
        public final static Property Type = new Property(2, int.class, "type", false, "type");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        public final static Property Describe = new Property(4, String.class, "describe", false, "describe");
        public final static Property Size = new Property(5, long.class, "size", false, "size");
        public final static Property Cover_url = new Property(6, String.class, "cover_url", false, "cover_url");
        public final static Property Skin_url = new Property(7, String.class, "skin_url", false, "skin_url");
        public final static Property State = new Property(8, int.class, "state", false, "state");
        public final static Property Save_time = new Property(9, long.class, "save_time", false, "save_time");
        public final static Property Is_new = new Property(10, boolean.class, "is_new", false, "is_new");
        public final static Property Server_version = new Property(11, String.class, "server_version", false, "server_version");
        public final static Property Local_version = new Property(12, String.class, "local_version", false, "local_version");
        public final static Property Skin_id = new Property(13, String.class, "skin_id", false, "skin_id");
        public final static Property Sort_number = new Property(14, String.class, "sort_number", false, "sort_number");
    }


    public ThemeInfoDao(DaoConfig config) {
        super(config);
    }

    public ThemeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"theme_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"server_id\" TEXT ," + // 1: server_id
                "\"type\" INTEGER NOT NULL ," + // 2: type
                "\"name\" TEXT ," + // 3: name
                "\"describe\" TEXT ," + // 4: describe
                "\"size\" INTEGER NOT NULL ," + // 5: size
                "\"cover_url\" TEXT ," + // 6: cover_url
                "\"skin_url\" TEXT ," + // 7: skin_url
                "\"state\" INTEGER NOT NULL ," + // 8: state
                "\"save_time\" INTEGER NOT NULL ," + // 9: save_time
                "\"is_new\" INTEGER NOT NULL ," + // 10: is_new
                "\"server_version\" TEXT ," + // 11: server_version
                "\"local_version\" TEXT ," + // 12: local_version
                "\"skin_id\" TEXT ," + // 13: skin_id
                "\"sort_number\" TEXT);"); // 14: sort_number
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"theme_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ThemeInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String server_id = entity.getServer_id();
        if (server_id != null) {
            stmt.bindString(2, server_id);
        }
        stmt.bindLong(3, entity.getType());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String describe = entity.getDescribe();
        if (describe != null) {
            stmt.bindString(5, describe);
        }
        stmt.bindLong(6, entity.getSize());

        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(7, cover_url);
        }

        String skin_url = entity.getSkin_url();
        if (skin_url != null) {
            stmt.bindString(8, skin_url);
        }
        stmt.bindLong(9, entity.getState());
        stmt.bindLong(10, entity.getSave_time());
        stmt.bindLong(11, entity.getIs_new() ? 1L: 0L);

        String server_version = entity.getServer_version();
        if (server_version != null) {
            stmt.bindString(12, server_version);
        }

        String local_version = entity.getLocal_version();
        if (local_version != null) {
            stmt.bindString(13, local_version);
        }

        String skin_id = entity.getSkin_id();
        if (skin_id != null) {
            stmt.bindString(14, skin_id);
        }

        String sort_number = entity.getSort_number();
        if (sort_number != null) {
            stmt.bindString(15, sort_number);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ThemeInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String server_id = entity.getServer_id();
        if (server_id != null) {
            stmt.bindString(2, server_id);
        }
        stmt.bindLong(3, entity.getType());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String describe = entity.getDescribe();
        if (describe != null) {
            stmt.bindString(5, describe);
        }
        stmt.bindLong(6, entity.getSize());

        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(7, cover_url);
        }

        String skin_url = entity.getSkin_url();
        if (skin_url != null) {
            stmt.bindString(8, skin_url);
        }
        stmt.bindLong(9, entity.getState());
        stmt.bindLong(10, entity.getSave_time());
        stmt.bindLong(11, entity.getIs_new() ? 1L: 0L);

        String server_version = entity.getServer_version();
        if (server_version != null) {
            stmt.bindString(12, server_version);
        }

        String local_version = entity.getLocal_version();
        if (local_version != null) {
            stmt.bindString(13, local_version);
        }

        String skin_id = entity.getSkin_id();
        if (skin_id != null) {
            stmt.bindString(14, skin_id);
        }

        String sort_number = entity.getSort_number();
        if (sort_number != null) {
            stmt.bindString(15, sort_number);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ThemeInfo readEntity(Cursor cursor, int offset) {
        ThemeInfo entity = new ThemeInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // server_id
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // describe
            cursor.getLong(offset + 5), // size
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cover_url
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // skin_url
            cursor.getInt(offset + 8), // state
            cursor.getLong(offset + 9), // save_time
            cursor.getShort(offset + 10) != 0, // is_new
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // server_version
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // local_version
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // skin_id
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // sort_number
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ThemeInfo entity, int offset) {
        // describe, size, sort_number have no setter and keep their value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServer_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover_url(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSkin_url(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setState(cursor.getInt(offset + 8));
        entity.setSave_time(cursor.getLong(offset + 9));
        entity.setIs_new(cursor.getShort(offset + 10) != 0);
        entity.setServer_version(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLocal_version(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSkin_id(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(ThemeInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ThemeInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ThemeInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
