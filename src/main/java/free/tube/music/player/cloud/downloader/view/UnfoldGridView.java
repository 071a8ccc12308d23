/*
 * A GridView that measures the full height of all its rows instead of scrolling inside a fixed
 * height.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class UnfoldGridView extends GridView {

    public UnfoldGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec stores the size in 30 bits, so MAX_VALUE >> 2 is the largest size it can
        // hold; AT_MOST with that limit lets the grid report the height of every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST
        );
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
