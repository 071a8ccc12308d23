/*
 * Receives two long duration values, a current one and a full one.
 */
package free.tube.music.player.cloud.downloader.callback;

public interface DurationListener {

    void onCurrentDuration(long duration);

    void onDuration(long duration);
}
