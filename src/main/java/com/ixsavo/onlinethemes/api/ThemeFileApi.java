/*
 * Maps a remote theme URL to a local file, using the text after the URL's last slash as the file
 * name inside the app's theme storage directory. An unfinished download is represented by the same
 * name plus the .temp suffix. The suffix of the resolved path therefore tells a finished file from
 * an unfinished one, and themeFileExists relies on exactly that.
 */
package com.ixsavo.onlinethemes.api;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 本地主题文件存取API
 */
public class ThemeFileApi {

    /**
     * Appended to the file name while a download is unfinished; themeFileExists treats any path
     * ending in it as not downloaded.
     */
    public static final String TEMP_FILE_SUFFIX = ".temp";
    private static final String THEMES_DIR_OLD = Environment.DIRECTORY_MOVIES;
    private static final String THEMES_DIR_NEW = "t_log_files";


    /**
     * 根据url获取下载的文件
     * @param url url地址
     * @return 如果URL对应的文件已经下载完成，则返回完整的FILE对象，否则返回临时文件对象
     */
    public static File getFileByUrl(Context context, String url){
        String themeStorageDir = getThemeStorageDir(context);
        String fileName = getFileNameFromUrl(url);
        File downloadFile = null;
        try {
            downloadFile = new File(themeStorageDir, fileName);
            // When the finished file is absent, the temp File object is returned whether or not it
            // exists on disk. For example, a missing theme.zip gives theme.zip.temp.
            if (!downloadFile.exists()) {
                String tempFileName = fileName + TEMP_FILE_SUFFIX;
                downloadFile = new File(themeStorageDir, tempFileName);
            }
        } catch (Exception e) {

        }
        return downloadFile;
    }

    private static String getFileNameFromUrl(String url){
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 根据url获取下载的文件
     * @param url url地址
     * @return 如果URL对应的文件已经下载完成，则返回完整的FILE对象，否则返回临时文件对象
     */
    @Deprecated
    public static File getSourceUrlFile(Context context, String url){
       return getFileByUrl(context, url);
    }

    /**
     * 获取主题文件的本地存储路径，文件根据传入的URL进行存取
     * @param context 上下文
     * @param themeUrl 主题远程文件地址
     * @return 本地主题文件磁盘路径，如果文件未下载完成，返回临时文件路径
     */
    public static String getThemeFilePath(Context context, String themeUrl){
        File file = getFileByUrl(context, themeUrl);
        return file != null?file.getAbsolutePath():"";
    }

    /**
     * 获取主题文件的根存储目录
     * @param context 上下文
     * @return 主题文件的根存储目录
     */
    public static String getThemeStorageDir(Context context){
        String path = "";
        // 优先使用应用外部文件目录下的MOVIES目录，不可用时使用t_log_files目录
        try{
            File file = context.getExternalFilesDir(THEMES_DIR_OLD);
            // If neither directory can be obtained, the null file throws in getAbsolutePath, the
            // exception is swallowed and the empty path is returned.
            if(file == null || !file.exists()){
                file = context.getExternalFilesDir(THEMES_DIR_NEW);
                if(file != null && !file.exists()){
                    file.mkdir();
                }
            }
            path = file.getAbsolutePath();
        }catch (Exception ignored){

        }
        return path;
    }

    public static boolean themeFileExists(Context context, String themeUrl){
        String path = getThemeFilePath(context, themeUrl);
        return !TextUtils.isEmpty(path) && !path.endsWith(TEMP_FILE_SUFFIX);
    }
}
