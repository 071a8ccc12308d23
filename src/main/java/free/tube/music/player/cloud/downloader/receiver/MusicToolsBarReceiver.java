/*
 * Turns the notification toolbar's four custom broadcast actions into playback-service commands,
 * logging an analytics event for each. Every action other than close may then open the play detail
 * screen and collapse the notification shade, unless the stored last-use time falls on today; the
 * close action instead records when the toolbar was closed before sending its command.
 */
package free.tube.music.player.cloud.downloader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.TimeUtils;
import free.tube.music.player.cloud.downloader.service.MusicPlayService;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

public class MusicToolsBarReceiver extends BroadcastReceiver {

    public MusicToolsBarReceiver() {
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case "com.music_cloud_play_or_pause_music":
                    DateUtils.flurry(context, "工具栏-点击音乐操作");
                    // Play/pause, previous and next share one analytics label; only close gets its
                    // own.
                    MusicPlayService.startCommand(context, 1, "switch_song_type_tools_bar");
                    break;
                case "com.music_cloud_pre_music":
                    DateUtils.flurry(context, "工具栏-点击音乐操作");
                    MusicPlayService.startCommand(context, 6, "switch_song_type_tools_bar");
                    break;
                case "com.music_cloud_next_music":
                    DateUtils.flurry(context, "工具栏-点击音乐操作");
                    MusicPlayService.startCommand(context, 7, "switch_song_type_tools_bar");
                    break;
                case "com.music_cloud_close":
                    DateUtils.flurry(context, "工具栏-点击关闭");
                    PrefStore.getInstance().setLastCloseToolsbarTime(System.currentTimeMillis());
                    MusicPlayService.startCommand(context, 9, "switch_song_type_tools_bar");
                    break;
            }

            // Runs for any non-empty action, including ones no case above matched, so an unmatched
            // action can still open the detail screen.
            if (!TextUtils.isEmpty(action) && !action.equals("com.music_cloud_close")) {
                //今天已经使用过，则不跳转Activity。
                if (TimeUtils.isSameToady(PrefStore.getInstance().getKeyLastUseAppTime())) {
                    return;
                }
                ActivityNavigator.toMusicPlayDetailActivity(context, true);
                DateUtils.collapseNotification(context);
            }
        }
    }
}
