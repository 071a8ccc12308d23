/*
 * Serializable data holder for one playlist schedule entry: an id, image URL, title, description,
 * type, and a weekday and hour slot. Every field is read and written through plain getters and
 * setters with no checks.
 */
package free.tube.music.player.cloud.downloader.beans;

import java.io.Serializable;

public class PlaylistSchedule implements Serializable {
    private String id;
    private String imgUrl;
    /**
     * weekDay and hour are stored exactly as given, because setWeekDay and setHour check no range.
     */
    private int weekDay;
    private int hour;
    private String description;
    private String playlistTitle;

    /**
     * type starts as an empty string, so getType returns "" rather than null until setType is
     * called.
     */
    private String type = "";

    public String getDescription() {
        return description;
    }

    public int getHour() {
        return hour;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPlaylistTitle() {
        return playlistTitle;
    }

    public String getType() {
        return type;
    }

    public int getWeekDay() {
        return weekDay;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setPlaylistTitle(String playlistTitle) {
        this.playlistTitle = playlistTitle;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }
}
