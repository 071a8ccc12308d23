/*
 * Produces cover bitmaps for MusicInfo entries, and a heavily blurred copy of any bitmap. To find
 * a cover, the code takes the track's local file path, builds a .jpg name from it and decodes that
 * file from a folder on external storage, downsampled. The loadImage overloads fall back to
 * Picasso, fetching a large album image URL, only when the local lookup yields no bitmap.
 * getLocalImg wraps the same local lookup in an Observable. getGlassBmpNoCache runs a two-pass
 * stack blur on a mutable copy of its input. All members are static and take no lock.
 */
package free.tube.music.player.cloud.downloader.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.LruCache;
import android.widget.ImageView;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import free.tube.music.player.cloud.downloader.beans.MusicInfo;

import java.io.File;

public class ImageLoader {

    /**
     * Capacity is counted in bytes through sizeOf and capped at one sixth of the heap limit; a 192
     * MB maximum heap gives 32 MB of pixel data.
     */
    private static LruCache<Object, Bitmap> bitmapCache = new LruCache<Object, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 6)) {
        @Override
        protected int sizeOf(Object key, Bitmap bitmap) {
            // getByteCount is row bytes times height, so a 500 by 500 ARGB_8888 bitmap weighs
            // 1,000,000 units.
            return bitmap.getByteCount();
        }
    };

    /**
     * Blurs with a fixed radius of 100 and returns the new copy from fastblurMain, leaving the
     * input untouched; the result is not put into bitmapCache.
     */
    public static Bitmap getGlassBmpNoCache(Bitmap bitmap) {
        return fastblurMain(bitmap, 100);
    }

    // Stack blur on a mutable copy; a radius below 1 gives null, a bitmap without config is returned as is
    private static Bitmap fastblurMain(Bitmap source, int radius) {
        Bitmap localBitmap = source;
        Bitmap.Config bitmapConfig = source.getConfig();
        if (bitmapConfig != null) {
            // Working on a mutable copy lets setPixels succeed even when source is immutable, and
            // it keeps source unchanged.
            Bitmap bitmap = source.copy(bitmapConfig, true);
            if (radius < 1) {
                localBitmap = null;
            } else {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

                int widthMax = width - 1;
                int heightMax = height - 1;
                int pixelCount = width * height;
                // div is the window length; radius 100 gives 201 taps.
                int div = radius + radius + 1;
                int[] reds = new int[pixelCount];
                int[] greens = new int[pixelCount];
                int[] blues = new int[pixelCount];
                int[] vmin = new int[Math.max(width, height)];
                // divSum becomes (radius + 1) squared, which is the total of the triangular
                // weights radius+1-|i| across the window; radius 100 gives 10201.
                int divSum = (div + 1) >> 1;
                divSum *= divSum;
                // A weighted channel sum is at most 255 times divSum, so 256 * divSum entries
                // cover every possible sum. divTable then turns a sum into its weighted mean by
                // lookup instead of division; radius 100 needs 2,611,456 ints.
                int tableSize = 256 * divSum;
                int[] divTable = new int[tableSize];
                for (int i = 0; i < tableSize; ++i) {
                    divTable[i] = i / divSum;
                }

                // stack is a circular buffer that holds the div RGB samples currently inside the
                // window.
                int[][] stack = new int[div][3];
                int radiusPlus1 = radius + 1;
                int rowOffset = 0;
                int pixelIndex = 0;

                // horizontal pass
                for (int y = 0; y < height; ++y) {
                    int rinsum = 0;
                    int ginsum = 0;
                    int binsum = 0;
                    int routsum = 0;
                    int goutsum = 0;
                    int boutsum = 0;
                    int rsum = 0;
                    int gsum = 0;
                    int bsum = 0;
                    // Primes the window for pixel 0 of the row. Taps left of the edge clamp to
                    // column 0, and taps past the right end clamp to widthMax. Samples at or left
                    // of the centre go into the out sums, and those right of it go into the in
                    // sums.
                    for (int i = -radius; i <= radius; ++i) {
                        int pixel = pixels[pixelIndex + Math.min(widthMax, Math.max(i, 0))];
                        int[] entry = stack[i + radius];
                        entry[0] = (0xff0000 & pixel) >> 16;
                        entry[1] = (0xff00 & pixel) >> 8;
                        entry[2] = 0xff & pixel;
                        int weight = radiusPlus1 - Math.abs(i);
                        rsum += entry[0] * weight;
                        gsum += entry[1] * weight;
                        bsum += entry[2] * weight;
                        if (i > 0) {
                            rinsum += entry[0];
                            ginsum += entry[1];
                            binsum += entry[2];
                        } else {
                            routsum += entry[0];
                            goutsum += entry[1];
                            boutsum += entry[2];
                        }
                    }
                    int stackPointer = radius;
                    for (int x = 0; x < width; ++x) {
                        // Emits the mean for this pixel before sliding the window one step right.
                        reds[pixelIndex] = divTable[rsum];
                        greens[pixelIndex] = divTable[gsum];
                        blues[pixelIndex] = divTable[bsum];
                        // Subtracting the out sums lowers the left half's weights by one. The
                        // oldest stack slot, at stackPointer - radius, is then overwritten with
                        // the pixel entering on the right.
                        rsum -= routsum;
                        gsum -= goutsum;
                        bsum -= boutsum;
                        int[] entry = stack[(stackPointer - radius + div) % div];
                        routsum -= entry[0];
                        goutsum -= entry[1];
                        boutsum -= entry[2];
                        // vmin caches, for each column, the clamped index of the pixel entering
                        // the window. It depends only on x, so it is filled on the first row and
                        // reused for every later row.
                        if (y == 0) {
                            vmin[x] = Math.min(x + radius + 1, widthMax);
                        }
                        int pixel = pixels[rowOffset + vmin[x]];
                        entry[0] = (0xff0000 & pixel) >> 16;
                        entry[1] = (0xff00 & pixel) >> 8;
                        entry[2] = 0xff & pixel;
                        rinsum += entry[0];
                        ginsum += entry[1];
                        binsum += entry[2];
                        rsum += rinsum;
                        gsum += ginsum;
                        bsum += binsum;
                        // Advancing the pointer moves the centre sample from the in side of the
                        // window to the out side.
                        stackPointer = (stackPointer + 1) % div;
                        entry = stack[stackPointer % div];
                        routsum += entry[0];
                        goutsum += entry[1];
                        boutsum += entry[2];
                        rinsum -= entry[0];
                        ginsum -= entry[1];
                        binsum -= entry[2];
                        ++pixelIndex;
                    }
                    rowOffset += width;
                }

                // vertical pass
                for (int x = 0; x < width; ++x) {
                    int rinsum = 0;
                    int ginsum = 0;
                    int binsum = 0;
                    int routsum = 0;
                    int goutsum = 0;
                    int boutsum = 0;
                    int rsum = 0;
                    int gsum = 0;
                    int bsum = 0;
                    // yp starts radius rows above the top and is clamped to row 0 when read, so
                    // the top edge repeats. It advances one row per tap only while i is below
                    // heightMax.
                    int yp = -radius * width;
                    for (int i = -radius; i <= radius; ++i) {
                        int sampleIndex = Math.max(0, yp) + x;
                        int[] entry = stack[i + radius];
                        entry[0] = reds[sampleIndex];
                        entry[1] = greens[sampleIndex];
                        entry[2] = blues[sampleIndex];
                        int weight = radiusPlus1 - Math.abs(i);
                        rsum += reds[sampleIndex] * weight;
                        gsum += greens[sampleIndex] * weight;
                        bsum += blues[sampleIndex] * weight;
                        if (i > 0) {
                            rinsum += entry[0];
                            ginsum += entry[1];
                            binsum += entry[2];
                        } else {
                            routsum += entry[0];
                            goutsum += entry[1];
                            boutsum += entry[2];
                        }
                        if (i < heightMax) {
                            yp += width;
                        }
                    }
                    int targetIndex = x;
                    int stackPointer = radius;
                    for (int y = 0; y < height; ++y) {
                        // The original alpha byte is kept, and only RGB is replaced by the blurred
                        // means.
                        pixels[targetIndex] = (0xff000000 & pixels[targetIndex]) | (divTable[rsum] << 16) | (divTable[gsum] << 8) | divTable[bsum];
                        rsum -= routsum;
                        gsum -= goutsum;
                        bsum -= boutsum;
                        int[] entry = stack[(stackPointer - radius + div) % div];
                        routsum -= entry[0];
                        goutsum -= entry[1];
                        boutsum -= entry[2];
                        // Same caching as vmin in the horizontal pass, but now holding row offsets
                        // (row times width), filled on column 0. vmin was sized to the larger of
                        // width and height so that both passes fit.
                        if (x == 0) {
                            vmin[y] = Math.min(y + radiusPlus1, heightMax) * width;
                        }
                        int sampleIndex = vmin[y] + x;
                        entry[0] = reds[sampleIndex];
                        entry[1] = greens[sampleIndex];
                        entry[2] = blues[sampleIndex];
                        rinsum += entry[0];
                        ginsum += entry[1];
                        binsum += entry[2];
                        rsum += rinsum;
                        gsum += ginsum;
                        bsum += binsum;
                        stackPointer = (stackPointer + 1) % div;
                        entry = stack[stackPointer];
                        routsum += entry[0];
                        goutsum += entry[1];
                        boutsum += entry[2];
                        rinsum -= entry[0];
                        ginsum -= entry[1];
                        binsum -= entry[2];
                        targetIndex += width;
                    }
                }
                // Writes the finished pixels into the copy, which becomes the return value.
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                localBitmap = bitmap;
            }
        }
        return localBitmap;
    }

    /**
     * Defers the lookup in DownloadPaths.downloadDir until subscription, and runs it on whatever
     * thread subscribes unless a scheduler is applied. RxJava 2 rejects null from map, so a
     * missing or undecodable cover arrives as onError rather than as an empty stream.
     */
    public static Observable<Bitmap> getLocalImg(MusicInfo musicInfo) {
        return Observable.just(musicInfo).map(new Function<MusicInfo, Bitmap>() {
            @Override
            public Bitmap apply(MusicInfo musicInfo) throws Exception {
                return ImageLoader.loadLocalBitmapInDir(musicInfo.getData(), DownloadPaths.downloadDir);
            }
        });
    }

    /**
     * Shows the local cover synchronously when one decodes. Otherwise Picasso loads the large
     * album image asynchronously, with errorIcon serving as both placeholder and error image.
     */
    public static void loadImage(Context context, MusicInfo musicInfo, int errorIcon, ImageView imageView) {
        Bitmap loadLocalBitmap = ImageLoader.loadLocalBitmap(musicInfo.getData());
        if (loadLocalBitmap == null) {
            Picasso.with(context).load(PicUrlUtils.getLargePicUrl(musicInfo.getAlbumUrl())).placeholder(errorIcon).error(errorIcon).into(imageView);
            return;
        }
        imageView.setImageBitmap(loadLocalBitmap);
    }

    /**
     * Same lookup, but for a Picasso Target; a local hit is delivered at once on the calling
     * thread with a null LoadedFrom.
     */
    public static void loadImage(Context context, MusicInfo musicInfo, int errorIcon, Target imageTarget) {
        Bitmap loadLocalBitmap = ImageLoader.loadLocalBitmap(musicInfo.getData());
        if (loadLocalBitmap == null) {
            Picasso.with(context).load(PicUrlUtils.getLargePicUrl(musicInfo.getAlbumUrl())).placeholder(errorIcon).error(errorIcon).into(imageTarget);
        } else {
            imageTarget.onBitmapLoaded(loadLocalBitmap, null);
        }
    }

    /**
     * Finds the cover stored beside downloads: for /x/Music/song.mp3 it drops the last four
     * characters of the last path segment and decodes song.jpg from DownloadPaths.downloadDir on
     * external storage. A path starting with http, a missing file, or any exception (such as a
     * segment shorter than four characters) gives null. A null path throws, because it is read
     * before the try.
     */
    private static Bitmap loadLocalBitmap(String audioFilePath) {
        if (audioFilePath.startsWith("http")) return null;
        try {
            String[] spStr = audioFilePath.split("/");
            String audioFileName = spStr[spStr.length-1].substring(0, spStr[spStr.length-1].length()-4) + ".jpg";
            File file0 = new File(Environment.getExternalStorageDirectory(), DownloadPaths.downloadDir+"/"+audioFileName);
            if (file0.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // reads only the image size
                BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + DownloadPaths.downloadDir + "/" + audioFileName, options);
                // The division is integer, so ceil changes nothing. A 1000 by 600 image gives 5
                // and 3, so inSampleSize is 5, which the decoder rounds down to 4. Subsampling
                // happens only if both ratios exceed 1, so a 300 by 1000 image decodes at full
                // size.
                int next = (int) Math.ceil((double)(options.outWidth /200));
                int route = (int) Math.ceil((double)(options.outHeight /200));
                if(next > 1 && route > 1){
                    if(next > route){
                        options.inSampleSize = next;
                    }else {
                        options.inSampleSize = route;
                    }
                }
                // The second decode, now with the sample size set, returns the actual bitmap, or
                // null if the file is not a decodable image.
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + DownloadPaths.downloadDir + "/" + audioFileName, options);
                return bitmap;
            }
            return null;
        } catch (Exception e2) {
            return null;
        }
    }

    /**
     * Same lookup and downsampling as loadLocalBitmap, but it reads from albumPath under external
     * storage instead of the fixed download folder.
     */
    private static Bitmap loadLocalBitmapInDir(String audioFilePath, String albumPath) {
        if (audioFilePath.startsWith("http")) return null;
        try {
            String[] spStr = audioFilePath.split("/");
            String audioFileName = spStr[spStr.length-1].substring(0, spStr[spStr.length-1].length()-4) + ".jpg";
            File file0 = new File(Environment.getExternalStorageDirectory(), albumPath+"/"+audioFileName);
            if (file0.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // reads only the image size
                BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + albumPath + "/" + audioFileName, options);
                int next = (int) Math.ceil((double)(options.outWidth /200));
                int route = (int) Math.ceil((double)(options.outHeight /200));
                if(next > 1 && route > 1){
                    if(next > route){
                        options.inSampleSize = next;
                    }else {
                        options.inSampleSize = route;
                    }
                }
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + albumPath + "/" + audioFileName, options);
                return bitmap;
            }
            return null;
        } catch (Exception e2) {
            return null;
        }
    }
}
