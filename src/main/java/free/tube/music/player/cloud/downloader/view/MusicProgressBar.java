/*
 * Draws a seek bar by hand: a half-opacity track with a rounded right end, a skinned progress
 * segment with a rounded left end, and a round thumb. progress, from 0 to maxProgress, maps onto
 * the width minus a 6 dp margin each side, and touch x maps back the same way. While seekable,
 * touches drive a drag that starts on the thumb and reports to ProgressChangeListener; otherwise
 * they go to the superclass.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import free.tube.music.player.cloud.downloader.R;

import skin.support.content.res.SkinCompatResources;

public class MusicProgressBar extends BaseView {
    /**
     * maxProgress must stay positive: at zero the float division in onDraw yields NaN or infinite
     * positions.
     */
    private float progress;
    private int maxProgress;
    private boolean tracking;
    private ProgressChangeListener listener;
    private boolean seekable;

    /**
     * A colour value, unlike progressColor, a resource id resolved on every draw.
     */
    private int backgroundColor;

    private int progressColor = R.color.theme_colorMainHighlight;

    public MusicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxProgress = 100;
        progress = 0;
        tracking = false;
        seekable = true;
        backgroundColor = Color.WHITE;
        paint.setStyle(Paint.Style.FILL);
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float padding = 6 * density;
        paint.setColor(backgroundColor);
        // Set after setColor because setColor also replaces the alpha.
        paint.setAlpha(128);

        canvas.drawLine(
                padding, height / 2.0F, width - padding, height / 2.0F,
                paint);

        // Half the 4 dp stroke set in onMeasure, so the caps match the line's thickness.
        float ccRadius = 4 * density / 2;
        canvas.drawArc(
                new RectF(width - padding - ccRadius, height / 2.0F - ccRadius, width - padding + ccRadius, height / 2.0F + ccRadius),
                -90, 180, true, paint);
        paint.setColor(SkinCompatResources.getColor(this.context,progressColor));
        // Width 300 px at density 2 gives padding 12 and track length 276, so progress 50 of 100
        // ends at x 150, where the 11 px thumb is drawn.
        canvas.drawLine(
                padding, height / 2.0F,
                padding + (width - padding * 2) * progress / maxProgress, height / 2.0F,
                paint);
        canvas.drawArc(
                new RectF(padding - ccRadius, height / 2.0F - ccRadius, padding + ccRadius + 1, height / 2.0F + ccRadius),
                90, 180, true, paint);
        paint.setAlpha(255);
        canvas.drawCircle(padding + (width - padding * 2) *
                        progress / maxProgress, height / 2.0F,
                padding - 1, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        paint.setStrokeWidth(4 * density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps the rest of the gesture coming here.
        if (seekable) {
            float padding = 6 * density;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    float cc = padding + (width - padding * 2) * progress / maxProgress;
                    // A drag starts only if the press lands within padding of the thumb centre.
                    if (event.getX() > cc - padding && event.getX() < cc + padding) {
                        tracking = true;
                        if (listener != null) {
                            listener.onStartTrackingTouch(this);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves outside the track are ignored rather than clamped, leaving the last
                    // in-range value.
                    if (tracking && event.getX() > padding && event.getX() < width - padding) {
                        progress = (event.getX() - padding) /
                                (width - (padding * 2)) * maxProgress;
                        if (listener != null) {
                            listener.onProgressChanged(this, progress, true);
                        }
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Release seeks even without a drag: a tap anywhere jumps there after clamping
                    // x, and onStopTrackingTouch fires whether or not a start was reported.
                    float x = event.getX();
                    if (x > width - padding) {
                        x = width - padding;
                    } else if (x < padding) {
                        x = padding;
                    }
                    progress = (x - padding) /
                            (width - (padding * 2)) * maxProgress;
                    if (listener != null) {
                        listener.onProgressChanged(this, progress, true);
                        listener.onStopTrackingTouch(this);
                    }
                    tracking = false;
                    invalidate();
                    break;
                // A cancelled gesture does not seek; it only ends a drag that had started.
                case MotionEvent.ACTION_CANCEL:
                    if (tracking && listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                    tracking = false;
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only recolours the track; super is not called, so the View background is untouched.
        backgroundColor = color;
        invalidate();
    }

    public void setCurrentProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setOnSeekBarChangeListener(ProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setSeekAble(boolean seekable) {
        this.seekable = seekable;
    }


    public interface ProgressChangeListener {
        void onStartTrackingTouch(MusicProgressBar seekBar);

        /**
         * fromUser is true in every call this class makes.
         */
        void onProgressChanged(MusicProgressBar seekBar, float progress, boolean fromUser);

        void onStopTrackingTouch(MusicProgressBar seekBar);
    }

}
