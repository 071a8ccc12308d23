package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (not served here): no local proxy runs, so
 * getProxyUrl gives the cached copy of a song (the file named by the MD5 of its URL in the cache
 * folder "video-cache") when there is one, and the URL itself otherwise.
 */
public class HttpProxyCacheServer {
    private final File cacheRoot;

    public HttpProxyCacheServer(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        cacheRoot = new File(base, "video-cache");
    }

    public String getProxyUrl(String url) {
        File cached = new File(cacheRoot, md5(url));
        return cached.exists() ? Uri.fromFile(cached).toString() : url;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
