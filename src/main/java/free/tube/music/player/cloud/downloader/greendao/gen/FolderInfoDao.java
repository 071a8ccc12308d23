package free.tube.music.player.cloud.downloader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import free.tube.music.player.cloud.downloader.greendao.entity.FolderInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "folder_info".
 */
public class FolderInfoDao extends AbstractDao<FolderInfo, Long> {

    public static final String TABLENAME = "folder_info";

    /**
     * Properties of entity FolderInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FolderName = new Property(1, String.class, "folderName", false, "folder_name");
        public final static Property FolderRoot = new Property(2, String.class, "folderRoot", false, "folder_root");
        public final static Property MusicCount = new Property(3, int.class, "musicCount", false, "music_count");
    }


    public FolderInfoDao(DaoConfig config) {
        super(config);
    }

    public FolderInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"folder_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"folder_name\" TEXT ," + // 1: folderName
                "\"folder_root\" TEXT ," + // 2: folderRoot
                "\"music_count\" INTEGER NOT NULL);"); // 3: musicCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"folder_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FolderInfo entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(2, folderName);
        }

        String folderRoot = entity.getFolderRoot();
        if (folderRoot != null) {
            stmt.bindString(3, folderRoot);
        }
        stmt.bindLong(4, entity.getMusicCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FolderInfo entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(2, folderName);
        }

        String folderRoot = entity.getFolderRoot();
        if (folderRoot != null) {
            stmt.bindString(3, folderRoot);
        }
        stmt.bindLong(4, entity.getMusicCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FolderInfo readEntity(Cursor cursor, int offset) {
        FolderInfo entity = new FolderInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // folderName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // folderRoot
            cursor.getInt(offset + 3) // musicCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FolderInfo entity, int offset) {
        // folderName, folderRoot have no setter and keep their value.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMusicCount(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(FolderInfo entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FolderInfo entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FolderInfo entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
