/*
 * A ViewPager that fakes endless swiping. It exposes totalCount virtual pages but reports
 * positions modulo listSize, so page 9 with 4 items reads as item 1. Whenever the first or last
 * virtual page is selected, the listener jumps back near the middle without animation, keeping the
 * same real item. setListSize must be called with the data size before paging, because both the
 * modulo and the page count depend on it.
 */
package free.tube.music.player.cloud.downloader.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import free.tube.music.player.cloud.downloader.settings.PrefStore;

public class InfiniteSlideViewPager extends ViewPager {

    private int totalCount = 100;
    private int listSize = 1;
    private float positionOffset = 0;
    private Context context;
    public long lastSwitchTime;

    public InfiniteSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Stores the latest scroll fraction between pages for getPositionOffset.
                InfiniteSlideViewPager.this.positionOffset = positionOffset;
            }

            @Override
            public void onPageSelected(int position) {
                int currentItem = InfiniteSlideViewPager.super.getCurrentItem();
                lastSwitchTime = System.currentTimeMillis();
                if (currentItem == 0 || currentItem == totalCount - 1) {
                    // getCurrentItem here is the overridden real index. With listSize 4 and
                    // totalCount 20, the middle anchor is 10 - 10 % 4 = 8, so leaving page 19
                    // (real item 3) lands on page 11.
                    InfiniteSlideViewPager.super.setCurrentItem(totalCount / 2 - totalCount / 2 % listSize + getCurrentItem(), false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public int getCurrentItem() {
        return super.getCurrentItem() % listSize;
    }

    public float getPositionOffset() {
        return positionOffset;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    /**
     * 滑动到指定的页面
     *
     * @param item         需要切换的位置
     * @param forward      true向右边，false表示向左边
     * @param smoothScroll true表示需要切换动画，false直接切换
     */
    public void setCurrentItem(int item, boolean forward, boolean smoothScroll) {
        int currentItem = super.getCurrentItem();
        // At either edge, this recenters exactly as the page listener does and ignores forward and
        // smoothScroll.
        if (currentItem == 0 || currentItem == totalCount - 1) {
            super.setCurrentItem(totalCount / 2 - totalCount / 2 % listSize + item, false);
        } else {
            // Stepping by one keeps the wrap animated in the requested direction. With listSize 4,
            // going forward from page 11 (item 3) to item 0 moves to page 12, not back to 8.
            if (forward && (currentItem + 1) % listSize == item) {
                super.setCurrentItem(++currentItem, smoothScroll);
            } else if (!forward && (currentItem - 1) % listSize == item) {
                super.setCurrentItem(--currentItem, smoothScroll);
            } else {
                // Other targets stay within the current block: from page 9 (item 1), item 3 goes
                // to 9 + (3 - 1) = 11.
                super.setCurrentItem(currentItem + (item - currentItem % listSize), smoothScroll);
            }
        }
    }

    public void setListSize(int listSize) {
        // A zero size is stored as 1 so the modulo never divides by zero.
        if (listSize == 0) {
            this.listSize = 1;
        } else {
            this.listSize = listSize;
        }
        // In play model 0, totalCount equals the item count, so there are no spare pages to wrap
        // through. Other models get five copies. Both use the passed value, not the adjusted
        // field.
        if (PrefStore.getInstance().getMusicPlayModel() == 0) {
            totalCount = listSize;
        } else {
            totalCount = listSize * 5;
        }
    }
}
