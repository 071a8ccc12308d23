package free.tube.music.player.cloud.downloader.greendao;

import android.content.Context;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.database2.PlaylistManager;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoMaster;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Opens the music database once for the application (once per process; anew for each fresh
 * application under Robolectric, even for a caller holding an older context) and hands out a new
 * DaoSession over it on every call. Sessions keep no identity scope, since raw SQL elsewhere
 * writes past the DAOs.
 */
public class DaoSessionFactory {
    private static final String DB_NAME = "music.db";

    private static DaoMaster daoMaster;
    private static Context openedFor;

    /**
     * The one handle is opened writable, so writable makes no difference. The first open of a new
     * database creates every table and the three built-in playlists; PlaylistManager comes back
     * here on the same thread, which the re-entrant lock allows. Returns null only when the
     * database is not open yet and context is null.
     */
    public static synchronized DaoSession createDaoSession(Context context, boolean writable) {
        Context app = ApplicationEx.getInstance();
        if (daoMaster == null || app != openedFor) {
            if (context == null) {
                return null;
            }
            openedFor = app;
            final boolean[] created = {false};
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(app != null ? app : context.getApplicationContext(), DB_NAME) {
                @Override
                public void onCreate(Database db) {
                    super.onCreate(db);
                    created[0] = true;
                }
            };
            daoMaster = new DaoMaster(helper.getWritableDb());
            if (created[0]) {
                new PlaylistManager().createDefaultPlaylist(context);
            }
        }
        return daoMaster.newSession(IdentityScopeType.None);
    }
}
