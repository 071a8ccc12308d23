/*
 * A rounded-corner image view that measures its height under the same spec as its width.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

public class SquareRoundImageView extends RoundedImageView {
    public SquareRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec in both places makes the view square when that spec is EXACTLY;
        // under other modes the sides are each measured against the same limit.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
