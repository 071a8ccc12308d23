package com.common.sdk.base.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class CryptoUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String MD5Encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Replies marked encrypted carry Base64 of the UTF-8 text. Throws IllegalArgumentException on
     * text that is not Base64 (android.util.Base64 would skip such characters), which callers take
     * as an unencrypted reply.
     */
    public static String decrypt(String text) {
        if (!text.matches("[A-Za-z0-9+/=\\s]*")) {
            throw new IllegalArgumentException("not Base64");
        }
        return new String(Base64.decode(text, Base64.DEFAULT), UTF_8);
    }
}
