/*
 * Saves and loads the play queue as one string in "play_queue.txt" in the app's private files
 * directory. Whatever string saveQueue writes is what getQueue later returns.
 */
package free.tube.music.player.cloud.downloader.music.utils;

import android.content.Context;

import free.tube.music.player.cloud.downloader.remote.FileUtils2;

import java.io.File;
import java.io.IOException;

public class PlayQueueStorage {
	/**
	 * Returns null when the file doesn't exist yet, for example before the first save.
	 */
	public static String getQueue(Context context) {
		String s = null;
		File file = new File(context.getFilesDir(), "play_queue.txt");
		if (FileUtils2.isFileExists(file.getPath())) {
			s = FileUtils2.readString(file);
		}
		return s;
	}

	public static void saveQueue(Context context, String s) {
		File file = new File(context.getFilesDir(), "play_queue.txt");
        // Creates the file first when it is missing. If creation fails, the exception is printed
        // and the write is still attempted.
        if (!FileUtils2.isFileExists(file.getPath())){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
		FileUtils2.writeString(file,s);
	}
}
