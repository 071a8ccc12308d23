/*
 * Builds the ordered list of ad networks to try for a given ad slot. The list comes from
 * AdPriorityManager, or from a local fallback when the manager returns null or throws. The
 * "SPLASH_F" slot never asks the manager. Whatever list is chosen, "facebook" entries are dropped
 * when none of the checked Facebook-family apps is installed. getPriorityString turns such a list
 * into a compact log string.
 */
package free.tube.music.player.cloud.downloader.ads;

import android.content.Context;

import com.common.sdk.base.tracking.AdPriorityManager;

import free.tube.music.player.cloud.downloader.remote.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告平台优先序列工具
 */
public class AdPriorityProvider {

    /**
     * Private so that instances come only from initInstance.
     */
    private AdPriorityProvider() {
    }

    /**
     * 默认优先序列
     */
    private List<String> buildDefaultList(Context context) {
        // Order is priority order: admob is tried before facebook; a new mutable list is returned
        // on each call.
        List<String> list = new ArrayList<>();
        list.add("admob");
        list.add("facebook");
        return list;
    }

    /**
     * 优先序列Splash
     */
    private List<String> buildSplashList(Context context) {
        List<String> list = new ArrayList<>();
        list.add("admob");
        return list;
    }

    /**
     * 优先序列PLK
     */
    private List<String> buildPlkList(Context context) {
        List<String> list = new ArrayList<>();
        list.add("none");
        return list;
    }


    /**
     * 优先序列日志
     */
    public static String getPriorityString(List<String> list) {
        // A null or empty list prints "empty"; for example ["admob","facebook"] prints
        // "[admob,facebook]" with no spaces.
        String print = "empty";

        if (list != null && list.size() > 0) {
            int count = list.size();
            print = "[";
            for (int i = 0; i < count; i++) {
                print += list.get(i);
                if (i < count - 1) {
                    print += ",";
                }
            }
            print += "]";
        }
        return print;
    }

    /**
     * 判断是否有FB系系软件
     */
    public static boolean hasFBApp(Context context) {
        // True as soon as any one of the five packages is installed, since || stops at the first
        // match.
        return DateUtils.isAppInstalled(context, "com.facebook.katana") //FB主程序
                || DateUtils.isAppInstalled(context, "com.facebook.lite") //FB极速版
                || DateUtils.isAppInstalled(context, "com.facebook.orca") //FB Messenger 主程序
                || DateUtils.isAppInstalled(context, "com.facebook.mlite") //FB Messenger 极速版
                || DateUtils.isAppInstalled(context, "com.instagram.android"); //Instagram
    }

    /*
     * Instance
     */
    private static AdPriorityProvider instance = null;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static AdPriorityProvider initInstance() {
        if (instance != null) {
            return instance;
        }

        instance = new AdPriorityProvider();

        return instance;
    }

    public List<String> getPriorityList(Context context, String ids) {
        List<String> list = null;

        // The splash slot skips the remote manager and always gets the admob-only list.
        if ("SPLASH_F".equals(ids)) {
            list = buildSplashList(context);
        } else {
            try {
                // A thrown exception leaves list null, so it falls back exactly like a null
                // result.
                list = AdPriorityManager.getInstance().getPriorityList(ids, false);
            } catch (Exception e) {
            }
            if (list == null) {
                // "PLK" is matched case-insensitively; every other id gets admob plus facebook, so
                // list is never null past this point.
                if ("PLK".equalsIgnoreCase(ids)) {
                    list = buildPlkList(context);
                } else {
                    list = buildDefaultList(context);
                }
            }
        }

        // 没有FB系APP时，去掉facebook
        List<String> out = new ArrayList<>();
        // Removal ignores case; for example [admob, Facebook] becomes [admob] when no
        // Facebook-family app is found.
        if (!AdPriorityProvider.hasFBApp(context)) {
            for (int i = 0; i < list.size(); i++) {
                if (!"facebook".equalsIgnoreCase(list.get(i))) {
                    out.add(list.get(i));
                }
            }
            list = out;
        }

        return list;
    }
}
