/*
 * Fetches recommended search keywords, stores them in the local keyword table and reports the
 * outcome on the main thread. getKeywordFromServer picks the source from a remote config flag. The
 * local request path is throttled by a last-request timestamp in PrefStore and does its network
 * call on a new thread. It then replaces every stored keyword row with the server's list, and it
 * moves the timestamp forward only when that list holds at least one keyword.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import free.tube.music.player.cloud.downloader.greendao.DaoSessionFactory;
import free.tube.music.player.cloud.downloader.greendao.entity.RecommendKeywordEntity;
import free.tube.music.player.cloud.downloader.greendao.gen.DaoSession;
import free.tube.music.player.cloud.downloader.greendao.gen.RecommendKeywordInfoDao;
import free.tube.music.player.cloud.downloader.remote.NetworkHelper;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.SignUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeywordLoader {

    /**
     * requestKeywordsFromServer delivers both methods on the main thread. A throttled request
     * returns early and calls neither of them.
     */
    public interface KeywordCallback {
        void onSuccess();

        void onFailed();
    }

    /**
     * Posts to the main looper so the callback may touch UI. The callback is used with no null
     * check, so it must be non-null.
     */
    private static void postFailed(final KeywordCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed();
            }
        });
    }

    /**
     * Returns silently when DateUtils.isSameDay accepts the stored time and fewer than 24 whole
     * hours have passed; the hours use integer division, so 23.9 hours counts as 23. The request
     * runs on a new thread, and every failure path posts onFailed.
     */
    private static void requestKeywordsFromServer(final Context context, final KeywordCallback callback){
        long time = PrefStore.getInstance().getKeyLastRequestKeywordTime();
        if (DateUtils.isSameDay(time) && (System.currentTimeMillis() - time)/3600000 < 24) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request is sent as two form fields: the JSON payload and its signature.
                Map<String, String> params = new HashMap<>();
                JSONObject json = new JSONObject();
                try {
                    json.put("size", 10);
                    // Adds the shared request fields and the action name to json. A false result
                    // means the payload could not be built, which is reported as a failure.
                    boolean success = NetworkHelper.makeBasicParam4Json(context, json, "get_hot_songs", true);
                    if (success) {
                        params.put("data", json.toString());
                        // The signature is taken over the exact string sent as data, so the two
                        // must come from the same json state.
                        params.put("sig", SignUtils.signMD5(json.toString()));
                        String result = NetworkHelper.sendRequestFromOutside(params, "https://keywords.example/api.php");
                        // Expects an object with a data array of objects, each holding a name and
                        // an integer type. A missing key or malformed response throws
                        // JSONException, which the catch below turns into onFailed.
                        JSONArray resultJson = new JSONObject(result).getJSONArray("data");
                        List<RecommendKeywordEntity> keywordsFromServer = new ArrayList<>();
                        for (int i = 0; i < resultJson.length(); i++) {
                            JSONObject json1 = resultJson.getJSONObject(i);
                            RecommendKeywordEntity entity = new RecommendKeywordEntity();
                            entity.setKeyName(json1.getString("name"));
                            entity.setKeyType(json1.getInt("type"));
                            keywordsFromServer.add(entity);
                        }
                        DaoSession daoSession = DaoSessionFactory.createDaoSession(context, true);
                        if (daoSession != null) {
                            RecommendKeywordInfoDao keywordDao = daoSession.getRecommendKeywordInfoDao();
                            // Clearing before inserting makes the table hold exactly the server's
                            // list. An empty list therefore clears all stored keywords. Because
                            // the timestamp is then left unchanged, the next call requests again.
                            keywordDao.deleteAll();
                            for (int i = 0; i < keywordsFromServer.size(); i++) {
                                keywordDao.insert(keywordsFromServer.get(i));
                            }
                            if (keywordsFromServer.size() > 0) {
                                PrefStore.getInstance().setKeyLastRequestKeywordTime(System.currentTimeMillis());
                            }
                            // Success and failure are both posted to the main thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess();
                                }
                            });
                        } else {
                            postFailed(callback);
                        }
                    } else {
                        postFailed(callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    postFailed(callback);
                }
            }
        }).start();
    }

    /**
     * Entry point: when the isSearchMB flag is off it uses the throttled request above, and when
     * it is on it delegates to MixerboxApi with the same callback.
     */
    public static void getKeywordFromServer(Context context, final KeywordCallback callback) {
        if(!RemoteConfig.getInstance().isSearchMB()){
            requestKeywordsFromServer(context, callback);
        }else {
            MixerboxApi.getHotKeywordList(context, callback);
        }
    }
}
