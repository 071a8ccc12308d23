package free.tube.music.player.cloud.downloader.remote;

public class AppConstants {
    /** Online tracks not longer than this (ms) are left out of results. */
    public static final long MIN_DURATION = 60 * 1000;
    /** Local files not longer than this (ms) are not scanned as music. */
    public static final long MIN_MUSIC_DURATION = 30 * 1000;
}
