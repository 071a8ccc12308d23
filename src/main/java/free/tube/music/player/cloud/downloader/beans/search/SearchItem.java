/*
 * One search hit with an id, title, owner, two image URLs and a subtitle, all set and read through
 * accessors.
 */
package free.tube.music.player.cloud.downloader.beans.search;

public class SearchItem {

    private String id;
    private String title;
    private String owner;
    /**
     * The three image and text fields start as empty strings, so getSmall_url and getBig_url
     * return "" when never set, while id, title and owner stay null until they are set.
     */
    private String smallUrl = "";
    private String subText = "";
    private String bigUrl = "";

    public String getBig_url() {
        return bigUrl;
    }

    public String getId() {
        return id;
    }

    public String getOwner() {
        return owner;
    }

    public String getSmall_url() {
        return smallUrl;
    }

    public String getTitle() {
        return title;
    }


    public void setBig_url(String big_url) {
        this.bigUrl = big_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setSmall_url(String small_url) {
        this.smallUrl = small_url;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
