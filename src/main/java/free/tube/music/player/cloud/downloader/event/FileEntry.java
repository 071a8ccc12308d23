/*
 * Pairs a name with a File in public, mutable fields set by the constructor.
 */
package free.tube.music.player.cloud.downloader.event;

import java.io.File;

public class FileEntry {

    public String name;
    public File file;
    public FileEntry(String name, File file) {
        this.name = name;
        this.file = file;
    }
}
