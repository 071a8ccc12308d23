/*
 * Draws a small red dot over a FontIconView when showRedTip(true) has been called. The constructor
 * replaces the default density with the display's real density, so the dot's offset and size are
 * fixed in dp. onDraw draws the icon first and then the dot on top of it.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class RedTipFontIconView extends FontIconView {
    private boolean redTipVisible = false;
    /**
     * Used only until the constructor reads the display metrics.
     */
    protected float density = 4.0f;
    private Paint redTipPaint;

    public RedTipFontIconView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;

        redTipPaint = new Paint();
        redTipPaint.setColor(Color.RED);
        redTipPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redTipVisible) {
            // The centre is 10 dp right of and 8 dp above the view's centre, with a 3 dp radius:
            // for a 48×48 px view at density 2 that is (44, 8) with radius 6.
            canvas.drawCircle(getMeasuredWidth() / 2 + 10 * density,
                    getMeasuredHeight() / 2 - 8 * density, 3 * density, redTipPaint);
        }
    }

    public void showRedTip(boolean show) {
        redTipVisible = show;
        invalidate();
    }
}
