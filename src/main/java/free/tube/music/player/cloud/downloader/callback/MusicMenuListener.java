/*
 * Adds a menu callback, taking a position and an item, to item clicks.
 */
package free.tube.music.player.cloud.downloader.callback;

public interface MusicMenuListener extends ItemClickListener {

    void onMusicMenu(int position, Object item);
}
