package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * Countdown ring. progress (percent) is the arc shown at rest; a custom animation moves the arc
 * by progressAnim percent over the animation duration: it drains from progress when animStyle is
 * false, and grows from 0 when it is true.
 */
public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean animStyle;
    private boolean clockwise = true;
    private float startAngle;
    private float progress;
    private float progressAnim;
    private float animFraction;
    private long animationDuration = 1000;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setAnimStyle(boolean animStyle) {
        this.animStyle = animStyle;
        invalidate();
    }

    public void setClockwise(boolean clockwise) {
        this.clockwise = clockwise;
        invalidate();
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        animFraction = 0;
        invalidate();
    }

    public void setProgressAnim(float progressAnim) {
        this.progressAnim = progressAnim;
        invalidate();
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void startCustomAnimation(Animation.AnimationListener listener) {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                animFraction = interpolatedTime;
                invalidate();
            }
        };
        animation.setDuration(animationDuration);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        startAnimation(animation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(0x33FFFFFF);
        canvas.drawOval(bounds, paint);
        float shown = animStyle ? progressAnim * animFraction : progress - progressAnim * animFraction;
        float sweep = 360f * Math.max(0f, Math.min(100f, shown)) / 100f;
        paint.setColor(Color.WHITE);
        canvas.drawArc(bounds, startAngle, clockwise ? sweep : -sweep, false, paint);
    }
}
