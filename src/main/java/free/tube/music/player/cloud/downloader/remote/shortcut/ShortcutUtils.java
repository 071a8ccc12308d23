package free.tube.music.player.cloud.downloader.remote.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

public class ShortcutUtils {
    /** A launcher intent for one of this app's activities. */
    public static Intent getShortCutIntent(Context context, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(context.getPackageName(), className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /** Asks the launcher to pin a home-screen shortcut; launchers that cannot are skipped. */
    public static void installShortcut(Context context, Intent intent, int iconRes, String name) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return;
        }
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, name)
                .setIntent(intent)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
