package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Base of the custom drawn views: one anti-aliased paint, the display's density (dp) and scaled
 * density (sp), the measured size (width, height) and the laid-out size (viewWidth, viewHeight).
 */
public class BaseView extends View {
    protected Context context;
    protected Paint paint;
    protected int width;
    protected int height;
    protected int viewWidth;
    protected int viewHeight;
    protected float scale;
    protected float density;

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        scale = metrics.scaledDensity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Called when the skin changes; subclasses reload their skin colours, then this redraws.
     */
    public void applySkin() {
        invalidate();
    }
}
