/*
 * Loads every stored ThemeInfo row into a new list and returns an empty list instead of null when
 * no database session can be created.
 */
package free.tube.music.player.cloud.downloader.database;

import android.content.Context;

import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.ThemeInfo;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;

import java.util.ArrayList;
import java.util.List;

public class ThemeQuery {

    public static List<ThemeInfo> getThemeList(Context context) {
        List<ThemeInfo> themeInfos = new ArrayList<>();
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (daoSession !=null){
            // Keeps the order returned by loadAll.
            themeInfos.addAll(daoSession.getThemeInfoDao().loadAll());
        }
        return themeInfos;

    }
}
