/*
 * Writes a batch of artists and their album links to the local database through a greenDAO
 * session, replacing any rows whose keys already exist.
 */
package free.tube.music.player.cloud.downloader.database2;

import android.content.Context;

import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.LocalArtist;
import free.tube.music.player.cloud.downloader.greendao.entity.LocalArtistAlbum;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;

import java.util.List;

/**
 * 艺术家保存
 */
public class ArtistStore {

    /**
     * 保存艺术家和专辑信息
     */
    public static void saveArtistInfo(Context context, List<LocalArtist> localArtists, List<LocalArtistAlbum> localArtistAlbums) {
        // Any null argument drops the whole call, so neither table is written; an empty list is
        // still passed on to greenDAO.
        if (context == null || localArtists == null || localArtistAlbums == null) {
            return;
        }
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession != null) {
            // The two tables are written in separate transactions, artists first, so a failure in
            // the album write leaves the artist rows already saved.
            daoSession.getLocalArtistDao().insertOrReplaceInTx(localArtists);
            daoSession.getLocalArtistAlbumDao().insertOrReplaceInTx(localArtistAlbums);
        }
    }

}
