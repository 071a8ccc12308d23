/*
 * Writes one ArtistInfo row through greenDAO's insertOrReplace, so a row with the same primary key
 * is overwritten rather than duplicated.
 */
package free.tube.music.player.cloud.downloader.database2;

import android.content.Context;

import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.ArtistInfo;
import free.tube.music.player.cloud.downloader.greendao.gen.ArtistInfoDao;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;

/**
 * 保存艺术家图片
 */
public class ArtistPicSaver {
    /**
     * 保存艺术家图片
     */
    public void saveArtistPic(Context context, ArtistInfo artistInfo) {
        // A null context or null artist info is ignored silently, and no session means no write.
        if(null == context || null == artistInfo) return;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (null != daoSession) {
            ArtistInfoDao artistInfoDao = daoSession.getArtistInfoDao();
            artistInfoDao.insertOrReplace(artistInfo);
        }
    }
}
