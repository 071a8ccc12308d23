/*
 * Reserves dividerSize pixels below every RecyclerView item and paints dividers with the theme's
 * listDivider drawable, plus a filled paint when a color is given. onDraw picks a routine from the
 * orientation given at construction: drawVertical draws strips under children and honours padding
 * and the first/last flags, while drawHorizontal draws full-height strips to the right of
 * children.
 */
package free.tube.music.player.cloud.downloader.view.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;

    private int orientation;

    /**
     * Strip thickness in pixels, used both as the bottom item offset and as the drawn width or
     * height.
     */
    private int dividerSize = 1;

    private Paint dividerPaint;

    private int paddingStart = 0;
    private int paddingEnd = 0;

    private boolean drawFirstDivider;

    private boolean drawLastDivider = true;

    /**
     * Only VERTICAL or HORIZONTAL are accepted. With this constructor alone, dividerPaint stays
     * null, so only the theme drawable is drawn, 1 pixel thick.
     */
    public DividerItemDecoration(Context context, int orientation) {
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Adds a solid paint from the colorId color resource; when the theme also supplies a drawable,
     * both are drawn.
     */
    public DividerItemDecoration(Context context, int orientation, boolean drawFirstDivider, int dividerSize, int colorId, int paddingStart, int paddingEnd) {
        this(context, orientation);
        this.dividerSize = dividerSize;
        this.drawFirstDivider = drawFirstDivider;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;

        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(colorId));
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Also lets the caller suppress the last divider, which is drawn by default.
     */
    public DividerItemDecoration(Context context, int orientation, boolean drawFirstDivider, boolean drawLastDivider, int dividerSize, int colorId, int paddingStart, int paddingEnd) {
        this(context, orientation, drawFirstDivider, dividerSize, colorId, paddingStart, paddingEnd);
        this.drawLastDivider = drawLastDivider;
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + paddingStart;
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - paddingEnd;
        final int childCount = parent.getChildCount();
        // Indexes count attached children, so first and last mean on screen, not in the adapter;
        // with drawFirstDivider false and children 0 to 5 attached, only child 0 loses its strip.
        for (int i = 0; i < childCount; i++) {
            //如果不绘制第一个，跳过第一个
            if (!drawFirstDivider && i == 0) {
                continue;
            }
            //如果不绘制最后一个，跳过最后一个
            if (!drawLastDivider && i == childCount - 1) {
                continue;
            }
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // The strip starts at the child's bottom margin edge and spans dividerSize down,
            // inside the space reserved by getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        // Padding and the first/last flags are not read here; every attached child gets a strip
        // between the parent's top and bottom padding.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only a bottom offset is set, whatever the orientation.
        outRect.set(0, 0, 0, dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }
}
