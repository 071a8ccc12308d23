package skin.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import skin.support.widget.SkinCompatSupportable;

/**
 * Stand-in for skin-support's SkinCompatManager (not served here). A skin is a suffix on the app's
 * own resource names (see SkinCompatResources), so every load strategy resolves the same way:
 * loadSkin records the skin name, keeps it in SharedPreferences for the next start, and tells the
 * live SkinCompat views to apply it again. An empty name is the built-in look. init is called
 * by the Application, and again (doing nothing more) wherever a skinned resource is read.
 */
public class SkinCompatManager {
    private static final String KEY_SKIN_NAME = "skin-name";
    private static SkinCompatManager instance;

    private final Context context;
    private final Set<SkinCompatSupportable> views = Collections.newSetFromMap(new WeakHashMap<SkinCompatSupportable, Boolean>());
    private String curSkinName;

    private SkinCompatManager(Context context) {
        this.context = context;
        curSkinName = prefs().getString(KEY_SKIN_NAME, "");
    }

    public static synchronized SkinCompatManager init(Context context) {
        if (instance == null) {
            instance = new SkinCompatManager(context.getApplicationContext());
        }
        return instance;
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public String getCurSkinName() {
        return curSkinName;
    }

    public void addObserver(SkinCompatSupportable view) {
        views.add(view);
    }

    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        if (listener != null) {
            listener.onStart();
        }
        curSkinName = skinName == null ? "" : skinName;
        prefs().edit().putString(KEY_SKIN_NAME, curSkinName).apply();
        for (SkinCompatSupportable view : new ArrayList<>(views)) {
            view.applySkin();
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("skin-support", Context.MODE_PRIVATE);
    }

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }
}
