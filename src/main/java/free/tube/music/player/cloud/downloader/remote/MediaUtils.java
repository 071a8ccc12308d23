package free.tube.music.player.cloud.downloader.remote;

import android.content.ContentUris;
import android.net.Uri;

public class MediaUtils {
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /** The media store's album art entry for an album id. */
    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }
}
