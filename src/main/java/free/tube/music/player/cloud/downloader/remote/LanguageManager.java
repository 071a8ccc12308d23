package free.tube.music.player.cloud.downloader.remote;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;

import java.util.Locale;

/**
 * Keeps the app's resources on the system language.
 */
public class LanguageManager {
    private static LanguageManager instance;
    private final Context context;

    private LanguageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LanguageManager getInstance(Context context) {
        if (instance == null) {
            instance = new LanguageManager(context);
        }
        return instance;
    }

    /** Applies the current system locale to the app's resources when it has changed. */
    public void refreshLanguage() {
        Locale system = Resources.getSystem().getConfiguration().locale;
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        if (system != null && !system.equals(config.locale)) {
            config.setLocale(system);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    public static Locale getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        }
        return config.locale;
    }

    /** True for right-to-left languages. */
    public static boolean isLayoutReverse(Context context) {
        return TextUtilsCompat.getLayoutDirectionFromLocale(getLocale(context)) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }
}
