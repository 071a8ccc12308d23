package free.tube.music.player.cloud.downloader.ads;

import android.content.Context;

import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import org.json.JSONObject;

/**
 * One placement's ad ids and load windows (ms). AdUnitIds fills the ids; the next* methods pick
 * an id through the remote random-id rules of the default id, falling back to the default.
 */
public class AdPlacementExt {

    public static final long CACHE_DURATION = 120000L;

    public String placementId;
    public String fbDefaultId;
    public String fblDefaultId;
    public String admobId;
    public String bannerId;
    public String reserveId;
    public String fallbackId;

    public long refreshMs = 60000L;
    public long bannerTimeoutMs = 60000L;
    public long cacheTimeMs = CACHE_DURATION;
    public long fbTimeoutMs = 60000L;
    public long admobTimeoutMs = 120000L;

    private RandomIdPicker fbPicker;
    private RandomIdPicker fblPicker;
    private RandomIdPicker admobPicker;
    private RandomIdPicker bannerPicker;

    public void setPrId(String key) {
        placementId = key;
    }

    public String nextFbId(Context context) {
        if (fbPicker == null) {
            fbPicker = new RandomIdPicker(new RandomIdPicker.IdSource() {
                public JSONObject getRandomJson() {
                    return RemoteConfig.getInstance().getRandomFbId(fbDefaultId);
                }

                public String getDefaultId() {
                    return fbDefaultId;
                }
            });
        }
        return fbPicker.nextRandomId(fbDefaultId);
    }

    public String nextFblId(Context context) {
        if (fblPicker == null) {
            fblPicker = new RandomIdPicker(new RandomIdPicker.IdSource() {
                public JSONObject getRandomJson() {
                    return RemoteConfig.getInstance().getRandomFblId(fblDefaultId);
                }

                public String getDefaultId() {
                    return fblDefaultId;
                }
            });
        }
        return fblPicker.nextRandomId(fblDefaultId);
    }

    public String nextAdmobId(Context context) {
        if (admobPicker == null) {
            admobPicker = new RandomIdPicker(new RandomIdPicker.IdSource() {
                public JSONObject getRandomJson() {
                    return RemoteConfig.getInstance().getRandomAdmobIds(admobId);
                }

                public String getDefaultId() {
                    return admobId;
                }
            });
        }
        return admobPicker.nextRandomId(admobId);
    }

    public String nextAdmobBannerId(Context context) {
        if (bannerPicker == null) {
            bannerPicker = new RandomIdPicker(new RandomIdPicker.IdSource() {
                public JSONObject getRandomJson() {
                    return RemoteConfig.getInstance().getRandomAdmobBannerIds(bannerId);
                }

                public String getDefaultId() {
                    return bannerId;
                }
            });
        }
        return bannerPicker.nextRandomId(bannerId);
    }
}
