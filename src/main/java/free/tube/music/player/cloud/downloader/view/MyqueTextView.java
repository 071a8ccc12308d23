/*
 * Reports itself focused always and forwards only window focus gains to the superclass, so
 * focus-dependent behaviour continues after the window loses focus.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.util.AttributeSet;

public class MyqueTextView extends CustomTextView {

    public MyqueTextView(Context context) {
        super(context);
    }

    public MyqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyqueTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused) {
            super.onWindowFocusChanged(focused);
        }
    }
}
