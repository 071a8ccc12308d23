package free.tube.music.player.cloud.downloader.remote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.remote.util.MarketUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Day arithmetic (local calendar days), unit conversions, status bar and small device helpers.
 */
public class DateUtils {
    static final long DAY_MS = 24 * 60 * 60 * 1000L;
    private static final String DEFAULT_PRIVACY_URL = "https://service.example/privacy.html";

    /** Number of the local calendar day that holds time. */
    static long dayNumber(long time) {
        return (time + TimeZone.getDefault().getOffset(time)) / DAY_MS;
    }

    /** True when time falls on today's local calendar day. */
    public static boolean isSameDay(long time) {
        return dayNumber(time) == dayNumber(System.currentTimeMillis());
    }

    /** Calendar days between the day of time and today; 0 for today. */
    public static int getDurationDay(long time) {
        return (int) Math.abs(dayNumber(System.currentTimeMillis()) - dayNumber(time));
    }

    /**
     * Install time: the stored KEY_RT_FIRST_INSTALL, taken from the package's first install time
     * the first time it is missing. 0 when neither is known.
     */
    static long getInstallTime() {
        PrefStore store = PrefStore.getInstance();
        long time = store.getRTFirstInstall();
        if (time == 0) {
            try {
                Context context = ApplicationEx.getInstance();
                time = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
                if (time > 0) {
                    store.setLong("KEY_RT_FIRST_INSTALL", time);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    public static int getInstallDurationDay() {
        return getDurationDay(getInstallTime());
    }

    /** Calendar days since the first launch; the home list request sends it as its sort seed. */
    public static int getMainPageDurationDay(Context context) {
        return getDurationDay(PrefStore.getInstance(context).getFirstLaunchTime());
    }

    public static int getCurrentDayInMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int dp2Px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2Dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static String getLanguage(Context context) {
        return LanguageManager.getLocale(context).getLanguage();
    }

    /** The privacy page set by the server config, else the default one. */
    public static String getFinalPrivacyUrl() {
        String url = RemoteConfig.getInstance().getPrivacyUrl();
        return TextUtils.isEmpty(url) ? DEFAULT_PRIVACY_URL : url;
    }

    /** versionName of this app, "" when it cannot be read. */
    public static String getPkgVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** Opens this app's Play Store page. */
    public static void rateUsOnGP() {
        Context context = ApplicationEx.getInstance();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, MarketUtils.getGooglePlay(context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Keeps the app's text at its own size whatever the system font scale. */
    public static void switchResourcesScale(Resources resources) {
        Configuration config = resources.getConfiguration();
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    public static void translucentStatusBar(Activity activity) {
        translucentStatusBar(activity, false);
    }

    /**
     * Lays the content out under the status bar, which gets a dim background, or none when
     * hideStatusBarBackground is set.
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(hideStatusBarBackground ? Color.TRANSPARENT : 0x33000000);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Fully transparent status bar over the content. */
    public static void translateStatusBar(Activity activity) {
        translucentStatusBar(activity, true);
    }

    public static void flurry(Context context, String event) {
        FlurryAgent.logEvent(event);
    }

    public static void flurry(Context context, String event, Map<String, String> params) {
        FlurryAgent.logEvent(event, params);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A stable id for this device, derived from ANDROID_ID. */
    public static String getUUid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
    }

    public static String getRandomUUid() {
        return UUID.randomUUID().toString();
    }

    /** Window type for overlay views. */
    public static int getWindowType(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }

    public static boolean isSamsungPhone() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Closes the notification shade. */
    public static void collapseNotification(Context context) {
        try {
            Object statusBar = context.getSystemService("statusbar");
            statusBar.getClass().getMethod("collapsePanels").invoke(statusBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
