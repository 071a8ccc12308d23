/*
 * Receives play-state changes as int codes and the MusicInfo a player starts with.
 */
package free.tube.music.player.cloud.downloader.callback;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;

public interface MusicPlayListener{

    void onMusicPlayStateChange(int state);

    void onMusicInit(MusicInfo musicInfo);
}
