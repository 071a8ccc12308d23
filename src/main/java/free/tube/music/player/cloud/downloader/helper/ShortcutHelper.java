/*
 * Adds a home-screen shortcut that opens MainActivity, at most once, and only when
 * DateUtils.isSamsungPhone returns true.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.content.Context;
import android.content.Intent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.MainActivity;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.shortcut.ShortcutUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

public class ShortcutHelper {
    private static Intent createMainIntent(Context context) {
        return ShortcutUtils.getShortCutIntent(context, MainActivity.class.getName());
    }

    public static boolean createAppMainShortCut(Context context) {
        // Returns false for a null context, a shortcut already recorded or any other device. The
        // flag is set before installing, so a later call never tries again.
        if (context == null || PrefStore.getInstance().isCreateShortCutAppMain() || !DateUtils.isSamsungPhone()) {
            return false;
        }
        PrefStore.getInstance().setShortCutAppMain(true);
        ShortcutUtils.installShortcut(context, createMainIntent(context), R.mipmap.ic_launcher, context.getString(R.string.app_name));
        return true;
    }
}
