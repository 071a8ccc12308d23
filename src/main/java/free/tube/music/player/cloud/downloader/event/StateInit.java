/*
 * Holds either an int state or a boolean init, depending on which constructor is used. The other
 * field keeps its default of 0 or false.
 */
package free.tube.music.player.cloud.downloader.event;

public class StateInit {

    private int state;

    private boolean init;

    public StateInit(int state) {
        this.state = state;
    }

    public StateInit(boolean init) {
        this.init = init;
    }

    public int getState() {
        return state;
    }

    public boolean isInit() {
        return init;
    }
}
