package free.tube.music.player.cloud.downloader.helper;

import android.content.Context;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.DailyRecommendBean;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.remote.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton, not synchronized, that captures the client id available when it is
 * created.
 */
public class RecommendManager {
    private static RecommendManager instance;
    Context context;
    String clientId = "";
    int loadCount = 0;
    int maxLoadCount = 0;
    boolean loaded = false;
    ArrayList<DailyRecommendBean> recommendBeans = new ArrayList<>();
    ArrayList<Object> pendingRequests = new ArrayList<>();
    private boolean requesting = false;

    private RecommendManager() {
        context = ApplicationEx.getInstance();
        clientId = ClientIdManager.getClientId();
    }

    public static List<DailyRecommendBean> getDailyRecommendBeanArrayList(Context context) {
        List<DailyRecommendBean> RecommendBeanList = new ArrayList<DailyRecommendBean>();
        // Returns an empty list when no DAO session is available.
        DaoSession mDaoSession = DaoSessionFactory.createDaoSession(context, false);
        if (mDaoSession != null) {
            RecommendBeanList = mDaoSession.getDailyRecommendBeanDao().loadAll();
        }
        return RecommendBeanList;
    }

    /**
     * True when the last daily request was not made today, including when it has never been made.
     */
    public static boolean isRequestNewDailyData(Context context) {
        if (!DateUtils.isSameDay(PrefStore.getInstance().getLastRequestDailyRecommendTime())) {
            return true;
        }
        return false;
    }

    public static RecommendManager newInstance() {
        if (instance == null) {
            instance = new RecommendManager();
        }
        return instance;
    }


    public void startRecomend() {
        if (loaded) {
        }
    }
}
