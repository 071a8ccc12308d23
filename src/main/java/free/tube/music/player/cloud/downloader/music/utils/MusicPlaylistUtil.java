/*
 * Opens the screen for the playlist a song was played from, chosen by the song's playlist id.
 * Special negative ids go to fixed screens. Online playlists are rebuilt from the song's fields
 * into a HomeBean, and local ones are looked up in the database by numeric id.
 */
package free.tube.music.player.cloud.downloader.music.utils;

import android.content.Context;
import android.text.TextUtils;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database.PlaylistCategoryQuery;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;

public class MusicPlaylistUtil {
    /**
     * Builds an online playlist bean from the playlist fields of a song.
     *
     * @param info song holding the playlist data
     * @return playlist bean with id, title and mapped source
     */
    private static HomeBean toPlaylistInfo(MusicInfo info) {
        HomeBean playlistInfo = new HomeBean();
        playlistInfo.setPlaylistId(info.getPlaylistId());
        playlistInfo.setTitle(info.getPlaylistName());
        // Maps the song's source code to the playlist's source code; for example, source 1 becomes
        // 2 and 3 becomes 1. Codes not listed here leave the playlist source unset.
        switch (info.getMusicSource()){
            case 1:{
                playlistInfo.setPlaylistSource(2);
                break;
            }
            case 3:{
                playlistInfo.setPlaylistSource(1);
                break;
            }
            case 4:{
                playlistInfo.setPlaylistSource(5);
                break;
            }
            case 5:{
                playlistInfo.setPlaylistSource(3);
                break;
            }
            case 6:{
                playlistInfo.setPlaylistSource(4);
                break;
            }
            case 8:{
                playlistInfo.setPlaylistSource(8);
                break;
            }
            case 9:{
                playlistInfo.setPlaylistSource(9);
                break;
            }
        }
        return playlistInfo;
    }

    /**
     * Returns false only when the playlist id is empty or "-1". Every other path returns true,
     * even when the playlist isn't found or an exception was caught. Id "-2" opens the download
     * manager and "-3" local music.
     */
    public static boolean toPlaylistByMusicPlaylistId(Context context, MusicInfo musicInfo) {
        String playListId = musicInfo.getPlaylistId();
        if (TextUtils.isEmpty(playListId)) return false;

        switch (playListId){
            case "-2": {
                ActivityNavigator.toDownloadManagerActivity(context);
                break;
            }
            case "-1": {
                return false;
            }
            case "-3": {
                ActivityNavigator.toLocalMusic(context);
                break;
            }
            default:{
                try{
                    // Online playlists skip the database entirely; the detail screen is opened
                    // from the song's own playlist fields.
                    if (musicInfo.isOnlinePlaylist()){
                        HomeBean playlistInfo = toPlaylistInfo(musicInfo);
                        ActivityNavigator.toOnlineMusicListDetailActivity(context,playlistInfo,false);
                    }else {
                        // Integer.parseInt throws NumberFormatException for a non-numeric id; the
                        // catch below prints it and the method still returns true.
                        MusicPlaylistCategory categoryItem = PlaylistCategoryQuery.getPlayListCategoryByPlaylistId(context, Integer.parseInt(playListId));
                        if (categoryItem != null) {
                            ActivityNavigator.toMusicListDetailActivityByPlaylist(context, categoryItem.getPlaylistName(), categoryItem.getPlaylistCoverPicPath(), categoryItem);
                            break;
                        }else {
                            // If no local playlist matches the id, the user gets a toast and no
                            // screen opens.
                            ToastUtils.showToast(context,R.string.toast_playlist_not_found);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }
        }
        return true;
    }
}
