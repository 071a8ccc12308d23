package free.tube.music.player.cloud.downloader;

import android.app.Application;
import android.content.Intent;

import com.common.sdk.base.tracking.SdkBootstrap;
import com.danikula.videocache.HttpProxyCacheServer;

import skin.support.SkinCompatManager;

import free.tube.music.player.cloud.downloader.ads.InterstitialAdManager;
import free.tube.music.player.cloud.downloader.ads.PopAdManager;
import free.tube.music.player.cloud.downloader.ads.SearchPopManager;
import free.tube.music.player.cloud.downloader.ads.loader.MagicAdManager;
import free.tube.music.player.cloud.downloader.helper.AdLoopController;
import free.tube.music.player.cloud.downloader.helper.NetworkStateMonitor;
import free.tube.music.player.cloud.downloader.interstitial.AdScheduler;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

public class ApplicationEx extends Application {
    private static ApplicationEx instance;

    /**
     * Local caching proxy that MediaPlayerWrapper plays online urls through.
     */
    public HttpProxyCacheServer proxyServer;

    /**
     * Last network type seen by MainReceiver: 4096 wifi, 8192 mobile, 268435458 none.
     */
    private int netType;
    /**
     * Ad intent held back while the keyguard is up; LockScreenManager starts it once the user unlocks.
     */
    private Intent lockIntent;
    private boolean resetPlayProcess;

    public static ApplicationEx getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        final PrefStore prefs = PrefStore.getInstance(this);
        if (prefs.getFirstLaunchTime() == 0) {
            prefs.setFirstLaunchTime(System.currentTimeMillis());
        }
        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if (prefs.getInitVercode() == 0) {
                prefs.setInitVercode(versionCode);
            }
            prefs.setCurrentVersionCode(versionCode);
        } catch (Exception e) {
        }
        proxyServer = new HttpProxyCacheServer(this);
        SkinCompatManager.init(this);
        SdkBootstrap.init(this, new SdkBootstrap.InitListener() {
            @Override
            public void needInitData() {
                SdkBootstrap.setData(null, null, prefs.getFirstLaunchTime(), prefs.getInitVercode(), 0, 0, 0, null);
            }

            @Override
            public void onServerParamChanged() {
                RemoteConfig.getInstance().refreshController();
                AdScheduler.reloadParams(ApplicationEx.this);
                InterstitialAdManager.reloadParams(ApplicationEx.this);
                PopAdManager.reloadParams(ApplicationEx.this);
                SearchPopManager.reloadParams(ApplicationEx.this);
                AdLoopController.reloadParams();
                NetworkStateMonitor.reloadParams();
                MagicAdManager.updateParam();
            }
        });
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public Intent getLockIntent() {
        return lockIntent;
    }

    public void setLockIntent(Intent lockIntent) {
        this.lockIntent = lockIntent;
    }

    public void setResetPlayProcess(boolean resetPlayProcess) {
        this.resetPlayProcess = resetPlayProcess;
    }
}
