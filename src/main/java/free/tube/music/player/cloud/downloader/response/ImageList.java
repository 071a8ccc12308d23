/*
 * Receives the JSON "image" array; Gson turns each element into a TextValue.
 */
package free.tube.music.player.cloud.downloader.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageList {
    @Expose
    @SerializedName("image")
    public List<TextValue> images;
}
