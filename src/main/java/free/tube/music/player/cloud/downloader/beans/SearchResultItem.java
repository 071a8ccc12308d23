/*
 * Holds one search result, which is either an artist or a music entry as marked by ItemType.
 * Artist results can carry a HomeBean card and an ArtistDnaChat record along with the artist name.
 */
package free.tube.music.player.cloud.downloader.beans;

import free.tube.music.player.cloud.downloader.greendao.entity.ArtistDnaChat;

public class SearchResultItem {
    public enum ItemType{
        ARTIST, MUSIC;
    }

    /**
     * Null until setArtistHomeBean is called; it uses the same card type as the home feed.
     */
    private HomeBean artistHomeBean;
    private ArtistDnaChat artistDNAChat;
    private String artistName;
    private String musicName;

    /**
     * A new item counts as an artist result until setType changes it.
     */
    private ItemType type = ItemType.ARTIST;

    public ArtistDnaChat getArtistDNAChat() {
        return artistDNAChat;
    }

    public HomeBean getArtistHomeBean() {
        return artistHomeBean;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getMusicName() {
        return musicName;
    }

    public ItemType getType() {
        return type;
    }

    public void setArtistDNAChat(ArtistDnaChat artistDNAChat) {
        this.artistDNAChat = artistDNAChat;
    }

    public void setArtistHomeBean(HomeBean artistHomeBean) {
        this.artistHomeBean = artistHomeBean;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setType(ItemType type) {
        this.type = type;
    }
}
