/*
 * Tracks a data-upgrade version number in PrefStore through a lazily created singleton.
 * checkUpgrade reads the stored version, passes it and the fixed target version to the listener,
 * and then saves the target, so after a normal check the stored value equals the target.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.content.Context;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

public class UpgradeChecker {
    private static volatile UpgradeChecker instance;
    public interface UpgradeListener {
        void onUpgrade(int prevVersion, int targetVer);
    }
    private Context context;
    private PrefStore prefs;
    private UpgradeChecker() {
        context = ApplicationEx.getInstance();
        prefs = PrefStore.getInstance();
    }

    private void saveUpgradeVersion(int targetVer) {
        prefs.setDataUpgradeVersion(targetVer);
    }

    /**
     * The listener runs before the save, so if it throws, the target version is not stored.
     */
    private void runUpgrade(int prevVer, int targetVer, UpgradeListener l) {
        if(l != null) {
            l.onUpgrade(prevVer, targetVer);
        }
        saveUpgradeVersion(targetVer);
    }

    public static UpgradeChecker getInstance() {
        if(instance==null) {
            synchronized (UpgradeChecker.class) {
                instance = new UpgradeChecker();
            }
        }
        return instance;
    }

    public void checkUpgrade(UpgradeListener l) {
        int prevVer = prefs.getDataUpgradeVersion();
        // Fixed target of 1. A caller that needs to run upgrade work only once must compare
        // prevVersion with targetVer itself.
        int targetVer = 0x01;

        // The listener is notified on every check, whatever the stored version
        runUpgrade(prevVer, targetVer, l);
    }
}
