/*
 * An ImageView whose measured height is set equal to its measured width, which makes it square at
 * whatever width the parent allows.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    protected SquareImageView() {
        super(null);
    }

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The parent measure runs first so the width is known, and then the height spec is ignored
		// in favour of that width.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
