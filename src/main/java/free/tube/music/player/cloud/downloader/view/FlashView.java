/*
 * Paints a diagonal light streak over its whole area. The linear gradient runs from (width/2 -
 * height/2, 0) to (width/2 + height/2, height) with evenly spaced stops, opaque white only at the
 * middle, and repeats along that axis. width, height and paint come from BaseView.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

public class FlashView extends BaseView {

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LinearGradient gradient = new LinearGradient(width / 2f - height / 2f, 0f, width / 2f + height / 2f, height,
                new int[]{0x00FFFFFF, 0x00FFFFFF, 0xFFFFFFFF, 0x00FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.REPEAT);
        paint.setShader(gradient);
        canvas.drawRect(new RectF(0f, 0f, width, height), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The stroke width is set after super.onMeasure and equals one tenth of width.
        paint.setStrokeWidth(width / 10f);
    }

}
