/*
 * Sweeps a bright band across the text: once a width is known the text paint gets a gradient from
 * translucent to opaque white and back, and each draw shifts it a tenth of the width and schedules
 * the next draw.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

/*
*渐变
* */
public class MyhighLightTextView extends CustomTextView {
    private Paint paint;
    private LinearGradient gradient;
    private Matrix matrix;
    private int width = 0;
    private int offset = 0;
    private boolean animating = true;

    public MyhighLightTextView(Context context) {
        this(context, null);
    }

    public MyhighLightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyhighLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating && matrix != null) {
            offset += (width / 10);
            // Width 200: the band moves 20 px per 100 ms until offset passes 400, then jumps to
            // -200 and pauses a second; under 10 px wide the step is 0 and it never moves.
            if (offset > width * 2) {
                offset = -width;
                postInvalidateDelayed(1000);
            } else {
                matrix.setTranslate(offset, 0);
                gradient.setLocalMatrix(matrix);
                postInvalidateDelayed(100);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w1, int h1, int w, int h) {
        super.onSizeChanged(w1, h1, w, h);
        // Built once, on the first size change with a positive measured width; later sizes keep
        // that width.
        if (width == 0) {
            width = getMeasuredWidth();
            if (width > 0) {
                paint = getPaint();
                gradient = new LinearGradient(-width, 0, 0, 0, new int[]{0x55ffffff, 0xffffffff, 0x55ffffff}, new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
                paint.setShader(gradient);
                matrix = new Matrix();
            }
        }
    }
}
