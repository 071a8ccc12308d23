/*
 * Three centered dots, 12*scale apart and drawn in dotColor, pulse one after another while
 * loading. The dots are rebuilt whenever the view is measured. startLoading cancels any running
 * animator, rebuilds the dots, and starts a 1500 ms endlessly repeating linear animator. Its
 * evaluator restyles every dot on each frame and requests a redraw. endLoading cancels the
 * animator.
 */
package free.tube.music.player.cloud.downloader.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import free.tube.music.player.cloud.downloader.remote.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

public class LoadingPointView extends BaseView {

    private ValueAnimator animator;
    private List<Dot> dots;
    /**
     * Fully opaque; the animated dot reuses these RGB values with a varying alpha.
     */
    private int dotColor = 0xff6597ff;

    public LoadingPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initDots() {
        dots = new ArrayList<>();
        dots.add(new Dot(width / 2f - scale * 12f, height / 2f, 3f * scale, dotColor));
        dots.add(new Dot(width / 2f, height / 2f, 3f * scale, dotColor));
        dots.add(new Dot(width / 2f + scale * 12f, height / 2f, 3f * scale, dotColor));
    }

    public void endLoading() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Dot dot : dots) {
            paint.setColor(dot.color);
            canvas.drawCircle(dot.x, dot.y, dot.radius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initDots();
    }

    public void startLoading() {
        endLoading();
        initDots();
        animator = AnimationUtils2.newValueAnimator(1500, new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {

                // Skipping fraction 1 keeps x below dots.size(), so it always names a real dot.
                if (fraction != 1f && dots != null && dots.size() > 0) {
                    int x = (int) (dots.size() * fraction);
                    // x picks the active slice, one third of the cycle per dot, and c is a 0..1..0
                    // triangle across it. At fraction 0.5, x = 1 and c = 1.
                    float c = 1f - Math.abs(1f - 2f * (dots.size() * fraction - x));
                    for (int i = 0; i < dots.size(); i++) {
                        Dot dot = dots.get(i);
                        if (x == i) {
                            // Alpha runs opposite to the size. At the slice peak, c = 1 gives
                            // alpha 64 and radius 6*scale; at its edges, c = 0 gives alpha 192 and
                            // the base radius.
                            dot.color = Color.argb((int) (64f + 128f * (1f - c)), 101, 151, 255);
                            dot.radius = (3f + 3f * c) * scale;
                        } else {
                            // Inactive dots are reset on every frame, so only the active one ever
                            // differs from the base look.
                            dot.color = dotColor;
                            dot.radius = 3f * scale;
                        }
                        invalidate();
                    }
                }
                return null;
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    private class Dot {
        float x;
        float y;
        float radius;
        int color;

        public Dot(float x, float y, float radius, int color) {
            this.x = x;
            this.y = y;
            this.radius = radius;
            this.color = color;
        }
    }
}
