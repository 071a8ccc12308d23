/*
 * Reports either a failure with its exception or a success carrying a load flag and a MusicInfo.
 */
package free.tube.music.player.cloud.downloader.callback;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;

public interface MusicInfoCallback {

    void onExecuteFail(Exception e);

    void initMusicInfoSuccess(boolean isLoad, MusicInfo localInfo);
}
