/*
 * Null-tolerant readers over org.json. Each getter returns its fallback (null for objects and
 * arrays, the given default for scalars) when json is null, or when the key is missing or holds an
 * incompatible type. Callers therefore never handle JSONException.
 */
package free.tube.music.player.cloud.downloader.remote;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    public static JSONObject getJSONObject(JSONObject json, String key) {
        try {
            return json != null ? json.getJSONObject(key) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * org.json coerces numeric strings such as "42", so only non-numeric or absent values give
     * defaultVal.
     */
    public static int getInt(JSONObject json, String key, int defaultVal) {
        try {
            return json != null ? json.getInt(key) : defaultVal;
        } catch (JSONException e) {
            return defaultVal;
        }
    }

    public static long getLong(JSONObject json, String key, long defaultVal) {
        try {
            return json != null ? json.getLong(key) : defaultVal;
        } catch (JSONException e) {
            return defaultVal;
        }
    }

    public static String getString(JSONObject json, String key, String defultVal) {
        try {
            return json != null ? json.getString(key) : defultVal;
        } catch (JSONException e) {
            return defultVal;
        }
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        try {
            return json != null ? json.getJSONArray(key) : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
