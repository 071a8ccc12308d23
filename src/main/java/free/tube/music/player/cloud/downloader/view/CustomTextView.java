package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Base of the project's text views.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
