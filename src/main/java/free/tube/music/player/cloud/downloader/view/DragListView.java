/*
 * Lets the user reorder rows of a ListView by pressing in the right quarter of a row and dragging
 * it. On touch-down, onTouchEvent records where the finger landed, and startDrag snapshots that
 * row into a bitmap. showDragView then floats the bitmap in a separate window above the list. Each
 * move event repositions the floating image, swaps adapter data whenever the finger enters another
 * row, and auto-scrolls near the edges. On up or cancel, stopDrag removes the overlay and makes
 * the rows visible again. The adapter must be a BaseListAdapter, because swapping goes through its
 * swapData.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import free.tube.music.player.cloud.downloader.adapter.BaseListAdapter;

@SuppressWarnings("unused")
public class DragListView extends ListView {
    /**
     * Largest scroll step in pixels, used when the dragged row reaches the top or bottom edge
     * band.
     */
    private int scrollSpeed = 30;

    private int itemHeight;

    /**
     * Touch-down point in list-local coordinates, and the adapter position under it.
     */
    private int downX;
    private int downY;
    private int downPosition;

    private int moveX;
    private int moveY;

    /**
     * Difference between screen and list-local coordinates, so local touch points can place the
     * overlay window, which is positioned in screen space.
     */
    private int offsetX;
    private int offsetY;

    /**
     * Where the finger sits inside the pressed row, so the overlay keeps that grip instead of
     * jumping to the row's corner.
     */
    private int touchOffsetX;
    private int touchOffsetY;

    /**
     * Screen-space bounds for the overlay's top edge, computed in startDrag.
     */
    private int minY;
    private int maxY;

    private boolean dragging;

    /**
     * Row the dragged data currently occupies, and the row under the finger; both start at
     * downPosition.
     */
    private int fromPosition;
    private int toPosition;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private Bitmap dragBitmap;

    private ImageView dragView;

    private OnDragListener dragListener;

    public DragListView(Context context) {
        super(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设定拖动显示的坐标范围
     *
     * @param y 原始坐标
     * @return 移动后的坐标
     */
    private int clampY(int y) {
        // With minY 200 and maxY 900, an input of 950 becomes 900, and 150 becomes 200.
        if (y < minY) {
            y = minY;
        } else if (y > maxY) {
            y = maxY;
        }
        return y;
    }

    /**
     * 开始拖动
     *
     * @return Item是否存在
     */
    private boolean startDrag() {
        boolean result = false;
        //手指按下的那个Item的视图
        final View itemView = getItemView(downPosition);
        if (itemView != null) {
            // The snapshot is taken while the drawing cache is enabled; the cache is switched off
            // again right after.
            itemView.setDrawingCacheEnabled(true);
            //将Item的截图, 保存到Bitmap
            dragBitmap = Bitmap.createBitmap(itemView.getDrawingCache());
            itemView.setDrawingCacheEnabled(false);
            //创建Item截图时的透明度变化动画
            Animation animation = new AlphaAnimation(1, 0.8f);
            animation.setDuration(50);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //动画结束时, 被手指放开的位置
                    if (dragging && toPosition == downPosition) {
                        itemView.setVisibility(View.INVISIBLE);
                    }
                }
            });
            itemView.startAnimation(animation);

            // touchOffsetX and touchOffsetY are the finger's offset inside the row, from the row's
            // left and top edges.
            touchOffsetX = downX - itemView.getLeft();
            touchOffsetY = downY - itemView.getTop();

            itemHeight = itemView.getHeight();
            // When the rows fill the list, the overlay may travel down to one row height above the
            // list bottom. Otherwise it stops at the top of the last row.
            minY = offsetY;
            if (isContentShort()) {
                maxY = offsetY + getChildAt(getAdapter().getCount() - 1).getTop();
            } else {
                maxY = offsetY + getHeight() - itemHeight;
            }

            showDragView();

            result = true;
        }
        return result;
    }

    /**
     * 获得指定位置对应的视图
     *
     * @param position 指定的位置
     * @return 对应的视图
     */
    private View getItemView(int position) {
        // Adapter positions map to children by subtracting the first visible position. Rows
        // scrolled off screen have no child, so this returns null for them.
        if (position < 0 || position >= getAdapter().getCount()) {
            return null;
        }
        return getChildAt(position - getFirstVisiblePosition());
    }

    /**
     * 判断内容是否占满ListView
     *
     * @return true表示没有占满
     */
    private boolean isContentShort() {
        if (getChildCount() != 0) {
            View child = getChildAt(0);
            // Assumes every row is as tall as the first. For example, height 100, divider 2 and 5
            // items give 510, which is short in a 600-pixel list. With no children, the content is
            // treated as short.
            int sumHeight = (child.getBottom() - child.getTop() + getDividerHeight()) * getAdapter().getCount();
            if (sumHeight >= getHeight()) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * 用ImageView显示出被截图的Item View
     */
    private void showDragView() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // The window is not touchable, so move and up events keep reaching this list while the
        // overlay follows the finger.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.windowAnimations = 0;
        layoutParams.alpha = 0.8f;
        // The overlay keeps its initial x; only y is updated later.
        layoutParams.x = downX + offsetX - touchOffsetX;
        layoutParams.y = clampY(downY + offsetY - touchOffsetY);

        dragView = new ImageView(getContext());
        dragView.setImageBitmap(dragBitmap);
        windowManager.addView(dragView, layoutParams);
    }

    /**
     * 拖动过程中不断修改ImageView的Y坐标
     */
    private void updateDragView() {
        if (dragView != null) {
            // Converts the current local touch point to a screen-space top edge, then clamps it to
            // minY..maxY.
            layoutParams.y = clampY(moveY + offsetY - touchOffsetY);
            windowManager.updateViewLayout(dragView, layoutParams);
        }
    }

    /**
     * 拖动过程中:
     * 获取手指当前所在的Item的position
     * 如果当前的position和拖动之前的position不一样, 就交换这两个position的数据, 并且刷新ListView
     * 拖动过程中ListView可以自动向上或向下滚动
     */
    private void handleDragMove() {
        // pointToPosition returns INVALID_POSITION over gaps or outside rows; in that case
        // toPosition keeps its previous value.
        int position = pointToPosition(moveX, moveY);
        if (position != INVALID_POSITION) {
            toPosition = position;
        }
        if (fromPosition != toPosition) {
            // After a swap, the row the data left is shown again and the row it entered is hidden,
            // because the overlay stands in for it. fromPosition then follows, so the next swap
            // starts from the new row.
            if (swapItems()) {
                View fromView = getItemView(fromPosition);
                if (fromView != null) {
                    fromView.setVisibility(View.VISIBLE);
                }
                View toView = getItemView(toPosition);
                if (toView != null) {
                    toView.setVisibility(View.INVISIBLE);
                }
                fromPosition = toPosition;
            }
        }
        // topY is the dragged row's top in list coordinates. Within one row height of the top, the
        // list scrolls up faster the closer the row gets.
        int topY = moveY - touchOffsetY;
        if (topY < itemHeight) {
            int minTopY = 0;
            topY = Math.max(minTopY, topY);
            // With itemHeight 100 and topY 25, percent is (25-100)/(0-100) = 0.75, and the speed
            // is -22 after truncating -22.5. At topY 0 it reaches -30.
            float percent = estimatePercent(itemHeight, minTopY, topY);
            int speed = estimateInt(0, -scrollSpeed, percent);
            smoothScrollBy(speed, 100);
        } else if (topY > getHeight() - itemHeight * 2) {
            // In the bottom band, bottomY is the gap left before the row touches the bottom. It
            // maps the same way to a positive speed from 0 up to scrollSpeed.
            int minBottomY = 0;
            int maxBottomY = getHeight() - itemHeight;
            int bottomY = maxBottomY - topY;
            bottomY = Math.max(minBottomY, bottomY);
            float percent = estimatePercent(itemHeight, minBottomY, bottomY);
            int speed = estimateInt(0, scrollSpeed, percent);
            smoothScrollBy(speed, 100);
        }
    }

    /**
     * 根据百分比获得两个整型之间的整型
     *
     * @param start   起始值
     * @param end     结束值
     * @param percent 百分比
     * @return 百分比对应的整型
     */
    public static int estimateInt(int start, int end, float percent) {
        // The result is truncated toward zero by the int cast, for example (0, -30, 0.75) gives
        // -22.
        return (int) (start + percent * (end - start));
    }

    /**
     * 查看value在from~to的百分比
     *
     * @param from  起始值
     * @param to    结束值
     * @param value 当前值
     * @return 百分比
     */
    public static float estimatePercent(float from, float to, float value) {
        // Returns -1 when from equals to or when value lies outside the closed range between them.
        // Otherwise it returns a 0..1 fraction measured from from, which works for either order of
        // from and to.
        if (from == to || (value < from && value < to) || (value > from && value > to)) {
            return -1;
        }
        return (value - from) / (to - from);
    }

    /**
     * 结束拖动
     * ListView各个视图可见, 拖动中的视图被移除, 拖动标记设置为false, 拖动过程中产生的资源被回收
     */
    private void stopDrag() {
        // toPosition is where the dragged data ended up, so that row is made visible again.
        View view = getItemView(toPosition);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView.setImageDrawable(null);
            // dragBitmap is set together with dragView in startDrag, so it is recycled here only
            // while an overlay exists.
            dragBitmap.recycle();
            dragBitmap = null;
            dragView = null;
        }
        dragging = false;
    }

    /**
     * 交换被拖动的Item的两个position的数据
     *
     * @return Item是否存在
     */
    private boolean swapItems() {
        int count = getAdapter().getCount();
        // When either position is out of range, nothing is swapped, no listener is called, and
        // handleDragMove keeps fromPosition.
        if (fromPosition < 0 || fromPosition >= count || toPosition < 0
                || toPosition >= count) {
            return false;
        }
        getAdapter().swapData(fromPosition, toPosition);
        if (dragListener != null) {
            dragListener.onDrag(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public BaseListAdapter getAdapter() {
        // setAdapter accepts only BaseListAdapter instances, so this cast holds for any adapter
        // installed through it.
        return (BaseListAdapter) super.getAdapter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                downX = (int) event.getX();
                downY = (int) event.getY();
                downPosition = pointToPosition(downX, downY);
                // A drag starts only in the right quarter of the width; with a 400-pixel-wide
                // list, downX must be at least 300. Other touches get normal ListView handling.
                if (downPosition != INVALID_POSITION && downX >= getWidth() * 3 / 4) {
                    dragging = true;
                    //按下时, 拖动起始位置 == 手指抬起时, 拖动位置
                    fromPosition = toPosition = downPosition;
                    // Raw coordinates minus local ones give the list's screen offset, for example
                    // raw 500 minus local 120 gives offsetY 380.
                    offsetX = (int) (event.getRawX() - downX);
                    offsetY = (int) (event.getRawY() - downY);
                    startDrag();
                } else {
                    result = super.onTouchEvent(event);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                moveX = (int) event.getX();
                moveY = (int) event.getY();
                if (dragging) {
                    updateDragView();
                    handleDragMove();
                } else {
                    result = super.onTouchEvent(event);
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    stopDrag();
                } else {
                    result = super.onTouchEvent(event);
                }
                break;
        }
        return result;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter also fails this check and throws.
        if (!(adapter instanceof BaseListAdapter)) {
            throw new RuntimeException("请使用自带的Adapter");
        }
        super.setAdapter(adapter);
    }

    public void setOnDragListener(OnDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public interface OnDragListener {
        void onDrag(int fromPosition, int toPosition);
    }
}
