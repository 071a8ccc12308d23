/*
 * Draws a horizontal progress bar in one of two shapes, a pill with round ends (FILLET, the
 * default) or a plain rectangle (NORMAL), using the paint, width and height it inherits. The
 * constructor reads the track and fill colours from XML attributes through the skin library.
 * setProgress and setStyle store the new value and invalidate, and onDraw turns the stored
 * percentage into a filled area. In the pill shape the fill is split into three cases so that it
 * follows the rounded ends instead of overflowing them.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import free.tube.music.player.cloud.downloader.R;

import skin.support.content.res.SkinCompatResources;

public class ProgressButton extends BaseView {
    public enum Style {
        FILLET,
        NORMAL
    }

    /**
     * A percentage, where 100 fills the whole width; no range check is made on it.
     */
    private float progress = 0;
    private int backgroundColor = 0x80000000;
    private int progressColor = 0xff000000;
    private Style style = Style.FILLET;

    public ProgressButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray a = getContext().obtainStyledAttributes(
                attributeSet,
                R.styleable.progressButton
        );
        // Index 0 of the progressButton styleable is the track colour and index 1 is the fill
        // colour; when an attribute is absent the given colour resource is used instead, and these
        // values replace the field initialisers.
        int backId = a.getResourceId(0, R.color.txtContentDark);
        int progressId = a.getResourceId(1, R.color.txtTitleDark);
        backgroundColor = SkinCompatResources.getColor(context, backId);
        progressColor = SkinCompatResources.getColor(context, progressId);
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (style) {
            case FILLET:
                paint.setColor(backgroundColor);
                // The two end caps are full circles of diameter height, inset 1 px from each side,
                // and only half of each circle is drawn; the rectangle between their centres
                // completes the pill.
                RectF leftRidge = new RectF(
                        1, 0,
                        height + 1, height
                );
                RectF rightRidge = new RectF(
                        width - height - 1, 0,
                        width - 1, height
                );
                canvas.drawArc(leftRidge, 90, 180, true, paint);
                canvas.drawArc(rightRidge, -90, 180, true, paint);
                RectF rect = new RectF(
                        height / 2f + 1, 0, width - height / 2f - 1, height
                );
                canvas.drawRect(rect, paint);
                paint.setColor(progressColor);
                // The fraction of the width taken by one cap's radius, e.g. width 200 and height
                // 40 give 0.1, so the left cap covers progress 0 to 10 and the right cap covers 90
                // to 100.
                float ratio = height / 2f / width;
                if (progress < 100 * ratio) {
                    // The fill grows as a chord segment centred on the cap's leftmost point
                    // (180°): with ratio 0.1, progress 5 gives a sweep of 90, drawn from 135° to
                    // 225°, and progress 10 gives the full 180° half.
                    float sweepAngle = 180 * progress / 100 / ratio;
                    float startAngle = 180 - sweepAngle / 2;
                    canvas.drawArc(leftRidge, startAngle, sweepAngle, false, paint);
                } else if (progress > 100 * (1 - ratio)) {
                    canvas.drawArc(leftRidge, 90, 180, false, paint);
                    RectF progressRect = new RectF(
                            height / 2f, 0, width - height / 2f, height
                    );
                    canvas.drawRect(progressRect, paint);
                    // The gap narrows as progress rises: progress 95 with ratio 0.1 gives a gap of
                    // 90, so the arc runs from 45° through 270°; at 100 the gap is 0 and the full
                    // circle is drawn.
                    float sweepAngle = 180 * (1 - progress / 100) / ratio;
                    float startAngle = sweepAngle / 2;
                    canvas.drawArc(rightRidge, startAngle, 360 - sweepAngle, false, paint);
                } else {
                    // Between the caps, the rectangle ends at the progress point, e.g. width 200
                    // at 50% ends at x = 100.
                    canvas.drawArc(leftRidge, 90, 180, false, paint);
                    RectF progressRect = new RectF(
                            height / 2f, 0, width * progress / 100, height
                    );
                    canvas.drawRect(progressRect, paint);
                }
                break;
            case NORMAL:
                paint.setColor(backgroundColor);
                RectF back = new RectF(0, 0, width, height);
                canvas.drawRect(back, paint);
                paint.setColor(progressColor);
                // The fill starts at the left edge and is progress percent of the width wide.
                RectF progressRect = new RectF(0, 0, width * progress / 100, height);
                canvas.drawRect(progressRect, paint);
                break;
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setStyle(Style style) {
        this.style = style;
        invalidate();
    }
}
