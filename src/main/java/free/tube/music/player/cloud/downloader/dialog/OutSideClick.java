/*
 * Holds the callback interface that dialogs call when a touch lands outside their window.
 */
package free.tube.music.player.cloud.downloader.dialog;

public class OutSideClick {
    public interface OutSideClickListener {
        void onOutSideClick();
    }
}
