/*
 * Draws a spinner of twelve rounded spokes around the view's centre: one bright spoke, five fading
 * behind it, the rest faint. onMeasure fills dotCoords with spoke endpoints, setColor and
 * applySkin resolve a colour resource into rgb, and onDraw combines both with tickIndex. A Timer
 * started by setState(1) lowers tickIndex every 100 ms so the bright spoke steps round; other
 * states stop it, and detach and reattach pause and resume it.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import free.tube.music.player.cloud.downloader.R;

import java.util.Timer;
import java.util.TimerTask;

import skin.support.content.res.SkinCompatResources;

public class LoadingView extends BaseView {
    /**
     * One row per spoke: inner end x, y, then outer end x, y, in pixels.
     */
    private double[][] dotCoords;
    private float strokeRatio = 0.02f;
    private float outerRadiusRatio = 0.05f;
    private float innerRadiusRatio = 0.06f;
    private int marginUnits = 5;
    private RectF bounds;
    private int tickIndex = 12;
    private Timer timer;

    /**
     * A colour resource id, not a colour value; loadColor resolves it.
     */
    private int color = R.color.white;
    private int[] rgb;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingView, 0, 0);
            color = a.getResourceId(0, R.color.white);
            a.recycle();
        }

        paint.setStyle(Paint.Style.STROKE);
        dotCoords = new double[12][4];
        rgb = new int[3];
        setColor(color);
    }

    /**
     * A cancelled Timer cannot be rescheduled, so each start makes a new one and cancels the old,
     * keeping a single ticker.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the timer thread, hence postInvalidate; the values go 11, 10 …
                        // 1, then 0 wraps to 12, one turn per 1.2 s.
                        tickIndex--;
                        if (tickIndex <= 0) {
                            tickIndex = 12;
                        }
                        postInvalidate();
                    }
                },
                100, 100);
    }

    private void loadColor() {
        // Only red, green and blue are kept because onDraw supplies its own alpha per spoke.
        int color = SkinCompatResources.getColor(context, this.color);
        rgb[0] = color >> 16 & 0xff;
        rgb[1] = color >> 8 & 0xff;
        rgb[2] = color & 0xff;

        invalidate();
    }

    @Override
    public void applySkin() {
        super.applySkin();
        loadColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // FILL replaces the constructor's STROKE so the arcs draw as solid half-disc caps;
        // drawLine still uses the stroke width.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(height * strokeRatio);
        float circleDiameterHalf = height * strokeRatio / 2;
        for (int i = 0; i < 12; i++) {
            // Distance of spoke i behind the head, wrapped into 0..11: with tickIndex 12, spoke 0
            // gets alpha 255, spoke 1 gets 219, spoke 5 gets 75, spokes 6 to 11 get 32. Lowering
            // tickIndex moves the head to lower indices, clockwise on screen.
            int opaName = i - tickIndex;
            if (opaName < 0) {
                opaName += 12;
            }
            if (opaName < 6) {
                paint.setColor(Color.argb(255 - (opaName * 36), rgb[0], rgb[1], rgb[2]));
            } else {
                paint.setColor(Color.argb(32, rgb[0], rgb[1], rgb[2]));
            }

            RectF rect1 = new RectF((float) (dotCoords[i][0] - circleDiameterHalf), (float) (dotCoords[i][1] - circleDiameterHalf), (float) (dotCoords[i][0] + circleDiameterHalf), (float) (dotCoords[i][1] + circleDiameterHalf));
            RectF rect2 = new RectF((float) (dotCoords[i][2] - circleDiameterHalf), (float) (dotCoords[i][3] - circleDiameterHalf), (float) (dotCoords[i][2] + circleDiameterHalf), (float) (dotCoords[i][3] + circleDiameterHalf));
            // Caps rotate 30 degrees per spoke, the inner one bulging toward the centre and the
            // outer one away, so each spoke reads as a rounded bar.
            canvas.drawArc(rect1, 180 + -i * 30, 180, false, paint);
            canvas.drawArc(rect2, -i * 30, 180, false, paint);
            canvas.drawLine((float) dotCoords[i][0], (float) dotCoords[i][1], (float) dotCoords[i][2], (float) dotCoords[i][3], paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float pix = marginUnits * density / 2;
        bounds = new RectF(
                pix,
                height / 2.0F - width / 2.0F + pix,
                width - pix,
                height / 2.0F + width / 2.0F - pix);

        // At height 100 spokes run from 6 px to 11 px out, 2 px thick; twelve angle steps make a
        // full turn, spoke 0 pointing down and spoke 3 right.
        float rOt = (outerRadiusRatio + innerRadiusRatio) * height;
        float rIn = innerRadiusRatio * height;
        for (int i = 0; i < 12; i++) {
            dotCoords[i][0] = rIn * Math.sin(0.5235987755982988D * i) + width / 2.0F;
            dotCoords[i][1] = rIn * Math.cos(0.5235987755982988D * i) + height / 2.0F;
            dotCoords[i][2] = rOt * Math.sin(0.5235987755982988D * i) + width / 2.0F;
            dotCoords[i][3] = rOt * Math.cos(0.5235987755982988D * i) + height / 2.0F;
        }
    }

    public void setColor(int color) {
        this.color = color;
        loadColor();
    }

    /**
     * Any value but 1 also drops the timer, so a later attach does not resume the spin.
     */
    public void setState(int state) {

        if (state == 1) {
            startTimer();
        } else if (timer != null) {
            timer.cancel();
            timer = null;
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A timer kept from detach means the spin was running, so it resumes.
        if (timer != null) {
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }

}
