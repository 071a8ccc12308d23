/*
 * Describes one section of the home screen: a title, three integer type codes and four separate
 * lists that can hold playlist groups, style entries, local artists or online artists. All fields
 * start null or 0 until their setters run, and getters return the stored list objects themselves.
 * Serializing a category with a non-null list needs that list's elements to be serializable too.
 */
package free.tube.music.player.cloud.downloader.beans;

import free.tube.music.player.cloud.downloader.greendao.entity.LocalArtist;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings({"ALL", "CanBeFinal"})
public class HomeCategory implements Serializable {
    private String title;
    // The three codes are stored as given; nothing in this class reads or checks them.
    private int categoryType;
    private int dataType;
    private int listType;
    // Each PlaylistGroup in turn holds a list of HomeBean cards.
    private List<PlaylistGroup> list;

    private List<StyleBean> styleBeans;
    private List<LocalArtist> artistBeans;
    private List<OnlineArtistItem> onlineArtistItemBeans;

    public List<LocalArtist> getArtistBeans() {
        return artistBeans;
    }
    // The underscore-style accessors map onto camelCase fields.
    public int getCategory_type() {
        return categoryType;
    }

    public int getData_type() {
        return dataType;
    }

    public List<PlaylistGroup> getList() {
        return list;
    }

    public int getList_type() {
        return listType;
    }

    public List<OnlineArtistItem> getOnlineArtistItemBeans() {
        return onlineArtistItemBeans;
    }

    public List<StyleBean> getStyleBeans() {
        return styleBeans;
    }

    public String getTitle() {
        return title;
    }

    public void setArtistBeans(List<LocalArtist> artistBeans) {
        this.artistBeans = artistBeans;
    }

    public void setCategory_type(int category_type) {
        this.categoryType = category_type;
    }

    public void setData_type(int data_type) {
        this.dataType = data_type;
    }

    public void setList(List<PlaylistGroup> list) {
        this.list = list;
    }

    public void setList_type(int list_type) {
        this.listType = list_type;
    }

    public void setOnlineArtistItemBeans(List<OnlineArtistItem> onlineArtistItemBeans) {
        this.onlineArtistItemBeans = onlineArtistItemBeans;
    }

    public void setStyleBeans(List<StyleBean> styleBeans) {
        this.styleBeans = styleBeans;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
