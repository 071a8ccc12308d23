/*
 * Reads and writes the playback status number stored in PrefStore, and treats statuses 0 and 3 as
 * playing.
 */
package free.tube.music.player.cloud.downloader.music.utils;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

public class MusicPlayStatusUtil {
    public static int getMusicPlayStatus() {
        // A missing application context reads as status 2, which isMusicPlaying reports as not
        // playing.
        if (ApplicationEx.getInstance().getApplicationContext() == null) return 2;

        return PrefStore.getInstance().getMusicPlayStatus();
    }

    public static boolean isMusicPlaying() {
        int status = getMusicPlayStatus();
        return status == 0 || status == 3;
    }

    public static void setMusicPlayStatus(int status) {
        PrefStore.getInstance().setMusicPlayStatus(status);
    }
}
