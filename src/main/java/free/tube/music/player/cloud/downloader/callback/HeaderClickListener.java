package free.tube.music.player.cloud.downloader.callback;

/**
 * Adds a header click callback taking any object to the menu callbacks.
 */
public interface HeaderClickListener extends MusicMenuListener {

    void onHeaderClick(Object object);
}
