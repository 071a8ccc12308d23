package free.tube.music.player.cloud.downloader.view;

import android.widget.ImageView;

public class SquareImageView extends ImageView {
    protected SquareImageView() {
        super(null);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height is forced to the measured width, so the view is always square.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
