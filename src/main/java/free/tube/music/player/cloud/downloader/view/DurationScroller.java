/*
 * Extends Scroller so that every scroll started through either startScroll overload runs for the
 * public duration field, 500 ms unless setmDuration changes it.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
    public int duration = 500;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setmDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored and this.duration is passed instead, so callers that
        // give their own length still get the configured one.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
