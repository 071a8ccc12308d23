/*
 * A ListView that measures the full height of all its items instead of scrolling inside a fixed
 * height.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class UnfoldListView extends ListView {

    public UnfoldListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can hold, paired with AT_MOST, lets the list report the
        // combined height of every item.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST
        );
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
