package free.tube.music.player.cloud.downloader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import free.tube.music.player.cloud.downloader.greendao.entity.SongDNAChart;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "song_dna_chart".
 * Keyed by mixName, so insertOrReplace and update work on the row with the same mixName.
 */
public class SongDNAChartDao extends AbstractDao<SongDNAChart, String> {

    public static final String TABLENAME = "song_dna_chart";

    /**
     * Properties of entity SongDNAChart.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property MixName = new Property(0, String.class, "mixName", true, "mix_name");
        public final static Property Track = new Property(1, String.class, "track", false, "track");
        public final static Property Song = new Property(2, String.class, "song", false, "song");
        public final static Property Artist = new Property(3, String.class, "artist", false, "artist");
        public final static Property IsStandardSong = new Property(4, boolean.class, "isStandardSong", false, "is_standard_song");
        public final static Property Score = new Property(5, long.class, "score", false, "score");
        public final static Property LastUpdateTime = new Property(6, long.class, "lastUpdateTime", false, "last_update_time");
    }


    public SongDNAChartDao(DaoConfig config) {
        super(config);
    }

    public SongDNAChartDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"song_dna_chart\" (" + //
                "\"mix_name\" TEXT PRIMARY KEY NOT NULL ," + // 0: mixName
                "\"track\" TEXT ," + // 1: track
                "\"song\" TEXT ," + // 2: song
                "\"artist\" TEXT ," + // 3: artist
                "\"is_standard_song\" INTEGER NOT NULL ," + // 4: isStandardSong
                "\"score\" INTEGER NOT NULL ," + // 5: score
                "\"last_update_time\" INTEGER NOT NULL);"); // 6: lastUpdateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"song_dna_chart\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SongDNAChart entity) {
        stmt.clearBindings();

        String mixName = entity.getMixName();
        if (mixName != null) {
            stmt.bindString(1, mixName);
        }

        String track = entity.getTrack();
        if (track != null) {
            stmt.bindString(2, track);
        }

        String song = entity.getSong();
        if (song != null) {
            stmt.bindString(3, song);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(4, artist);
        }
        stmt.bindLong(5, entity.getIsStandardSong() ? 1L: 0L);
        stmt.bindLong(6, entity.getScore());
        stmt.bindLong(7, entity.getLastUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SongDNAChart entity) {
        stmt.clearBindings();

        String mixName = entity.getMixName();
        if (mixName != null) {
            stmt.bindString(1, mixName);
        }

        String track = entity.getTrack();
        if (track != null) {
            stmt.bindString(2, track);
        }

        String song = entity.getSong();
        if (song != null) {
            stmt.bindString(3, song);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(4, artist);
        }
        stmt.bindLong(5, entity.getIsStandardSong() ? 1L: 0L);
        stmt.bindLong(6, entity.getScore());
        stmt.bindLong(7, entity.getLastUpdateTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    @Override
    public SongDNAChart readEntity(Cursor cursor, int offset) {
        SongDNAChart entity = new SongDNAChart( //
            cursor.getString(offset + 0), // mixName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // track
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // song
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // artist
            cursor.getShort(offset + 4) != 0, // isStandardSong
            cursor.getLong(offset + 5), // score
            cursor.getLong(offset + 6) // lastUpdateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SongDNAChart entity, int offset) {
        entity.setMixName(cursor.getString(offset + 0));
        entity.setTrack(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSong(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setArtist(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsStandardSong(cursor.getShort(offset + 4) != 0);
        entity.setScore(cursor.getLong(offset + 5));
        entity.setLastUpdateTime(cursor.getLong(offset + 6));
    }

    @Override
    protected final String updateKeyAfterInsert(SongDNAChart entity, long rowId) {
        return entity.getMixName();
    }

    @Override
    public String getKey(SongDNAChart entity) {
        if(entity != null) {
            return entity.getMixName();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SongDNAChart entity) {
        return entity.getMixName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
