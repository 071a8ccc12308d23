package com.common.sdk.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import com.common.sdk.base.data.AnalyticsDataManager;
import com.common.sdk.base.data.MyContentProvider;

public class DeviceUtils {

    /**
     * Authority the manifest gives MyContentProvider, or "not set" when it is not declared.
     */
    public static String getProviderAuthority(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    if (MyContentProvider.class.getName().equals(provider.name)) {
                        return provider.authority;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "not set";
    }

    /**
     * The stored channel (key_channel, written by ChannelTracker.setCh), else the one built into
     * the manifest meta-data CHANNEL.
     */
    public static String getChannel(Context context) {
        return AnalyticsDataManager.getManager(context).getString("key_channel", getAppMetaData(context, "CHANNEL"));
    }

    public static int pkgVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The application meta-data value as text, "" when absent.
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null && bundle.get(key) != null) {
                return String.valueOf(bundle.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }
}
