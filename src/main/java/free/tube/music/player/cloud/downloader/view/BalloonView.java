package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Balloons rising from the bottom edge. A factory releases one balloon at a time until
 * closeFactory(); the balloons already out float on until they leave the top. destroy() stops all.
 */
public class BalloonView extends View {
    private static final int[] COLORS = {0xFFFF6F7D, 0xFFFFC94D, 0xFF6FC8FF, 0xFF8BE08B, 0xFFC79BFF};
    private static final long FRAME_MS = 16;
    private static final long RELEASE_MS = 600;

    private final List<Balloon> balloons = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final Handler handler = new Handler();
    private final float density;
    private boolean factoryOpen = true;

    private final Runnable releaseRunnable = new Runnable() {
        @Override
        public void run() {
            if (factoryOpen) {
                if (getWidth() > 0) {
                    float radius = (12 + random.nextInt(12)) * density;
                    balloons.add(new Balloon(radius + random.nextFloat() * (getWidth() - 2 * radius),
                            getHeight() + radius, radius, (1 + random.nextFloat() * 2) * density,
                            COLORS[random.nextInt(COLORS.length)]));
                }
                handler.postDelayed(this, RELEASE_MS);
            }
        }
    };

    private final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            Iterator<Balloon> iterator = balloons.iterator();
            while (iterator.hasNext()) {
                Balloon balloon = iterator.next();
                balloon.y -= balloon.speed;
                // Gone once the balloon and its string (two radii below it) pass the top.
                if (balloon.y + 3 * balloon.radius < 0) {
                    iterator.remove();
                }
            }
            invalidate();
            if (factoryOpen || !balloons.isEmpty()) {
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public BalloonView(Context context) {
        this(context, null);
    }

    public BalloonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BalloonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        handler.post(releaseRunnable);
        handler.post(frameRunnable);
    }

    /**
     * Stops releasing new balloons; the ones already rising finish their way up.
     */
    public void closeFactory() {
        factoryOpen = false;
        handler.removeCallbacks(releaseRunnable);
    }

    public void destroy() {
        factoryOpen = false;
        handler.removeCallbacksAndMessages(null);
        balloons.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Balloon balloon : balloons) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(balloon.color);
            canvas.drawOval(balloon.x - balloon.radius, balloon.y - balloon.radius * 1.2f,
                    balloon.x + balloon.radius, balloon.y + balloon.radius * 1.2f, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            canvas.drawLine(balloon.x, balloon.y + balloon.radius * 1.2f, balloon.x, balloon.y + balloon.radius * 3, paint);
        }
    }

    private static class Balloon {
        float x;
        float y;
        float radius;
        float speed;
        int color;

        Balloon(float x, float y, float radius, float speed, int color) {
            this.x = x;
            this.y = y;
            this.radius = radius;
            this.speed = speed;
            this.color = color;
        }
    }
}
