// Stand-in for the device's media store (MediaStore.Audio.Media, authority "media"): Robolectric has none.
// On each query it lists the audio files under one folder tree into a throw-away in-memory SQLite table, so the
// app's own selections, arguments and sort orders run as written. No tags are read; the metadata comes from the file:
// name "Artist - Title.ext" (without " - ": artist "<unknown>", title the name), album the parent folder's name,
// duration from a RIFF/WAVE header whatever the extension (0 for other data), ids stable per path or name.
// delete() removes the matching files. Tests and the host register it with DeviceHost.installMusic(folder).
package stubdevice;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "flac", "mp4", "wav", "ogg");
    private final File root;

    public MediaStoreProvider(File root) {
        this.root = root;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteDatabase db = table();
        return new CursorWrapper(db.query("audio", projection, withId(uri, selection), selectionArgs, null, null, sortOrder)) {
            @Override
            public void close() {
                super.close();
                db.close();
            }
        };
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        try (SQLiteDatabase db = table();
             Cursor c = db.query("audio", new String[]{"_data"}, withId(uri, selection), selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                if (new File(c.getString(0)).delete()) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /** The audio files under a folder tree. */
    public static List<File> audioFiles(File folder) {
        List<File> out = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isDirectory()) {
                    out.addAll(audioFiles(f));
                } else if (AUDIO.contains(extension(f))) {
                    out.add(f);
                }
            }
        }
        return out;
    }

    /** One file's media store row. */
    public static ContentValues describe(File f) {
        String name = f.getName().substring(0, f.getName().lastIndexOf('.'));
        int dash = name.indexOf(" - ");
        String artist = dash > 0 ? name.substring(0, dash).trim() : "<unknown>";
        String album = f.getParentFile().getName();
        ContentValues v = new ContentValues();
        v.put("_id", f.getAbsolutePath().hashCode() & 0x7fffffff);
        v.put("title", dash > 0 ? name.substring(dash + 3).trim() : name);
        v.put("artist", artist);
        v.put("artist_id", artist.hashCode() & 0xffffffffL);
        v.put("album", album);
        v.put("album_id", album.hashCode() & 0xffffffffL);
        v.put("_data", f.getAbsolutePath());
        v.put("_display_name", f.getName());
        v.put("duration", wavDuration(f));
        v.put("_size", f.length());
        v.put("date_added", f.lastModified() / 1000);
        v.put("date_modified", f.lastModified() / 1000);
        v.put("mime_type", "mp3".equals(extension(f)) ? "audio/mpeg" : "audio/" + extension(f));
        v.put("is_music", 1);
        return v;
    }

    private SQLiteDatabase table() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, artist_id INTEGER, album TEXT,"
                + " album_id INTEGER, _data TEXT, _display_name TEXT, duration INTEGER, _size INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, mime_type TEXT, is_music INTEGER)");
        for (File f : audioFiles(root)) {
            db.insert("audio", null, describe(f));
        }
        return db;
    }

    private static String withId(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last == null || !TextUtils.isDigitsOnly(last)) {
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        return TextUtils.isEmpty(selection) ? byId : "(" + selection + ") AND " + byId;
    }

    private static String extension(File f) {
        int dot = f.getName().lastIndexOf('.');
        return dot < 0 ? "" : f.getName().substring(dot + 1).toLowerCase();
    }

    /** Milliseconds of a RIFF/WAVE file: data size over byte rate; 0 for anything else. */
    public static long wavDuration(File f) {
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"RIFF".equals(new String(id, StandardCharsets.US_ASCII))) {
                return 0;
            }
            in.skipBytes(4);
            in.readFully(id);
            if (!"WAVE".equals(new String(id, StandardCharsets.US_ASCII))) {
                return 0;
            }
            long byteRate = 0;
            while (in.getFilePointer() + 8 <= in.length()) {
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                long next = in.getFilePointer() + size + (size & 1);
                String chunk = new String(id, StandardCharsets.US_ASCII);
                if ("fmt ".equals(chunk)) {
                    in.skipBytes(8);
                    byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                } else if ("data".equals(chunk) && byteRate > 0) {
                    return size * 1000 / byteRate;
                }
                in.seek(next);
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
    }
}
