/*
 * Exposes two boolean queries about the stopped and user-left lifecycle states.
 */
package free.tube.music.player.cloud.downloader.callback;

public interface LifecycleState {

    boolean isOnStopped();

    boolean isOnUserLeaved();
}
