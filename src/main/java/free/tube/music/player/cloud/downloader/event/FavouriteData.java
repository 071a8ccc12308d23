/*
 * Immutable pair of a String and a boolean, read through getters. The no-argument constructor
 * leaves them as null and false.
 */
package free.tube.music.player.cloud.downloader.event;

public class FavouriteData {

    private String data;
    private boolean favourite;

    public FavouriteData() {

    }

    public FavouriteData(String data, boolean favourite) {
        this.data = data;
        this.favourite = favourite;
    }

    public String getData() {
        return data;
    }

    public boolean isFavourite() {
        return favourite;
    }
}
