/*
 * Builds string keys naming where a set of songs came from, as a type prefix joined to an id, path
 * or day.
 */
package free.tube.music.player.cloud.downloader.music.utils;

import free.tube.music.player.cloud.downloader.remote.TimeUtils;

public class SourceTypeUtil {
    public static String getArtistSourceType(long id){
        return "artist_" + id;
    }

    public static String getAlbumSourceType(long id){
        return "album_" + id;
    }

    public static String getPlaylistSourceType(long id){
        return "playlist_" + id;
    }

    public static String getOnlineIdSourceType(String id){
        return "online_" + id;
    }

    public static String getFolderSourceType(String folderPath){
        return "folder_" + folderPath;
    }

    /**
     * The key includes TimeUtils.getDayOfYear(), so calls on the same day give the same key and
     * the next day gives a new one.
     */
    public static String getDailyRecommendType(){
        return "DailyRecommend_" + TimeUtils.getDayOfYear();
    }
}
