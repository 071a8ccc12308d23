/*
 * Starts the SDK from the app's Application. init stores the application, context and listener in
 * static fields that other classes read, rejects any package name but the expected one, and lets
 * the client hand over earlier data. It then starts the crash logger, optional third-party SDKs,
 * channel tracking, ad priority, server config and event logging, in that order. Optional SDKs
 * start only when their classes are present at runtime. updateOtherSDK forces fresh ad priority,
 * test manager and server config data.
 */
package com.common.sdk.base.tracking;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.common.sdk.base.data.AnalyticsDataManager;
import com.common.sdk.base.util.DeviceUtils;
import com.common.sdk.base.util.ProcessUtils;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.mopub.test.manager.TestManager;

public class SdkBootstrap {

    protected static Application application;
    protected static Context context;
    protected static InitListener listener = null;

    /**
     * Zero means "not read yet", so a stored value of 0 is read again on every call.
     */
    private static int cachedSdkVersion = 0;

    /**
     * Writes 8 to storage but leaves cachedSdkVersion unchanged.
     */
    private static void saveSdkVersion() {
        AnalyticsDataManager.getManager(context).put("key_sdk_version", 8);
    }

    private static int loadSdkVersion() {
        if (cachedSdkVersion == 0) {
            cachedSdkVersion = AnalyticsDataManager.getManager(context).getInt("key_sdk_version", 0);
        }
        return cachedSdkVersion;
    }

    /**
     * CrashLogger is installed first, so crashes in the later steps reach its handler. It and
     * ServerConfig read SdkBootstrap.context in their constructors, so this method must run after
     * init has set that field.
     */
    private static void initThirdPartySdks() {

        //start logging crash
        CrashLogger.getInstance();

        //3rd party libraries
        //Facebook Analytics
        try {
            // Class.forName throws ClassNotFoundException when the library is absent, which skips
            // the calls that reference it.
            Class.forName("com.facebook.appevents.AppEventsLogger");
            FacebookSdk.sdkInitialize(context);
            AppEventsLogger.activateApp(application);
        } catch (ClassNotFoundException e) {
            //Do nothing
        }

        //Google AdMob
        try {
            Class.forName("com.google.android.gms.ads.MobileAds");
            String adMobAppId = DeviceUtils.getAppMetaData(context, "com.google.android.gms.ads.APPLICATION_ID");
            // AdMob is initialised only when the manifest metadata supplies an app ID.
            if (!TextUtils.isEmpty(adMobAppId)) {
                MobileAds.initialize(context, adMobAppId);
            }
        } catch (ClassNotFoundException e) {
            //Do nothing
        }

        // init channel tracking
        ChannelTracker.init();
        AdPriorityManager.getInstance().getAdPriorityData();

        // TestManager is set up only in the main process, using the client ID and channel values
        // from ChannelTracker.
        if (ProcessUtils.isMainProcess(context)) {
            try {
                Class.forName("com.mopub.test.manager.TestManager");
                TestManager.getInstance(context).init();
                TestManager.getInstance(context)
                        .updateData(ChannelTracker.getClientID(), ChannelTracker.getCh(), ChannelTracker.getSubCh(),
                                "https://info.tracking.example",
                                "https://parameter.tracking.example");
            } catch (ClassNotFoundException e) {
                //Do nothing
            }
        }

        ServerConfig.getInstance();

        // start event logging
        EventLogger.init(context);
    }

    public static void init(Application application, InitListener listener) {
        SdkBootstrap.application = application;
        SdkBootstrap.context = application.getApplicationContext();
        SdkBootstrap.listener = listener;

        // query setting
        AnalyticsDataManager.getManager(context);

        // check package name
        String packageName = "free.tube.music.player.cloud.downloader";
        // The comparison ignores case. A mismatch throws IllegalArgumentException and stops all
        // further initialisation.
        if (!context.getPackageName().equalsIgnoreCase(packageName)) {
            throw new IllegalArgumentException("Package name mismatch, did you use the wrong Common SDK? [" + packageName + " => " + context.getPackageName() + "]");
        }
        // let the client hand over its data when the stored sdk version is below 5
        if (loadSdkVersion() < 5) {
            if (SdkBootstrap.listener != null) {
                SdkBootstrap.listener.needInitData();
            }
            saveSdkVersion();
        }

        initThirdPartySdks();
    }

    /**
     * Which fields apply depends on the stored version. At 0, all of them apply; at other values
     * below 5, only the server times and params; at 5 or above, none. Example: after an upgrade
     * from a stored 3, the cached 3 skips the channel fields but sets the server times. The params
     * become the default only if ServerConfig has none saved.
     */
    public static void setData(String ch, String subCh, long firstLaunchTime, int firstInstallVersion, long launchNumber, long firstServerTime, long lastServerTime, String serverParams) {
        if (loadSdkVersion() == 0) {
            ChannelTracker.setCh(ch);
            ChannelTracker.setSubCh(subCh);
            ChannelTracker.setFirstLaunchTime(firstLaunchTime);
            ChannelTracker.setFirstInstallVersion(firstInstallVersion);
            ChannelTracker.setLaunchNumber(launchNumber);
        }

        if (loadSdkVersion() < 5) {
            ChannelTracker.setFirstServerTime(firstServerTime);
            ChannelTracker.setLastServerTime(lastServerTime);

            if (!TextUtils.isEmpty(serverParams)) {
                ServerConfig.getInstance().setDefaultParamString(serverParams);
            }
        }
    }

    /**
     * Forces refreshes that skip the usual checks: ad priority data is requested with true, and
     * server config with a forced request.
     */
    protected static void updateOtherSDK() {
        AdPriorityManager.getInstance().getAdPriorityData(true);

        if (ProcessUtils.isMainProcess(context)) {
            try {
                Class.forName("com.mopub.test.manager.TestManager");
                TestManager.getInstance(context)
                        .updateData(ChannelTracker.getClientID(), ChannelTracker.getCh(), ChannelTracker.getSubCh(),
                                "https://info.tracking.example",
                                "https://parameter.tracking.example");
            } catch (ClassNotFoundException e) {
                //Do nothing
            }
        }

        ServerConfig.getInstance().tryRefreshData(true);
    }

    public interface InitListener {
        void needInitData();

        void onServerParamChanged();
    }
}
