/*
 * Shows a check-box glyph from the icon font, switching between a checked and an unchecked icon
 * string and their colors. Both colors are resolved once in the constructor through the skin
 * library. A click flips the state, tells the listener, and then redraws the glyph, while
 * setChecked changes the state without telling the listener.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import free.tube.music.player.cloud.downloader.R;

/**
 * 图标字体CheckBox
 */
public class FontCheckBox extends FontIconView implements View.OnClickListener {

    private Context context;

    /**
     * Starts false, so a new box shows the unchecked icon.
     */
    private boolean checked;
    private OnCheckedChangeListener checkedChangeListener;
    int checkedColor;
    int uncheckedColor;

    public FontCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FontCheckBox);
        // Indexes 0 and 1 are the first and second attributes of the FontCheckBox styleable, with
        // color resources used as fallbacks when they are absent.
        int checkedColorId = ta.getResourceId(0, R.color.check_red);
        int uncheckedColorId = ta.getResourceId(1, R.color.txtContentDark);
        checkedColor = skin.support.content.res.SkinCompatResources.getColor(context, checkedColorId);
        uncheckedColor = skin.support.content.res.SkinCompatResources.getColor(context, uncheckedColorId);
        ta.recycle();

        setOnClickListener(this);
        // Must come after the colors are resolved, since setState applies them.
        setState(checked);
    }

    /**
     * 设置CheckBox当前的状态
     */
    private void setState(boolean checked) {
        if (checked) {
            setText(R.string.icon_playlist_manager_check);
            setTextColor(checkedColor);
        } else {
            setText(R.string.icon_playlist_manager_check_not);
            setTextColor(uncheckedColor);
        }
    }


    @Override
    public void applySkin() {
        super.applySkin();
    }

    /**
     * 查看当前CheckBox的状态
     *
     * @return true选中，false未选中
     */
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        checked = !checked;
        // The listener receives the new state before the glyph and color change on screen.
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChange(checked);
        }
        setState(checked);

    }

    /**
     * 设置当前CheckBox的状态
     *
     * @param checked true选中，false未选中
     */
    public void setChecked(boolean checked) {
        // Only setState runs here, so checkedChangeListener is not notified of programmatic
        // changes.
        this.checked = checked;
        setState(checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    /**
     * 状态监听事件
     */
    public interface OnCheckedChangeListener {
        /**
         * 当前点击CheckBox状态发生改变后的监听事件
         *
         * @param checked 当前CheckBox的状体
         */
        void onCheckedChange(boolean checked);
    }

}
