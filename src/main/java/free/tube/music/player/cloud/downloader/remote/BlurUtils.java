package free.tube.music.player.cloud.downloader.remote;

import android.graphics.Bitmap;

public class BlurUtils {
    private static final int SCALE = 5;
    private static final int RADIUS = 8;

    /**
     * A blurred copy for backgrounds: shrunk by SCALE, then box-blurred with RADIUS twice in each
     * direction. The result is the small bitmap; views stretch it.
     */
    public static Bitmap doBlur(Bitmap source) {
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, tmp, w, h, true);
            boxBlur(tmp, pixels, w, h, false);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static void boxBlur(int[] src, int[] dst, int w, int h, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int div = 2 * RADIUS + 1;
        for (int line = 0; line < lines; line++) {
            int base = horizontal ? line * w : line;
            int[] sum = new int[4];
            for (int k = -RADIUS; k <= RADIUS; k++) {
                add(sum, src[base + clamp(k, len) * step], 1);
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = (sum[0] / div << 24) | (sum[1] / div << 16) | (sum[2] / div << 8) | (sum[3] / div);
                add(sum, src[base + clamp(i - RADIUS, len) * step], -1);
                add(sum, src[base + clamp(i + RADIUS + 1, len) * step], 1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * ((color >> 16) & 0xff);
        sum[2] += sign * ((color >> 8) & 0xff);
        sum[3] += sign * (color & 0xff);
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
