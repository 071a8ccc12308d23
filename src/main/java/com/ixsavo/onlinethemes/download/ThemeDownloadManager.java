/*
 * Fetches theme files over HTTP with OkHttp, writing each one to the file that ThemeFileApi maps
 * its URL to. Progress, success and failure go to a per-URL listener and then to a list of general
 * listeners. Every network callback moves to the UI thread through UiThread before it touches the
 * shared maps, and clears the URL's entries only after the listeners have been told.
 * downloadFileAllowCancel also keeps each OkHttp Call, so cancelDownloading and cancelAllDownload
 * can stop it. The list form of downloadFile feeds a queue that lets up to three URLs hold a slot
 * through downloadFileAllowCancel and starts the next waiting URL when one ends.
 */
package com.ixsavo.onlinethemes.download;

import android.content.Context;
import android.text.TextUtils;

import com.ixsavo.onlinethemes.api.ThemeFileApi;
import com.ixsavo.onlinethemes.net.ThemeSyncLog;
import com.ixsavo.onlinethemes.net.UiThread;
import com.ixsavo.onlinethemes.callback.ThemeDownloadListener;
import com.ixsavo.onlinethemes.sync.ThemeSyncStorage;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThemeDownloadManager {
    /**
     * Created lazily by getInstance, and the constructor is private, so all callers share the
     * collections below.
     */
    private static ThemeDownloadManager instance;
    /**
     * Holds one listener per URL, told before the general listeners; a new listener replaces the
     * old one unless putUrlListener chains them, and every end-of-download path removes the entry.
     */
    private Map<String, ThemeDownloadListener> listenersByUrl = new HashMap<>();
    /**
     * Filled only by downloadFileAllowCancel, so that its calls can be cancelled; the entry is
     * removed when that download ends.
     */
    private Map<String, Call> callsByUrl = new HashMap<>();
    /**
     * Lists URLs with a request in flight; both single-file methods check it first, so a second
     * request for a listed URL only adds a listener. URLs are removed only in the end-of-download
     * paths, on the UI thread.
     */
    private List<String> downloadingUrls = new LinkedList<>();

    /**
     * Told about every URL after its own listener; the failure and progress loops walk this list
     * from the end, so a listener can remove itself during its callback without the loop skipping
     * the next one.
     */
    public List<ThemeDownloadListener> generalListeners = new ArrayList<>();

    /**
     * Holds the queue's slots; Collections.synchronizedSet makes each single add, remove or size
     * call atomic, and the capacity of 2 is only a sizing hint.
     */
    private Set<String> activeDownloads = Collections.synchronizedSet(new HashSet<>(2));

    /**
     * URLs waiting for a slot, in order of arrival; finishDownload always takes index 0 next, and
     * because this is a list the same URL can appear more than once.
     */
    private List<String> waitingUrls = new ArrayList<>();

    private ThemeDownloadManager() {

    }

    /**
     * Locks on the class for both the null check and the creation, so first calls made at the same
     * time build only one instance.
     */
    public static ThemeDownloadManager getInstance() {
        synchronized (ThemeDownloadManager.class) {
            if (instance == null) {
                instance = new ThemeDownloadManager();
            }
        }
        return instance;
    }

    /**
     * 异步下载单个文件,文件已存在时直接回调下载成功
     *
     * @param url      需要下载的url
     * @param listener 单个文件的下载监听器,可为null
     */
    public void downloadFile(final Context context, final String url, final ThemeDownloadListener listener) {
        // A URL already in flight is not fetched again; a non-null listener replaces any earlier
        // one for that URL (a queued URL keeps the queue's too), see putUrlListener.
        if (downloadingUrls.contains(url)) {
            if (listener != null) {
                putUrlListener(url, listener);
            }
            return;
        }

        // The returned path is the download target; a leftover file whose path ends in .temp is
        // deleted, so a fresh download starts instead of reusing partial data.
        File file = ThemeFileApi.getFileByUrl(context, url);
        if (file.getAbsolutePath().endsWith(".temp")) {
            file.delete();
        }
        // Only a file that still exists here counts as done: the listener hears success at once,
        // on the calling thread, and no request is made and no general listener is told.
        if (file.exists()) {
            if (listener != null) {
                listener.onDownloadSuccess(url, file);
            }
        } else {
            final File targetFile = ThemeFileApi.getFileByUrl(context, url);
            // The URL is marked before the request is enqueued, so a call for it made while it
            // downloads only registers a listener.
            downloadingUrls.add(url);

            if (listener != null) {
                listenersByUrl.put(url, listener);
            }
            Request request = new Request.Builder().url(url).build();
            // A new OkHttpClient is built for each download, so downloads share no connection pool
            // or client settings.
            OkHttpClient mOkHttpClient = new OkHttpClient();
            mOkHttpClient.newCall(request).enqueue(new Callback() {

                /**
                 * 请求失败回调（onFailure和onResponse方法的回调线程是在子线程中，而非主线程）
                 */
                @Override
                public void onFailure(Call call, IOException e) {
                    // Cleanup comes after the listeners are told, so during those callbacks the
                    // URL is still listed as in flight and its listener entry is still set.
                    UiThread.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ThemeDownloadListener listeners = listenersByUrl.get(url);
                            if (listeners != null) {
                                listeners.onDownloadFailed(url);
                            }
                            for (int i = generalListeners.size() - 1; i >= 0; i--) {
                                generalListeners.get(i).onDownloadFailed(url);
                            }
                            discardFailedDownload(context, url);
                        }
                    });
                }

                /**
                 * 请求成功回调（onFailure和onResponse方法的回调线程是在子线程中，而非主线程）
                 */
                @Override
                public void onResponse(Call call, Response response) {
                    InputStream is = null;
                    byte[] buf = new byte[1024];
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        if (!response.isSuccessful()) {
                            throw new IOException("download " + url + " failed: " + response.code());
                        }
                        // contentLength is -1 when the server sends no length; the check after the
                        // loop treats that case as a failure.
                        final long total = response.body().contentLength();
                        File file = targetFile;
                        // createNewFile returns false if a file already exists at this path, so a
                        // file that appeared after the existence check makes the download fail
                        // instead of being overwritten.
                        boolean createNewFile = file.createNewFile();
                        if (!createNewFile) {
                            throw new IOException("create " + url + " failed !");
                        }
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        int len;
                        // Each chunk of up to 1024 bytes posts its own progress Runnable, so a
                        // 1,048,576-byte body posts at least 1024 of them.
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // The percentage is computed in float and truncated: 512 bytes read of
                            // a 2048-byte body gives 512 / 2048 * 100 = 25.
                            final int progress = (int) (sum * 1.0f / total * 100);
                            // 下载中
                            UiThread.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 这儿是单个文件下载监听器
                                    ThemeDownloadListener listeners = listenersByUrl.get(url);
                                    if (listeners != null) {
                                        listeners.onDownloading(url, progress);
                                    }
                                    for (int i = generalListeners.size() - 1; i >= 0; i--) {
                                        generalListeners.get(i).onDownloading(url, progress);
                                    }
                                }
                            });
                        }
                        fos.flush();
                        // 下载完成 判断大小是否一致
                        if (total == -1 || sum == 0 || total != sum) {
                            UiThread.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ThemeDownloadListener listeners = listenersByUrl.get(url);
                                    if (listeners != null) {
                                        listeners.onDownloadFailed(url);
                                    }
                                    for (int i = generalListeners.size() - 1; i >= 0; i--) {
                                        generalListeners.get(i).onDownloadFailed(url);
                                    }
                                    discardFailedDownload(context, url);
                                }
                            });
                        } else {// 大小一致,下载成功
                            UiThread.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ThemeDownloadListener listeners = listenersByUrl.get(url);
                                    // 移除temp,下载完毕
                                    File file = new File(targetFile.getAbsolutePath().substring(0, targetFile.getAbsolutePath().lastIndexOf(".")));
                                    targetFile.renameTo(file);

                                    if (listeners != null) {
                                        listeners.onDownloadSuccess(url, file);
                                    }
                                    for (int i = 0; i < generalListeners.size(); i++) {
                                        generalListeners.get(i).onDownloadSuccess(url, file);
                                    }
                                    // This bookkeeping runs after the success callbacks, so the
                                    // URL still counts as in flight while they run.
                                    ThemeSyncStorage.markDownloadedTheme(context, url);
                                    downloadingUrls.remove(url);
                                    unregisterListener(url);
                                }
                            });
                        }
                    } catch (Exception err) {
                        // 下载错误
                        UiThread.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This is reached by any exception from the status check,
                                // createNewFile, reading or writing, and it takes the same failure
                                // path as onFailure.
                                ThemeDownloadListener listeners = listenersByUrl.get(url);
                                if (listeners != null) {
                                    listeners.onDownloadFailed(url);
                                }
                                for (int i = generalListeners.size() - 1; i >= 0; i--) {
                                    generalListeners.get(i).onDownloadFailed(url);
                                }
                                discardFailedDownload(context, url);
                            }
                        });
                    } finally {
                        // Each stream is closed in its own try, so a close error is only printed
                        // and the other stream is still closed.
                        try {
                            if (is != null) is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (fos != null) fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Deletes whatever sits at the target path, normally the partial file, then drops the
     * in-flight mark and the listener, so a later call can start the URL again.
     */
    private void discardFailedDownload(Context context, String url) {
        File file = ThemeFileApi.getFileByUrl(context, url);
        if (file.exists()) {
            file.delete();//移除未下载完的文件
        }
        downloadingUrls.remove(url);
        unregisterListener(url);
    }

    /**
     * 将一组url加入下载队列
     *
     * @param urls 需要下载的url列表
     */
    public void downloadFile(Context context, List<String> urls) {
        // Returns without queuing anything when there is no context or the list is null or empty.
        if (context == null) {
            ThemeSyncLog.debug("theme-sync", "context is null.");
            return;
        }
        if (urls == null || urls.size() == 0) {
            ThemeSyncLog.debug("theme-sync", "download url list is empty source.");
            return;
        }
        ThemeSyncLog.debug("theme-sync", "add download url to tasks.");
        for (final String url : urls) {
            // Empty entries are skipped one at a time and the rest of the list is still queued.
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // Each URL goes through the queue, which either starts it now through
            // downloadFileAllowCancel or appends it to waitingUrls.
            enqueueDownload(context, url);
        }
    }

    /**
     * 与单个文件下载相同,但会保存请求,可通过cancelDownloading取消
     */
    public void downloadFileAllowCancel(final Context context, final String url, final ThemeDownloadListener listener) {
        if (downloadingUrls.contains(url)) {
            if (listener != null) {
                putUrlListener(url, listener);
            }
            return;
        }

        // The checks are the same as in downloadFile; when the queue's listener is passed and the
        // file already exists, its success, and so finishDownload, run inside this call.
        File file = ThemeFileApi.getFileByUrl(context, url);
        if (file.getAbsolutePath().endsWith(".temp")) {
            file.delete();
        }
        if (file.exists()) {
            if (listener != null) {
                listener.onDownloadSuccess(url, file);
            }
        } else {
            final File targetFile = ThemeFileApi.getFileByUrl(context, url);
            downloadingUrls.add(url);

            if (listener != null) {
                listenersByUrl.put(url, listener);
            }
            Request request = new Request.Builder().url(url).build();
            Call call = new OkHttpClient().newCall(request);
            // The Call is stored before it is enqueued, so cancelDownloading can find it as soon
            // as this method returns.
            callsByUrl.put(url, call);
            call.enqueue(new Callback() {

                /**
                 * 请求失败回调（onFailure和onResponse方法的回调线程是在子线程中，而非主线程）
                 */
                @Override
                public void onFailure(Call call, IOException e) {
                    UiThread.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ThemeDownloadListener listeners = listenersByUrl.get(url);
                            if (listeners != null) {
                                listeners.onDownloadFailed(url);
                            }
                            for (int i = generalListeners.size() - 1; i >= 0; i--) {
                                generalListeners.get(i).onDownloadFailed(url);
                            }
                            // cleanUpDownload also drops the stored Call, which is the one
                            // difference from the failure path in downloadFile.
                            cleanUpDownload(context, url);
                        }
                    });
                }

                /**
                 * 请求成功回调（onFailure和onResponse方法的回调线程是在子线程中，而非主线程）
                 */
                @Override
                public void onResponse(Call call, Response response) {
                    InputStream is = null;
                    byte[] buf = new byte[1024];
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        // As in downloadFile, a non-2xx status is thrown and handled by the catch
                        // below, which also removes the stored Call.
                        if (!response.isSuccessful()) {
                            throw new IOException("download " + url + " failed: " + response.code());
                        }
                        final long total = response.body().contentLength();
                        File file = targetFile;
                        boolean createNewFile = file.createNewFile();
                        if (!createNewFile) {
                            throw new IOException("create " + url + " failed !");
                        }
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            final int progress = (int) (sum * 1.0f / total * 100);
                            // 下载中
                            UiThread.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 这儿是单个文件下载监听器
                                    ThemeDownloadListener listeners = listenersByUrl.get(url);
                                    if (listeners != null) {
                                        listeners.onDownloading(url, progress);
                                    }
                                    for (int i = generalListeners.size() - 1; i >= 0; i--) {
                                        generalListeners.get(i).onDownloading(url, progress);
                                    }
                                }
                            });
                        }
                        fos.flush();
                        // 下载完成 判断大小是否一致
                        if (total == -1 || sum == 0 || total != sum) {
                            UiThread.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ThemeDownloadListener listeners = listenersByUrl.get(url);
                                    if (listeners != null) {
                                        listeners.onDownloadFailed(url);
                                    }
                                    for (int i = generalListeners.size() - 1; i >= 0; i--) {
                                        generalListeners.get(i).onDownloadFailed(url);
                                    }
                                    cleanUpDownload(context, url);
                                }
                            });
                        } else {// 大小一致,下载成功
                            UiThread.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ThemeDownloadListener listeners = listenersByUrl.get(url);
                                    // 移除temp,下载完毕
                                    File file = new File(targetFile.getAbsolutePath().substring(0, targetFile.getAbsolutePath().lastIndexOf(".")));
                                    targetFile.renameTo(file);

                                    if (listeners != null) {
                                        listeners.onDownloadSuccess(url, file);
                                    }
                                    for (int i = 0; i < generalListeners.size(); i++) {
                                        generalListeners.get(i).onDownloadSuccess(url, file);
                                    }
                                    ThemeSyncStorage.markDownloadedTheme(context, url);
                                    downloadingUrls.remove(url);
                                    unregisterListener(url);
                                    // The success path also removes the Call here, so after any
                                    // ending callsByUrl holds no entry for this URL.
                                    callsByUrl.remove(url);
                                }
                            });
                        }
                    } catch (Exception err) {
                        // 下载错误
                        UiThread.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ThemeDownloadListener listeners = listenersByUrl.get(url);
                                if (listeners != null) {
                                    listeners.onDownloadFailed(url);
                                }
                                for (int i = generalListeners.size() - 1; i >= 0; i--) {
                                    generalListeners.get(i).onDownloadFailed(url);
                                }
                                cleanUpDownload(context, url);
                            }
                        });
                    } finally {
                        try {
                            if (is != null) is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (fos != null) fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Does the same work as discardFailedDownload and also removes the stored Call; after
     * cancelAllDownload has cleared callsByUrl, that last step finds nothing.
     */
    private void cleanUpDownload(Context context, String url) {
        File file = ThemeFileApi.getFileByUrl(context, url);
        if (file.exists()) {
            file.delete();//移除未下载完的文件
        }
        downloadingUrls.remove(url);
        unregisterListener(url);
        callsByUrl.remove(url);
    }

    /**
     * The latest listener for url replaces the earlier one, except while url is queued: then both
     * are told, so that the queue still frees the URL's slot when it ends.
     */
    private void putUrlListener(String url, final ThemeDownloadListener listener) {
        // earlier is captured now, so repeated calls nest the wrappers: with queue listener Q,
        // then L1, then L2, an event reaches Q, then L1, then L2.
        final ThemeDownloadListener earlier = listenersByUrl.get(url);
        if (earlier == null || !activeDownloads.contains(url)) {
            listenersByUrl.put(url, listener);
            return;
        }
        listenersByUrl.put(url, new ThemeDownloadListener() {
            @Override
            public void onDownloadSuccess(String url, File file) {
                earlier.onDownloadSuccess(url, file);
                listener.onDownloadSuccess(url, file);
            }

            @Override
            public void onDownloading(String url, int progress) {
                earlier.onDownloading(url, progress);
                listener.onDownloading(url, progress);
            }

            @Override
            public void onDownloadFailed(String url) {
                earlier.onDownloadFailed(url);
                listener.onDownloadFailed(url);
            }
        });
    }

    /**
     * 移除单个url的下载监听器
     *
     * @param url 下载的url
     */
    public void unregisterListener(String url) {
        // Only the per-URL entry is removed; the general listeners and the in-flight mark stay as
        // they are.
        listenersByUrl.remove(url);
    }

    // 下载队列:同时下载数未超过上限时立即下载,否则加入等待队列
    // 当一个url下载结束后,从等待队列中取出下一个下载

    private void enqueueDownload(final Context context, final String url) {
        // A URL is admitted while the set holds at most two, so up to three hold a slot: with
        // three active, size is 3 and the URL waits.
        if (activeDownloads.size() <= 2) {
            // Adding a URL that is already active leaves the size unchanged; if its request is
            // still in flight, downloadFileAllowCancel only chains this listener.
            activeDownloads.add(url);
            // Removes the first matching entry when this URL comes from the waiting list.
            waitingUrls.remove(url);
            // The queue's own listener takes the per-URL slot for this URL; a later call to
            // downloadFile or downloadFileAllowCancel for the same URL with its own listener is
            // told beside it, so finishDownload still runs for that URL.
            downloadFileAllowCancel(context, url, new ThemeDownloadListener() {
                @Override
                public void onDownloading(String url, int progress) {

                }

                @Override
                public void onDownloadSuccess(String url, File file) {
                    finishDownload(url);
                }

                @Override
                public void onDownloadFailed(String url) {
                    finishDownload(url);
                }

                // Frees this URL's slot and starts the head of the waiting list if a slot is open;
                // enqueueDownload removes that entry when it admits it.
                private void finishDownload(String url) {
                    activeDownloads.remove(url);
                    if (waitingUrls.size() > 0) {
                        String nextUrl = waitingUrls.get(0);
                        if (activeDownloads.size() <= 2) {
                            enqueueDownload(context, nextUrl);
                        }
                    }
                }
            });
        } else {
            // With no slot free, the URL is started only from finishDownload, when a queued
            // download ends.
            waitingUrls.add(url);
        }
    }

    /**
     * Cancelling an OkHttp call makes its pending callback or body read fail with an IOException,
     * so the failure path later deletes the partial file and clears the in-flight mark, the
     * listener and the stored Call on the UI thread.
     */
    public void cancelDownloading(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only calls started through downloadFileAllowCancel are found here; for other URLs this
        // only drops the queue entries.
        Call call = callsByUrl.get(url);
        if (call != null && call.isExecuted() && !call.isCanceled()) {
            call.cancel();
        }
        // The slot is freed at once, but the next waiting URL starts only when the failure
        // callback reaches the queue's listener.
        activeDownloads.remove(url);
        waitingUrls.remove(url);
    }

    /**
     * The failure callbacks that follow still clear the listeners and in-flight marks; because
     * waitingUrls is already empty by then, their finishDownload calls start nothing new.
     */
    public void cancelAllDownload() {
        for (Call call : callsByUrl.values()) {
            if (call != null && call.isExecuted() && !call.isCanceled()) {
                call.cancel();
            }
        }
        callsByUrl.clear();
        waitingUrls.clear();
        activeDownloads.clear();
    }

    /**
     * Returns a copy of the queue's active set, so later starts and ends do not change it; URLs
     * started by the single-file methods outside the queue are not in it.
     */
    public List<String> getDownloading() {
        List<String> downloading = new ArrayList<>();
        downloading.addAll(activeDownloads);
        return downloading;
    }

    /**
     * Returns the live list rather than a copy, so it changes as the queue moves, and a caller's
     * edits change the queue.
     */
    public List<String> getWaitingDownload() {
        return waitingUrls;
    }

    /**
     * The general list accepts duplicates, so a listener added twice hears each event twice.
     */
    public void addGeneralListener(ThemeDownloadListener listener) {
        generalListeners.add(listener);
    }

    public void removeGeneralListener(ThemeDownloadListener listener) {
        // Removes only the first entry equal to the listener.
        generalListeners.remove(listener);
    }
}
