/*
 * Names a group of HomeBean cards, both null until set, with underscore-style accessors for the
 * name.
 */
package free.tube.music.player.cloud.downloader.beans;

import java.io.Serializable;
import java.util.List;

public class PlaylistGroup implements Serializable {
    private String playlistName;

    /**
     * HomeBean is Serializable, so a group and its list can be serialized together.
     */
    private List<HomeBean> homeBeanList;

    public List<HomeBean> getHomeBeanList() {
        return homeBeanList;
    }

    public String getPlaylist_name() {
        return playlistName;
    }

    public void setHomeBeanList(List<HomeBean> homeBeanList) {
        this.homeBeanList = homeBeanList;
    }

    public void setPlaylist_name(String playlist_name) {
        this.playlistName = playlist_name;
    }
}
