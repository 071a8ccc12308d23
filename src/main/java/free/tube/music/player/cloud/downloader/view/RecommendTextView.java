/*
 * A CustomTextView with a public selected flag that starts false and that callers set and read
 * directly; the three constructors only forward to the parent.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.util.AttributeSet;

public class RecommendTextView extends CustomTextView {

    public boolean selected = false;

    public RecommendTextView(Context context, AttributeSet attr, int def) {
        super(context, attr, def);
    }

    public RecommendTextView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public RecommendTextView(Context context) {
        super(context);
    }
}
