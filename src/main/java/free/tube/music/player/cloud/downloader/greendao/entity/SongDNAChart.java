package free.tube.music.player.cloud.downloader.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;

@Entity
public class SongDNAChart {
    private String mixName;
    private String track;
    private String song;
    private String artist;
    private boolean isStandardSong;
    private long score;
    private long lastUpdateTime;

    @Generated(hash = 760128585)
    public SongDNAChart() {}

    @Generated(hash = 528441708)
    public SongDNAChart(String mixName, String track, String song,
                        String artist, boolean isStandardSong, long score, long lastUpdateTime) {
        this.mixName = mixName;
        this.track = track;
        this.song = song;
        this.artist = artist;
        this.isStandardSong = isStandardSong;
        this.score = score;
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getArtist() {
        return artist;
    }

    public boolean getIsStandardSong() {
        return isStandardSong;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getMixName() {
        return mixName;
    }

    public long getScore() {
        return score;
    }

    public String getSong() {
        return song;
    }

    public String getTrack() {
        return track;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setIsStandardSong(boolean isStandardSong) {
        this.isStandardSong = isStandardSong;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setMixName(String mixName) {
        this.mixName = mixName;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public void setTrack(String track) {
        this.track = track;
    }
}
