/*
 * Binds the JSON member "#text", which no Java field can be named, to text.
 */
package free.tube.music.player.cloud.downloader.response;

import com.google.gson.annotations.SerializedName;

public class TextValue {
    @SerializedName("#text")
    public String text;
}
