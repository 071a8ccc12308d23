package free.tube.music.player.cloud.downloader.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import free.tube.music.player.cloud.downloader.greendao.entity.DailyRecommendBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "daily_recommend_bean".
 */
public class DailyRecommendBeanDao extends AbstractDao<DailyRecommendBean, Long> {

    public static final String TABLENAME = "daily_recommend_bean";

    /**
     * Properties of entity DailyRecommendBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TrackId = new Property(1, String.class, "trackId", false, "track_id");
        public final static Property OrigTitle = new Property(2, String.class, "origTitle", false, "orig_title");
        public final static Property UserName = new Property(3, String.class, "userName", false, "user_name");
        public final static Property Duration = new Property(4, long.class, "duration", false, "duration");
        public final static Property ContentSize = new Property(5, long.class, "contentSize", false, "content_size");
        public final static Property Img = new Property(6, String.class, "img", false, "img");
        public final static Property LikesCount = new Property(7, long.class, "likesCount", false, "likes_count");
        public final static Property MatchCount = new Property(8, int.class, "matchCount", false, "match_count");
        public final static Property ArtistNameLastfm = new Property(9, String.class, "artistNameLastfm", false, "artist_name_lastfm");
        public final static Property SongNameLastfm = new Property(10, String.class, "songNameLastfm", false, "song_name_lastfm");
        public final static Property FromKeyword = new Property(11, String.class, "fromKeyword", false, "from_keyword");
    }


    public DailyRecommendBeanDao(DaoConfig config) {
        super(config);
    }

    public DailyRecommendBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"daily_recommend_bean\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"track_id\" TEXT ," + // 1: trackId
                "\"orig_title\" TEXT ," + // 2: origTitle
                "\"user_name\" TEXT ," + // 3: userName
                "\"duration\" INTEGER NOT NULL ," + // 4: duration
                "\"content_size\" INTEGER NOT NULL ," + // 5: contentSize
                "\"img\" TEXT ," + // 6: img
                "\"likes_count\" INTEGER NOT NULL ," + // 7: likesCount
                "\"match_count\" INTEGER NOT NULL ," + // 8: matchCount
                "\"artist_name_lastfm\" TEXT ," + // 9: artistNameLastfm
                "\"song_name_lastfm\" TEXT ," + // 10: songNameLastfm
                "\"from_keyword\" TEXT);"); // 11: fromKeyword
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"daily_recommend_bean\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DailyRecommendBean entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String trackId = entity.getTrack_id();
        if (trackId != null) {
            stmt.bindString(2, trackId);
        }

        String origTitle = entity.getOrig_title();
        if (origTitle != null) {
            stmt.bindString(3, origTitle);
        }

        String userName = entity.getUser_name();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
        stmt.bindLong(5, entity.getDuration());
        stmt.bindLong(6, entity.getContent_size());

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(7, img);
        }
        stmt.bindLong(8, entity.getLikes_count());
        stmt.bindLong(9, entity.getMatch_count());

        String artistNameLastfm = entity.getArtist_name_lastfm();
        if (artistNameLastfm != null) {
            stmt.bindString(10, artistNameLastfm);
        }

        String songNameLastfm = entity.getSong_name_lastfm();
        if (songNameLastfm != null) {
            stmt.bindString(11, songNameLastfm);
        }

        String fromKeyword = entity.getFrom_keyword();
        if (fromKeyword != null) {
            stmt.bindString(12, fromKeyword);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DailyRecommendBean entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String trackId = entity.getTrack_id();
        if (trackId != null) {
            stmt.bindString(2, trackId);
        }

        String origTitle = entity.getOrig_title();
        if (origTitle != null) {
            stmt.bindString(3, origTitle);
        }

        String userName = entity.getUser_name();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
        stmt.bindLong(5, entity.getDuration());
        stmt.bindLong(6, entity.getContent_size());

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(7, img);
        }
        stmt.bindLong(8, entity.getLikes_count());
        stmt.bindLong(9, entity.getMatch_count());

        String artistNameLastfm = entity.getArtist_name_lastfm();
        if (artistNameLastfm != null) {
            stmt.bindString(10, artistNameLastfm);
        }

        String songNameLastfm = entity.getSong_name_lastfm();
        if (songNameLastfm != null) {
            stmt.bindString(11, songNameLastfm);
        }

        String fromKeyword = entity.getFrom_keyword();
        if (fromKeyword != null) {
            stmt.bindString(12, fromKeyword);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DailyRecommendBean readEntity(Cursor cursor, int offset) {
        DailyRecommendBean entity = new DailyRecommendBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // trackId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // origTitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.getLong(offset + 4), // duration
            cursor.getLong(offset + 5), // contentSize
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // img
            cursor.getLong(offset + 7), // likesCount
            cursor.getInt(offset + 8), // matchCount
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // artistNameLastfm
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // songNameLastfm
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // fromKeyword
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DailyRecommendBean entity, int offset) {
        // trackId, origTitle, userName, duration, contentSize, img, likesCount, matchCount, artistNameLastfm, songNameLastfm, fromKeyword have no setter and keep their value.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(DailyRecommendBean entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DailyRecommendBean entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DailyRecommendBean entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
