/*
 * A header row that inflates a layout with an icon, a title and a count, sets its background, icon
 * and title from XML attributes, and shows the number passed to setMusicCount. Inflation and view
 * lookup happen only when attributes are present. Without them countView stays null, so
 * setMusicCount only records the value.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import free.tube.music.player.cloud.downloader.R;

public class TotalSongView extends RelativeLayout {
    private long musicCount;
    private TextView countView;

    public TotalSongView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TotalSongView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Both constructors take attributes, but a null attrs would skip inflation and leave
            // every child reference unset.
            LayoutInflater.from(context).inflate(R.layout.layout_total_song, this);
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TotalSongView, 0, 0);
            // Styleable indices: 0 is the icon background drawable, 1 the icon text and 2 the
            // title; each absent attribute leaves the layout's default.
            Drawable bg = typedArray.getDrawable(0);
            String iconStr = typedArray.getString(1);
            String titleStr = typedArray.getString(2);
            FontIconView iconView = findViewById(R.id.fontIconView);
            TextView title = findViewById(R.id.title);
            countView = findViewById(R.id.count);
            if (bg != null) {
                iconView.setBackground(bg);
            }

            if (iconStr != null) {
                iconView.setText(iconStr);
            }

            if (titleStr != null) {
                title.setText(titleStr);
            }

            typedArray.recycle();
        }
    }

    public void setMusicCount(long musicCount) {
        this.musicCount = musicCount;
        // A negative count is stored but not shown, so the view keeps its previous text.
        if (countView != null && musicCount >= 0) {
            countView.setText(String.valueOf(this.musicCount));
        }
    }
}
