/*
 * Carries an int state and, optionally, a Pair of two LocalMusicInfo lists. The one-argument
 * constructor leaves the pair null, so a reader of getListListTwoTuple must handle null. The 0
 * default of state never survives, because both constructors assign it.
 */
package free.tube.music.player.cloud.downloader.event;

import free.tube.music.player.cloud.downloader.greendao.entity.LocalMusicInfo;
import free.tube.music.player.cloud.downloader.remote.Pair;

import java.util.List;

public class LocalMusicResult {


    private int state = 0;

    private Pair<List<LocalMusicInfo>, List<LocalMusicInfo>> listListTwoTuple;

    public LocalMusicResult(int state) {
        this.state = state;
    }

    public LocalMusicResult(int state, Pair<List<LocalMusicInfo>, List<LocalMusicInfo>> listListTwoTuple) {
        this.state = state;
        this.listListTwoTuple = listListTwoTuple;
    }

    public Pair<List<LocalMusicInfo>, List<LocalMusicInfo>> getListListTwoTuple() {
        return listListTwoTuple;
    }

    public int getState() {
        return state;
    }
}
