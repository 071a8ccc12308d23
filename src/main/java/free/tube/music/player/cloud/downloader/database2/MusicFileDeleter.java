/*
 * Removes a set of audio files by first deleting their MediaStore rows in one query, then deleting
 * each file on disk and notifying media observers. The disk step runs only when the MediaStore
 * delete did not throw.
 */
package free.tube.music.player.cloud.downloader.database2;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

/**
 * 该类用于从存储中彻底删除音乐文件
 */
public class MusicFileDeleter {

    /**
     * 从媒体库和文件系统中删除给定路径的音乐
     */
    public static boolean deleteMusic(Context context, List<String> pathList) {
        boolean result = false;
        int dcount = 0;
        StringBuilder where = new StringBuilder();
        where.append("_data IN (");
        // Builds a SQL IN list; for paths a and b the clause becomes _data IN ('a','b').
        for (int i = 0; i < pathList.size(); i++) {
            String path = pathList.get(i);
            // 转义路径中的单引号
            final String isExt = "'"
                    + (path.replaceAll("'", "''")) + "'";
            where.append(isExt);
            if (i < pathList.size() - 1) {
                where.append(",");
            }
        }
        where.append(")");

        try {
            context.getContentResolver().delete(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where
                            .toString().trim(), null);
        } catch (Exception e) {
            e.printStackTrace();
            dcount++;
        }
        // dcount is nonzero only after the delete above threw; in that case no file is touched and
        // false is returned.
        if (dcount == 0) {
            for (String str : pathList) {
                try {

                    File file = new File(str);
                    // The boolean from delete is not read, so a true result means only that the
                    // MediaStore step succeeded.
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 删完以后再发个消息
            Uri uri = Uri.parse("content://media");
            context.getContentResolver().notifyChange(uri, null);
            result = true;
        }

        return result;
    }

}
