/*
 * A settings row that inflates its own layout and takes its icon glyph, title, right-hand image
 * and that image's visibility from XML attributes. initView runs from every constructor; when
 * built from code, attrs is null and the layout's own content stays in place. The title stays
 * public for direct changes, and setImageRight swaps the right image.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;

import skin.support.widget.SkinCompatFrameLayout;

public class SettingItemView extends SkinCompatFrameLayout {
    public TextView title;
    private FontIconView icon;
    private ImageView rightImage;

    public SettingItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflation must come first, because the findViewById calls below look in the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.item_me_advanced, this);
        icon = findViewById(R.id.item_me_advanced_image);
        title = findViewById(R.id.item_me_advanced_tv);
        rightImage = findViewById(R.id.item_me_advanced_img);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView, 0, 0);

            try {
                // Styleable indices: 0 is the icon text, 1 the title, 2 the right image's
                // visibility and 3 its drawable.
                String titleText = typedArray.getString(1);
                title.setText(titleText);
                String iconText = typedArray.getString(0);
                icon.setText(iconText);
                Drawable imgRightDrawable = typedArray.getDrawable(3);
                // Without a drawable attribute, the image from the layout is kept.
                if (imgRightDrawable != null) {
                    rightImage.setImageDrawable(imgRightDrawable);
                }
                // The visibility defaults to false, so the right image is hidden unless the
                // attribute is set to true.
                boolean isRightImgVisible = typedArray.getBoolean(2, false);
                rightImage.setVisibility(isRightImgVisible ? VISIBLE : GONE);
            } catch (Exception e) {
                return;
            } finally {
                typedArray.recycle();
            }
        }
    }

    public void setImageRight(int res) {
        rightImage.setImageResource(res);
    }
}
