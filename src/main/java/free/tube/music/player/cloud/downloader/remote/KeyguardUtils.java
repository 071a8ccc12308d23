package free.tube.music.player.cloud.downloader.remote;

import android.app.KeyguardManager;
import android.content.Context;

public class KeyguardUtils {
    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    /** True while the lock screen takes the input. */
    public static boolean isInLockScreen(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.inKeyguardRestrictedInputMode();
    }
}
