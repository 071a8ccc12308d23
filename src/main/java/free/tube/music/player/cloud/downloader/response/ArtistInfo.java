/*
 * Gson target for artist.getinfo replies, keeping only the artist's image list.
 */
package free.tube.music.player.cloud.downloader.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArtistInfo {

    @Expose
    @SerializedName("artist")
    public ImageList artist;
}
