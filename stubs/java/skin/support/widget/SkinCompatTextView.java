package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for skin-support's SkinCompatTextView (not served here): a plain TextView whose XML
 * background and text colour follow the skin.
 */
public class SkinCompatTextView extends TextView implements SkinCompatSupportable {
    private final SkinCompatHelper helper;

    public SkinCompatTextView(Context context) {
        this(context, null);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new SkinCompatHelper(this, attrs);
    }

    @Override
    public void applySkin() {
        helper.applySkin();
    }
}
