package free.tube.music.player.cloud.downloader.remote;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import java.lang.reflect.Method;

public class RomUtils {
    /** MainActivity checks the grant in onActivityResult under this code. */
    public static final int REQUEST_USAGE_ACCESS = 4396;
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean checkIsHuaweiRom() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toUpperCase().contains("HUAWEI");
    }

    public static boolean isMiuiPopupAllowed(Context context) {
        return isAlertWindowAllowed(context);
    }

    public static boolean checkHuaWeiFloatWindowPermission(Context context) {
        return isAlertWindowAllowed(context);
    }

    /** The system-alert-window app op; these ROMs gate it below API 23 as well. */
    private static boolean isAlertWindowAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return OverlayUtils.canDrawOverlays(context);
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            return (Integer) checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Whether the user gave this app usage access; below API 21, which has no usage access,
     * the given value is returned.
     */
    public static boolean isUsageStatsPermissionGranted(Context context, boolean belowLollipop) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return belowLollipop;
        }
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return manager != null && manager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static void showUsageAccessSettings(Activity activity) {
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_USAGE_ACCESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
