/*
 * Animates glowing coloured discs drifting up a black background, blended additively so overlaps
 * brighten. onMeasure creates the particles, and startAnimation runs a repeating animator used as
 * a frame tick: each tick reads an optional audio level, may start or renew pulses, moves every
 * particle and rebuilds its gradient. onDraw paints the first 50 with those gradients.
 */
package free.tube.music.player.cloud.downloader.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import free.tube.music.player.cloud.downloader.remote.AnimationUtils2;
import free.tube.music.player.cloud.downloader.remote.AudioVisualizer;

import java.util.ArrayList;
import java.util.List;

public class NeonView extends BaseView {
    private List<Particle> particles;
    private int[] colors;
    private ValueAnimator animator;
    AudioVisualizer audioCapture;

    public NeonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // RGB values with a zero alpha byte; Particle derives its gradient alphas by subtraction.
        colors = new int[]{0x00ff65, 0x3033ff, 0xfff800, 0xf821ff, 0xff1a18, 0x22e2db, 0x7100ff};
        setBackgroundColor(0xff000000);
        particles = new ArrayList<>();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Needs 50 particles, which the first measure pass adds; before the first tick each has
        // radius 0 and no shader, so nothing shows.
        for (int i = 0; i < 50; i++) {
            Particle particle = particles.get(i);
            paint.setShader(particle.shader);
            canvas.drawCircle(particle.x, particle.y, particle.radius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each measure pass appends another 50; the animator moves the whole list.
        for (int i = 0; i < 50; i++) {
            particles.add(new Particle());
        }
    }


    public void setAudioCapture(AudioVisualizer audioCapture) {
        this.audioCapture = audioCapture;
    }

    public void startAnimation() {
        stopAnimation();
        animator = AnimationUtils2.newValueAnimator(20000,
                new TypeEvaluator() {
                    @Override
                    public Object evaluate(float fraction, Object startValue, Object endValue) {
                        float duang = 1;
                        if (audioCapture != null) {
                            int[] data = audioCapture.getFormattedData(1, 1);
                            if (data != null && data.length > 0) {
                                // Cube root of the first value plus one: 26 gives 3, 0 gives 1,
                                // the resting scale.
                                duang = (float) Math.pow(Math.abs(data[0] + 1), 1.0f / 3);
                            }
                        }
                        for (int j = 0; j < particles.size(); j++) {
                            Particle particle = particles.get(j);
                            // A resting particle has a one-in-ten chance per tick to pulse toward
                            // the level; at duang 3 the step is about 0.092, peaking after some 22
                            // ticks.
                            if (Math.random() > 0.9 && particle.pulsePhase == 1) {
                                particle.pulseTarget = duang;
                                particle.pulseStep = (float) ((Math.sqrt(duang) - 1) / 8);
                            }
                            // A shrinking particle below a level no higher than its target, and
                            // within 1 of it, grows again with 30% chance, so sustained sound
                            // keeps it swollen.
                            if (particle.pulsePhase != 1 && particle.pulsePhase < duang && particle.pulseStep < 0 && duang <= particle.pulseTarget && particle.pulseTarget - duang < 1 && Math.random() > 0.7) {
                                particle.pulseStep = particle.pulseStep * -1;
                            }
                            particle.update();
                        }
                        invalidate();
                        return null;
                    }
                });
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    private class Particle {
        private float x, y, radius, vx, vy, pulseStep;
        private float pulsePhase = 1;
        private float pulseTarget;
        private int colorIndex;
        private float sizeFactor = 1;
        private Shader shader;

        public Particle() {
            y = (float) (height * Math.random());
            respawn();
        }

        private void respawn() {
            // Keeps x inside the side margin of 7.5 dp times pulsePhase that update bounces
            // against.
            x = (float) ((width - pulsePhase * 15 * density) * Math.random()) + pulsePhase * 15 * density / 2;
            vx = (float) (-0.3f + (0.6f * Math.random()));
            // vy is always negative, so particles only rise.
            vy = (float) (-0.8f + (0.4f * Math.random()));
            colorIndex = (int) (Math.random() * colors.length);
            sizeFactor = (float) Math.random() + 0.3f;
        }

        public void update() {
            // Grows by pulseStep past pulseTarget, then the step flips and it shrinks; below 1, or
            // with no target above 1, it resets to scale 1.
            if (pulseTarget > 1 && pulsePhase >= 1) {
                pulsePhase = pulsePhase + pulseStep;
                if (pulsePhase > pulseTarget) {
                    pulseStep = -pulseStep;
                }
            } else {
                pulseStep = -pulseStep;
                pulsePhase = 1;
                pulseTarget = 1;
            }

            y += vy;
            x += vx;

            // After rising 15 dp above the top it re-enters below the bottom with fresh x,
            // velocity, colour and size.
            if (y < -(int) (density * 15)) {
                y = height + pulsePhase * 15 * density;
                respawn();
            }
            if (x < pulsePhase * 15 * density / 2 || x > width - pulsePhase * 15 * density / 2) {
                vx = -vx;
            }

            // particles in the lower half grow towards the bottom edge
            radius = ((y > height / 2.0F) ?
                    (((pulsePhase - 1) * sizeFactor) + 1) * (((y / height * 2) - 1) * 2 + 1)
                    :
                    ((pulsePhase - 1) * sizeFactor) + 1) * 15 * density / 2;

            // In the lower half the radius factor is 2 at three quarters down and 3 at the bottom.
            // A new gradient per tick, since it is fixed to centre and radius; 0x00ff65 -
            // 0x31000000 wraps to 0xcf00ff65, so alpha runs 0xcf, 0xdf, then 0 at the rim.
            shader = new RadialGradient(x, y, radius,
                    new int[]{colors[colorIndex] - 0x31000000,
                            colors[colorIndex] - 0x21000000,
                            colors[colorIndex]}, null,
                    Shader.TileMode.CLAMP);

        }
    }
}
