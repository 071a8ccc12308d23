/*
 * Reacts to two system download-manager broadcasts. When a download finishes, it looks the
 * download id up among stored MusicInfo records and, for a match, marks the row finished in the
 * database, asks the media scanner to index the file and logs an analytics event. Three seconds
 * later it shows a success toast, registers the track as local music and posts two EventBus
 * events. A click on the system download notification opens the app's main screen instead.
 */
package free.tube.music.player.cloud.downloader.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.activity.ActivityNavigator;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database2.DownloadMusicDbHelper;
import free.tube.music.player.cloud.downloader.event.DownloadDataEvent;
import free.tube.music.player.cloud.downloader.event.SongHolder;
import free.tube.music.player.cloud.downloader.helper.MusicDataDispatcher;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.remote.Logger;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class DownloadSystemCallbackReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();

        switch (action) {
            case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                // A missing id extra yields -1, which is then looked up as the string "-1"; any
                // download without a stored MusicInfo is ignored.
                final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                final MusicInfo musicInfo = PrefStore.getInstance().getDownloadMusicInfo(String.valueOf(downloadId));
                if (musicInfo != null) {
                    DownloadMusicDbHelper.updateDownLoadMusicFinishType(context, downloadId);
                    Logger.d("TAG_UPDATE_MUSIC_A", "发送数据更新消息");
                    // API 19 and later get a scan of just the downloaded file; older versions get
                    // a MEDIA_MOUNTED broadcast covering the whole external storage root.
                    if (Build.VERSION.SDK_INT >= 19) {
                        Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        it.setData(Uri.fromFile(new File(musicInfo.getDownloadMusicAbsolutePtah())));
                        context.sendBroadcast(it);
                    } else {
                        context.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_MOUNTED,
                                Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }

                    DateUtils.flurry(context, "Search-下载完成");

                    // The Handler binds to the looper of the thread running onReceive, so the
                    // runnable runs there 3000 ms after onReceive has returned. Any exception
                    // inside it is caught and dropped, so a failing toast also skips the
                    // local-music and event steps after it.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                ToastUtils.showToast(context,
                                        String.format(context.getString(R.string.search_download_success), musicInfo.getTitle()),
                                        Toast.LENGTH_LONG);

                                MusicDataDispatcher.getInstance().addLocalMusic(downloadId);
                                EventBus.getDefault().post(new DownloadDataEvent());
                                EventBus.getDefault().post(new SongHolder(musicInfo));
                            } catch (Exception ignore) {
                            }
                        }
                    }, 3000);
                }

                break;
            case DownloadManager.ACTION_NOTIFICATION_CLICKED:
                Intent mainIntent = ActivityNavigator.getMainIntentFromToolsbar(context, -1);
                // A receiver's context is not an Activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
                break;
        }
    }
}
