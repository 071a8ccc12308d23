/*
 * Loads one native ad by walking a waterfall of ad ids. refreshAd starts at index 0. While magic
 * is on, selectAd asks MagicAdManager for a key at each index up to the tag's group count, then
 * falls back to the provider's default id. Each failure bumps loadIndex and selects again. The
 * loading flag blocks overlapping rounds until a load or the final failure, and context must be
 * set before refreshAd.
 */
package free.tube.music.player.cloud.downloader.ads.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import free.tube.music.player.cloud.downloader.remote.AdRequestFactory;
import free.tube.music.player.cloud.downloader.remote.Logger;

public class AdmobNativeLoadManager {

    public String logTag = "";
    private Callback callback;
    public Context context;
    private AdIdProvider idProvider;
    private boolean loading =false;
    private int loadIndex;

    public int adChoicesPlacement = NativeAdOptions.ADCHOICES_TOP_RIGHT;

    public int imageOrientation = NativeAdOptions.ORIENTATION_LANDSCAPE;

    public interface AdIdProvider{
        String getDefaultAdmobId();
    }

    public AdmobNativeLoadManager(AdIdProvider idProvider){
        this.idProvider = idProvider;
    }


    /**
     * Without a provider its adId stays null, which selectAd treats as empty and skips.
     */
    private AdKey getDefaultKey() {
        AdKey defaultKey = new AdKey();
        if(idProvider != null)
            defaultKey.adId =  idProvider.getDefaultAdmobId();
        defaultKey.magicEnabled = false;
        return defaultKey;
    }
    /**
     * Example with magic on and 2 groups for logTag: indexes 0 and 1 query groups 0 and 1. Index 2
     * finds no group and moves to 3, which is past the depth, so the default key loads with
     * loadIndex -4. Its failure gives -3, which ends with error 4. Any exception ends with error
     * -1.
     */
    private void selectAd(int currentIndex) {
        if (currentIndex == -3) {
            // the default key has been tried as well, nothing left to load
            notifyFailed(4);
            return;
        }
        try {
            //这个广告的深度
            //由于Magic的存在,当前loadIndex 可能大于 adDeep
            int selectAdMode = 1;
            int adDeep = 0;
            if (MagicAdManager.getInstance().isUseMagic()) {
                adDeep = MagicAdManager.getInstance().getDeep(logTag);
                if (currentIndex <= adDeep) {
                    selectAdMode = 0;
                }
            }

            AdKey key = null;
            if (selectAdMode == 0) {//进入magic的选择,尝试创建魔术广告
                Logger.e("RedTube", logTag + "  selectAd currentIndex = " + currentIndex + " adDeep = " + currentIndex);
                key = MagicAdManager.getInstance().getAdKeyByDeepAndType(currentIndex, logTag);
                // No eligible key at this depth, so it skips to the next index at once without a
                // network request.
                if (key == null || TextUtils.isEmpty(key.adId)) {
                    loadIndex++;
                    selectAd(loadIndex);
                } else {
                    Logger.e("RedTube", logTag + "  admob load");
                    loadAd(key, loadIndex);
                }
            } else {//默认key,直接进行load,这时的loadIndex固定设置成-4
                // One more step from here reaches -3, the terminal index checked at the top.
                loadIndex = -4;
                Logger.e("RedTube", logTag + "  selectAd currentIndex = " + currentIndex + " adDeep = " + currentIndex);
                key = getDefaultKey();
                if (TextUtils.isEmpty(key.adId)) {
                    loadIndex++;
                    selectAd(loadIndex);
                } else {
                    Logger.e("RedTube", logTag + "  admob load");
                    loadAd(key, loadIndex);
                }
            }
        } catch (Exception e) {
            notifyFailed(-1);
        }
    }

    /**
     * index pins the waterfall position this request was made for, and the listeners compare it
     * with loadIndex.
     */
    private void loadAd(final AdKey key, final int index) {
        AdLoader.Builder builder = new AdLoader.Builder(context, key.adId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if(unifiedNativeAd != null) {
                    Logger.e("RedTube", logTag + "  admob loaded index =" + loadIndex);
                    loading = false;
                    if (callback != null)
                        callback.onAdmobLoaded(key,unifiedNativeAd);
                }
            }
        });
        NativeAdOptions.Builder ADBuider = new NativeAdOptions.Builder();
        ADBuider.setAdChoicesPlacement(adChoicesPlacement);
        ADBuider.setImageOrientation(imageOrientation);
        builder.withNativeAdOptions(ADBuider.build());

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // When the context is gone the failure is dropped, and no further ids are
                // requested.
                if(isContextAlive()) {
                    Logger.e("RedTube", logTag + "  admob index = " + loadIndex + " errorcode = " + errorCode);
                    // Only the failure of the current attempt advances the index, so a late
                    // callback from an earlier request cannot skip a step.
                    if (index == loadIndex) {
                        loadIndex++;
                        selectAd(loadIndex);
                    }
                }
            }

            @Override
            public void onAdOpened() {
                // Opening the ad counts as one use of the key, which later lets getValidId pass
                // over keys that reached their limit.
                if (callback != null)
                    callback.onAdmobOpened(key);
                //记录广告id使用次数
                MagicAdManager.getInstance().recordIDUsed(key);
            }

        }).build();
        // Start loading the ad in the background.
        try {
            adLoader.loadAd(AdRequestFactory.getAdRequestBuilder().build());
        }catch (Throwable throwable){
            // A synchronous load error is handled like a failed load and moves to the next index.
            loadIndex++;
            selectAd(loadIndex);
        }
    }

    private void notifyFailed(int errorCode){
        loading = false;
        if(callback!= null){
            callback.onAdmobFailed(errorCode);
        }
    }

    private boolean isContextAlive(){
        if(context == null)
            return false;
        return (!(context instanceof Activity))||(!((Activity)context).isFinishing());
    }
    public void refreshAd(){
        // Ignored while a round is in progress or before context is set; each accepted call
        // restarts the waterfall at index 0.
        if(loading || context == null)
            return;
        loading = true;
        loadIndex = 0;
        selectAd(loadIndex);
    }

    public interface Callback {
        void onAdmobFailed(int errorCode);

        void onAdmobLoaded(AdKey key,UnifiedNativeAd unifiedNativeAd);

        void onAdmobOpened(AdKey key);
    }


    public void setAdmobNativeLoadManagerCallback(Callback callback) {
        this.callback = callback;
    }

}
