/*
 * Holds an IjkMediaPlayer in a public field that starts out null.
 */
package free.tube.music.player.cloud.downloader.event;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerHolder {
    public IjkMediaPlayer player;
}
