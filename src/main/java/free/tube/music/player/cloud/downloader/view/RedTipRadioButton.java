/*
 * A skin-aware radio button that can draw a small red dot to the upper right of its centre. It
 * uses the same density lookup and drawing as the red-dot icon view, but places the dot higher.
 * showRedTip toggles the dot and redraws.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import skin.support.widget.SkinCompatRadioButton;

public class RedTipRadioButton extends SkinCompatRadioButton {
    private boolean redTipVisible = false;
    protected float density = 4.0f;
    private Paint redTipPaint;

    public RedTipRadioButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Scales the dp offsets used in onDraw to the display's pixels.
        density = metrics.density;

        redTipPaint = new Paint();
        redTipPaint.setColor(Color.RED);
        redTipPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dot sits 10 dp right of and 16 dp above the centre: for a 100×100 px view at density
        // 2 that is (70, 18) with radius 6.
        if (redTipVisible)
            canvas.drawCircle(getMeasuredWidth() / 2 + 10 * density,
                    getMeasuredHeight() / 2 - 16 * density, 3 * density, redTipPaint);
    }

    public void showRedTip(boolean show) {
        redTipVisible = show;
        invalidate();
    }
}
