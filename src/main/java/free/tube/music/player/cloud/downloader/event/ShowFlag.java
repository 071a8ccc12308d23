/*
 * Mutable boolean holder that stays false until setShow changes it.
 */
package free.tube.music.player.cloud.downloader.event;

public class ShowFlag {
    private boolean show = false;

    public boolean isShow() {
        return show;
    }
    public void setShow(boolean show) {
        this.show = show;
    }
}
