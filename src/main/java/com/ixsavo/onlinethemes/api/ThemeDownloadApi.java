/*
 * Exposes theme download operations as static methods, each forwarding its arguments unchanged to
 * ThemeDownloadManager.getInstance() and returning that manager's result. The class keeps no state
 * of its own. The download queue, the lists of downloading and waiting URLs, and the listeners all
 * live in the shared manager, so calls from anywhere in the app act on the same set of downloads.
 * The URL string passed when downloading is the same string later given to cancelDownloading and
 * unregisterListener.
 */
package com.ixsavo.onlinethemes.api;

import android.content.Context;

import com.ixsavo.onlinethemes.callback.ThemeDownloadListener;
import com.ixsavo.onlinethemes.download.ThemeDownloadManager;

import java.util.List;

/**
 * 主题下载API，可单独下载主题文件，并且支持取消下载操作
 */
public class ThemeDownloadApi {

    /**
     * 添加一个下载监听器，可以获取到下载成功与失败的消息
     */
    public static void addGeneralListener(ThemeDownloadListener listener){
        ThemeDownloadManager.getInstance().addGeneralListener(listener);
    }

    /**
     * 取消所有下载任务
     */
    public static void cancelAllDownload() {
        ThemeDownloadManager.getInstance().cancelAllDownload();
    }

    /**
     * 取消对应下载链接的下载
     */
    public static void cancelDownloading(String downloadUrl){
        ThemeDownloadManager.getInstance().cancelDownloading(downloadUrl);
    }

    /**
     * 下载对应链接的文件
     * @param downloadUrl 需要下载的文件链接地址
     * @param listener 下载监听器，可以获取到下载成功与失败的消息
     */
    public static void downloadFile(Context context, String downloadUrl, ThemeDownloadListener listener) {
        ThemeDownloadManager.getInstance().downloadFile(context, downloadUrl, listener);
    }

    /**
     * 下载多个主题，UI应该实现为列表中下载每一项，并为每一项提供一个取消按钮并调用{@link ThemeDownloadApi#cancelDownloading(String)}方法即可
     * @param urls url地址
     */
    public static void downloadFile(Context context, List<String> urls){
        // Unlike the single-URL overloads, this one takes no listener. Within this class, the
        // general listeners added through addGeneralListener are the way to observe these
        // downloads.
        ThemeDownloadManager.getInstance().downloadFile(context, urls);
    }

    /**
     * 下载主题
     * @param downloadUrl 主题下载地址
     * @param listener 下载监听器
     */
    public static void downloadFileAllowCancel(Context context,String downloadUrl, ThemeDownloadListener listener){
        ThemeDownloadManager.getInstance().downloadFileAllowCancel(context, downloadUrl, listener);
    }

    /**
     * 获取正在下载的urls
     * @return 正在下载的urls
     */
    public static List<String> getDownloading(){
        return ThemeDownloadManager.getInstance().getDownloading();
    }

    /**
     * 获取等待下载的urls
     * @return 等待下载的urls
     */
    public static List<String> getWaitingDownload(){
        return ThemeDownloadManager.getInstance().getWaitingDownload();
    }

    /**
     * 移除下载监听器
     */
    public static void removeGeneralListener(ThemeDownloadListener listener){
        ThemeDownloadManager.getInstance().removeGeneralListener(listener);
    }

    /**
     * 移除对特定下载链接的下载监听器
     * @param downloadUrl 下载链接
     */
    public static void unregisterListener(String downloadUrl){
        // Identifies the target only by its URL, whereas removeGeneralListener needs the listener
        // instance itself.
        ThemeDownloadManager.getInstance().unregisterListener(downloadUrl);
    }



}
