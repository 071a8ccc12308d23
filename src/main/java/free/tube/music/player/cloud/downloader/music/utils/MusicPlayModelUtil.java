/*
 * Reads and writes the current play mode number kept by PrefStore, and steps it to the next mode.
 * Getter and setter go straight to the shared PrefStore instance, so the mode survives between
 * calls.
 */
package free.tube.music.player.cloud.downloader.music.utils;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

public class MusicPlayModelUtil {
    public static int getMusicPlayModel() {
        // Without an application context the mode reads as 0, and PrefStore is not touched.
        if (ApplicationEx.getInstance().getApplicationContext() == null) return 0;

        return PrefStore.getInstance().getMusicPlayModel();
    }

    /**
     * Stores any int without checking it; switchMusicPlayModel treats unknown values as 0 on the
     * next switch.
     */
    public static void setMusicPlayModel(int mode) {
        PrefStore.getInstance().setMusicPlayModel(mode);
    }

    // Cycles the play mode 0 -> 2 -> 3 -> 0; any other value resets to 0.
    public static int switchMusicPlayModel(){
        switch (getMusicPlayModel()) {
            case 0:
                setMusicPlayModel(2);
                return 2;
            case 2:
                setMusicPlayModel(3);
                return 3;
            case 3:
            default:
                setMusicPlayModel(0);
                return 0;
        }
    }

}
