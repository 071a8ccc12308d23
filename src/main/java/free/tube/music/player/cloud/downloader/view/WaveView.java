/*
 * Draws one centred circle that an animation grows from nothing to half the smaller view side
 * while it fades out. paint, viewWidth and viewHeight come from BaseView.
 */
package free.tube.music.player.cloud.downloader.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class WaveView extends BaseView {
    int radius = 0;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, radius, paint);
    }

    @Override
    protected void onMeasure(int w, int h) {
        super.onMeasure(w, h);
    }

    public void startWave(int duration, int count) {
        startWave(duration, count, Color.WHITE);
    }

    /**
     * Only red, green and blue are taken from color, since alpha is replaced each frame. count
     * goes to setRepeatCount, so the wave plays count extra times after the first.
     */
    public void startWave(int duration, int count, int color) {
        final int red = (color >> 16) & 0xff;
        final int green = (color >> 8) & 0xff;
        final int blue = (color) & 0xff;
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(duration);
        valueAnimator.setRepeatCount(count);
        valueAnimator.setObjectValues(new PointF(0, 0));
        valueAnimator.setInterpolator(new LinearInterpolator());
        // Used as a per-frame hook that updates radius and alpha and requests a redraw; its return
        // value is never used. On a 200 x 100 view at fraction 0.5, radius is 25 and alpha 127.
        valueAnimator.setEvaluator(new TypeEvaluator<PointF>() {
            @Override
            public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
                radius = (int) (Math.min(viewWidth / 2.0f, viewHeight / 2.0f) * fraction);
                paint.setColor(Color.argb((int) (255 * (1 - fraction)), red, green, blue));
                postInvalidate();
                return null;
            }
        });
        valueAnimator.start();
    }
}
