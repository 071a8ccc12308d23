/*
 * Builds analytics events for playlist and song actions and sends each one to EventLogger. Every
 * public log method except logevent turns its bean into one colon-joined string through
 * formatPlaylist or formatSong. It then hands that string to logKeyValueEvent, which sends a
 * one-entry map plus a debug line only when the string is non-empty. logevent sends a bare event
 * name with no map and no debug line.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import com.common.sdk.base.tracking.EventLogger;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.remote.Logger;

public class EventTracker {

    /**
     * A null playlist gives an empty string, which makes logKeyValueEvent drop the event.
     * Otherwise the result always holds two colons, so it is never empty. Example: title Chill, id
     * PL1 and source web give Chill:PL1:web, and a null field appears as the text null.
     */
    private static String formatPlaylist(HomeBean playlist) {
        if (playlist == null) {
            return "";
        } else {
            return playlist.getTitle() + ":" + playlist.getPlaylistId() + ":" + playlist.getPlaylistSource();
        }
    }

    /**
     * With isva true, the keyword the song came from is appended as a fifth field. song_success
     * and song_failed use that form, and the other song events use the four-field one.
     */
    private static String formatSong(boolean isva, MusicInfo song) {
        if (song == null) {
            return "";
        } else {
            return isva ? song.getTitle() + ":" + song.getData() + ":" + song.getPlaylistId() + ":"
                    + song.getPlaylistName() + ":" + song.getFromKeyword() : song.getTitle() + ":"
                    + song.getData() + ":" + song.getPlaylistId() + ":" + song.getPlaylistName();
        }
    }

    private static void logKeyValueEvent(String event, String key, String value) {
        // Since formatted values are only empty for a null bean, a null argument to any public log
        // method sends nothing.
        if (!TextUtils.isEmpty(value)) {
            Map<String, String> map = new HashMap<>();
            map.put(key, value);
            Logger.d("modeflurry", event + ":\n" + key + ":\n" + value + "\n\n");
            EventLogger.logEvent(event, map);
        }
    }

    public static void logPlaylistFavorited(HomeBean playlist) {
        logKeyValueEvent("playlist_favorited", "playlistId", formatPlaylist(playlist));
    }

    public static void logPlaylistPlayed(HomeBean playlist) {
        logKeyValueEvent("playlist_played", "playlistId", formatPlaylist(playlist));
    }

    public static void logSongDownloadSuccess(MusicInfo song) {
        logKeyValueEvent("song_success", "videoId", formatSong(true, song));
    }

    public static void logSongDownloaded(MusicInfo song) {
        logKeyValueEvent("song_downloaded", "videoId", formatSong(false, song));
    }

    public static void logSongFailed(MusicInfo song) {
        logKeyValueEvent("song_failed", "videoId", formatSong(true, song));
    }

    public static void logSongFavorited(MusicInfo song) {
        logKeyValueEvent("song_favorited", "videoId", formatSong(false, song));
    }

    public static void logSongPlayed(MusicInfo song) {
        logKeyValueEvent("song_played", "videoId", formatSong(false, song));
    }

    public static void logevent(String string) {
        EventLogger.logEvent(string);
    }
}
