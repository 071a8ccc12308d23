/*
 * Fills the ad network ID fields of an AdPlacementExt from a placement key, one switch case per
 * key. setAdId covers the native and banner placements and setIntersAdId covers the interstitial
 * keys. Both first record the key with setPrId, then assign only the fields their matching case
 * names.
 */
package free.tube.music.player.cloud.downloader.ads;

import android.content.Context;

public class AdUnitIds {

    /**
     * setPrId runs for every key, including keys with no case. A case assigns only the fields it
     * lists, so any other field keeps its earlier value. For example, "SPLASH_F" leaves
     * fblDefaultId and bannerId as they were.
     */
    public static void setAdId(AdPlacementExt placement, String key,Context context){
        placement.setPrId(key);
        switch (key){
            case "SPLASH":
                placement.fbDefaultId = "YOUR_FB_PLACEMENT_ID_1";
                placement.fblDefaultId = "YOUR_FB_PLACEMENT_ID_1";
                placement.admobId = "YOUR_ADMOB_UNIT_ID_1";
                break;
            // The "_F" variants reuse the Facebook ID of their base key but get a different AdMob
            // ID, and they do not set fblDefaultId.
            case "SPLASH_F":
                placement.fbDefaultId = "YOUR_FB_PLACEMENT_ID_1";
                placement.admobId = "YOUR_ADMOB_UNIT_ID_2";
                break;
            case "RESULT":
                placement.fbDefaultId = "YOUR_FB_PLACEMENT_ID_2";
                placement.fblDefaultId = "YOUR_FB_PLACEMENT_ID_2";
                placement.admobId = "YOUR_ADMOB_UNIT_ID_3";
                // bannerId is assigned here on purpose, which overwrites any value left on a
                // reused placement.
                placement.bannerId = "";
                break;
            // "RD" overwrites both Facebook fields and the banner field, so only the AdMob ID
            // comes from this case.
            case "RD":
                placement.fbDefaultId = "";
                placement.fblDefaultId = "";
                placement.admobId = "YOUR_ADMOB_UNIT_ID_4";
                placement.bannerId = "";
                break;
            case "APPLE":
                placement.fbDefaultId = "YOUR_FB_PLACEMENT_ID_3";
                placement.fblDefaultId = "YOUR_FB_PLACEMENT_ID_3";
                placement.admobId = "YOUR_ADMOB_UNIT_ID_5";
                placement.bannerId = "";
                break;
            case "APPLE_F":
                placement.fbDefaultId = "YOUR_FB_PLACEMENT_ID_3";
                placement.admobId = "YOUR_ADMOB_UNIT_ID_6";
                break;
            case "PINE_APPLE":
                placement.fbDefaultId = "YOUR_FB_PLACEMENT_ID_4";
                placement.admobId = "YOUR_ADMOB_UNIT_ID_7";
                break;
            case "PINE_APPLE_F":
                placement.fbDefaultId = "YOUR_FB_PLACEMENT_ID_4";
                placement.admobId = "YOUR_ADMOB_UNIT_ID_8";
                break;
            case "PLSW":
                placement.admobId = "YOUR_ADMOB_UNIT_ID_9";
                placement.bannerId = "";
                break;
            case "PLSW_RLT":
                placement.fbDefaultId = "YOUR_FB_PLACEMENT_ID_5";
                placement.admobId = "YOUR_ADMOB_UNIT_ID_10";
                break;
            case "NITERS":
                placement.fbDefaultId = "YOUR_FB_PLACEMENT_ID_6";
                placement.admobId = "YOUR_ADMOB_UNIT_ID_11";
                break;
            case "NITERS_F":
                placement.fbDefaultId = "YOUR_FB_PLACEMENT_ID_6";
                placement.admobId = "YOUR_ADMOB_UNIT_ID_12";
                break;
            case "RWM":
                placement.admobId = "YOUR_ADMOB_UNIT_ID_13";
                break;
            case "SIP":
                placement.admobId = "YOUR_ADMOB_UNIT_ID_14";
                break;
            // "CWM_L" and "CYC" assign the same bannerId value.
            case "CWM_L":
                placement.admobId = "YOUR_ADMOB_UNIT_ID_15";
                placement.bannerId = "YOUR_ADMOB_UNIT_ID_16";
                break;
            case "CWM_S":
                placement.admobId = "YOUR_ADMOB_UNIT_ID_17";
                placement.bannerId = "YOUR_ADMOB_UNIT_ID_18";
                break;
            // The three "SLay" keys only overwrite admobId and set no other field.
            case "SLay1":
                placement.admobId = "";
                break;
            case "SLay2":
                placement.admobId = "";
                break;
            case "SLay3":
                placement.admobId = "";
                break;
            case "CYC":
                placement.admobId = "YOUR_ADMOB_UNIT_ID_19";
                placement.bannerId = "YOUR_ADMOB_UNIT_ID_16";
                break;
            // "PLK" matches but assigns nothing, so only setPrId takes effect, just as for an
            // unknown key.
            case "PLK":
                break;
        }
    }

    /**
     * With no default case, an unknown key only updates the ID set by setPrId. "INTERS_L1" is the
     * only key here that also sets fbDefaultId, and it shares its AdMob ID with "CYC_INTERS_AD".
     */
    public static void setIntersAdId(AdPlacementExt placement, String key){
        placement.setPrId(key);
        switch (key){
            case "INTERS_DL_VG":
                placement.admobId = "";
                break;
            case "INTERS_L1":
                placement.admobId = "YOUR_ADMOB_UNIT_ID_20";
                placement.fbDefaultId = "YOUR_FB_PLACEMENT_ID_7";
                break;
            case "INTERS_L2":
                placement.admobId = "";
                break;
            case "INTERS_L3":
                placement.admobId = "";
                break;
            case "CYC_INTERS_AD":
                placement.admobId = "YOUR_ADMOB_UNIT_ID_20";
                break;
        }
    }
}
