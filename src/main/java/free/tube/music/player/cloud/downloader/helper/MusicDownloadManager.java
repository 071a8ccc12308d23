/*
 * Downloads songs as mp3 files to external storage. There is one task per song, keyed by the
 * song's data string, and progress goes to a listener on the handler's thread. A task records the
 * song in the download database, resolves the real stream URL through DownloadPaths, streams it
 * with OkHttp into the music folder, and after a 3 s delay triggers a media scan. It then marks
 * the record finished, registers the file with MusicDataDispatcher and fetches album art.
 * DownloadDataEvent posts on EventBus signal start and completion. Cancellation is a flag checked
 * between buffer reads.
 */
package free.tube.music.player.cloud.downloader.helper;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.beans.MusicInfo;
import free.tube.music.player.cloud.downloader.database2.DownloadMusicDbHelper;
import free.tube.music.player.cloud.downloader.database2.OnlineMusicStore;
import free.tube.music.player.cloud.downloader.event.DownloadDataEvent;
import free.tube.music.player.cloud.downloader.event.SongHolder;
import free.tube.music.player.cloud.downloader.remote.DownloadPaths;
import free.tube.music.player.cloud.downloader.remote.PicUrlUtils;
import free.tube.music.player.cloud.downloader.remote.ToastUtils;
import free.tube.music.player.cloud.downloader.settings.PrefStore;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载管理类
 */
public class MusicDownloadManager {

    /**
     * Keyed by music.getData() + "". Finish, failure and cancel reset the entry to null, so the
     * next downloadMusic for that song builds a new task.
     */
    private Map<String, DownloadTask> tasks;
    private Application application;
    /**
     * new Handler() binds to the looper of the thread that first calls getInstance, so that thread
     * must have a looper. Progress, cancel, failure and success callbacks are all delivered there.
     */
    private Handler handler;
    private static MusicDownloadManager instance;

    private MusicDownloadManager(Application application) {
        this.application = application;
        this.handler = new Handler();
        this.tasks = new HashMap<>();
    }

    /**
     * Creates the folder under the external storage root when it is missing. The mkdirs result is
     * ignored, so a folder that could not be made shows up later as a FileOutputStream error,
     * which the download catch handles.
     */
    private String ensureStorageDir(String folder) {
        File apkStorage = new File(Environment.getExternalStorageDirectory(), folder);
        if (!apkStorage.exists()) {
            apkStorage.mkdirs();
        }
        return apkStorage.getAbsolutePath();
    }

    /**
     * Double-checked creation locked on DownloadManager.class. The application argument only
     * counts on the first call; later calls return the existing instance whatever they pass.
     */
    public static MusicDownloadManager getInstance(Application application){
        if(instance == null){
            synchronized (DownloadManager.class){
                if(instance == null){
                    instance = new MusicDownloadManager(application);
                }
            }
        }
        return instance;
    }

    /**
     * 取消下載
     * @param music 音乐
     */
    public void cancelDownload(MusicInfo music){
        // Flags the running task and clears its map entry at once. A new downloadMusic for the
        // same song can then start a fresh task while the old one stops at its next read.
        DownloadTask downloadTask = tasks.get(music.getData() + "");
        if (downloadTask != null) {
            downloadTask.setCancelDownload(true);
            tasks.put(music.getData() + "", null);
        }
    }

    /**
     * 下载音乐
     * @param music 音乐
     * @param listener 回调
     * @return DownloadTask
     */
    public DownloadTask downloadMusic(MusicInfo music, DownloadListener listener){
        // An existing task is not restarted. Only its listener is rebound and its last percent
        // replayed, so repeated taps on one song share a single download.
        DownloadTask downloadTask = tasks.get(music.getData() + "");
        if(downloadTask == null){
            downloadTask = new DownloadTask();
            downloadTask.setMusicInfo(music);
            downloadTask.setDownloadMusicListener(listener);
            downloadTask.downloadMusic();
            tasks.put(music.getData() + "", downloadTask);
        } else {
            downloadTask.setDownloadMusicListener(listener);
            downloadTask.updateProgress();
        }
        return downloadTask;
    }

    /**
     * 加载下载进度
     * @param music 音乐
     * @param listener 回调
     * @return DownloadTask
     */
    public DownloadTask loadProgress(MusicInfo music, DownloadListener listener){
        // Returns null when no task is active for the song. Otherwise it rebinds the listener so a
        // recreated screen resumes showing progress.
        DownloadTask downloadTask = tasks.get(music.getData() + "");
        if (downloadTask != null) {
            downloadTask.setDownloadMusicListener(listener);
            downloadTask.updateProgress();
        }
        return downloadTask;
    }

    /**
     * 下载状态
     */
    public enum DownloadState {
        STOP,
        DOWNLOADING,
        DOWNLOADED
    }

    /**
     * 下载音乐任务
     */
    public class DownloadTask {

        /**
         * Replaced by setDownloadMusicListener while the download runs, so callbacks go to
         * whichever listener is current when they fire.
         */
        private DownloadListener listener;
        private MusicInfo musicInfo;
        private DownloadState state = DownloadState.STOP;
        private boolean cancelDownload = false;
        /**
         * Written on the handler thread inside each progress runnable, and read by updateProgress
         * and getPercent.
         */
        private int percent;

        public void downloadMusic(){
            // With no song or an empty data string nothing starts, and no listener callback is
            // made.
            if (this.musicInfo == null || TextUtils.isEmpty(musicInfo.getData())) {
                return;
            }

            // The file name is artist-title with backslashes, slashes and both kinds of quote
            // replaced by underscores, for example AC/DC-Back becoming AC_DC-Back. Other
            // characters are kept as they are.
            final String songName = (musicInfo.getArtistName() + "-" + musicInfo.getTitle()).replaceAll("[\\\\/\"\']", "_");
            final String musicName = songName + ".mp3";
            final String musicaAbsolutePtah = DownloadPaths.getDownloadFolderPathRoot() + "/" + musicName;
            // The database id is the path's hashCode, so the same artist and title always map to
            // the same id and record.
            final long id = musicaAbsolutePtah.hashCode();
            // The record is saved and DOWNLOADING is set before the URL is resolved, so lists that
            // refresh on the event already show the song.
            DownloadMusicDbHelper.saveDownLoadMusic(application, musicInfo, musicaAbsolutePtah, id);
            this.state = MusicDownloadManager.DownloadState.DOWNLOADING;
            EventBus.getDefault().post(new DownloadDataEvent());

            OnlineMusicStore.insertOnlineMusic(application, musicInfo);

            EventTracker.logSongDownloaded(musicInfo);

            // onBack gets either a usable URL or an empty value or the track_deleted_error marker.
            // Both of the last two go to reportFailure without any request.
            DownloadPaths.getRealUrl(2,
                    musicInfo,  new DownloadPaths.UrlCallback() {
                        @Override
                        public void onBack(String ultimateSearchUrl, String error) {
                            if (!TextUtils.isEmpty(ultimateSearchUrl) && !ultimateSearchUrl.equals("track_deleted_error") ) {
                                Request request = new Request.Builder().url(ultimateSearchUrl).build();
                                musicInfo.setDownloadMusicAbsolutePtah(musicaAbsolutePtah);
                                // The song, now carrying its target path, is saved in preferences
                                // under the id as a string.
                                PrefStore.getInstance().setDownloadMusicInfo(String.valueOf(id), musicInfo);
                                Call call = new OkHttpClient().newCall(request);
                                call.enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        reportFailure(listener, id);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        InputStream is = null;
                                        FileOutputStream fos = null;
                                        // set once writing starts, so a failed download removes the partial file
                                        File writtenFile = null;

                                        try {
                                            final byte[] buf = new byte[2048];
                                            int len;
                                            final long contentLength;
                                            File musicDownloadDir = new File(ensureStorageDir(DownloadPaths.musicFolder));
                                            final File musicFile = new File(musicDownloadDir, musicName);

                                            // A non-success status closes the body and throws into
                                            // the catch below. writtenFile is still null at this
                                            // point, so nothing is deleted.
                                            if (!response.isSuccessful()) {
                                                response.body().close();
                                                throw new IOException("Unexpected response " + response.code());
                                            }
                                            is = response.body().byteStream();
                                            // OkHttp reports -1 when the server sends no length.
                                            contentLength = response.body().contentLength();
                                            musicInfo.setSize(contentLength);

                                            long sumLen = 0;
                                            writtenFile = musicFile;
                                            fos = new FileOutputStream(musicFile);

                                            // The cancel flag is checked before each read, so the
                                            // loop ends on end of stream or on cancel, whichever
                                            // comes first.
                                            while (!cancelDownload && (len = is.read(buf)) != -1) {
                                                fos.write(buf, 0, len);
                                                sumLen += len;

                                                if (listener != null) {
                                                    final long tmp = sumLen;
                                                    // One runnable is posted per chunk of at most 2048
                                                    // bytes. For example, 1048576 of 4194304 bytes gives
                                                    // 0.25 times 100, which is 25 percent.
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            percent = (int) ((tmp * 1.0f / contentLength) * 100);
                                                            listener.updateProgress(percent);
                                                        }
                                                    });
                                                }
                                            }
                                            fos.flush();

                                            // On cancel the partial file is deleted and onCancel
                                            // is posted, while the database record is left as
                                            // saved.
                                            if (cancelDownload) {
                                                if (listener != null) {
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            listener.onCancel();
                                                        }
                                                    });
                                                }
                                                musicFile.delete();
                                            } else {
                                                // The record is marked finished at once for the
                                                // event below, and marked again when the delayed
                                                // step runs.
                                                DownloadMusicDbHelper.updateDownLoadMusicFinishType(application, id);
                                                EventBus.getDefault().post(new DownloadDataEvent());
                                                EventBus.getDefault().post(new SongHolder(musicInfo));

                                                // Scanning, the DOWNLOADED state and onSuccess all
                                                // wait 3000 ms. Until then getDownloadState still
                                                // reports DOWNLOADING.
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // KitKat and later scan just the new file; older
                                                            // versions broadcast a media-mounted intent for the
                                                            // whole storage root. Broadcast errors are ignored
                                                            // so the steps after them still run.
                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                                Intent mediaScanIntent = new Intent(
                                                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                                Uri contentUri = Uri.fromFile(musicFile);
                                                                mediaScanIntent.setData(contentUri);
                                                                application.sendBroadcast(mediaScanIntent);
                                                            } else {
                                                                application.sendBroadcast(new Intent(
                                                                        Intent.ACTION_MEDIA_MOUNTED,
                                                                        Uri.parse("file://"
                                                                                + Environment.getExternalStorageDirectory())));
                                                            }
                                                        } catch (Exception e) {
                                                        }

                                                        state = DownloadState.DOWNLOADED;
                                                        DownloadMusicDbHelper.updateDownLoadMusicFinishType(application, id);
                                                        MusicDataDispatcher.getInstance().addLocalMusic(id);
                                                        EventBus.getDefault().post(new DownloadDataEvent());
                                                        // Clearing the map entry, the toast and the album
                                                        // art download all happen only when a listener is
                                                        // attached.
                                                        if (listener != null) {
                                                            listener.onSuccess();
                                                            tasks.put(musicInfo.getData() + "", null);
                                                            ToastUtils.showToast(application, String.format(application.getResources().getString(R.string.search_download_success), musicInfo.getTitle()));
                                                            downloadAlbumArt(musicInfo, songName);
                                                        }
                                                    }
                                                }, 3000);
                                            }
                                        } catch (Exception e) {
                                            // Set only once writing has begun, so a failure before
                                            // that leaves no file to remove.
                                            if (writtenFile != null) {
                                                writtenFile.delete();
                                            }
                                            reportFailure(listener, id);
                                        } finally {
                                            // Both streams are closed on every path, and close
                                            // errors are ignored.
                                            if (is != null) {
                                                try {
                                                    is.close();
                                                } catch (IOException e) {
                                                }
                                            }

                                            if (fos != null) {
                                                try {
                                                    fos.close();
                                                } catch (IOException e) {
                                                }
                                            }
                                        }
                                    }
                                });
                            } else {
                                reportFailure(listener, id);
                            }
                        }

                        // Downloads and saves the album art; failures are ignored.
                        private void downloadAlbumArt(MusicInfo musicInfo, final String songName) {
                            // Uses the large picture URL from PicUrlUtils and returns when it is
                            // empty. The image is saved as songName.jpg in the album art folder,
                            // and every error is ignored.
                            String albumArtUrl = PicUrlUtils.getLargePicUrl(musicInfo.getAlbumUrl());
                            if(TextUtils.isEmpty(albumArtUrl)) {
                                return;
                            }

                            Request request = new Request.Builder().url(albumArtUrl).build();
                            Call call = new OkHttpClient().newCall(request);
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    InputStream is = null;
                                    FileOutputStream fos = null;

                                    try {
                                        String albumArtName = songName + ".jpg";
                                        File albumArtDownloadDir = new File(ensureStorageDir(DownloadPaths.albumArtFolder));
                                        File albumArtFile = new File(albumArtDownloadDir, albumArtName);

                                        final byte[] buf = new byte[2048];
                                        int len;
                                        if (!response.isSuccessful()) {
                                            response.body().close();
                                            throw new IOException("Unexpected response " + response.code());
                                        }
                                        is = response.body().byteStream();
                                        fos = new FileOutputStream(albumArtFile);
                                        while ((len = is.read(buf)) != -1) {
                                            fos.write(buf, 0, len);
                                        }
                                    } catch (Exception e) {
                                        // Do nothing. Only album art couldn't be saved
                                    } finally {
                                        if (is != null) {
                                            try {
                                                is.close();
                                            } catch (IOException e) {
                                            }
                                        }

                                        if (fos != null) {
                                            try {
                                                fos.close();
                                            } catch (IOException e) {
                                            }
                                        }
                                    }
                                }
                            });
                        }

                        // Acts only when a listener is attached. It marks the record failed,
                        // clears the task entry, resets the state to STOP and posts onFailed.
                        private void reportFailure(final DownloadListener listener, final long id) {
                            if (listener != null) {
                                DownloadMusicDbHelper.updateDownLoadMusicFailed(application, id);
                                tasks.put(musicInfo.getData(), null);
                                state = MusicDownloadManager.DownloadState.STOP;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onFailed();
                                    }
                                });
                            }
                        }
                    });

        }

        public DownloadState getDownloadState(){
            return state;
        }

        public int getPercent() {
            return percent;
        }

        /**
         * Read by the download thread before each buffer read, so a cancel takes effect within one
         * 2048-byte chunk.
         */
        public void setCancelDownload(boolean flag){
            cancelDownload = flag;
        }

        public void setDownloadMusicListener(DownloadListener l){
            listener = l;
        }

        public void setMusicInfo(MusicInfo info){
            musicInfo = info;
        }

        /**
         * Calls the listener directly on the caller's thread with the last percent computed, or 0
         * before any progress.
         */
        public void updateProgress() {
            if (listener != null) {
                listener.updateProgress(percent);
            }
        }
    }

    /**
     * 下载监听接口
     */
    public interface DownloadListener {

        /**
         * 更新進度
         */
        void updateProgress(int percent);

        /**
         * 成功监听
         */
        void onSuccess();

        /**
         * 失败监听
         */
        void onFailed();

        /**
         * 取消
         */
        void onCancel();

    }

}
