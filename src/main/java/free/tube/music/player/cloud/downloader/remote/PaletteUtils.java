package free.tube.music.player.cloud.downloader.remote;

import android.support.v7.graphics.Palette;

public class PaletteUtils {
    /** The swatch with the most pixels, or null when the palette has none. */
    public static Palette.Swatch getMostPopulousSwatch(Palette palette) {
        Palette.Swatch most = null;
        if (palette != null) {
            for (Palette.Swatch swatch : palette.getSwatches()) {
                if (most == null || swatch.getPopulation() > most.getPopulation()) {
                    most = swatch;
                }
            }
        }
        return most;
    }
}
