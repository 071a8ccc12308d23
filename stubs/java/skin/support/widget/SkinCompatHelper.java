package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

/**
 * Stand-in for skin-support's view helpers (not served here): keeps the background and text colour
 * resources a SkinCompat view was given in XML, registers the view for skin changes, and sets those
 * resources from the current skin.
 */
class SkinCompatHelper {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final View view;
    private final int backgroundResId;
    private final int textColorResId;

    SkinCompatHelper(View view, AttributeSet attrs) {
        this.view = view;
        backgroundResId = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID, "background", 0);
        textColorResId = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID, "textColor", 0);
        SkinCompatManager.init(view.getContext()).addObserver((SkinCompatSupportable) view);
        applySkin();
    }

    void applySkin() {
        Context context = view.getContext();
        if (backgroundResId != 0) {
            view.setBackground(SkinCompatResources.getDrawable(context, backgroundResId));
        }
        if (textColorResId != 0 && view instanceof TextView) {
            ((TextView) view).setTextColor(SkinCompatResources.getColorStateList(context, textColorResId));
        }
    }
}
