/*
 * Shows recommended search keywords as clickable tag views in rows. setData inflates and measures
 * one tag for each keyword. sort then fills horizontal rows up to the screen width, and when the
 * next tag does not fit it pulls a later, narrower tag forward. Only the first four rows are added
 * to the container. A tag click sends its text to the listener and logs an analytics event.
 * setData has to run before sort, because sort works only on the tag views that setData builds.
 */
package free.tube.music.player.cloud.downloader.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;

import free.tube.music.player.cloud.downloader.R;
import free.tube.music.player.cloud.downloader.greendao.entity.RecommendKeywordEntity;
import free.tube.music.player.cloud.downloader.remote.DateUtils;
import free.tube.music.player.cloud.downloader.view.RecommendTextView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("WrongConstant")
public class SearchTagLayout {

    public interface OnTagClickListener {
        void onBtnClick(String value);
    }

    /**
     * Pixel margin on each side of a tag, so each tag takes its measured width plus 2 * itemMargin
     * of row width.
     */
    public static final int itemMargin = DateUtils.dp2Px(8);
    Activity activity;

    OnTagClickListener clickListener;

    LinearLayout container;

    private List<RecommendKeywordEntity> dataList = new ArrayList<>();

    private List<RecommendTextView> tagViews = new ArrayList<>();

    public SearchTagLayout(Activity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
    }

    public void setData(List<RecommendKeywordEntity> data) {
        // Stores the list by reference and rebuilds the tag views from it at once; the container
        // is not touched until sort runs.
        this.dataList = data;
        setRecommendTextViewListData();
    }

    public void setOnBtnCLickListener(OnTagClickListener listener) {
        this.clickListener = listener;
    }

    public void setRecommendTextViewListData() {
        tagViews.clear();
        for (int i = 0; i < dataList.size(); i++) {
            // Inflated with a null parent; sort supplies the layout params lp when it adds the
            // view to a row.
            final RecommendTextView tagView = (RecommendTextView) LayoutInflater.from(activity).inflate(R.layout.item_recommend_text, null);
            tagView.setText(dataList.get(i).getKeyName());
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Sends the tag's current text, which is the keyword name set above. With
                        // no listener, a click does nothing and logs no event.
                        clickListener.onBtnClick(tagView.getText().toString());
                        FlurryAgent.logEvent("Search-点击搜索热门关键字");
                    }
                }
            });
            // Measured with UNSPECIFIED specs so that getMeasuredWidth holds the natural width
            // before the view is attached; sort relies on this width to fit rows.
            tagView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            tagViews.add(tagView);
        }
    }

    public void sort() {
        // Removes earlier rows so that each sort rebuilds the layout from scratch.
        container.removeAllViews();
        container.removeAllViewsInLayout();

        // Usable row width is the display width minus 20dp, and each row's consumed width is
        // checked against it.
        int lineMaxW = activity.getWindow().getWindowManager().getDefaultDisplay()
                .getWidth() - DateUtils.dp2Px(20);
        int lineLeftW;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(itemMargin, 0, itemMargin, 0);
        // tag is a scan cursor that never passes an unselected view, addCount counts placed tags
        // and ends the outer loop once all are placed, and lineCount numbers the next row to
        // attach.
        int tag = 0;
        int lineCount = 1;
        int addCount = 0;
        RecommendTextView tagView = null;
        LinearLayout ll;
        // Each outer pass builds one row. Because a fresh row always takes the next tag, every
        // pass places at least one tag and the loop ends.
        for (; addCount <= tagViews.size() - 1; ) {

            ll = new LinearLayout(activity);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setClipChildren(false);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.setLayoutParams(llp);
            ll.setPadding(itemMargin, DateUtils.dp2Px(8), itemMargin, 0);

            lineLeftW = 0;
            for (; ; ) {

                // Every tag is placed, so this final row is attached if it is among the first
                // four.
                if (addCount > tagViews.size() - 1) {
                    if (lineCount <= 4) {
                        container.addView(ll);
                        lineCount++;
                    }
                    break;
                }

                /**寻找没有被选过的下一个textview*/
                tagView = null;
                // Moves the cursor to the first unselected view; tags skipped by the forward scan
                // below stay unselected, so the cursor stops at them.
                for (int index = tag; index < tagViews.size(); index++) {
                    if (tagViews.get(index).selected == false) {
                        tag = index;
                        tagView = tagViews.get(index);
                        break;
                    }
                }

                if (tagView == null)
                    break;

                /**下一个tagview是否合适插入*/
                boolean isAdd = false;
                // The tag at position tag does not fit; scan forward for the first unselected tag
                // that does. The cursor tag is not advanced, so the skipped tag is retried on the
                // next row.
                // On an empty row the tag is always placed, even when it is wider than the row.
                if (lineLeftW > 0 && tagView.getMeasuredWidth() + lineLeftW + itemMargin * 2 > lineMaxW) {
                    for (int index = tag; index < tagViews.size(); index++) {
                        tagView = tagViews.get(index);
                        if (tagView.selected)
                            continue;
                        if (tagView.getMeasuredWidth() + lineLeftW + itemMargin * 2 > lineMaxW)
                            continue;
                        // Example: with lineMaxW 1000, itemMargin 24 and tags of width 300 and 350
                        // already in the row, lineLeftW is 324 + 374 = 698. A next tag of width
                        // 300 needs 300 + 698 + 48 = 1046, which is more than 1000, so the first
                        // later tag no wider than 254 is placed here out of order.
                        tagViews.get(index).selected = true;
                        ll.addView(tagViews.get(index), lp);
                        lineLeftW += tagViews.get(index).getMeasuredWidth() + itemMargin * 2;
                        addCount = addCount + 1;
                        isAdd = true;
                        break;
                    }
                } else {
                    // The tag fits, or the row is empty: it is placed and the cursor steps past
                    // it.
                    ll.addView(tagView, lp);
                    tagViews.get(tag).selected = true;
                    lineLeftW += tagViews.get(tag).getMeasuredWidth() + itemMargin * 2;
                    addCount = addCount + 1;
                    tag = tag + 1;
                    isAdd = true;
                }

                /**寻找textview失败*/
                if (isAdd == false) {
                    if (lineCount <= 4) {
                        container.addView(ll);
                        lineCount++;
                    }
                    break;
                }
            }
        }
    }

}
