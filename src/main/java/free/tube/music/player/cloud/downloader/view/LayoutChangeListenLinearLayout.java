package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LayoutChangeListenLinearLayout extends LinearLayout {
    private OnLayoutChangeListener listener;

    /**
     * Called from layout when this view should
     * assign a size and position to each of its children.
     * <p>
     * Derived classes with children should override
     * this method and call layout on each of
     * their children.
     *
     * @param changed This is a new size or position for this view
     * @param left    Left position, relative to parent
     * @param top     Top position, relative to parent
     * @param right   Right position, relative to parent
     * @param bottom  Bottom position, relative to parent
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (listener != null) {
            // Passes the bounds on every layout, changed or not.
            listener.onLayoutChange(left, top, right, bottom);
        }
    }

    public void setOnLayoutChangeListener(OnLayoutChangeListener listener) {
        this.listener = listener;
    }

    protected LayoutChangeListenLinearLayout() {
        super(null);
    }

    public LayoutChangeListenLinearLayout(Context context) {
        super(context);
    }

    public LayoutChangeListenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnLayoutChangeListener {
        void onLayoutChange(int left, int top, int right, int bottom);
    }
}
