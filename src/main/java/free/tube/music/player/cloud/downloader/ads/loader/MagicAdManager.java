/*
 * Keeps pools of ad keys per log tag, parsed from remote config, with one map for native ("magic")
 * ads and one for banners, and answers which key to use at a given waterfall index. The singleton
 * parses both configs in its constructor and again on updateParam. Each pool is a list of groups,
 * and the group count is the depth the loader compares its index against. A group yields a key
 * whose persisted usedCount is still below its limit, and recordIDUsed bumps and stores those
 * counts.
 */
package free.tube.music.player.cloud.downloader.ads.loader;

import android.text.TextUtils;

import free.tube.music.player.cloud.downloader.remote.JsonHelper;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

//magic类的广告管理
public class MagicAdManager {


    /**
     * Ordered groups of keys for one log tag; the waterfall index selects a group, and randomPick
     * decides how a key within it is taken.
     */
    class AdKeyPool {

        public final int groupCount;

        private final boolean randomPick;

        private final List<List<AdKey>> groups = new ArrayList<>();

        /**
         * Each array item gives ct (limit, default 0), rt (rate) and a list of ids, and every key
         * shares the tag-wide weight, flags and valid time. usedCount is read from PrefsStore by
         * id, so counts persist across restarts. A parse error keeps the groups completed before
         * it.
         */
        AdKeyPool(JSONArray array, boolean enabled, String weight, boolean isGp, String valid_time, boolean bcmode) {
            this.randomPick = bcmode;
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject group = array.getJSONObject(i);
                    int cntLimit = JsonHelper.getInt(group, "ct", 0);
                    int rate = JsonHelper.getInt(group, "rt", 0);
                    JSONArray list = JsonHelper.getJSONArray(group, "list");
                    List<AdKey> parsedIds = new ArrayList<>();
                    for (int j = 0; j < list.length(); j++) {
                        String adId = list.getString(j);
                        AdKey key = new AdKey();
                        key.adId = adId;
                        key.limit = cntLimit;
                        key.weight = weight;
                        key.magicEnabled = enabled;
                        key.onlyGp = isGp;
                        key.rate = rate;
                        key.usedCount = PrefsStore.getInstance().getInt(adId, 0);
                        key.validTimeMs = resolveMs(valid_time);
                        parsedIds.add(key);
                    }
                    groups.add(parsedIds);
                }
            } catch (Exception e) {

            }
            groupCount = groups.size();
        }

        /**
         * A key is eligible while usedCount < limit or limit is -1, so a limit of 0 is never
         * eligible; for example, limit 3 with 3 recorded uses is skipped. Sequential mode returns
         * the first eligible key in list order, and random mode a uniform pick among eligible
         * keys. It returns null when the index has no group or nothing is eligible.
         */
        public AdKey getValidId(int index) {
            if (index < groupCount) {
                List<AdKey> list = groups.get(index);
                if (list == null)
                    return null;
                if (!randomPick) {//顺序选广告
                    for (AdKey id : list) {
                        if (id.usedCount < id.limit||id.limit == -1)
                            return id;
                    }
                } else {
                    List<AdKey> validList = new ArrayList<>();
                    for (AdKey id : list) {
                        if (id.usedCount < id.limit||id.limit == -1)
                            validList.add(id);
                    }
                    int size = validList.size();
                    if(size > 0) {
                        int randomIndex = new Random().nextInt(size);
                        return validList.get(randomIndex);
                    }
                }
            }
            return null;
        }
    }
    private ConcurrentHashMap<String,AdKeyPool> magicAds = new ConcurrentHashMap<>();

    private ConcurrentHashMap<String, AdKeyPool> bannerAds = new ConcurrentHashMap<>();

    private boolean enabled = false;

    private static MagicAdManager instance;

    private MagicAdManager(){
        loadConfig();
    }
    /**
     * Group count for the tag, or 0 when the tag is empty or has no pool.
     */
    private int getDeepFromMap(ConcurrentHashMap<String,AdKeyPool> ads, String logTag){
        if (!TextUtils.isEmpty(logTag)&&ads.get(logTag)!=null) {
            return ads.get(logTag).groupCount;
        }
        return 0;
    }
    private AdKey getKeyFromMap(ConcurrentHashMap<String,AdKeyPool> ads, int selectAdIndex, String logTag){
        if(!TextUtils.isEmpty(logTag)){
            if (ads.containsKey(logTag)) {
                AdKeyPool pool = ads.get(logTag);
                return pool == null?null:pool.getValidId(selectAdIndex);
            }
        }
        return null;
    }


    /**
     * enabled is set before parsing because each new key copies it as magicEnabled.
     */
    private void loadConfig(){
        try {
            this.enabled = RemoteConfig.getInstance().isMagniferEnable();
            JSONObject configs = RemoteConfig.getInstance().getMagniferConfigs();
            parseConfig(magicAds,configs);
            JSONObject bannerConfigs = RemoteConfig.getInstance().getMagniferBannerConfigs();
            parseConfig(bannerAds,bannerConfigs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null config empties the map. Otherwise a fresh map is built and copied in only after every
     * tag parsed, so an exception leaves the previous entries in place.
     */
    private void parseConfig(ConcurrentHashMap<String,AdKeyPool> ads,JSONObject configs){
        synchronized (this) {
            if (configs == null){
                ads.clear();
                return;
            }
            ConcurrentHashMap<String,AdKeyPool> parsedValues = new ConcurrentHashMap<>();
            try {
                Iterator<String> keys = configs.keys();
                String logTag;
                if(keys == null){
                    return;
                }
                while (keys.hasNext()) {
                    logTag = keys.next();
                    // Empty tags are skipped, and missing fields fall back to the defaults below.
                    if (!logTag.isEmpty()) {
                        JSONObject o = configs.getJSONObject(logTag);
                        String weight = JsonHelper.getString(o, "weight", "1,1,5,1,2");
                        boolean isGp = JsonHelper.getInt(o, "is_onlygp", 0) == 1;
                        String valid_time = JsonHelper.getString(o, "vld_time", "1800##2200");
                        boolean brmode = JsonHelper.getInt(o, "brmode", 0) == 1;
                        JSONArray group = JsonHelper.getJSONArray(o, "sets");
                        parsedValues.put(logTag, new AdKeyPool(group, enabled, weight, isGp, valid_time, brmode));
                    }
                }
                ads.clear();
                ads.putAll(parsedValues);
            } catch (Exception e) {
                Logger.d("RedTube_MAGIC", e.getMessage());
                return;
            }
        }
    }

    /**
     * 获取单例
     *
     */
    public static MagicAdManager getInstance() {
        if (instance == null) {
            synchronized (MagicAdManager.class) {
                if (instance == null) {
                    instance = new MagicAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Parses "start##end": "1500##2000" gives {1500, 2000}. A single part keeps {1800, 2200}, and
     * a non-number part resets both to those defaults.
     */
    public static int[] resolveMs(String vld_time) {
        int[] ms = new int[]{1800, 2200};
        String[] s = vld_time.split("##");
        try {
            if (s.length > 1) {
                ms[0] = Integer.parseInt(s[0]);
                ms[1] = Integer.parseInt(s[1]);
            }
        } catch (Exception e) {
            ms[0] = 1800;
            ms[1] = 2200;
        }
        return ms;
    }

    /**
     * Reloads only an existing instance; a later first getInstance loads the config itself.
     */
    public static void updateParam(){
        if(instance != null)
            instance.loadConfig();
    }


    public AdKey getAdKeyByDeepAndType(int selectAdIndex,String logTag){
        return getKeyFromMap(magicAds,selectAdIndex,logTag);
    }

    public AdKey getBannerAdKeyByDeepAndType(int selectAdIndex,String logTag){
        return getKeyFromMap(bannerAds,selectAdIndex,logTag);
    }

    public int getBannerDeep(String logTag){
        return getDeepFromMap(bannerAds,logTag);
    }
    public int getDeep(String logTag){
        return getDeepFromMap(magicAds,logTag);
    }

    /**
     * True only with magic enabled and a native pool for the tag; the banner variant checks the
     * banner map instead.
     */
    public boolean isMagicUsable(String logTag) {
        return enabled&&!TextUtils.isEmpty(logTag) && magicAds.containsKey(logTag);
    }
    public boolean isMagicUsableBanner(String logTag) {
        return enabled&&!TextUtils.isEmpty(logTag) && bannerAds.containsKey(logTag);
    }

    public boolean isUseMagic(){
        return enabled;
    }

    /**
     * Increments the given object's count and stores it under its id. Other AdKey objects with the
     * same id keep their old in-memory count until the config is parsed again.
     */
    public synchronized void recordIDUsed(AdKey key){
        if(key!= null&&!TextUtils.isEmpty(key.adId)) {
            key.usedCount ++;
            PrefsStore.getInstance().setInt(key.adId, key.usedCount);
        }
    }
}
