package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import skin.support.SkinCompatManager;

/**
 * Stand-in for skin-support's SkinCompatResources (not served here): a resource is looked up under
 * its own name plus "_" and the current skin's name (for a skin file, its base name without the
 * extension), e.g. theme_colorMain_night, and is the plain resource when the app has no such one.
 */
public class SkinCompatResources {
    private static final SkinCompatResources instance = new SkinCompatResources();

    public static SkinCompatResources getInstance() {
        return instance;
    }

    public static int getColor(Context context, int resId) {
        return context.getColor(skinResId(context, resId));
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return context.getColorStateList(skinResId(context, resId));
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(skinResId(context, resId));
    }

    public Drawable getDrawable(int resId) {
        return getDrawable(SkinCompatManager.getInstance().getContext(), resId);
    }

    private static int skinResId(Context context, int resId) {
        String skin = SkinCompatManager.init(context).getCurSkinName();
        if (TextUtils.isEmpty(skin)) {
            return resId;
        }
        String suffix = skin.substring(skin.lastIndexOf('/') + 1).split("\\.")[0];
        Resources res = context.getResources();
        int id = res.getIdentifier(res.getResourceEntryName(resId) + "_" + suffix,
                res.getResourceTypeName(resId), res.getResourcePackageName(resId));
        return id != 0 ? id : resId;
    }
}
