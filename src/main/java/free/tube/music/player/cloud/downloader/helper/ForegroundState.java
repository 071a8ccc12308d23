package free.tube.music.player.cloud.downloader.helper;

/**
 * While isHeld is set, LifecycleTracker counts the app as in the foreground.
 */
public class ForegroundState {
    public static boolean isHeld;
}
