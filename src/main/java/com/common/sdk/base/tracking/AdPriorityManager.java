/*
 * Keeps a map from ad placement names to ordered lists of priority strings. The map is loaded from
 * stored preferences at construction and refreshed from a server at most every four hours.
 * getPriorityList answers at once from the in-memory map and starts getAdPriorityData. That method
 * posts device and channel fields from ChannelTracker on a background thread, decrypts the reply,
 * and hands it to parsePriorityData and PriorityPrefs. The fetching and refetchPending flags turn
 * a forced call made during a fetch into one delayed refetch after that fetch ends.
 */
package com.common.sdk.base.tracking;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.common.sdk.base.data.PriorityPrefs;
import com.common.sdk.base.util.CryptoUtil;
import com.common.sdk.base.util.LogJsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdPriorityManager {
    /**
     * Lazily created by getInstance.
     */
    private static AdPriorityManager instance = null;
    private Context context;

    /**
     * True while a request thread runs; checked before starting another and cleared in that
     * request's finally block.
     */
    private AtomicBoolean fetching = new AtomicBoolean(false);
    /**
     * Set when a forced fetch arrives while one is already running; consumed by refetchIfPending
     * after that fetch ends.
     */
    private AtomicBoolean refetchPending = new AtomicBoolean(false);
    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that first loads
     * this class; the delayed refetch runs there and then starts its own network thread.
     */
    private static final Handler handler = new Handler();

    // 在收到服务器优先级数据之前，这些广告位返回 "none"
    private static final Map<String,Integer> typeCodes = new HashMap<String,Integer>(){
        {
            // Only key membership is read, by getPriorityList, and it is tested against source +
            // "_" + client id; the integer values are not consulted.
            put("CHARGING_BOTTOM_1", 1);
            put("CHARGING_NOTIFICATION_1", 1);
            put("QUICK_CHARGING_4", 4);
            put("QUICK_CHARGING_NOTIFICATION_4", 4);
            put("DAILY_REPORT_DETAIL_9", 9);
            put("QUICK_CHARGING_19", 19);
            put("CHARGING_NOTIFICATION_MANAGER_19", 19);

        }
    };


    /**
     * Device and package identifiers sent with every priority request; filled once in the
     * constructor.
     */
    private String androidId = "";
    private String packageName = "";
    private int versionCode;
    /**
     * Epoch millis of the last successful fetch, reloaded from PriorityPrefs at each
     * getAdPriorityData call.
     */
    private long lastFetchTime;
    /**
     * Concurrent map and copy-on-write lists, because the request thread replaces contents while
     * callers read them.
     */
    private Map<String,List<String>> priorityMap;

    private AdPriorityManager() {
        context = SdkBootstrap.context;
        try {
            // If either package lookup throws, versionCode stays 0 and the setContext call below
            // is not reached; the exception is swallowed and construction goes on.
            context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            PriorityPrefs.setContext(context);
        } catch (Exception e) {
        }
        packageName = context.getPackageName();
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        priorityMap = new ConcurrentHashMap<>();
        // Loads the last stored reply, so priorities exist before any network fetch completes.
        String data = PriorityPrefs.getString("Priority_Data","");
        if(!TextUtils.isEmpty(data)){
            parsePriorityData(data);
        }

    }

    private void refetchIfPending() {
        // The flag is consumed before posting, so each pending request schedules one delayed
        // forced fetch, run 5000 ms later on the handler's thread.
        if (refetchPending.get()) {
            refetchPending.set(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getAdPriorityData(true);
                }
            }, 5000);
        }
    }

    /**
     * Input is a JSON object whose keys are placements and whose values are arrays of strings;
     * empty strings are dropped.
     */
    private void parsePriorityData(String backInfo){
        if(TextUtils.isEmpty(backInfo)){
            return;
        }
        try{
            // Unparsable text throws here, before clear, so the old map survives; a key whose
            // value is not an array throws after clear and leaves the map partly filled.
            JSONObject data = new JSONObject(backInfo);
            Iterator<String> iterator = data.keys();
            priorityMap.clear();
            while(iterator.hasNext()){
                String source = iterator.next();
                JSONArray sourcePriority = data.getJSONArray(source);
                List<String> priority = new CopyOnWriteArrayList<>();
                for(int i = 0; i < sourcePriority.length(); i++){
                    String item = sourcePriority.getString(i);
                    if(!TextUtils.isEmpty(item)){
                        priority.add(item);
                    }
                }
                priorityMap.put(source,priority);
            }
        }catch(Exception e){
        }
    }

    /**
     * The constructor reads SdkBootstrap.context immediately, so the first call must come after it
     * is set.
     */
    public static AdPriorityManager getInstance(){
        if(instance == null){
            synchronized (AdPriorityManager.class) {
                if(instance == null){
                    instance = new AdPriorityManager();
                }
            }
        }
        return instance;
    }


    /**
     * Non-forced entry point that respects the four-hour cache window.
     */
    protected void getAdPriorityData() {
        getAdPriorityData(false);
    }

    protected void getAdPriorityData(boolean force) {
        if (context == null) {
            return;
        }
        long currentTime = new Date().getTime();
        try {
            lastFetchTime = PriorityPrefs.getLong("Priority_Data_Time",0L);
            // 4 * 3600 * 1000 = 14,400,000 ms. The network is skipped only when the call is not
            // forced, the last fetch time is positive and within the window, and stored data is
            // non-empty; a fetch 3 hours ago returns here, one 5 hours ago proceeds.
            if (!force && ((currentTime - lastFetchTime) < 4 * 3600 * 1000) && lastFetchTime>0L && !TextUtils.isEmpty(PriorityPrefs.getString("Priority_Data",""))) {
                return;
            }
        } catch (Exception e) {
        }

        // A forced call arriving mid-fetch is remembered; a non-forced one is ignored.
        if (fetching.get()) {
            //正在拉取，记录意图
            if (force)refetchPending.set(true);
            return;
        }
        fetching.set(true);

        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection conn = null;
                try {
                    URL url = new URL("https://ad.sdk-backend.example/app_return.php");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setUseCaches(false);
                    conn.setReadTimeout(5000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    conn.connect();
                    JSONObject data = new JSONObject();
                    data.put("action", "native_ads_priority");
                    data.put("android_id", androidId);
                    data.put("pkg_name", packageName);
                    data.put("client_id", ChannelTracker.getClientID());
                    data.put("api_level", Build.VERSION.SDK_INT);
                    data.put("ver", versionCode);
                    data.put("first_launch", ChannelTracker.getFirstLaunchTime());


                    //渠道参数
                    data.put("ch",ChannelTracker.getCh());
                    data.put("sub_ch",ChannelTracker.getSubCh());
                    data.put("first_time",ChannelTracker.getFirstServerTime());


                    // The JSON goes URL-encoded as data, and sig is the MD5 of a fixed prefix
                    // joined to the unencoded JSON text, so both must use the same
                    // data.toString().
                    String s = "data=" + URLEncoder.encode(data.toString(), "UTF-8") +
                            "&sig=" + CryptoUtil.MD5Encode("SIG_SALT_PLACEHOLDER" + data.toString());

                    OutputStream outputStream = conn.getOutputStream();
                    outputStream.write(s.getBytes());
                    outputStream.flush();
                    outputStream.close();
                    // Non-200 replies store nothing, leaving the previous map and fetch time
                    // untouched.
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        int len;
                        byte[] buffer = new byte[1024];
                        // Reads the whole body in 1024-byte chunks until read returns -1, then
                        // decodes it as UTF-8.
                        len = is.read(buffer, 0, 1024);
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        while (len != -1) {
                            os.write(buffer, 0, len);
                            len = is.read(buffer, 0, 1024);
                        }
                        String responseString = new String(os.toByteArray(), "UTF-8");
                        os.close();
                        JSONObject response = new JSONObject(responseString);
                        if (response != null) {
                            // The timestamp is passed to the log offset even when 0, but only a
                            // positive value is multiplied by 1000 and given to ChannelTracker.
                            long timestamp = (long) response.optLong("timestamp", 0);
                            LogJsonUtil.putLogEventOffset(timestamp);

                            if (timestamp > 0) {
                                ChannelTracker.setLastServerTime(timestamp * 1000);
                            }

                            if (response.optInt("code", -1) == 0) {
                                String backInfo = "";
                                backInfo = response.optString("data", "");
                                try {
                                    // If decryption throws, backInfo keeps the raw data string and
                                    // is parsed as is.
                                    backInfo = CryptoUtil.decrypt(backInfo);
                                } catch (Exception e) {
                                }
                                if (context != null) {
                                    // The map is re-parsed and saved only when the reply differs
                                    // from the stored copy. Every code-0 reply updates the fetch
                                    // time, restarting the four-hour window, and sets the flag
                                    // that ends the "none" answers.
                                    if(!PriorityPrefs.getString("Priority_Data","").equals(backInfo)){
                                        parsePriorityData(backInfo);
                                        PriorityPrefs.setString("Priority_Data",backInfo);
                                    }
                                    PriorityPrefs.setLong("Priority_Data_Time",new Date().getTime());
                                    PriorityPrefs.setBoolean("has_adjust_special_placement",true);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // Cleared before refetchIfPending, so the forced call it may schedule is not
                    // turned away as concurrent; this runs on success, failure and exception
                    // alike.
                    fetching.set(false);
                    refetchIfPending();
                }
            }
        }).start();
    }

    /**
     * @param source 广告位
     * @param actualFill 是否使用默认的优先级
     * @return 优先级列表
     */
    public List<String> getPriorityList(String source, boolean actualFill){
        // Starts at most a background refresh; the result comes from the current map, so an early
        // call on a fresh install may find no entries.
        getAdPriorityData();
        String uniqKey = source+"_"+ ChannelTracker.getClientID();
        // Until a code-0 fetch sets has_adjust_special_placement, a placement whose source + "_" +
        // client id is a typeCodes key gets the fixed-size list ["none"].
        if(!PriorityPrefs.getBoolean("has_adjust_special_placement",false) && typeCodes.containsKey(uniqKey)){
            return Arrays.asList("none");
        }
        // Returns the list instance held in the map. With no entry, actualFill selects the DEFAULT
        // entry, which may also be absent; otherwise the result is null.
        List<String> list = priorityMap.get(source);
        if(list == null){
            if(actualFill){
                list = priorityMap.get("DEFAULT");
            }
        }
        return list;
    }
}
