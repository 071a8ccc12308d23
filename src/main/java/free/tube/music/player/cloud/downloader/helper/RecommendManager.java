package free.tube.music.player.cloud.downloader.helper;

import android.content.Context;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.DailyRecommendBean;
import free.tube.music.player.cloud.downloader.greendao.entity.RecommendKeywordEntity;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.remote.DateUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lazily created singleton, not synchronized; each run takes the client id current when it starts.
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


    /**
     * Searches SoundCloud tracks for each stored recommendation keyword, one request after
     * another; the last answer stores the day's list. A run in progress is not started again.
     */
    public synchronized void startRecomend() {
        if (loaded) {
            // the last run is over: a new one starts from nothing
            loaded = false;
            loadCount = 0;
            recommendBeans.clear();
        }
        if (requesting) {
            return;
        }
        clientId = ClientIdManager.getClientId();
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, false);
        if (daoSession == null) {
            return;
        }
        for (RecommendKeywordEntity keyword : daoSession.getRecommendKeywordInfoDao().loadAll()) {
            pendingRequests.add(keyword.getKeyName());
        }
        maxLoadCount = pendingRequests.size();
        // Without keywords nothing is stored and the day stays unset, so the next call tries again.
        if (maxLoadCount > 0) {
            requesting = true;
            requestNext();
        }
    }

    private void requestNext() {
        final String keyword = (String) pendingRequests.remove(0);
        SearchApi.requestSoundcloudTracks(clientId, keyword, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onAnswered(keyword, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = null;
                try {
                    body = response.code() == 200 ? response.body().string() : null;
                } catch (IOException e) {
                    // the body could not be read: counts as a failed request
                }
                onAnswered(keyword, body);
            }
        });
    }

    /**
     * A failed request counts as answered and adds nothing. A track that another keyword found
     * already counts one match more and keeps the first keyword. After the last answer the tracks
     * found replace the stored ones and the day is stored; with none found both stay as they were.
     */
    private synchronized void onAnswered(String keyword, String body) {
        loadCount++;
        try {
            JSONArray tracks = new JSONObject(body).getJSONArray("collection");
            for (int i = 0; i < tracks.length(); i++) {
                JSONObject track = tracks.getJSONObject(i);
                String trackId = track.getString("id");
                int j = 0;
                while (j < recommendBeans.size() && !recommendBeans.get(j).getTrack_id().equals(trackId)) {
                    j++;
                }
                boolean found = j < recommendBeans.size();
                DailyRecommendBean bean = new DailyRecommendBean(null, trackId, track.getString("title"),
                        track.getJSONObject("user").getString("username"), track.getLong("duration"),
                        track.getLong("original_content_size"), track.getString("artwork_url"), track.getLong("likes_count"),
                        found ? recommendBeans.get(j).getMatch_count() + 1 : 1, null, null,
                        found ? recommendBeans.get(j).getFrom_keyword() : keyword);
                if (found) {
                    recommendBeans.set(j, bean);
                } else {
                    recommendBeans.add(bean);
                }
            }
        } catch (Exception e) {
            // no answer (null) or one that cannot be read: nothing found
        }
        if (loadCount < maxLoadCount) {
            requestNext();
            return;
        }
        requesting = false;
        loaded = true;
        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
        if (recommendBeans.size() > 0 && daoSession != null) {
            daoSession.getDailyRecommendBeanDao().deleteAll();
            daoSession.getDailyRecommendBeanDao().insertInTx(recommendBeans);
            PrefStore.getInstance().setLastRequestDailyRecommendTime(System.currentTimeMillis());
        }
    }
}
