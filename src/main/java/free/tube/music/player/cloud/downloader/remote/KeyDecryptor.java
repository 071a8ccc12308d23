package free.tube.music.player.cloud.downloader.remote;

import android.util.Base64;

import java.nio.charset.Charset;

public class KeyDecryptor {
    /**
     * The backend sends the key as Base64 of its UTF-8 text. Throws IllegalArgumentException on
     * text that is not Base64.
     */
    public static String decrypt(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}
