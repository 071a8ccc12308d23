/*
 * Holds a boolean add flag and a list of MusicInfo, both fixed at construction and read through
 * getters. The no-argument constructor leaves the flag false and the list null.
 */
package free.tube.music.player.cloud.downloader.event;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;

import java.util.List;

public class MusicListResult {


    private boolean add = false;
    private List<MusicInfo> musicInfoList;

    public MusicListResult() {

    }

    public MusicListResult(boolean add, List<MusicInfo> musicInfoList) {
        this.add = add;
        this.musicInfoList = musicInfoList;
    }

    public List<MusicInfo> getMusicInfoList() {
        return musicInfoList;
    }

    public boolean isAdd() {
        return add;
    }
}
