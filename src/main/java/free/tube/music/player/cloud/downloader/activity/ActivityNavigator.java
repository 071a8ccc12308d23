/*
 * Builds Intents for the app's screens and starts them. The get...Intent methods return a
 * configured Intent with extras and flags, and the to... methods call startActivity, usually by
 * reusing those builders and adding a payload. Extras use string-literal keys. "enter_tools_bar"
 * marks a launch from the tools bar, and the FromToolsbar builders also add "tools_bar_type" and
 * FLAG_ACTIVITY_CLEAR_TOP. No state is kept here. The only outside state read is the static
 * RecommendWindow.isShowing flag and the RemoteConfig singleton. Many launchers return silently on
 * a null context; others expect a non-null one.
 */
package free.tube.music.player.cloud.downloader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixsavo.onlinethemes.theme.OnlineTheme;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.HomeBean;
import free.tube.music.player.cloud.downloader.beans.HomeCategory;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.beans.PlaylistSchedule;
import free.tube.music.player.cloud.downloader.beans.StyleBean;
import free.tube.music.player.cloud.downloader.database.PlaylistCategoryQuery;
import free.tube.music.player.cloud.downloader.greendao.entity.MusicPlaylistCategory;
import free.tube.music.player.cloud.downloader.helper.RecommendWindow;
import free.tube.music.player.cloud.downloader.settings.RemoteConfig;

import java.util.ArrayList;

/**
 * Every method is static and the class has no fields, so each result depends only on its
 * arguments, the database lookup and the two static reads.
 */
public class ActivityNavigator {

    /**
     * Only the source type is set here. Each toAddMusicToPlaylistActivityBy... launcher then puts
     * its payload under "add_music_to_playlist_data_obj", and that payload's Java type changes
     * with the source type: long for ALBUM and ARTIST, String for FOLDER_ROOT, MusicInfo, a list,
     * or a category. A new source type needs both sides added together.
     */
    public static Intent getAddMusicToPlaylistActivityIntent(Context context,
                                                             AddMusicToPlaylistActivity.PlaylistSourceType type) {
        Intent intent = new Intent(context, AddMusicToPlaylistActivity.class);
        intent.putExtra("add_music_to_playlist_data_type", type);
        return intent;
    }

    /**
     * fromToolsBar goes into "enter_tools_bar". The plain launcher passes false and the tools bar
     * variant below passes true.
     */
    public static Intent getDownloadManagerIntent(Context context, boolean fromToolsBar) {
        Intent intent = new Intent(context, DownloadManagerActivity.class);
        intent.putExtra("enter_tools_bar", fromToolsBar);
        return intent;
    }

    /**
     * Reuses the plain builder with true, then adds the entry number and CLEAR_TOP. If a
     * DownloadManagerActivity is already in the task, the activities above it are closed and it
     * receives this intent, instead of a second copy being stacked.
     */
    public static Intent getDownloadManagerIntentFromToolsbar(Context context, int type) {
        Intent intent = getDownloadManagerIntent(context, true);
        intent.putExtra("tools_bar_type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Same shape as the download manager builder. toLocalMusic passes false and the tools bar
     * variant below passes true.
     */
    public static Intent getLocalMusicIntent(Context context, boolean fromToolsBar) {
        Intent intent = new Intent(context, LocalMusicActivity.class);
        intent.putExtra("enter_tools_bar", fromToolsBar);
        return intent;
    }

    /**
     * Adds the tools bar entry number and CLEAR_TOP on top of the base local music intent, as the
     * download manager variant does.
     */
    public static Intent getLocalMusicIntentFromToolsbar(Context context, int type) {
        Intent intent = getLocalMusicIntent(context, true);
        intent.putExtra("tools_bar_type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * MainActivity intent for returns from inside the app. enter_tools_bar is forced to false, and
     * the fromAutoDelete argument is stored under "from_inapp". showMinters and isFcShow go under
     * "launch_inters" and "is_fcshow_minter". CLEAR_TOP is set but NEW_TASK is not, so a caller
     * holding a non-Activity context must add it, as toMain(Context, boolean) does.
     */
    public static Intent getMainIntentFromActivity(Context context, boolean fromAutoDelete,
                                                   boolean showMinters, boolean isFcShow) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("enter_tools_bar", false);
        intent.putExtra("launch_inters", showMinters);
        intent.putExtra("is_fcshow_minter", isFcShow);
        intent.putExtra("from_inapp", fromAutoDelete);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent getMainIntentFromToolsbar(Context context, int type) {
        // Passing true selects the boolean overload below, not this int one, so this is not a
        // recursive call. The resulting intent carries enter_tools_bar true plus the entry number.
        Intent intent = getMainIntentFromToolsbar(context, true);
        intent.putExtra("tools_bar_type", type);
        // CLEAR_TOP is already set by the overload. addFlags ORs the bits in, so setting it again
        // changes nothing.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Base MainActivity builder. The playlist fallback in the method below reaches it through the
     * int overload, with entry -1.
     */
    public static Intent getMainIntentFromToolsbar(Context context, boolean fromToolsBar) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("enter_tools_bar", fromToolsBar);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Turns a tools bar or notification entry number into a screen. Entry 0 opens the favorites
     * playlist (stored type 1), entry 1 opens recently played (stored type 3), and entry 4 opens
     * the TOADY_DOWNLOAD list with no database lookup. Any other entry keeps the initial title and
     * flag, and its number is used unchanged as the playlist type for the lookup. Every result
     * carries CLEAR_TOP and a NOTIFICATION_FLAG extra.
     */
    public static Intent getMusicListDetailActivityByPlayListFromPushToolsBar(Context context,
                                                                              int playlist_type) {
        String title_name = "";
        String field = "";
        // Map the tools bar entry to the stored playlist type
        switch (playlist_type) {
            case 0:
                title_name = context.getString(R.string.playlist_favorite);
                field = "click_notification_favorite";
                // Example: entry 0 becomes type 1, so the lookup below asks for the category
                // stored with playlist type 1.
                playlist_type = 1;
                break;
            case 1:
                title_name = context.getString(R.string.playlist_recently_played);
                field = "click_notification_recently_played";
                // Entry 1 becomes type 3, the stored type the lookup below uses for recently
                // played.
                playlist_type = 3;
                break;
            case 4:
                title_name = context.getString(R.string.download_downloaded);
                field = "click_notification_download_music";
                // Entry 4 stays 4, which the branch below treats as the download list rather than
                // a stored playlist.
                playlist_type = 4;
                break;
        }
        Intent intent = new Intent(context, MusicListDetailActivity.class);
        intent.putExtra("enter_tools_bar", true);
        intent.putExtra("music_list_detail_title_name", title_name);
        intent.putExtra("NOTIFICATION_FLAG", field);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Only type 4 skips the database. Every other value needs a stored category before the
        // detail screen can be opened.
        if (playlist_type == 4) {
            intent.putExtra("music_list_detail_data_type",
                    MusicListDetailActivity.DataType.TOADY_DOWNLOAD);
        } else {
            // Looks up the stored category using the remapped type. Its cover path and the
            // category object are both attached, under the cover-url and "music_list_detail_obj"
            // keys.
            MusicPlaylistCategory data_obj = PlaylistCategoryQuery
                    .getPlayListCategoryByPlaylistType(context, playlist_type);
            if (data_obj != null) {
                intent.putExtra("music_list_detail_data_type",
                        MusicListDetailActivity.DataType.PLAY_LIST);
                intent.putExtra("music_list_detail_cover_pic_url", data_obj
                        .getPlaylistCoverPicPath());
                intent.putExtra("music_list_detail_obj", data_obj);
            } else {
                // No stored category was found, so the whole intent is replaced by a MainActivity
                // tools bar intent with entry -1. The title and detail extras set above are
                // dropped with it. Only the notification flag is copied onto the new intent.
                intent = getMainIntentFromToolsbar(context, -1);
                intent.putExtra("NOTIFICATION_FLAG", field);
            }
        }
        return intent;
    }

    /**
     * Common base for the local album, artist and playlist launchers. Each adds its own
     * "music_list_detail_obj" payload, and that payload's type follows the DataType: long for
     * ALBUM and ARTIST, MusicPlaylistCategory for PLAY_LIST.
     */
    public static Intent getMusicListDetailActivityIntent(Context context,
                                                          MusicListDetailActivity.DataType type, String title_name, String cover_pic_url) {
        Intent intent = new Intent(context, MusicListDetailActivity.class);
        intent.putExtra("music_list_detail_data_type", type);
        intent.putExtra("music_list_detail_title_name", title_name);
        intent.putExtra("music_list_detail_cover_pic_url", cover_pic_url);
        return intent;
    }

    public static Intent getMusicPlayDetailIntent(Context context, MusicInfo music_info) {
        // Starts from the non-tools-bar builder, which already sets CLEAR_TOP and NEW_TASK. Adding
        // NEW_TASK again below is a no-op because flags are ORed.
        Intent intent = getMusicPlayDetailIntent(context, false);
        intent.putExtra("data_music_info", music_info);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Sets both CLEAR_TOP and NEW_TASK, so the intent can be started from a non-Activity context.
     */
    public static Intent getMusicPlayDetailIntent(Context context, boolean fromToolsBar) {
        Intent intent = new Intent(context, MusicPlayDetailActivity.class);
        intent.putExtra("enter_tools_bar", fromToolsBar);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * isFromMain is stored under "enter_tools_bar", the same key the tools bar builders use.
     */
    public static Intent getOnlineMusicListDetailActivityIntent(Context context,
                                                                HomeBean playlist_home_list_bean, boolean isFromMain) {
        Intent intent = new Intent(context, OnlineMusicListDetailActivity.class);
        intent.putExtra("online_music_home_bean", playlist_home_list_bean);
        intent.putExtra("enter_tools_bar", isFromMain);
        return intent;
    }

    /**
     * Creates an intent with no target class. It carries only the "is_intent_of_wn" marker and the
     * schedule, under the same schedule key that toRecommendWindow uses on its fallback intent.
     */
    public static Intent getRecommendWindowIntent(Context context,
                                                  PlaylistSchedule playlist_youtube_bean) {
        Intent intent = new Intent();
        intent.putExtra("is_intent_of_wn", true);
        intent.putExtra("playlist_youtube_reminder_bean", playlist_youtube_bean);
        return intent;
    }

    /**
     * Puts the list and category under the same two keys as the select-music builder below, so
     * both screens receive identically keyed input.
     */
    public static Intent getToManageMusicActivityIntent(Context context,
                                                        ArrayList<MusicInfo> music_info_list,
                                                        MusicPlaylistCategory playlist_category) {
        Intent intent = new Intent(context, ManageMusicActivity.class);
        intent.putExtra("music_info_list", music_info_list);
        intent.putExtra("music_info_list_playlist_category", playlist_category);
        return intent;
    }

    /**
     * Its tools bar marker is "from_tool_bar", not "enter_tools_bar". toSettingMoreItem uses the
     * same key.
     */
    public static Intent getToPlayShowActivityIntent(Context context, boolean isFromToolbar) {
        Intent intent = new Intent(context, PlayShowActivity.class);
        intent.putExtra("from_tool_bar", isFromToolbar);
        return intent;
    }

    public static Intent getToSelectMusicActivityIntent(Context context,
                                                        ArrayList<MusicInfo> music_info_list,
                                                        MusicPlaylistCategory playlist_category) {
        Intent intent = new Intent(context, SelectMusicActivity.class);
        intent.putExtra("music_info_list", music_info_list);
        intent.putExtra("music_info_list_playlist_category", playlist_category);
        return intent;
    }

    public static Intent getToSettingActivityIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    /**
     * Takes an Activity because overridePendingTransition exists only there. The transition is
     * applied right after startActivity, so it affects this launch. The keyword extra is added
     * only when the keyword is non-null and non-empty; otherwise the key is absent.
     */
    private static void startSearchNewActivity(Activity context, String keyword) {
        Intent intent = new Intent(context, SearchNewActivity.class);
        if (!TextUtils.isEmpty(keyword)) {
            intent.putExtra("search_keyword", keyword);
        }
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.pop_up_in_tra_alpha, R.anim.anim_empty);
    }

    /**
     * Same shape as the search helper above, but it targets SoundCloudActivity. toSearchActivity
     * chooses between the two.
     */
    private static void startSoundCloudActivity(Activity context, String keyword) {
        Intent intent = new Intent(context, SoundCloudActivity.class);
        if (!TextUtils.isEmpty(keyword)) {
            intent.putExtra("search_keyword", keyword);
        }
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.pop_up_in_tra_alpha, R.anim.anim_empty);
    }

    /**
     * Returns silently on a null context. The album id is sent as a long under the shared payload
     * key, paired with PlaylistSourceType.ALBUM.
     */
    public static void toAddMusicToPlaylistActivityByAlbum(Context context, long album_id) {
        if (null == context) {
            return;
        }
        Intent intent = getAddMusicToPlaylistActivityIntent(context,
                AddMusicToPlaylistActivity.PlaylistSourceType.ALBUM);
        intent.putExtra("add_music_to_playlist_data_obj", album_id);
        context.startActivity(intent);
    }

    /**
     * The artist id is sent as a long under the shared payload key, paired with
     * PlaylistSourceType.ARTIST.
     */
    public static void toAddMusicToPlaylistActivityByArtist(Context context, long artist_id) {
        if (null == context) {
            return;
        }
        Intent intent = getAddMusicToPlaylistActivityIntent(context,
                AddMusicToPlaylistActivity.PlaylistSourceType.ARTIST);
        intent.putExtra("add_music_to_playlist_data_obj", artist_id);
        context.startActivity(intent);
    }

    /**
     * The folder root is sent as a String, paired with PlaylistSourceType.FOLDER_ROOT.
     */
    public static void toAddMusicToPlaylistActivityByFolderRoot(Context context,
                                                                String folder_root) {
        if (null == context) {
            return;
        }
        Intent intent = getAddMusicToPlaylistActivityIntent(context,
                AddMusicToPlaylistActivity.PlaylistSourceType.FOLDER_ROOT);
        intent.putExtra("add_music_to_playlist_data_obj", folder_root);
        context.startActivity(intent);
    }

    /**
     * A single track is sent, paired with PlaylistSourceType.MUSIC_INFO.
     */
    public static void toAddMusicToPlaylistActivityByMusicInfo(Context context,
                                                               MusicInfo music_info) {
        if (null == context) {
            return;
        }
        Intent intent = getAddMusicToPlaylistActivityIntent(context,
                AddMusicToPlaylistActivity.PlaylistSourceType.MUSIC_INFO);
        intent.putExtra("add_music_to_playlist_data_obj", music_info);
        context.startActivity(intent);
    }

    /**
     * Sends the whole track list, paired with PlaylistSourceType.MUSIC_INFO_LIST.
     */
    public static void toAddMusicToPlaylistActivityByMusicPlayInfo(Context context,
                                                                   ArrayList<MusicInfo> music_info_list) {
        if (null == context) {
            return;
        }
        Intent intent = getAddMusicToPlaylistActivityIntent(context,
                AddMusicToPlaylistActivity.PlaylistSourceType.MUSIC_INFO_LIST);
        intent.putExtra("add_music_to_playlist_data_obj", music_info_list);
        context.startActivity(intent);

    }

    /**
     * Sends a whole playlist category as the payload, paired with PlaylistSourceType.PLAYLIST.
     */
    public static void toAddMusicToPlaylistActivityByPlaylist(Context context,
                                                              MusicPlaylistCategory music_playlist_category) {
        if (null == context) {
            return;
        }
        Intent intent = getAddMusicToPlaylistActivityIntent(context,
                AddMusicToPlaylistActivity.PlaylistSourceType.PLAYLIST);
        intent.putExtra("add_music_to_playlist_data_obj",
                music_playlist_category);
        context.startActivity(intent);
    }

    /**
     * Requires an Activity and does no null check.
     */
    public static void toBalloonActivity(Activity context) {
        context.startActivity(new Intent(context, BalloonActivity.class));
    }

    /**
     * Returns silently on a null context. The url and title go under the fixed keys
     * "fromAboutUsURL" and "fromAboutUsTitle".
     */
    public static void toBrowser(Context context, String fromAboutUsURL, String fromAboutUsTitle) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("fromAboutUsURL", fromAboutUsURL);
        intent.putExtra("fromAboutUsTitle", fromAboutUsTitle);
        context.startActivity(intent);
    }

    /**
     * Expects a non-null context. The track goes under "music_info".
     */
    public static void toDownloadActivity(Context context, MusicInfo music_info) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("music_info", music_info);
        context.startActivity(intent);
    }

    public static void toDownloadActivityWithVideo(Context context, MusicInfo music_info) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("show_vg", true);
        intent.putExtra("music_info", music_info);
        context.startActivity(intent);
    }

    /**
     * Uses the download manager builder with fromToolsBar false, so no entry number or CLEAR_TOP
     * is added.
     */
    public static void toDownloadManagerActivity(Context context) {
        if (null == context) {
            return;
        }
        context.startActivity(getDownloadManagerIntent(context, false));
    }

    /**
     * NEW_TASK lets this start from a non-Activity context. The category goes under
     * "playlist_home_list_bean", the same key toHomeStyleListActivity uses for its own target.
     */
    public static void toHomeMoreListActivity(Context context,
                                              HomeCategory playlist_home_list) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, HomeMoreListActivity.class);
        intent.putExtra("playlist_home_list_bean",
                playlist_home_list);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same pattern as the home list launcher, but the StyleBean goes under
     * "playlist_home_style_bean".
     */
    public static void toHomeMoreStyleListActivity(Context context,
                                                   StyleBean playlist_home_style) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context,
                HomeMoreStyleListActivity.class);
        intent.putExtra("playlist_home_style_bean",
                playlist_home_style);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same key and flags as toHomeMoreListActivity, but it opens HomeStyleListActivity.
     */
    public static void toHomeStyleListActivity(Context context,
                                               HomeCategory playlist_home_list) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, HomeStyleListActivity.class);
        intent.putExtra("playlist_home_list_bean",
                playlist_home_list);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Expects a non-null context. from is passed through unchanged under "artist_detail_from".
     */
    public static void toLocalArtistDetailActivity(Context context,
                                                   String local_artist, int from) {
        Intent intent = new Intent(context,
                LocalArtistDetailActivity.class);
        intent.putExtra("artist_detail_local_artist",
                local_artist);
        intent.putExtra("artist_detail_from",
                from);
        context.startActivity(intent);
    }

    public static void toLocalArtistListActivity(Context context) {
        context.startActivity(new Intent(context,
                LocalArtistListActivity.class));
    }

    public static void toLocalMusic(Context context) {
        if (null == context) {
            return;
        }
        context.startActivity(getLocalMusicIntent(context, false));
    }

    /**
     * Two-argument form. showMinters and isFcShow are both false, and NEW_TASK is added here
     * because getMainIntentFromActivity leaves it out.
     */
    public static void toMain(Context context, boolean fromAutoDelete) {
        if (null == context) {
            return;
        }
        context.startActivity(getMainIntentFromActivity(context,
                fromAutoDelete, false, false).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Four-argument form. It adds no NEW_TASK, so it expects an Activity context.
     */
    public static void toMain(Context context, boolean fromAutoDelete,
                              boolean showMinters, boolean isFcShow) {
        if (null == context) {
            return;
        }
        context.startActivity(getMainIntentFromActivity(context,
                fromAutoDelete, showMinters, isFcShow));
    }

    /**
     * Expects a non-null context. The album id goes as a long under "music_list_detail_obj" with
     * DataType.ALBUM.
     */
    public static void toMusicListDetailActivityByAlbum(Context context,
                                                        String title_name, String cover_pic_url, long album_id) {
        Intent intent = getMusicListDetailActivityIntent(context,
                MusicListDetailActivity.DataType.ALBUM, title_name, cover_pic_url);
        intent.putExtra("music_list_detail_obj", album_id);
        context.startActivity(intent);
    }

    /**
     * The artist id goes as a long under "music_list_detail_obj" with DataType.ARTIST.
     */
    public static void toMusicListDetailActivityByArtist(Context context,
                                                         String title_name, String cover_pic_url, long artist_id) {
        Intent intent = getMusicListDetailActivityIntent(context,
                MusicListDetailActivity.DataType.ARTIST, title_name, cover_pic_url);
        intent.putExtra("music_list_detail_obj", artist_id);
        context.startActivity(intent);
    }

    /**
     * Returns silently on a null context. The category itself is the payload, with
     * DataType.PLAY_LIST.
     */
    public static void toMusicListDetailActivityByPlaylist(Context context,
                                                           String title_name, String cover_pic_url, MusicPlaylistCategory category) {
        if (null == context) {
            return;
        }
        Intent intent = getMusicListDetailActivityIntent(context,
                MusicListDetailActivity.DataType.PLAY_LIST, title_name, cover_pic_url);
        intent.putExtra("music_list_detail_obj", category);
        context.startActivity(intent);
    }

    /**
     * Opens the player without a track. The pop-up animation is applied only when the context is
     * an Activity, because other contexts have no overridePendingTransition.
     */
    public static void toMusicPlayDetailActivity(Context context) {
        if (null == context) {
            return;
        }
        context.startActivity(getMusicPlayDetailIntent(context, false));
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.pop_up_in,
                    R.anim.anim_empty);
        }
    }

    /**
     * Same as above, but the intent also carries the track under "data_music_info".
     */
    public static void toMusicPlayDetailActivity(Context context,
                                                 MusicInfo music_info) {
        if (null == context) {
            return;
        }
        context.startActivity(getMusicPlayDetailIntent(context, music_info));
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.pop_up_in,
                    R.anim.anim_empty);
        }
    }

    public static void toMusicPlayDetailActivity(Context context,
                                                 boolean fromToolsBar) {
        if (null == context) {
            return;
        }
        Intent intent = getMusicPlayDetailIntent(context, fromToolsBar);
        // Only tools bar launches get the "click_tools_bar" flag. In-app launches carry no
        // NOTIFICATION_FLAG extra.
        if (fromToolsBar) {
            intent.putExtra("NOTIFICATION_FLAG",
                    "click_tools_bar");
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.pop_up_in,
                    R.anim.anim_empty);
        }
    }

    /**
     * Returns silently on a null context. No extras are sent.
     */
    public static void toMusicScanActivity(Context context) {
        if (null == context) {
            return;
        }
        context.startActivity(new Intent(context, ScanActivity.class));
    }

    /**
     * Both the keyword and the vid are passed through as given, under "artist_keyword" and
     * "artist_vid".
     */
    public static void toOnlineArtistDetailActivity(Context context,
                                                    String artist_keyword, String artist_vid) {
        Intent intent = new Intent(context, OnlineArtistDetailActivity.class);
        intent.putExtra("artist_keyword", artist_keyword);
        intent.putExtra("artist_vid", artist_vid);
        context.startActivity(intent);
    }

    public static void toOnlineArtistListActivity(Context context) {
        context.startActivity(new Intent(context,
                OnlineArtistListActivity.class));
    }

    /**
     * Returns silently on a null context, then starts the intent built by the matching builder.
     */
    public static void toOnlineMusicListDetailActivity(Context context,
                                                       HomeBean playlist_home_list_bean, boolean isFromMain) {
        if (null == context) {
            return;
        }
        context.startActivity(getOnlineMusicListDetailActivityIntent(context,
                playlist_home_list_bean, isFromMain));
    }

    public static void toPlayListActivity(Context context) {
        context.startActivity(new Intent(context, PlayListActivity.class));
    }

    /**
     * Passes false for "from_tool_bar".
     */
    public static void toPlayShowActivity(Context context) {
        context.startActivity(getToPlayShowActivityIntent(context, false));
    }

    /**
     * The theme and its position are passed as given. There is no null check on context.
     */
    public static void toPlayShowDetailActivity(Context context, OnlineTheme item, int position) {
        Intent intent = new Intent(context, PlayShowDetailActivity.class);
        intent.putExtra("play_show_bean", item);
        intent.putExtra("play_show_position", position);
        context.startActivity(intent);
    }

    public static void toPlayShowResult(Context context) {
        if (null == context) {
            return;
        }
        context.startActivity(new Intent(context, PlayShowResultActivity.class));
    }

    /**
     * Prefers the floating RecommendWindow. It returns early on a null schedule, or when
     * RecommendWindow.isShowing is already true, so repeated calls do not show a second window.
     */
    public static void toRecommendWindow(Context context,
                                         PlaylistSchedule playlist_youtube_bean) {
        if (null == playlist_youtube_bean) {
            return;
        }
        if (RecommendWindow.isShowing) {
            return;
        }
        // Any exception thrown by build or showView, of any type, switches to the activity
        // fallback below.
        try {
            RecommendWindow window = RecommendWindow.build(playlist_youtube_bean);
            window.showView();
        } catch (Exception e) {
            // Fall back to an activity when the floating window cannot be shown
            Intent intent = new Intent(context, RecommendWindowActivity.class);
            // NEW_TASK is needed only when the context is not an Activity. CLEAR_TOP then reuses a
            // RecommendWindowActivity already in the task instead of stacking another.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("playlist_youtube_reminder_bean", playlist_youtube_bean);
            context.startActivity(intent);
        }
    }

    public static void toSearchActivity(Activity context, String keyword) {
        // RemoteConfig decides the target. When isSearchMB() is false, the SoundCloud screen
        // opens; otherwise SearchNewActivity opens. Both get the same keyword handling and
        // transition.
        if (!RemoteConfig.getInstance().isSearchMB()) {
            startSoundCloudActivity(context, keyword);
        } else {
            startSearchNewActivity(context, keyword);
        }
    }


    public static void toSettingActivity(Context context) {
        context.startActivity(getToSettingActivityIntent(context));
    }

    /**
     * Returns silently on a null context. NEW_TASK is added only for tools bar launches, and mode
     * is passed unchanged under "setting_mode".
     */
    public static void toSettingMoreItem(Context context, boolean isfromToolbar, int mode) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, SettingItemActivity.class);
        intent.putExtra("setting_mode", mode);
        if (isfromToolbar) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("from_tool_bar", isfromToolbar);
        context.startActivity(intent);
    }

    /**
     * isHandleShortcuts is stored under "is_through_splash".
     */
    public static void toSplash(Context context, boolean isHandleShortcuts) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("is_through_splash", isHandleShortcuts);
        context.startActivity(intent);
    }

    public static void toThemeActivity(Context context) {
        context.startActivity(new Intent(context, ThemeActivity.class));
    }

    /**
     * The title goes under "title" with no check, so a null title is sent as is.
     */
    public static void toYoutubeSearchActivity(Context context, String title) {
        Intent intent = new Intent(context, YoutubeSearchResultActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * The url and title are passed through as given. There is no null check on context.
     */
    public static void toYoutubeWebActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, YoutubeWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

}
