package free.tube.music.player.cloud.downloader;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import stubdevice.MediaStoreProvider;

/** The device's side for tests and the host: its media store and what its media player knows of the files. */
public class DeviceHost {
    /** Registers the media store stand-in over a folder tree and tells MediaPlayer / MediaMetadataRetriever its files. */
    public static void installMusic(File folder) {
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreProvider(folder));
        Context context = RuntimeEnvironment.getApplication();
        for (File f : MediaStoreProvider.audioFiles(folder)) {
            ContentValues v = MediaStoreProvider.describe(f);
            int ms = v.getAsInteger("duration");
            Uri content = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v.getAsLong("_id"));
            for (DataSource ds : new DataSource[]{DataSource.toDataSource(f.getAbsolutePath()),
                    DataSource.toDataSource(context, Uri.fromFile(f)), DataSource.toDataSource(context, content)}) {
                ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo(ms, 0));
                ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
                ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_TITLE, v.getAsString("title"));
                ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_ARTIST, v.getAsString("artist"));
                ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_ALBUM, v.getAsString("album"));
            }
        }
    }

    /** The device's Visualizer takes capture sizes of 128 to 1024 (robolectric.properties registers it for every test). */
    @Implements(Visualizer.class)
    public static class CaptureSizes extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }
    }

    /** Writes a tiny WAV (8-bit mono, 100 bytes a second) of the given length. */
    public static File writeWav(File file, int seconds) throws IOException {
        file.getParentFile().mkdirs();
        int size = seconds * 100;
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(100).putInt(100).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }
}
