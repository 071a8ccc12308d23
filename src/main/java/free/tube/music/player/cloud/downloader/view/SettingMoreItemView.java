/*
 * A settings row that inflates its own layout and sets its icon glyph and title from XML
 * attributes. Every constructor calls initView, and only the XML constructors pass attributes.
 * setText later replaces the title with a string resource.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;

import skin.support.widget.SkinCompatFrameLayout;

public class SettingMoreItemView extends SkinCompatFrameLayout {
    private FontIconView icon;
    private TextView title;

    public SettingMoreItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public SettingMoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SettingMoreItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The layout must be inflated before the findViewById calls, which look up its children by
        // the same ids that the other settings row uses.
        LayoutInflater.from(context).inflate(R.layout.item_setting_more, this);
        icon = findViewById(R.id.item_me_advanced_image);
        title = findViewById(R.id.item_me_advanced_tv);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingMoreItemView, 0, 0);

            try {
                // Styleable index 1 is the title and index 0 is the icon text; an absent attribute
                // gives null.
                String titleText = typedArray.getString(1);
                title.setText(titleText);
                String iconText = typedArray.getString(0);
                icon.setText(iconText);
            } catch (Exception e) {
                return;
            } finally {
                typedArray.recycle();
            }
        }
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setText(int stringId) {
        title.setText(stringId);
    }
}
