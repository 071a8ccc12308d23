/*
 * Draws its text with a LinearGradient installed as the text paint's shader, whose horizontal
 * position comes from translateX through a local matrix. onMeasure stores the measured size and
 * resets translateX to -gradientWidth. When no live animThread exists, it also rebuilds the
 * gradient on the current paint.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;

public class HighLightTextView extends TextView {

    Thread animThread;
    Paint paint;
    LinearGradient gradient;
    Matrix shaderMatrix;
    int translateX;
    private int gradientWidth;
    private int measuredHeight;
    private int measuredWidth;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The translation is applied after super.onDraw has already drawn the text, so it takes
        // effect on the following draw.
        shaderMatrix.setTranslate(translateX, 0);
        gradient.setLocalMatrix(shaderMatrix);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        translateX = -gradientWidth;
        // shaderMatrix and gradient are first created here, so onDraw depends on onMeasure having
        // run at least once.
        if (animThread == null || !animThread.isAlive()) {
            paint = getPaint();
            setLinearGradient();
            if (animThread != null) {
                animThread.start();
            }
        }

    }

    public void setLinearGradient() {
        gradient = new LinearGradient(0, 0, gradientWidth, measuredHeight, new int[]{getResources().getColor(R.color.black), getResources().getColor(R.color.black), getResources().getColor(R.color.black)}, new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        shaderMatrix = new Matrix();
    }

    protected HighLightTextView() {
        super(null);
    }

    public HighLightTextView(Context context) {
        super(context);
    }

    public HighLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
