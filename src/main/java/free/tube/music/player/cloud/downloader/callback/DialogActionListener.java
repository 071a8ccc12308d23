/*
 * Declares three dialog outcomes: continue, cancel, and a click outside it.
 */
package free.tube.music.player.cloud.downloader.callback;

public interface DialogActionListener {

    void continueHandle();

    void cancel();

    void outSideClick();
}
