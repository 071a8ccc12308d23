/*
 * Draws a circular progress gauge: a background ring, a gradient arc that grows clockwise from the
 * top, 120 radial ticks that take on an interpolated colour up to the progress angle, and a dot
 * with a radial line at each end of the arc. onMeasure sizes the view, recomputes the radii from
 * the measured size and runs init the first time or when the size changes. init builds the paints,
 * the gradient and the bounds from that geometry. setProgress converts a percentage into
 * sweepAngle, which onDraw reads for the arc, the ticks and the end marker.
 */
package free.tube.music.player.cloud.downloader.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import free.tube.music.player.cloud.downloader.R;

import skin.support.content.res.SkinCompatResources;

public class ScanView extends BaseView {
    /**
     * The size used when the parent gives no exact size; under AT_MOST it is capped by the
     * parent's limit.
     */
    private static int maxSize = 400;
    /**
     * Degrees per tick slot; onDraw divides 360 by it and draws every third slot.
     */
    private static int angleStep = 1;
    /**
     * Progress in degrees, from setProgress; 0 until it is first called.
     */
    float sweepAngle = 0;
    RectF outerBounds;
    RectF innerBounds;
    int innerDefaultColor;
    int innerStartColor;
    int innerEndColor;
    ArgbEvaluator colorEvaluator;
    float radius;
    float lineStartRadius;
    float lineEndRadius;
    float outerRadius;
    float strokeWidth;
    private Paint outerRingPaint;
    private Paint sweepPaint;
    private Paint tickPaint;
    private Paint indicatorPaint;
    private int[] sweepColors;
    /**
     * How far outside the radius the end dots sit.
     */
    private float tickOffset;
    private int viewWidth;
    private int viewHeight;
    Context context;
    /**
     * Lets onMeasure tell the first measure apart, before outerBounds exists.
     */
    boolean initialized;

    public ScanView(Context context) {
        super(context);
        this.outerRingPaint = new Paint();
        this.sweepPaint = new Paint();
        this.tickPaint = new Paint();
        this.indicatorPaint = new Paint();
        this.tickOffset = 40f;
        this.strokeWidth = 8f;
        this.colorEvaluator = new ArgbEvaluator();
        this.initialized = false;
        this.context = context;
    }

    public ScanView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.outerRingPaint = new Paint();
        this.sweepPaint = new Paint();
        this.tickPaint = new Paint();
        this.indicatorPaint = new Paint();
        this.tickOffset = 40f;
        this.strokeWidth = 8f;
        this.colorEvaluator = new ArgbEvaluator();
        this.initialized = false;
        this.context = context;
    }

    public ScanView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.outerRingPaint = new Paint();
        this.sweepPaint = new Paint();
        this.tickPaint = new Paint();
        this.indicatorPaint = new Paint();
        this.tickOffset = 40f;
        this.strokeWidth = 8f;
        this.colorEvaluator = new ArgbEvaluator();
        this.initialized = false;
        this.context = context;
    }

    /**
     * EXACTLY returns the parent's size, AT_MOST the smaller of 400 and the limit (a limit of 300
     * gives 300, 800 gives 400), and UNSPECIFIED returns 400.
     */
    private int measureDimension(int i) {
        int defaultSize = maxSize;
        int mode = MeasureSpec.getMode(i);
        int size = MeasureSpec.getSize(i);
        if (mode == MeasureSpec.EXACTLY)
            return size;
        if (mode == MeasureSpec.AT_MOST) {
            return Math.min(defaultSize, size);
        } else {
            return defaultSize;
        }
    }

    private void updateGeometry() {
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // The halving is integer division before the float conversion, so a 301 px side gives
        // radius 150.
        radius = Math.min(viewWidth, viewHeight) / 2;
        outerRadius = radius + tickOffset;
        // The indicator lines run from 100 px inside the radius to 5 px outside it.
        lineStartRadius = radius - 100f;
        lineEndRadius = radius + 5f;
    }

    /**
     * The paints, the gradient centre and the bounds depend on the measured geometry, so this runs
     * after the first measure and again whenever the measured size changes.
     */
    public void init() {
        // The two gradient colours; the start colour comes through the skin library, while the end
        // colour is read from plain resources.
        sweepColors = new int[]{
                SkinCompatResources.getColor(context, R.color.color_scan_out_start),
                getResources().getColor(R.color.color_scan_out_end)
        };
        outerRingPaint.reset();
        outerRingPaint.setStrokeWidth(strokeWidth);
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setColor(SkinCompatResources.getColor(context, R.color.color_scan_out_default));
        outerRingPaint.setAntiAlias(true);
        sweepPaint.reset();
        sweepPaint.setStrokeWidth(strokeWidth);
        sweepPaint.setStyle(Paint.Style.STROKE);
        sweepPaint.setAntiAlias(true);
        // The gradient is centred on the view; because onDraw rotates the canvas by -90°, the
        // gradient's start lines up with the arc's start at the top.
        sweepPaint.setShader(new SweepGradient(viewWidth / 2, viewHeight / 2, sweepColors, null));
        tickPaint.reset();
        tickPaint.setStrokeWidth(30f);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setAntiAlias(true);
        indicatorPaint.reset();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(SkinCompatResources.getColor(context, R.color.color_scan_tick));
        indicatorPaint.setStrokeWidth(4f);
        // These bounds are as wide and high as the view and centred on (radius, radius), which for
        // a square view is its centre: 400×400 gives radius 200 and bounds 0,0,400,400.
        outerBounds = new RectF(radius - viewWidth / 2, radius - viewHeight / 2, radius + viewWidth / 2, radius + viewHeight / 2);
        // The tick ring is inset 30 px on each side, matching the 30 px tick stroke.
        innerBounds = new RectF(radius - viewWidth / 2 + 30f, radius - viewHeight / 2 + 30f, radius + viewWidth / 2 - 30f, radius + viewHeight / 2 - 30f);
        innerDefaultColor = SkinCompatResources.getColor(context, R.color.color_scan_in_default);
        innerStartColor = SkinCompatResources.getColor(context, R.color.color_scan_in_start);
        innerEndColor = SkinCompatResources.getColor(context, R.color.color_scan_in_end);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The full background ring is drawn before the rotation, which makes no difference because
        // the ring is a complete circle.
        canvas.drawArc(outerBounds, 0f, 360f, false, outerRingPaint);
        // From here on, angle 0 points to the top of the view, so the arc, the ticks and both
        // markers all start at 12 o'clock and run clockwise.
        canvas.rotate(-90f, viewWidth / 2, viewHeight / 2);
        canvas.drawArc(outerBounds, 0f, sweepAngle, false, sweepPaint);
        // 360 one-degree slots, of which only every third is drawn, giving 120 ticks; each tick is
        // a 1° arc with a thick stroke, so it shows as a short radial dash.
        for (int i = 0; i < 360 / angleStep; i++) {
            if (i % 3 == 0)
                if (i < sweepAngle / (float) angleStep) {
                    tickPaint.setColor(((Integer) colorEvaluator.evaluate((float) (i) * (float) angleStep / 360f, innerStartColor, innerEndColor)).intValue());
                    canvas.drawArc(innerBounds, (float) i * (float) angleStep, angleStep, false, tickPaint);
                } else {
                    tickPaint.setColor(innerDefaultColor);
                    canvas.drawArc(innerBounds, (float) i * (float) angleStep, angleStep, false, tickPaint);
                }
        }

        // start dot
        canvas.drawCircle((float) (viewWidth / 2) + outerRadius * (float) Math.cos(0), (float) (viewHeight / 2) + outerRadius * (float) Math.sin(0), 20f, indicatorPaint);
        // The radial line for the start marker, at angle 0, which the rotation puts at the top.
        canvas.drawLine((float) (viewWidth / 2) + lineStartRadius * (float) Math.cos(0), (float) (viewHeight / 2) + lineStartRadius * (float) Math.sin(0), (float) (viewWidth / 2) + lineEndRadius * (float) Math.cos(0), (float) (viewHeight / 2) + lineEndRadius * (float) Math.sin(0), indicatorPaint);

        // end dot
        canvas.drawCircle((float) (viewWidth / 2) + outerRadius * (float) Math.cos(Math.PI * 2 * (sweepAngle / 360f)), (float) (viewHeight / 2) + outerRadius * (float) Math.sin(Math.PI * 2 * (sweepAngle / 360f)), 20f, indicatorPaint);
        // The end marker sits at the sweep angle in radians: progress 25 gives 90°, so cos 0 and
        // sin 1 put it below the centre in the rotated frame, which is the right-hand side on
        // screen.
        canvas.drawLine((float) (viewWidth / 2) + lineStartRadius * (float) Math.cos(Math.PI * 2 * (sweepAngle / 360f)), (float) (viewHeight / 2) + lineStartRadius * (float) Math.sin(Math.PI * 2 * (sweepAngle / 360f)), (float) (viewWidth / 2) + lineEndRadius * (float) Math.cos(Math.PI * 2 * (sweepAngle / 360f)), (float) (viewHeight / 2) + lineEndRadius * (float) Math.sin(Math.PI * 2 * (sweepAngle / 360f)), indicatorPaint);
    }

    @Override
    protected void onMeasure(int i, int j) {
        // Width and height are measured independently; the geometry is recomputed on every
        // measure, and init runs again only when the size changes.
        setMeasuredDimension(measureDimension(i), measureDimension(j));
        updateGeometry();
        // !initialized is tested first so outerBounds is not read before init has created it; both
        // sides of each size check use integer halves, so a 401 px width compares 400 with 400.
        if (!initialized || outerBounds.width() != 2 * (viewWidth / 2) || outerBounds.height() != 2 * (viewHeight / 2)) {
            init();
            initialized = true;
        }
    }

    public void setProgress(float progress) {
        // Converts a percentage into degrees, e.g. 50 gives 180°.
        sweepAngle = 360f * progress / 100f;
        invalidate();
    }
}
