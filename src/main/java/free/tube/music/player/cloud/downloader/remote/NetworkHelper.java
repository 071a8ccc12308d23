/*
 * Request helpers for a remote API. They build form bodies and common device fields, issue plain
 * GET and form POST calls over URLConnection, and turn response bodies into strings or Gson
 * objects. The GET variants swallow failures and always return a string, while
 * sendRequestFromOutside passes exceptions to its caller. Channel values come from ChannelTracker,
 * and the time zone is the JVM default.
 */
package free.tube.music.player.cloud.downloader.remote;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.common.sdk.base.tracking.ChannelTracker;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import free.tube.music.player.cloud.downloader.ApplicationEx;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

public class NetworkHelper {
    public static String TAG;

    static {
        TAG = "server_Api";
    }

    /**
     * Builds a form-urlencoded body in the map's iteration order. Values are UTF-8 encoded but
     * keys are not, so {q: "a b"} gives q=a+b. The trailing & is deleted after the loop; an empty
     * map makes that delete throw, and non-String keys or values throw ClassCastException.
     */
    public static String getRequestData(Map map) throws Exception {
        final StringBuilder sb = new StringBuilder();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            sb.append(((String) entry.getKey())).append("=").append(URLEncoder.encode((String) entry.getValue(), "UTF-8")).append("&");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * versionCode of the running package, or 0 when the lookup fails.
     */
    public static int pkgVersion(Context context) {
        int i = 0;
        try {
            i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Adds the shared request fields to json and reports success. On an exception it returns
     * false, and the fields already put remain. The same android_id value goes under aid together
     * with the device model when includeModel is true, and otherwise under android_id together
     * with the API level. A null action leaves the action key out.
     */
    public static boolean makeBasicParam4Json(Context context, JSONObject json, String action, boolean includeModel) {
        try {
            if (action != null) {
                json.put("action", action);
            }
            json.put("pkg_name", context.getPackageName());
            json.put("timezone", NetworkHelper.getCurrentTimeZone());
            json.put("ver", NetworkHelper.pkgVersion(context));
            json.put("os_ver", Build.VERSION.RELEASE);
            json.put("cid", ChannelTracker.getClientID());
            json.put("ch", NetworkHelper.getChannel(context));
            json.put("sub_ch", NetworkHelper.getSubChannel(context));
            String string = Settings.Secure.getString(context.getContentResolver(), "android_id");
            if (includeModel) {
                json.put("aid", string);
                json.put("model_code", DeviceInfo.getDeviceModel());
            } else {
                json.put("android_id", string);
                json.put("api_level", Build.VERSION.SDK_INT);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getChannel(Context context) {
        return ChannelTracker.getCh();
    }

    public static String getCurrentTimeZone() {
        String str = "";
        try {
            // Short (style 0) name of the default zone, without daylight saving; an AssertionError
            // from the lookup yields an empty string.
            str = getTimeZone().getDisplayName(false, 0);
        } catch (AssertionError e) {
        }
        return str;
    }

    /**
     * TextUtils.equals is null-safe, so a null ch matches only a null current channel; both
     * channel and sub-channel must match.
     */
    public static boolean isSameWitchCurrentCh(String ch, String subCh) {
        ApplicationEx instance = ApplicationEx.getInstance();
        return TextUtils.equals(ch, NetworkHelper.getChannel(instance)) && TextUtils.equals(subCh, NetworkHelper.getSubChannel(instance));
    }

    public static String getSubChannel(Context context) {
        return ChannelTracker.getSubCh();
    }

    public static TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

    /**
     * string() drains the body, so it can be read only once. An IOException or a Gson failure
     * gives null, and the caller must cast the result to cls.
     */
    public static Object parseResponse(ResponseBody responseBody, Class cls) {
        Object obj = null;
        if (responseBody != null) {
            String str = null;
            try {
                str = responseBody.string();
                Logger.d(TAG, new StringBuilder().append("parseResponse:").append(responseBody == null ? "null" : str).toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (str != null) {
                try {
                    obj = new Gson().fromJson(str, cls);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * GET with headers taken from map and 5 second connect and read timeouts. Lines are joined
     * without separators, so newlines in the body are lost.
     */
    public static String sendGetByHeaderMap(Map map, String str) {
        BufferedReader bufferedReader = null;
        String result = "";
        try {
            URLConnection openConnection = new URL(str).openConnection();
            openConnection.setReadTimeout(5000);
            openConnection.setConnectTimeout(5000);
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                openConnection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
            openConnection.connect();
            bufferedReader = new BufferedReader(new InputStreamReader(openConnection.getInputStream()));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                result = result + readLine;
            }
        } catch (Exception exception) {
            // a failure is reported to the caller as a short keyword
            String message = exception.getMessage();
            // The checks run in order, so a message containing both limit and unauthorized reports
            // limit. With an empty or null message, result keeps whatever was read before the
            // failure.
            if (!TextUtils.isEmpty(message)) {
                if (message.toLowerCase().contains("limit")) {
                    result = "limit";
                } else if (message.toLowerCase().contains("unauthorized")) {
                    result = "unauthorized";
                } else if (message.toLowerCase().contains("time out")) {
                    result = "time out";
                } else {
                    result = "other";
                }
            }
            exception.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Plain GET with 10 second timeouts and fixed browser-like headers. Any failure returns the
     * text read so far, usually empty, and line breaks are dropped.
     */
    public static String sendGet(String str) {
        BufferedReader bufferedReader = null;
        String result = "";
        try {
            URLConnection openConnection = new URL(str).openConnection();
            openConnection.setReadTimeout(10000);
            openConnection.setConnectTimeout(10000);
            openConnection.setRequestProperty("accept", "*/*");
            openConnection.setRequestProperty("connection", "Keep-Alive");
            openConnection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            openConnection.connect();
            bufferedReader = new BufferedReader(new InputStreamReader(openConnection.getInputStream()));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                result = result + readLine;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Scans the page line by line with 5 second timeouts; it returns an empty string when no line
     * matches or when the request fails.
     */
    public static String sendGetFromYoutubeWebWesite(String str) {
        String result = "";
        BufferedReader bufferedReader = null;
        try {
            URLConnection openConnection = new URL(str).openConnection();
            openConnection.setReadTimeout(5000);
            openConnection.setConnectTimeout(5000);
            openConnection.setRequestProperty("accept", "*/*");
            openConnection.setRequestProperty("connection", "Keep-Alive");
            openConnection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            openConnection.connect();
            bufferedReader = new BufferedReader(new InputStreamReader(openConnection.getInputStream()));
            // only the first line carrying the stream map is kept
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                } else if (readLine.contains("url_encoded_fmt_stream_map")) {
                    // Turns the literal six-character sequence of a backslash followed by u0026
                    // into a real ampersand.
                    result = readLine.replace("\\u0026", "&");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Form POST with 10 second timeouts. The body from getRequestData is written and closed before
     * the response is read, because HttpURLConnection refuses output once the input stream has
     * been requested. Exceptions propagate, including HTTP error statuses, which make
     * getInputStream throw.
     */
    public static String sendRequestFromOutside(Map map, String str) throws Exception {
        HttpURLConnection openConnection = (HttpURLConnection) new URL(str).openConnection();
        openConnection.setDoInput(true);
        openConnection.setDoOutput(true);
        openConnection.setRequestMethod("POST");
        openConnection.setUseCaches(false);
        openConnection.setInstanceFollowRedirects(true);
        openConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
        openConnection.setRequestProperty("Accept", "text/plain");
        openConnection.setConnectTimeout(10000);
        openConnection.setReadTimeout(10000);
        openConnection.connect();
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(openConnection.getOutputStream()));
        bufferedWriter.write(NetworkHelper.getRequestData(map));
        bufferedWriter.flush();
        bufferedWriter.close();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openConnection.getInputStream()));
        StringBuilder stringBuilder = new StringBuilder();
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine == null) {
                // Releases the reader and the connection once the response body ends.
                bufferedReader.close();
                openConnection.disconnect();
                return stringBuilder.toString();
            }
            // Every response line is followed by a newline, including the last one.
            stringBuilder.append(readLine).append("\n");
        }
    }
}
