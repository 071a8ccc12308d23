/*
 * Wraps one HomeBean in a public, mutable field; the constructor argument always replaces the
 * default instance.
 */
package free.tube.music.player.cloud.downloader.event;

import free.tube.music.player.cloud.downloader.beans.HomeBean;

public class BeanHolder {

    public HomeBean bean = new HomeBean();

    public BeanHolder(HomeBean bean) {
        this.bean = bean;
    }
}
