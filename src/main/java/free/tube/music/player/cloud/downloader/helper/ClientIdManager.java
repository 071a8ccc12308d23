/*
 * Keeps the app's client id in PrefStore and refreshes it from a server. getClientIdFromServer
 * allows one request per refreshIntervalMs unless forced, and the fetching flag lets only one such
 * fetch run at a time. sendErrorClientIdToServerAndGetNew reports a rejected id with its position
 * and stores the id that comes back. Both paths run requestClientId on a new thread, which signs
 * the JSON parameters, posts them and stores the returned client_id.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.NetworkHelper;
import free.tube.music.player.cloud.downloader.remote.SignUtils;

public class ClientIdManager {
    /**
     * Two hours: 2 × 60 × 60 × 1000 = 7,200,000 ms.
     */
    public static long refreshIntervalMs = 2 * 60 * 60 * 1000;

    private static ClientIdManager instance;
    private boolean fetching = false;

    private void requestClientId(final Context context, final boolean isError, final String errorClientId, final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                String apiAction = "";
                JSONObject paramJsonObject = new JSONObject();
                // A normal fetch sends no extra fields. An error report adds the rejected id and
                // its position under "client_id" and "type".
                if (!isError) {
                    apiAction = "get_client_id";
                } else {
                    apiAction = "disable_client_id";
                    try {
                        paramJsonObject.put("client_id", errorClientId);
                        paramJsonObject.put("type", position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    boolean isCompress = true;
                    // Nothing is sent when NetworkHelper cannot fill in the base parameters; the
                    // request then ends without touching the stored time.
                    if (NetworkHelper.makeBasicParam4Json(context, paramJsonObject, apiAction, isCompress)) {
                        params.put("data", paramJsonObject.toString());
                        params.put("sig", SignUtils.signMD5(paramJsonObject.toString()));
                        String result = NetworkHelper.sendRequestFromOutside(params, "https://service.example/api.php");
                        // The time is stored as soon as a response arrives, before it is parsed,
                        // so an unreadable response still counts toward the refresh interval.
                        PrefStore.getInstance().setLastGetClientIdFromServerTime(System.currentTimeMillis());
                        Logger.d("clientIdtag", result);
                        JSONObject resultjson = new JSONObject(result);
                        String dataStr = resultjson.getJSONObject("data").getString("client_id");
                        Logger.d("clientIdtag", dataStr);
                        PrefStore.getInstance().setClientId(dataStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after success and after any exception, so a failed fetch does not block
                // later ones.
                fetching = false;
            }
        }).start();
    }

    public static String getClientId() {
        return PrefStore.getInstance().getClientId();
    }

    public static synchronized ClientIdManager newInstance() {
        if (instance == null) {
            instance = new ClientIdManager();
        }
        return instance;
    }


    public synchronized void getClientIdFromServer(Context context, boolean isForeRefresh) {
        Logger.d("clientIdtag", "beforeCharge");
        // Example: if the last fetch was 3 hours ago, 10,800,000 ms is at least 7,200,000 ms, so a
        // fetch starts. If it was 1 hour ago, a fetch starts only when forced.
        if ((System.currentTimeMillis() - PrefStore.getInstance().getLastGetClientIdFromServerTime() >= refreshIntervalMs)
                || isForeRefresh) {
            if (!fetching) {
                fetching = true;
                requestClientId(context, false, "", -1);
                Logger.d("clientIdtag", "start getClientIdServer");
            }
        }
    }

    /**
     * This path is neither throttled nor guarded by fetching; each call starts its own request.
     */
    public synchronized void sendErrorClientIdToServerAndGetNew(Context context, String clientId, int position) {
        Logger.d("clientIdtag", "beforeSCharge");
        requestClientId(context, true, clientId, position);
    }
}
