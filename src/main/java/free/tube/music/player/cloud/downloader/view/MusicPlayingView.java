/*
 * Draws four bars rising from the bottom edge whose heights wander while duang's animator runs and
 * freeze after stopDuang. The animator serves only as a frame tick: its evaluator steps every
 * RandomBar and requests a redraw, and onDraw turns each height fraction into a rectangle.
 */
package free.tube.music.player.cloud.downloader.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.remote.AnimationUtils2;

import skin.support.content.res.SkinCompatResources;

/*
*正在播放的音乐
* */
public class MusicPlayingView extends BaseView {
    private RandomBar[] bars;
    private ValueAnimator animator;

    private int color = R.color.theme_colorMainHighlight;

    public MusicPlayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        bars = new RandomBar[4];
        for (int i = 0; i < 4; i++) {
            bars[i] = new RandomBar();
        }


        // The id is resolved through the skin library; applySkin repeats the lookup so a skin
        // switch recolours the bars.
        paint.setColor(SkinCompatResources.getColor(this.context,color));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        paint.setColor(SkinCompatResources.getColor(this.context,color));
        invalidate();
    }

    public void duang() {
        if (animator != null) {
            animator.cancel();
        }
        // The evaluator's return value is ignored; it runs each frame and INFINITE repeat keeps it
        // going until cancelled. Any earlier animator is cancelled first so two never step the
        // bars together.
        animator = AnimationUtils2.newValueAnimator(10000,
                new TypeEvaluator() {
                    @Override
                    public Object evaluate(float fraction, Object startValue, Object endValue) {
                        for (int i = 0; i < 4; i++) {
                            bars[i].update();
                        }
                        invalidate();
                        return null;
                    }
                });
        animator.setRepeatCount(ValueAnimator.INFINITE);

        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Seven equal slots; bars fill slots 0, 2, 4 and 6, so at width 70 they span 0-10, 20-30,
        // 40-50 and 60-70.
        float barWidth = width / 7.0f;
        for (int i = 0; i < 4; i++) {
            canvas.drawRect(
                    new RectF(
                            barWidth * 2 * i,
                            height * (1 - bars[i].height),
                            barWidth * 2 * i + barWidth,
                            height),
                    paint);
        }
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(SkinCompatResources.getColor(this.context,color));
    }

    public void stopDuang() {
        if (animator != null) {
            animator.cancel();
        }
    }

    private class RandomBar {
        float speed;
        float height;
        boolean rising;

        public RandomBar() {
            // Step of 0.02 to 0.05 of the height per frame, start height 0.3 to 1.0.
            this.speed = (float) (0.02f + (0.03f * Math.random()));
            this.height = (float) (0.3f + (0.7f * Math.random()));
        }

        public void update() {
            // Direction flips only after leaving 0.3..1, so one step of overshoot occurs: 0.99
            // rising by 0.04 reaches 1.03, then falls back. rising starts false, so every bar
            // first falls.
            if (height > 1f || height < 0.3f) {
                rising = !rising;
            }
            if (rising) {
                height += speed;
            } else {
                height -= speed;
            }
        }
    }

}
