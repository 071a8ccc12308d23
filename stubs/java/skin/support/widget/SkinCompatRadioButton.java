package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Stand-in for skin-support's SkinCompatRadioButton (not served here): a plain RadioButton whose
 * XML background and text colour follow the skin.
 */
public class SkinCompatRadioButton extends RadioButton implements SkinCompatSupportable {
    private final SkinCompatHelper helper;

    public SkinCompatRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new SkinCompatHelper(this, attrs);
    }

    @Override
    public void applySkin() {
        helper.applySkin();
    }
}
