/*
 * Draws a tab indicator: a track line over the lower half of the view and, on top of it, a
 * highlighted bar that marks the current page position. setState moves the bar, and setPageCount
 * sets how many slots the width is split into. Both colours are read from the skin on every draw,
 * so applySkin only needs to invalidate.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import free.tube.music.player.cloud.downloader.R;

import skin.support.content.res.SkinCompatResources;

public class SlipView extends BaseView {
    private int pageCount = 2;
    /**
     * The page position; a fractional value such as 0.5 puts the bar halfway between two slots.
     */
    private float state;

    public SlipView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(SkinCompatResources.getColor(context, R.color.color_common_content_lines));
        // A stroke half the height, centred at three quarters of the height, covers exactly the
        // lower half of the view.
        paint.setStrokeWidth(height / 2f);
        canvas.drawLine(
                0, height * 3f / 4f,
                width, height * 3f / 4f,
                paint
        );
        paint.setStrokeWidth(height);
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_colorMainHighlight_pressed));
        // The bar covers 30% to 70% of its page slot: with width 400, 2 pages and state 0.5 the
        // slot width is 200, so the bar runs from x = 160 to x = 240.
        float pageWidth = width / pageCount;
        canvas.drawLine(
                pageWidth * state + pageWidth * 0.6f / 2, height / 2f,
                pageWidth * state + pageWidth * 1.4f / 2, height / 2f,
                paint
        );
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        invalidate();
    }

    public void setState(float state) {
        this.state = state;
        invalidate();
    }
}
