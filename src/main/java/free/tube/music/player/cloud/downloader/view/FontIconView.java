/*
 * A TextView that renders glyphs from an icon font loaded from assets as "<font>.ttf", falling
 * back to "icomoon" when no font is given. toBitmap builds a throwaway instance with the requested
 * font, text, size and color, and draws it to a bitmap with viewToBitmap. The result is stored in
 * a static map shared by all callers.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import free.tube.music.player.cloud.downloader.R;
import skin.support.widget.SkinCompatTextView;

/**
 * 图标字体
 */
@SuppressWarnings("unused")
public class FontIconView extends SkinCompatTextView {
    /**
     * 缓存Bitmap, key = icon@text@size@color
     */
    private static Map<String, Bitmap> bitmapCache = new HashMap<>();

    public FontIconView(Context context) {
        super(context);
        setFontFromAsset(context, "icomoon");
    }

    /**
     * 直接在xml文件中添加到布局的情况
     */
    public FontIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FontIconView, 0, 0);
        try {
            // getString returns null when the attribute is absent, which setFontFromAsset turns
            // into the default font.
            String font = ta.getString(0);
            setFontFromAsset(context, font);
        } finally {
            ta.recycle();
        }
    }

    public FontIconView(Context context, String font) {
        super(context);
        setFontFromAsset(context, font);
    }

    private void setFontFromAsset(Context context, String font) {
        if (font == null) {
            font = "icomoon";
        }
        // createFromAsset throws when the asset file does not exist.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), font + ".ttf");
        this.setTypeface(typeface);
    }

    /**
     * 将图标字体转化为Bitmap
     *
     * @param context 上下文
     * @param icon    字体文件名
     * @param text    图标字体
     * @param size    字体大小
     * @param color   字体颜色
     * @return 图标对应的Bitmap
     */
    public static synchronized Bitmap toBitmap(Context context, String icon, String text, int size, int color) {
        // synchronized on the class, so concurrent callers do not race on the shared HashMap.
        Bitmap result;
        // For example, icon "icomoon", text "x", size 24 and color 0xFF000000 give the key
        // "icomoon@x@24@-16777216", since the color int is printed as a signed decimal.
        String key = new StringBuilder(16).append(icon).append("@").append(text).append("@").append(size).append("@").append(color).toString();
        result = bitmapCache.get(key);
        if (result == null) {
            FontIconView fontIconView = new FontIconView(context, icon);
            fontIconView.setText(text);
            // The single-argument setTextSize interprets size in scaled pixels.
            fontIconView.setTextSize(size);
            fontIconView.setTextColor(color);
            result = viewToBitmap(fontIconView);
            bitmapCache.put(key, result);
        }

        return result;
    }

    /**
     * 将{@link View}转化为{@link Bitmap}
     *
     * @param view 需要转换的View
     * @return 对应的Bitmap
     */
    public static Bitmap viewToBitmap(View view) {
        // UNSPECIFIED lets the view report its natural size; it is then laid out at that size so
        // draw has valid bounds.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        view.requestLayout();
        view.layout(0, 0, width, height);

        // ARGB_4444 uses two bytes per pixel, at the cost of color precision.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
