/*
 * Playlist carousel of a search result; it adds nothing to the inherited title and item list.
 */
package free.tube.music.player.cloud.downloader.beans.search;

public class PlaylistSection extends SearchSection {
}
