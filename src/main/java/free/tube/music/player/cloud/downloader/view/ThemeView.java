/*
 * A skin-aware relative layout that, on each skin change, reapplies a background drawable and the
 * title and icon text colours from stored resource ids. applySkin lets the parent apply its skin
 * first, and then applyThemeColors overrides those three properties. Each one is skipped when its
 * view is null or its id is -1.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatRelativeLayout;

public class ThemeView extends SkinCompatRelativeLayout {
    private Context context;
    private View backgroundView;
    private TextView titleView;
    private FontIconView iconView;
    private int backgroundResId;
    private int titleColorResId;
    private int iconColorResId;

    protected ThemeView(){
        super(null, null);
    }

    private void applyThemeColors() {
        // The background is fetched as a drawable, while the other two ids are fetched as colours.
        if (backgroundView != null && backgroundResId != -1) {
            backgroundView.setBackground(SkinCompatResources.getDrawable(context, backgroundResId));
        }

        if (titleView != null && titleColorResId != -1) {
            titleView.setTextColor(SkinCompatResources.getColor(context, titleColorResId));
        }

        if (iconView != null && iconColorResId != -1) {
            iconView.setTextColor(SkinCompatResources.getColor(context, iconColorResId));
        }
    }

    @Override
    public void applySkin() {
        // The parent runs first so the colours set below are not overwritten by its own skin pass.
        super.applySkin();
        applyThemeColors();
    }
}
