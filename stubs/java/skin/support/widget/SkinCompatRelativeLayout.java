package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for skin-support's SkinCompatRelativeLayout (not served here): a plain RelativeLayout
 * whose XML background follows the skin.
 */
public class SkinCompatRelativeLayout extends RelativeLayout implements SkinCompatSupportable {
    private final SkinCompatHelper helper;

    public SkinCompatRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new SkinCompatHelper(this, attrs);
    }

    @Override
    public void applySkin() {
        helper.applySkin();
    }
}
