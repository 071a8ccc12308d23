package free.tube.music.player.cloud.downloader.remote;

import com.common.sdk.base.util.CryptoUtil;

public class SignUtils {
    private static final String SALT = "SIG_SALT_PLACEHOLDER";

    /**
     * The "sig" field of a backend request: lower-case hex MD5 of the salt followed by the exact
     * JSON text sent as "data".
     */
    public static String signMD5(String json) {
        return CryptoUtil.MD5Encode(SALT + json);
    }
}
