/*
 * Passes a list of data values straight to LocalMusicRepository and returns the LocalMusicInfo
 * entries it finds, adding no logic of its own.
 */
package free.tube.music.player.cloud.downloader.database;

import android.content.Context;

import free.tube.music.player.cloud.downloader.greendao.entity.LocalMusicInfo;
import free.tube.music.player.cloud.downloader.greendao.dao.LocalMusicRepository;

import java.util.List;

public class LocalMusicFacade {

    public static List<LocalMusicInfo> getLocalMusicByData(Context context, List<String> listData) {
        return LocalMusicRepository.getLocalMusicByData(context, listData);
    }

}
