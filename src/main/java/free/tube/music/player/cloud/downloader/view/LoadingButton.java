/*
 * A round button with three loading dots that pulse one after another. The background circle uses
 * the skin's highlight color. The dots sit centered 12*scale apart with radius 3*scale and are
 * rebuilt whenever the view is measured. startLoading runs an endlessly repeating 1500 ms linear
 * animator whose evaluator mutates one dot per step and redraws. endLoading cancels it.
 */
package free.tube.music.player.cloud.downloader.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.remote.AnimationUtils2;

import java.util.ArrayList;
import java.util.List;

public class LoadingButton extends BaseView {

    private ValueAnimator animator;
    private List<Dot> dots;

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initDots() {
        dots = new ArrayList<>();
        dots.add(new Dot(width / 2f - scale * 12f, height / 2f, 3f * scale, 0x40000000));
        dots.add(new Dot(width / 2f, height / 2f, 3f * scale, 0x40000000));
        dots.add(new Dot(width / 2f + scale * 12f, height / 2f, 3f * scale, 0x40000000));
    }

    public void endLoading() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.theme_colorMainHighlight));
        // Shrinking the radius by one pixel keeps the circle's edge inside the view bounds.
        canvas.drawCircle(width / 2f, height / 2f, height / 2f - 1, paint);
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
        // Fresh dots reset any size or alpha left from a previous run.
        initDots();
        animator = AnimationUtils2.newValueAnimator(1500, new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                // fraction 1 would make x equal dots.size(), past the last index, so that frame is
                // skipped. The evaluator returns null because it is used only for its side
                // effects.
                if (fraction != 1f && dots != null && dots.size() > 0) {
                    // The cycle is split into equal slices, one per dot. c rises from 0 to 1 and
                    // back to 0 across a slice. At fraction 0.5, 3 × 0.5 = 1.5 gives x = 1 and c =
                    // 1, so the middle dot reaches alpha 192 and radius 6*scale.
                    int x = (int) (dots.size() * fraction);
                    float c = 1f - Math.abs(1f - 2f * (dots.size() * fraction - x));
                    Dot dot = dots.get(x);
                    // Each dot returns to alpha 64 and radius 3*scale as its own slice ends with c
                    // near 0, so the other dots need no reset.
                    dot.color = Color.argb((int) (64f + 128f * c), 0, 0, 0);
                    dot.radius = (3f + 3f * c) * scale;
                    invalidate();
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
