/*
 * Builds the option lists for the song and playlist context menus, and opens MusicMenuDialog for
 * each kind of screen. Each menu item carries an action id, and the same id means the same action
 * across lists. For example, 0 is play next, 2 play, 4 add to queue and 1 add to playlist. Each
 * show method creates a fresh dialog. It passes the item being acted on, plus a "menu_from_type"
 * and a "menu_data_type" in the argument Bundle, and shows it under the tag "music_menu". Only the
 * dialog reads those arguments, so keys and values must match what it expects.
 */
package free.tube.music.player.cloud.downloader.music.utils;

import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.ApplicationEx;
import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.MenuItemBean;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database.LocalArtistRepository;
import free.tube.music.player.cloud.downloader.fragment.playlist.MusicMenuDialog;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;

import java.util.ArrayList;
import java.util.List;

public class MusicMenuUtil {
    // Each menu item is (title, icon, action id).
    public static List<MenuItemBean> getDefaultMenuData() {
        List<MenuItemBean> musicMenuList = new ArrayList<>();
        musicMenuList.add(new MenuItemBean(R.string.play_next, R.string.icon_music_menu_play_next, 0));
        musicMenuList.add(new MenuItemBean(R.string.play, R.string.icon_play_large, 2));
        musicMenuList.add(new MenuItemBean(R.string.queue, R.string.icon_music_menu_queue, 4));
        musicMenuList.add(new MenuItemBean(R.string.add_to_playlist, R.string.icon_music_menu_add_playlist, 1));
        musicMenuList.add(new MenuItemBean(R.string.delete, R.string.icon_music_menu_delete, 3));
        return musicMenuList;
    }

    /**
     * Same as the default menu, except the last entry is remove (id 5) instead of delete (id 3),
     * so a song can be taken out of a playlist as a separate action from deleting it.
     */
    public static List<MenuItemBean> getPlaylistDetailMenuData() {
        List<MenuItemBean> musicMenuList = new ArrayList<>();
        musicMenuList.add(new MenuItemBean(R.string.play_next, R.string.icon_music_menu_play_next, 0));
        musicMenuList.add(new MenuItemBean(R.string.play, R.string.icon_play_large, 2));
        musicMenuList.add(new MenuItemBean(R.string.queue, R.string.icon_music_menu_queue, 4));
        musicMenuList.add(new MenuItemBean(R.string.add_to_playlist, R.string.icon_music_menu_add_playlist, 1));
        musicMenuList.add(new MenuItemBean(R.string.remove, R.string.icon_music_menu_delete, 5));
        return musicMenuList;
    }

    /**
     * Playlist-level menu: besides the four shared actions, it adds rename (id 6) and a delete
     * with id 7, distinct from the song delete id 3.
     */
    public static List<MenuItemBean> getUserPlaylistMenuData() {
        List<MenuItemBean> musicMenuList = new ArrayList<>();
        musicMenuList.add(new MenuItemBean(R.string.play_next, R.string.icon_music_menu_play_next, 0));
        musicMenuList.add(new MenuItemBean(R.string.play, R.string.icon_play_large, 2));
        musicMenuList.add(new MenuItemBean(R.string.queue, R.string.icon_music_menu_queue, 4));
        musicMenuList.add(new MenuItemBean(R.string.add_to_playlist, R.string.icon_music_menu_add_playlist, 1));
        musicMenuList.add(new MenuItemBean(R.string.rename, R.string.icon_music_menu_rename, 6));
        musicMenuList.add(new MenuItemBean(R.string.delete, R.string.icon_music_menu_delete, 7));
        return musicMenuList;
    }

    /**
     * Only the four shared actions, with no rename or delete entries.
     */
    public static List<MenuItemBean> getSysPlaylistMenuData() {
        List<MenuItemBean> musicMenuList = new ArrayList<>();
        musicMenuList.add(new MenuItemBean(R.string.play_next, R.string.icon_music_menu_play_next, 0));
        musicMenuList.add(new MenuItemBean(R.string.play, R.string.icon_play_large, 2));
        musicMenuList.add(new MenuItemBean(R.string.queue, R.string.icon_music_menu_queue, 4));
        musicMenuList.add(new MenuItemBean(R.string.add_to_playlist, R.string.icon_music_menu_add_playlist, 1));
        return musicMenuList;
    }

    /**
     * Builds exactly the same five entries, with the same ids, as getDefaultMenuData.
     */
    public static List<MenuItemBean> getPlaylistRecentAddDetailMenuData() {
        List<MenuItemBean> musicMenuList = new ArrayList<>();
        musicMenuList.add(new MenuItemBean(R.string.play_next, R.string.icon_music_menu_play_next, 0));
        musicMenuList.add(new MenuItemBean(R.string.play, R.string.icon_play_large, 2));
        musicMenuList.add(new MenuItemBean(R.string.queue, R.string.icon_music_menu_queue, 4));
        musicMenuList.add(new MenuItemBean(R.string.add_to_playlist, R.string.icon_music_menu_add_playlist, 1));
        musicMenuList.add(new MenuItemBean(R.string.delete, R.string.icon_music_menu_delete, 3));
        return musicMenuList;
    }

    /**
     * A single delete entry with its own id 9.
     */
    public static List<MenuItemBean> getlCollectionPlaylistMenuData() {
        List<MenuItemBean> musicMenuList = new ArrayList<>();
        musicMenuList.add(new MenuItemBean(R.string.delete, R.string.icon_music_menu_delete, 9));
        return musicMenuList;
    }

    /**
     * Only play next, play and queue; no playlist or delete actions.
     */
    public static List<MenuItemBean> getOnLineMenuData() {
        List<MenuItemBean> musicMenuList = new ArrayList<>();
        musicMenuList.add(new MenuItemBean(R.string.play_next, R.string.icon_music_menu_play_next, 0));
        musicMenuList.add(new MenuItemBean(R.string.play, R.string.icon_play_large, 2));
        musicMenuList.add(new MenuItemBean(R.string.queue, R.string.icon_music_menu_queue, 4));
        return musicMenuList;
    }

    /**
     * The artist entry (id 11) appears only when LocalArtistRepository finds the song's artist
     * name, and delete (id 3) is left out for songs of type 2. For example, a type 2 song whose
     * artist isn't stored yields three items: source, add to playlist, share.
     */
    public static List<MenuItemBean> getPlayDetailMenuData(MusicInfo musicInfo) {
        List<MenuItemBean> musicMenuList = new ArrayList<>();
        if (LocalArtistRepository.isContain(ApplicationEx.getInstance().getApplicationContext(), musicInfo.getArtistName())) {
            musicMenuList.add(new MenuItemBean(R.string.artist, R.string.icon_artist, 11));
        }
        musicMenuList.add(new MenuItemBean(R.string.source, R.string.icon_music_source, 8));
        musicMenuList.add(new MenuItemBean(R.string.add_to_playlist, R.string.icon_music_menu_add_playlist, 1));
        if (musicInfo.getType() != 2) {
            musicMenuList.add(new MenuItemBean(R.string.delete, R.string.icon_music_menu_delete, 3));
        }
        musicMenuList.add(new MenuItemBean(R.string.share, R.string.icon_share, 10));
        return musicMenuList;
    }

    /**
     * The playlist id is a String but is stored with putSerializable under
     * "collection_playlist_id"; menu_from_type 8, menu_data_type 7.
     */
    public static void showCollectionPlaylistMenu(FragmentManager fm, String playlistId) {
        MusicMenuDialog musicMenu = new MusicMenuDialog();
        Bundle args = new Bundle();
        args.putSerializable("collection_playlist_id", playlistId);
        args.putInt("menu_from_type", 8);
        args.putInt("menu_data_type", 7);
        musicMenu.setArguments(args);
        musicMenu.show(fm, "music_menu");
    }

    /**
     * Logs a FlurryAgent event before opening the menu with menu_data_type 0; the three-argument
     * overload skips the logging.
     */
    public static void showMusicMenu(FragmentManager fm, MusicInfo musicInfo) {
        FlurryAgent.logEvent("Songs-点击菜单");
        showMusicMenu(fm, musicInfo, 0);
    }

    /**
     * Song menu opened from a song list: menu_from_type 0 with the caller's data type, the song
     * put as a Serializable under "music_info".
     */
    public static void showMusicMenu(FragmentManager fm, MusicInfo musicInfo, int dataType) {
        MusicMenuDialog musicMenu = new MusicMenuDialog();
        Bundle args = new Bundle();
        args.putSerializable("music_info", musicInfo);
        args.putInt("menu_from_type", 0);
        args.putInt("menu_data_type", dataType);
        musicMenu.setArguments(args);
        musicMenu.show(fm, "music_menu");
    }

    /**
     * Passes only the album id (menu_from_type 1); no song is attached.
     */
    public static void showMusicMenuByAlbumId(FragmentManager fm, long albumId) {
        MusicMenuDialog musicMenu = new MusicMenuDialog();
        Bundle args = new Bundle();
        args.putLong("albumId", albumId);
        args.putInt("menu_from_type", 1);
        args.putInt("menu_data_type", 0);
        musicMenu.setArguments(args);
        musicMenu.show(fm, "music_menu");
    }

    /**
     * Passes only the artist id (menu_from_type 2).
     */
    public static void showMusicMenuByArtistId(FragmentManager fm, long artistId) {
        MusicMenuDialog musicMenu = new MusicMenuDialog();
        Bundle args = new Bundle();
        args.putLong("artistId", artistId);
        args.putInt("menu_from_type", 2);
        args.putInt("menu_data_type", 0);
        musicMenu.setArguments(args);
        musicMenu.show(fm, "music_menu");
    }

    /**
     * menu_from_type 6 with menu_data_type 1 for a song shown online.
     */
    public static void showMusicMenuByOnline(FragmentManager fm, MusicInfo musicInfo) {
        MusicMenuDialog musicMenu = new MusicMenuDialog();
        Bundle args = new Bundle();
        args.putSerializable("music_info", musicInfo);
        args.putInt("menu_from_type", 6);
        args.putInt("menu_data_type", 1);
        musicMenu.setArguments(args);
        musicMenu.show(fm, "music_menu");
    }

    /**
     * Playlists of type 0 get menu_data_type 5 and all other types get 4; the category travels as
     * a Parcelable under "music_playlist_category".
     */
    public static void showMusicMenuByPlaylist(FragmentManager fm, MusicPlaylistCategory musicPlaylistCategory) {
        MusicMenuDialog musicMenu = new MusicMenuDialog();
        Bundle args = new Bundle();
        args.putInt("menu_from_type", 4);
        if (musicPlaylistCategory.getPlaylistType() == 0)
            args.putInt("menu_data_type", 5);
        else
            args.putInt("menu_data_type", 4);
        args.putParcelable("music_playlist_category", musicPlaylistCategory);
        musicMenu.setArguments(args);
        musicMenu.show(fm, "music_menu");
    }

    /**
     * Logs a FlurryAgent event. Playlists of type 2 then get menu_data_type 2, any other type 3;
     * both the song and the playlist category go into the arguments.
     */
    public static void showMusicMenuByPlaylistDetail(FragmentManager fm, MusicInfo musicInfo, MusicPlaylistCategory musicPlaylistCategory) {

        FlurryAgent.logEvent("Songs playlist detail-点击菜单");

        MusicMenuDialog musicMenu = new MusicMenuDialog();
        Bundle args = new Bundle();
        args.putSerializable("music_info", musicInfo);
        args.putInt("menu_from_type", 5);
        if (musicPlaylistCategory.getPlaylistType() == 2)
            args.putInt("menu_data_type", 2);
        else
            args.putInt("menu_data_type", 3);
        args.putParcelable("music_playlist_category", musicPlaylistCategory);
        musicMenu.setArguments(args);
        musicMenu.show(fm, "music_menu");
    }

    /**
     * A folder path is sent as a plain String under "data" with menu_from_type 3.
     */
    public static void showMusicMenuFolderRoot(FragmentManager fm, String path) {
        MusicMenuDialog musicMenu = new MusicMenuDialog();
        Bundle args = new Bundle();
        args.putString("data", path);
        args.putInt("menu_from_type", 3);
        args.putInt("menu_data_type", 0);
        musicMenu.setArguments(args);
        musicMenu.show(fm, "music_menu");
    }

    /**
     * Menu for the playing song's detail screen: menu_from_type 7, menu_data_type 6.
     */
    public static void showPlayDetailMenu(FragmentManager fm, MusicInfo musicInfo) {
        MusicMenuDialog musicMenu = new MusicMenuDialog();
        Bundle args = new Bundle();
        args.putSerializable("music_info", musicInfo);
        args.putInt("menu_from_type", 7);
        args.putInt("menu_data_type", 6);
        musicMenu.setArguments(args);
        musicMenu.show(fm, "music_menu");
    }

    /**
     * A Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
     * nothing, so a round trip through a Parcel yields a new empty instance.
     */
    public static class ActionCallBack implements Parcelable {
        public ActionCallBack() {
        }

        protected ActionCallBack(Parcel in) {
        }

        /**
         * Android requires this static CREATOR to rebuild instances, and arrays of them, from a
         * Parcel.
         */
        public static final Creator<ActionCallBack> CREATOR = new Creator<ActionCallBack>() {
            @Override
            public ActionCallBack createFromParcel(Parcel in) {
                return new ActionCallBack(in);
            }

            @Override
            public ActionCallBack[] newArray(int size) {
                return new ActionCallBack[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}
